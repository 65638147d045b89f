/*
 * Holds one message of twelve numbered fields, and each field is paired with a presence flag that
 * OptionsBuilder sets together with the value. Size computation and writing both walk the fields
 * in number order, from 1 title to 12 height, and skip any field whose flag is false. A field
 * explicitly set to its default value is therefore still encoded once it is flagged. The encoded
 * size is computed on the first call, stored in memoizedSize, and returned from there on later
 * calls without recomputing.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

/**
 * mode, format, quality and width are required; the other eight fields are optional. Unset fields
 * keep their defaults ("" for strings, 0 for ints, ByteString.EMPTY for bytes) and are neither sized
 * nor written.
 */
public final class Options extends ProtoMessage {
	/**
	 * Presence flags, one per field. They are package-private so OptionsBuilder can set each flag
	 * directly alongside its matching value.
	 */
	boolean hasTitle;
	boolean hasMode;
	boolean hasFormat;
	boolean hasQuality;
	boolean hasBackground;
	boolean hasBorder;
	boolean hasShadow;
	boolean hasOverlay;
	boolean hasCaption;
	boolean hasColor;
	boolean hasWidth;
	boolean hasHeight;
	String title = "";
	int mode = 0;
	ByteString format = ByteString.EMPTY;
	int quality = 0;
	ByteString background = ByteString.EMPTY;
	ByteString border = ByteString.EMPTY;
	ByteString shadow = ByteString.EMPTY;
	ByteString overlay = ByteString.EMPTY;
	String caption = "";
	ByteString color = ByteString.EMPTY;
	int width = 0;
	int height = 0;
	// -1 until the serialized size has been computed.
	private int memoizedSize = -1;

	/**
	 * Package-private, so instances come from OptionsBuilder.create(), which pairs a fresh
	 * instance with its builder.
	 */
	Options() {
	}

	public final boolean hasTitle() {
		return hasTitle;
	}

	public final String getTitle() {
		return title;
	}

	public final boolean hasMode() {
		return hasMode;
	}

	public final int getMode() {
		return mode;
	}

	public final boolean hasFormat() {
		return hasFormat;
	}

	public final ByteString getFormat() {
		return format;
	}

	public final boolean hasQuality() {
		return hasQuality;
	}

	public final int getQuality() {
		return quality;
	}

	public final boolean hasBackground() {
		return hasBackground;
	}

	public final ByteString getBackground() {
		return background;
	}

	public final boolean hasBorder() {
		return hasBorder;
	}

	public final ByteString getBorder() {
		return border;
	}

	public final boolean hasShadow() {
		return hasShadow;
	}

	public final ByteString getShadow() {
		return shadow;
	}

	public final boolean hasOverlay() {
		return hasOverlay;
	}

	public final ByteString getOverlay() {
		return overlay;
	}

	public final boolean hasCaption() {
		return hasCaption;
	}

	public final String getCaption() {
		return caption;
	}

	public final boolean hasColor() {
		return hasColor;
	}

	public final ByteString getColor() {
		return color;
	}

	public final boolean hasWidth() {
		return hasWidth;
	}

	public final int getWidth() {
		return width;
	}

	public final boolean hasHeight() {
		return hasHeight;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Checks only the four required flags, not their values. Mode 0 with hasMode true passes. A
	 * message with mode, format and quality but no width fails, and that failure makes the
	 * builders' build() throw.
	 */
	public final boolean isInitialized() {
		if (!hasMode) {
			return false;
		}
		if (!hasFormat) {
			return false;
		}
		if (!hasQuality) {
			return false;
		}
		if (!hasWidth) {
			return false;
		}
		return true;
	}

	@Override
	public final int getSerializedSize() {
		// A cached 0 is a valid result for a message with no flags set, so only -1 triggers the
		// computation.
		int size = this.memoizedSize;
		if (size == -1) {
			size = 0;
			if (hasTitle) {
				// Each term covers the field's key plus its encoded value. The field number passed
				// here must match the one in writeTo and the tag OptionsBuilder.mergeFrom parses
				// for that field.
				size += ProtoOutput.computeSize(1, title);
			}
			if (hasMode) {
				size += ProtoOutput.computeSize(2, mode);
			}
			if (hasFormat) {
				size += ProtoOutput.computeSize(3, format);
			}
			if (hasQuality) {
				size += ProtoOutput.computeSize(4, quality);
			}
			if (hasBackground) {
				size += ProtoOutput.computeSize(5, background);
			}
			if (hasBorder) {
				size += ProtoOutput.computeSize(6, border);
			}
			if (hasShadow) {
				size += ProtoOutput.computeSize(7, shadow);
			}
			if (hasOverlay) {
				size += ProtoOutput.computeSize(8, overlay);
			}
			if (hasCaption) {
				size += ProtoOutput.computeSize(9, caption);
			}
			if (hasColor) {
				size += ProtoOutput.computeSize(10, color);
			}
			if (hasWidth) {
				size += ProtoOutput.computeSize(11, width);
			}
			if (hasHeight) {
				size += ProtoOutput.computeSize(12, height);
			}
			memoizedSize = size;
		}
		return size;
	}

	@Override
	public final void writeTo(ProtoOutput output) throws IOException {
		// Fills the size cache before any field is written; the returned value is not used here.
		getSerializedSize();
		// Fields are written in ascending field number, the same order getSerializedSize sums them
		// in.
		if (hasTitle) {
			output.write(1, title);
		}
		if (hasMode) {
			output.write(2, mode);
		}
		if (hasFormat) {
			output.write(3, format);
		}
		if (hasQuality) {
			output.write(4, quality);
		}
		if (hasBackground) {
			output.write(5, background);
		}
		if (hasBorder) {
			output.write(6, border);
		}
		if (hasShadow) {
			output.write(7, shadow);
		}
		if (hasOverlay) {
			output.write(8, overlay);
		}
		if (hasCaption) {
			output.write(9, caption);
		}
		if (hasColor) {
			output.write(10, color);
		}
		if (hasWidth) {
			output.write(11, width);
		}
		if (hasHeight) {
			output.write(12, height);
		}
	}
}
