/*
 * Wraps a CodedOutputStream over a fixed array that ProtoMessage.toByteArray sizes in advance, so
 * every write must match its computeSize result for the array to be filled exactly. Embedded
 * messages are written recursively through this same ProtoOutput.
 */
package uc.proto.lite;

import java.io.IOException;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

/**
 * Writes the protobuf wire format through protobuf-javalite's CodedOutputStream. The static
 * computeSize methods give the size of a field, tag included, as write would write it.
 */
public final class ProtoOutput {
	private final CodedOutputStream output;

	/**
	 * Package-private: only ProtoMessage.toByteArray creates one, over an array it has already
	 * sized.
	 */
	ProtoOutput(byte[] buffer) {
		output = CodedOutputStream.newInstance(buffer);
	}

	void checkNoSpaceLeft() {
		output.checkNoSpaceLeft();
	}

	public static int computeSize(int field, int value) {
		return CodedOutputStream.computeInt32Size(field, value);
	}

	public static int computeSize(int field, String value) {
		return CodedOutputStream.computeStringSize(field, value);
	}

	public static int computeSize(int field, ByteString value) {
		return CodedOutputStream.computeBytesSize(field, value);
	}

	public static int computeSize(int field, ProtoMessage value) {
		int size = value.getSerializedSize();
		// Mirrors write(int, ProtoMessage): tag, varint length, then body. For example, field 1
		// with a 3-byte body gives 1 + 1 + 3 = 5.
		return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
	}

	public static int computeSizeNoTag(int value) {
		return CodedOutputStream.computeInt32SizeNoTag(value);
	}

	public static int computeSizeNoTag(ByteString value) {
		return CodedOutputStream.computeBytesSizeNoTag(value);
	}

	/**
	 * writeInt32 writes a negative value as a 10-byte varint, and computeSize(int, int) counts it
	 * the same way.
	 */
	public void write(int field, int value) throws IOException {
		output.writeInt32(field, value);
	}

	public void write(int field, String value) throws IOException {
		output.writeString(field, value);
	}

	public void write(int field, ByteString value) throws IOException {
		output.writeBytes(field, value);
	}

	/**
	 * An embedded message: its tag, its length, then its fields.
	 */
	public void write(int field, ProtoMessage value) throws IOException {
		output.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
		// getSerializedSize is called again here and must return the value computeSize used.
		// Otherwise the length prefix disagrees with the body written next.
		output.writeUInt32NoTag(value.getSerializedSize());
		value.writeTo(this);
	}
}
