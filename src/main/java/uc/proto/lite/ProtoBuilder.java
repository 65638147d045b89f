/*
 * Builder contract: buildMessage produces the message and mergeFrom(ProtoInput) reads fields. The
 * byte-array mergeFrom wraps the whole array and delegates to the subclass loop.
 */
package uc.proto.lite;

/**
 * Base of the hand-written builders in uc.ucphotoshot.config. mergeFrom reads fields until the
 * input ends, handing tags it does not know to parseUnknownField.
 */
public abstract class ProtoBuilder {
	public abstract ProtoMessage buildMessage();

	public abstract ProtoBuilder mergeFrom(ProtoInput input);

	/**
	 * Merges a whole message held in data. Malformed or truncated data throws
	 * IllegalArgumentException (see ProtoInput).
	 */
	public final ProtoBuilder mergeFrom(byte[] data) {
		ProtoInput input = ProtoInput.newInstance(data, 0, data.length);
		mergeFrom(input);
		// After the subclass loop stops, the last tag must be 0, the clean end of input. A loop
		// that stopped on an end-group tag fails here.
		input.checkLastTagWas(0);
		return this;
	}

	/**
	 * Skips the field of an unknown tag. False means the tag ends a group, which ends the message.
	 */
	protected boolean parseUnknownField(ProtoInput input, int tag) {
		return input.skipField(tag);
	}
}
