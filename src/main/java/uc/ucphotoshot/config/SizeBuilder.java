/*
 * Fills a Size from encoded input or from another Size, and releases it once through build(),
 * which throws if the value was never set.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class SizeBuilder extends ProtoBuilder {
	Size size;

	SizeBuilder() {
	}

	private SizeBuilder setValue(int value) {
		size.hasValue = true;
		size.value = value;
		return this;
	}

	static SizeBuilder create() {
		SizeBuilder result = new SizeBuilder();
		result.size = new Size();
		return result;
	}

	@Override
	public final ProtoMessage buildMessage() {
		return build();
	}

	@Override
	public final ProtoBuilder mergeFrom(ProtoInput input) {
		while (true) {
			// Only tag 8, field 1 as a varint (1*8+0), sets the value, and a repeated tag keeps
			// its last value. Other nonzero tags go to parseUnknownField, and reading stops when
			// that returns false.
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// A zero tag marks the end of the input.
				return this;
			case 8:
				setValue(input.readInt());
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
	 * Copies the value only if other has it flagged, so merging an unset Size changes nothing.
	 */
	public final SizeBuilder mergeFrom(Size other) {
		if (other.hasValue()) {
			setValue(other.getValue());
		}
		return this;
	}

	public final Size build() {
		if (size != null && !size.isInitialized()) {
			throw new RuntimeException("builder has not initialized");
		}
		Size result = size;
		// Detaching means a second build() skips validation and returns null.
		size = null;
		return result;
	}
}
