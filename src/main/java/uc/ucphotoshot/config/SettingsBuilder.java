/*
 * Builds a Settings whose fields are themselves messages, either by reading them from encoded
 * input or by merging in ready-made ones. Each nested field is assembled with that type's own
 * builder, seeded from any value already held, so new data is layered on top field by field.
 * build() checks the present sub-messages and then detaches the result, so each builder yields at
 * most one Settings.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class SettingsBuilder extends ProtoBuilder {
	/**
	 * Null once build() has run.
	 */
	Settings settings;

	SettingsBuilder() {
	}

	static SettingsBuilder create() {
		SettingsBuilder result = new SettingsBuilder();
		result.settings = new Settings();
		return result;
	}

	@Override
	public final ProtoMessage buildMessage() {
		return build();
	}

	@Override
	public final ProtoBuilder mergeFrom(ProtoInput input) {
		while (true) {
			int tag = input.readTag();
			switch (tag) {
			case 0:
				// A zero tag marks the end of the input.
				return this;
			// Field 1, length-delimited. Any earlier occurrence is merged in first and the new
			// bytes are read on top, so two Size entries combine into one and the later value
			// wins.
			case 10:
				SizeBuilder subBuilder = SizeBuilder.create();
				if (settings.hasSize()) {
					subBuilder.mergeFrom(settings.getSize());
				}
				input.readMessage(subBuilder);
				// Throws if the combined Size still has no value, which aborts the whole parse.
				Size size = subBuilder.build();
				if (size == null) {
					throw new NullPointerException();
				}
				settings.hasSize = true;
				settings.size = size;
				break;
			case 18:
				// Field 2 repeats the seed, read and build sequence. After each occurrence, the
				// combination so far must hold mode, format, quality and width, or build() throws.
				OptionsBuilder optionsBuilder = OptionsBuilder.create();
				if (settings.hasOptions()) {
					optionsBuilder.mergeFrom(settings.getOptions());
				}
				input.readMessage(optionsBuilder);
				Options options = optionsBuilder.build();
				if (options == null) {
					throw new NullPointerException();
				}
				settings.hasOptions = true;
				settings.options = options;
				break;
			case 26:
				PhotoRequestBuilder layoutBuilder = PhotoRequestBuilder.create();
				if (settings.hasLayout()) {
					layoutBuilder.mergeFrom(settings.getLayout());
				}
				input.readMessage(layoutBuilder);
				PhotoRequest layout = layoutBuilder.build();
				if (layout == null) {
					throw new NullPointerException();
				}
				settings.hasLayout = true;
				settings.layout = layout;
				break;
			case 34:
				PhotoBuilder photoBuilder = PhotoBuilder.create();
				if (settings.hasPhoto()) {
					photoBuilder.mergeFrom(settings.getPhoto());
				}
				input.readMessage(photoBuilder);
				Photo photo = photoBuilder.build();
				if (photo == null) {
					throw new NullPointerException();
				}
				settings.hasPhoto = true;
				settings.photo = photo;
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
	 * When a Photo is already held, a merged copy is built through a fresh PhotoBuilder and the
	 * held instance is left unmodified. Otherwise subForm itself is stored by reference.
	 */
	public final SettingsBuilder mergePhoto(Photo subForm) {
		if (settings.hasPhoto()) {
			settings.photo = PhotoBuilder.create().mergeFrom(settings.photo)
					.mergeFrom(subForm).build();
		} else {
			settings.photo = subForm;
		}
		settings.hasPhoto = true;
		return this;
	}

	public final SettingsBuilder mergeSize(Size subForm) {
		if (settings.hasSize()) {
			settings.size = SizeBuilder.create().mergeFrom(settings.size)
					.mergeFrom(subForm).build();
		} else {
			settings.size = subForm;
		}
		settings.hasSize = true;
		return this;
	}

	/**
	 * Example: held options with title set and width 100, merged with one that sets width 200,
	 * yield a new Options with the same title and width 200. The merged copy must still pass the
	 * required-field check in build().
	 */
	public final SettingsBuilder mergeOptions(Options subForm) {
		if (settings.hasOptions()) {
			settings.options = OptionsBuilder.create().mergeFrom(settings.options)
					.mergeFrom(subForm).build();
		} else {
			settings.options = subForm;
		}
		settings.hasOptions = true;
		return this;
	}

	/**
	 * Layout merges through PhotoRequestBuilder in the same held-then-new order.
	 */
	public final SettingsBuilder mergeLayout(PhotoRequest subForm) {
		if (settings.hasLayout()) {
			settings.layout = PhotoRequestBuilder.create()
					.mergeFrom(settings.layout).mergeFrom(subForm).build();
		} else {
			settings.layout = subForm;
		}
		settings.hasLayout = true;
		return this;
	}

	public final Settings build() {
		// Only present sub-messages are checked. A builder that has already built skips the check
		// and returns null.
		if (settings != null && !settings.isInitialized()) {
			throw new RuntimeException("builder has not initialized");
		}
		Settings result = settings;
		settings = null;
		return result;
	}
}
