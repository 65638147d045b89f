/*
 * Fills a Photo from encoded input or from another Photo, using private setters that flag each
 * field they store. It then releases the message once through build(), which throws if name or
 * width is missing.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class PhotoBuilder extends ProtoBuilder {
	/**
	 * Null once build() has run.
	 */
	Photo photo;

	PhotoBuilder() {
	}

	private PhotoBuilder setWidth(int width) {
		photo.hasWidth = true;
		photo.width = width;
		return this;
	}

	private PhotoBuilder setName(String name) {
		// A null name throws before the flag is set, so hasName stays false.
		if (name == null) {
			throw new NullPointerException();
		}
		photo.hasName = true;
		photo.name = name;
		return this;
	}

	private PhotoBuilder setData(ByteString data) {
		if (data == null) {
			throw new NullPointerException();
		}
		photo.hasData = true;
		photo.data = data;
		return this;
	}

	private PhotoBuilder setHeight(int height) {
		photo.hasHeight = true;
		photo.height = height;
		return this;
	}

	static PhotoBuilder create() {
		PhotoBuilder result = new PhotoBuilder();
		result.photo = new Photo();
		return result;
	}

	private PhotoBuilder setDepth(int depth) {
		photo.hasDepth = true;
		photo.depth = depth;
		return this;
	}

	@Override
	public final ProtoMessage buildMessage() {
		return build();
	}

	@Override
	public final ProtoBuilder mergeFrom(ProtoInput input) {
		// Tags 10 (name) and 26 (data) are length-delimited, field*8+2; tags 16, 32 and 40 carry
		// width, height and depth as varints, field*8+0. A repeated tag keeps its last value.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// A zero tag marks the end of the input.
				return this;
			case 10:
				setName(input.readString());
				break;
			case 16:
				setWidth(input.readInt());
				break;
			case 26:
				setData(input.readBytes());
				break;
			case 32:
				setHeight(input.readInt());
				break;
			case 40:
				setDepth(input.readInt());
				break;
			default:
				if (!parseUnknownField(input, tag)) {
					return this;
				}
				break;
			}
		}
	}

	/**
	 * Copies flagged fields only. Merging a Photo that has just depth set changes depth and keeps
	 * the name and width already held.
	 */
	public final PhotoBuilder mergeFrom(Photo other) {
		if (other.hasName()) {
			setName(other.getName());
		}
		if (other.hasWidth()) {
			setWidth(other.getWidth());
		}
		if (other.hasData()) {
			setData(other.getData());
		}
		if (other.hasHeight()) {
			setHeight(other.getHeight());
		}
		if (other.hasDepth()) {
			setDepth(other.getDepth());
		}
		return this;
	}

	public final Photo build() {
		// Throws here if name or width is missing. A builder that has already built skips the
		// check and returns null.
		if (photo != null && !photo.isInitialized()) {
			throw new RuntimeException("builder has not initialized");
		}
		Photo result = photo;
		photo = null;
		return result;
	}
}
