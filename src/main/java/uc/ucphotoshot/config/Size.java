/*
 * Wraps one required int as field 1, with a presence flag; isInitialized fails until the value is
 * set. The encoded size is computed once and cached.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class Size extends ProtoMessage {
	boolean hasValue;
	int value = 0;
	// -1 until the serialized size has been computed.
	private int memoizedSize = -1;

	Size() {
	}

	public final boolean hasValue() {
		return hasValue;
	}

	public final int getValue() {
		return value;
	}

	public final boolean isInitialized() {
		if (!hasValue) {
			return false;
		}
		return true;
	}

	@Override
	public final int getSerializedSize() {
		int size = this.memoizedSize;
		// -1 marks "not yet computed"; an unset value caches 0.
		if (size == -1) {
			size = 0;
			if (hasValue) {
				size += ProtoOutput.computeSize(1, value);
			}
			memoizedSize = size;
		}
		return size;
	}

	@Override
	public final void writeTo(ProtoOutput output) throws IOException {
		// Fills the size cache before writing; the result is unused here.
		getSerializedSize();
		if (hasValue) {
			output.write(1, value);
		}
	}
}
