/*
 * Wraps one CodedInputStream and exposes only the reads the builders need, turning each checked
 * IOException into an unchecked one through malformed. A nested message is read by pushing a byte
 * limit taken from its length prefix. The nested builder's mergeFrom then runs until readTag
 * returns 0 at that limit, and the outer limit is restored afterwards. One instance serves a whole
 * parse and keeps the stream position between calls.
 */
package uc.proto.lite;

import java.io.IOException;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;

/**
 * Reads the protobuf wire format through protobuf-javalite's CodedInputStream. Builders parse
 * without a throws clause, so a malformed or truncated input is thrown as IllegalArgumentException
 * whose cause is the library's InvalidProtocolBufferException.
 */
public final class ProtoInput {
	private final CodedInputStream input;

	private ProtoInput(CodedInputStream input) {
		this.input = input;
	}

	public static ProtoInput newInstance(byte[] data, int offset, int length) {
		return new ProtoInput(CodedInputStream.newInstance(data, offset, length));
	}

	/**
	 * Keeps the library's message and chains its exception as the cause, so callers can still
	 * inspect the original error.
	 */
	private static IllegalArgumentException malformed(IOException e) {
		return new IllegalArgumentException(e.getMessage(), e);
	}

	/**
	 * 0 at the end of the input or of the current limit.
	 */
	public int readTag() {
		try {
			return input.readTag();
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	public int readInt() {
		try {
			return input.readInt32();
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	public String readString() {
		try {
			return input.readString();
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	public ByteString readBytes() {
		try {
			return input.readBytes();
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	/**
	 * Reads a length-delimited embedded message into builder.
	 */
	public void readMessage(ProtoBuilder builder) {
		// The length prefix becomes a temporary limit, and readTag returns 0 there, which ends the
		// nested mergeFrom. For example, a prefix of 5 lets the nested builder see only the next 5
		// bytes.
		int oldLimit = pushLimit(readRawVarint32());
		builder.mergeFrom(this);
		// Fails if the nested builder stopped on any tag other than the 0 given at the limit.
		checkLastTagWas(0);
		// Restoring the outer limit lets the outer loop read on after the embedded message.
		// Without it the outer readTag would return 0 at the inner limit and end the parse early.
		popLimit(oldLimit);
	}

	public int readRawVarint32() {
		try {
			return input.readRawVarint32();
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	/**
	 * Returns the old limit, to be handed back to popLimit.
	 */
	public int pushLimit(int byteLimit) {
		try {
			return input.pushLimit(byteLimit);
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	public void popLimit(int oldLimit) {
		input.popLimit(oldLimit);
	}

	public int getBytesUntilLimit() {
		return input.getBytesUntilLimit();
	}

	/**
	 * Package-private; ProtoBuilder.parseUnknownField calls it.
	 */
	boolean skipField(int tag) {
		try {
			return input.skipField(tag);
		} catch (IOException e) {
			throw malformed(e);
		}
	}

	void checkLastTagWas(int value) {
		try {
			input.checkLastTagWas(value);
		} catch (IOException e) {
			throw malformed(e);
		}
	}
}
