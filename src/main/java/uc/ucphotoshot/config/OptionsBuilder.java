/*
 * Fills an Options message in one of two ways: from encoded input, tag by tag, or by copying the
 * set fields of another Options. It then hands the message out once through build(). Every path
 * goes through a private setter that flags presence and stores the value in the wrapped instance,
 * so a later write to the same field replaces an earlier one. build() checks the four required
 * fields and then detaches the message, so each builder yields at most one message.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class OptionsBuilder extends ProtoBuilder {
	/**
	 * The message being filled; it is null once build() has run.
	 */
	Options options;

	OptionsBuilder() {
	}

	private OptionsBuilder setTitle(String title) {
		// A null value throws before the presence flag is set, which leaves the field unset; each
		// reference-typed setter below follows the same order.
		if (title == null) {
			throw new NullPointerException();
		}
		options.hasTitle = true;
		options.title = title;
		return this;
	}

	private OptionsBuilder setFormat(ByteString format) {
		if (format == null) {
			throw new NullPointerException();
		}
		options.hasFormat = true;
		options.format = format;
		return this;
	}

	private OptionsBuilder setMode(int mode) {
		options.hasMode = true;
		options.mode = mode;
		return this;
	}

	private OptionsBuilder setQuality(int quality) {
		options.hasQuality = true;
		options.quality = quality;
		return this;
	}

	private OptionsBuilder setCaption(String caption) {
		if (caption == null) {
			throw new NullPointerException();
		}
		options.hasCaption = true;
		options.caption = caption;
		return this;
	}

	private OptionsBuilder setBackground(ByteString background) {
		if (background == null) {
			throw new NullPointerException();
		}
		options.hasBackground = true;
		options.background = background;
		return this;
	}

	private OptionsBuilder setBorder(ByteString border) {
		if (border == null) {
			throw new NullPointerException();
		}
		options.hasBorder = true;
		options.border = border;
		return this;
	}

	private OptionsBuilder setWidth(int width) {
		options.hasWidth = true;
		options.width = width;
		return this;
	}

	/**
	 * The only way to get a usable builder, because the constructor alone leaves options null.
	 */
	static OptionsBuilder create() {
		OptionsBuilder result = new OptionsBuilder();
		result.options = new Options();
		return result;
	}

	private OptionsBuilder setShadow(ByteString shadow) {
		if (shadow == null) {
			throw new NullPointerException();
		}
		options.hasShadow = true;
		options.shadow = shadow;
		return this;
	}

	private OptionsBuilder setHeight(int height) {
		options.hasHeight = true;
		options.height = height;
		return this;
	}

	private OptionsBuilder setOverlay(ByteString overlay) {
		if (overlay == null) {
			throw new NullPointerException();
		}
		options.hasOverlay = true;
		options.overlay = overlay;
		return this;
	}

	private OptionsBuilder setColor(ByteString color) {
		if (color == null) {
			throw new NullPointerException();
		}
		options.hasColor = true;
		options.color = color;
		return this;
	}

	@Override
	public final ProtoMessage buildMessage() {
		return build();
	}

	@Override
	public final ProtoBuilder mergeFrom(ProtoInput input) {
		// Reads until it meets a zero tag or an unknown tag that parseUnknownField rejects. Fields
		// may arrive in any order, and a repeated field overwrites the earlier value: tag 16
		// carrying 3 followed by tag 16 carrying 5 leaves mode at 5.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// A zero tag marks the end of the input.
				return this;
			// Each case value is the field number times 8 plus the wire type. So 10 is field 1
			// length-delimited (1*8+2), 16 is field 2 as a varint (2*8+0), and 96 is field 12 as a
			// varint (12*8+0), matching the numbers Options writes.
			case 10:
				setTitle(input.readString());
				break;
			case 16:
				setMode(input.readInt());
				break;
			case 26:
				setFormat(input.readBytes());
				break;
			case 32:
				setQuality(input.readInt());
				break;
			case 42:
				setBackground(input.readBytes());
				break;
			case 50:
				setBorder(input.readBytes());
				break;
			case 58:
				setShadow(input.readBytes());
				break;
			case 66:
				setOverlay(input.readBytes());
				break;
			case 74:
				setCaption(input.readString());
				break;
			case 82:
				setColor(input.readBytes());
				break;
			case 88:
				setWidth(input.readInt());
				break;
			case 96:
				setHeight(input.readInt());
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
	 * Copies only the fields flagged in other, overwriting any already set here; fields unset in
	 * other leave this builder's values untouched.
	 */
	public final OptionsBuilder mergeFrom(Options other) {
		if (other.hasTitle()) {
			setTitle(other.getTitle());
		}
		if (other.hasMode()) {
			setMode(other.getMode());
		}
		if (other.hasFormat()) {
			setFormat(other.getFormat());
		}
		if (other.hasQuality()) {
			setQuality(other.getQuality());
		}
		if (other.hasBackground()) {
			setBackground(other.getBackground());
		}
		if (other.hasBorder()) {
			setBorder(other.getBorder());
		}
		if (other.hasShadow()) {
			setShadow(other.getShadow());
		}
		if (other.hasOverlay()) {
			setOverlay(other.getOverlay());
		}
		if (other.hasCaption()) {
			setCaption(other.getCaption());
		}
		if (other.hasColor()) {
			setColor(other.getColor());
		}
		if (other.hasWidth()) {
			setWidth(other.getWidth());
		}
		if (other.hasHeight()) {
			setHeight(other.getHeight());
		}
		return this;
	}

	public final Options build() {
		// Validation is skipped when options is already null, so a second build() returns null
		// instead of throwing.
		if (options != null && !options.isInitialized()) {
			throw new RuntimeException("builder has not initialized");
		}
		Options result = options;
		// Clears the reference so the returned message can no longer be changed through this
		// builder.
		options = null;
		return result;
	}
}
