/*
 * Subclasses supply the size and the field writes. toByteArray allocates exactly that size, writes
 * into it, and checks that the two agree.
 */
package uc.proto.lite;

import java.io.IOException;

/**
 * Base of the hand-written messages in uc.ucphotoshot.config. A message knows its serialized size
 * and writes its fields to a ProtoOutput.
 */
public abstract class ProtoMessage {
	public abstract int getSerializedSize();

	public abstract void writeTo(ProtoOutput output) throws IOException;

	/**
	 * The message in wire format, exactly getSerializedSize() bytes long.
	 */
	public final byte[] toByteArray() {
		byte[] result = new byte[getSerializedSize()];
		ProtoOutput output = new ProtoOutput(result);
		try {
			writeTo(output);
		} catch (IOException e) {
			// Only a size that disagrees with the fields written can run out of room here.
			throw new IllegalStateException(e);
		}
		// Throws if fewer bytes were written than getSerializedSize reported, so an overstated
		// size is caught as well as an understated one.
		output.checkNoSpaceLeft();
		return result;
	}
}
