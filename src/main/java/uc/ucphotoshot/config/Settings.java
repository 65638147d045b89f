/*
 * Groups four nested messages, each held by reference with its own presence flag: field 1 Size,
 * field 2 Options, field 3 layout as a PhotoRequest, and field 4 Photo. Size computation and
 * writing pass each present field, with its number, to ProtoOutput. The total is cached after the
 * first computation.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class Settings extends ProtoMessage {
	boolean hasSize;
	Size size;
	boolean hasOptions;
	Options options;
	boolean hasLayout;
	PhotoRequest layout;
	boolean hasPhoto;
	Photo photo;
	// -1 until the serialized size has been computed.
	private int memoizedSize = -1;

	Settings() {
	}

	public final boolean hasSize() {
		return hasSize;
	}

	public final Size getSize() {
		return size;
	}

	public final boolean hasOptions() {
		return hasOptions;
	}

	public final Options getOptions() {
		return options;
	}

	public final boolean hasLayout() {
		return hasLayout;
	}

	public final PhotoRequest getLayout() {
		return layout;
	}

	public final boolean hasPhoto() {
		return hasPhoto;
	}

	public final Photo getPhoto() {
		return photo;
	}

	/**
	 * Has no required fields of its own, so an empty Settings passes. Each present sub-message
	 * must pass its own check; for example, a flagged Size with no value makes this return false.
	 */
	public final boolean isInitialized() {
		if (hasSize && !size.isInitialized()) {
			return false;
		}
		if (hasOptions && !options.isInitialized()) {
			return false;
		}
		if (hasLayout && !layout.isInitialized()) {
			return false;
		}
		if (hasPhoto && !photo.isInitialized()) {
			return false;
		}
		return true;
	}

	@Override
	public final int getSerializedSize() {
		int size = this.memoizedSize;
		if (size == -1) {
			size = 0;
			if (hasSize) {
				// this.size is the Size field; inside this method the local int size shadows it.
				size += ProtoOutput.computeSize(1, this.size);
			}
			if (hasOptions) {
				size += ProtoOutput.computeSize(2, options);
			}
			if (hasLayout) {
				size += ProtoOutput.computeSize(3, layout);
			}
			if (hasPhoto) {
				size += ProtoOutput.computeSize(4, photo);
			}
			memoizedSize = size;
		}
		return size;
	}

	@Override
	public final void writeTo(ProtoOutput output) throws IOException {
		// Fills the size cache before any nested message is written.
		getSerializedSize();
		if (hasSize) {
			output.write(1, this.size);
		}
		if (hasOptions) {
			output.write(2, options);
		}
		if (hasLayout) {
			output.write(3, layout);
		}
		if (hasPhoto) {
			output.write(4, photo);
		}
	}
}
