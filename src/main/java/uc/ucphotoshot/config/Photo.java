/*
 * Holds a five-field message with a presence flag per field, and isInitialized requires name and
 * width. Size computation and writing visit field 1 name, 2 width, 3 data, 4 height and 5 depth in
 * that order, skipping unflagged fields. The size is cached after the first computation.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class Photo extends ProtoMessage {
	boolean hasName;
	boolean hasWidth;
	boolean hasData;
	boolean hasHeight;
	boolean hasDepth;
	String name = "";
	int width = 0;
	ByteString data = ByteString.EMPTY;
	int height = 0;
	int depth = 0;
	// -1 until the serialized size has been computed.
	private int memoizedSize = -1;

	Photo() {
	}

	public final boolean hasName() {
		return hasName;
	}

	public final String getName() {
		return name;
	}

	public final boolean hasWidth() {
		return hasWidth;
	}

	public final int getWidth() {
		return width;
	}

	public final boolean hasData() {
		return hasData;
	}

	public final ByteString getData() {
		return data;
	}

	public final boolean hasHeight() {
		return hasHeight;
	}

	public final int getHeight() {
		return height;
	}

	public final boolean hasDepth() {
		return hasDepth;
	}

	public final int getDepth() {
		return depth;
	}

	/**
	 * Checks presence only, so a Photo with width 0 still passes as long as hasWidth and hasName
	 * are set.
	 */
	public final boolean isInitialized() {
		if (!hasName) {
			return false;
		}
		if (!hasWidth) {
			return false;
		}
		return true;
	}

	@Override
	public final int getSerializedSize() {
		int size = this.memoizedSize;
		// -1 is the only sentinel, so a computed size of 0 is cached like any other.
		if (size == -1) {
			size = 0;
			if (hasName) {
				size += ProtoOutput.computeSize(1, name);
			}
			if (hasWidth) {
				size += ProtoOutput.computeSize(2, width);
			}
			if (hasData) {
				size += ProtoOutput.computeSize(3, data);
			}
			if (hasHeight) {
				size += ProtoOutput.computeSize(4, height);
			}
			if (hasDepth) {
				size += ProtoOutput.computeSize(5, depth);
			}
			memoizedSize = size;
		}
		return size;
	}

	@Override
	public final void writeTo(ProtoOutput output) throws IOException {
		// Computes and caches the size before writing; the value itself is discarded.
		getSerializedSize();
		if (hasName) {
			output.write(1, name);
		}
		if (hasWidth) {
			output.write(2, width);
		}
		if (hasData) {
			output.write(3, data);
		}
		if (hasHeight) {
			output.write(4, height);
		}
		if (hasDepth) {
			output.write(5, depth);
		}
	}
}
