/*
 * Fills an Extras message in one of two ways: by reading encoded input tag by tag, or by copying
 * the set fields of another Extras. build then hands the message out. Each setter marks its field
 * as set through a static marker on Extras and then stores the value. The setter names differ from
 * the Extras field names: height goes into size, depth into kind, columns into label, rows into
 * code, payload into data, quality into weight and timeout into score. mergeFrom(Extras) maps each
 * field back through the matching setter, so a copy keeps each field in place.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

/**
 * Builds one Extras message. build() hands over config and clears the field, so each instance
 * builds only once.
 */
public final class ExtrasBuilder extends ProtoBuilder {
	Extras config;

	ExtrasBuilder() {
	}

	static ExtrasBuilder newBuilder() {
		ExtrasBuilder result = new ExtrasBuilder();
		// newBuilder is the only place config is created; a builder made with the bare constructor
		// has a null config, so its setters fail.
		result.config = new Extras();
		return result;
	}

	@Override
	public final ProtoMessage buildMessage() {
		return build();
	}

	@Override
	public final ProtoBuilder mergeFrom(ProtoInput input) {
		// Each tag is the field number times eight plus the wire type. So 10 is field 1
		// length-delimited, 24 is field 3 as a varint, and 80 is field 10 as a varint.
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// A zero tag marks the end of the input.
				return this;
			// Each case reads with the method that matches its wire type: readString or readBytes
			// for type 2, readInt for type 0.
			case 10:
				setName(input.readString());
				break;
			case 18:
				setTitle(input.readString());
				break;
			case 24:
				setWidth(input.readInt());
				break;
			case 32:
				setHeight(input.readInt());
				break;
			case 40:
				setDepth(input.readInt());
				break;
			case 48:
				setColumns(input.readInt());
				break;
			case 56:
				setRows(input.readInt());
				break;
			case 66:
				// Field 8 is raw bytes, kept as a ByteString rather than decoded into text.
				setPayload(input.readBytes());
				break;
			case 72:
				setQuality(input.readInt());
				break;
			case 80:
				setTimeout(input.readInt());
				break;
			default:
				// When parseUnknownField returns false, parsing stops and keeps the fields already
				// read.
				if (!parseUnknownField(input, tag)) {
					return this;
				}
				break;
			}
		}
	}

	/**
	 * Width is stored in count. mergeFrom(Extras) passes count back through setWidth, so a copy
	 * keeps the value.
	 */
	public final ExtrasBuilder setWidth(int width) {
		Extras.markWidthSet(config);
		config.count = width;
		return this;
	}

	public final ExtrasBuilder setName(String name) {
		// Null is rejected before the field is marked as set, so a failed call leaves config as it
		// was.
		if (name == null) {
			throw new NullPointerException();
		}
		Extras.markNameSet(config);
		config.name = name;
		return this;
	}

	public final ExtrasBuilder setPayload(ByteString payload) {
		if (payload == null) {
			throw new NullPointerException();
		}
		Extras.markPayloadSet(config);
		config.data = payload;
		return this;
	}

	/**
	 * Only fields that other has are copied, each overwriting the value here. Fields other lacks
	 * stay as they are.
	 */
	public final ExtrasBuilder mergeFrom(Extras other) {
		if (other.hasName()) {
			setName(other.getName());
		}
		if (other.hasTitle()) {
			setTitle(other.getTitle());
		}
		if (other.hasCount()) {
			setWidth(other.getCount());
		}
		if (other.hasSize()) {
			setHeight(other.getSize());
		}
		if (other.hasKind()) {
			setDepth(other.getKind());
		}
		if (other.hasLabel()) {
			setColumns(other.getLabel());
		}
		if (other.hasCode()) {
			setRows(other.getCode());
		}
		if (other.hasData()) {
			setPayload(other.getData());
		}
		if (other.hasWeight()) {
			setQuality(other.getWeight());
		}
		if (other.hasScore()) {
			setTimeout(other.getScore());
		}
		return this;
	}

	/**
	 * Throws when required fields are missing. After a successful call config is null, so setters
	 * then fail and a second build() returns null.
	 */
	public final Extras build() {
		// The null test lets a builder that has already been built skip the check; the rule about
		// required fields is decided by Extras.isInitialized.
		if (config != null && !config.isInitialized()) {
			throw new RuntimeException("builder has not initialized");
		}
		Extras result = config;
		// Clearing config gives the caller sole use of the message, so no later setter on this
		// builder can change it.
		config = null;
		return result;
	}

	public final ExtrasBuilder setHeight(int height) {
		Extras.markHeightSet(config);
		config.size = height;
		return this;
	}

	public final ExtrasBuilder setTitle(String title) {
		if (title == null) {
			throw new NullPointerException();
		}
		Extras.markTitleSet(config);
		config.title = title;
		return this;
	}

	public final ExtrasBuilder setDepth(int depth) {
		Extras.markDepthSet(config);
		config.kind = depth;
		return this;
	}

	public final ExtrasBuilder setColumns(int columns) {
		Extras.markColumnsSet(config);
		config.label = columns;
		return this;
	}

	public final ExtrasBuilder setRows(int rows) {
		Extras.markRowsSet(config);
		config.code = rows;
		return this;
	}

	public final ExtrasBuilder setQuality(int quality) {
		Extras.markQualitySet(config);
		config.weight = quality;
		return this;
	}

	public final ExtrasBuilder setTimeout(int timeout) {
		Extras.markTimeoutSet(config);
		config.score = timeout;
		return this;
	}
}
