package uc.proto.lite;

import com.google.protobuf.ByteString;

/**
 * An immutable bytes field value, held as protobuf-javalite's ByteString.
 */
public final class ByteData {
	public static final ByteData EMPTY = new ByteData(ByteString.EMPTY);

	final ByteString bytes;

	ByteData(ByteString bytes) {
		this.bytes = bytes;
	}

	public static ByteData copyFrom(byte[] data, int offset, int length) {
		return new ByteData(ByteString.copyFrom(data, offset, length));
	}

	public static ByteData copyFrom(byte[] data) {
		return new ByteData(ByteString.copyFrom(data));
	}

	public byte[] toByteArray() {
		return bytes.toByteArray();
	}
}
