/*
 * Assembles a PhotoItem through chained setters or by decoding input in mergeFrom. Every known
 * case in mergeFrom goes through a setter, so the null checks and presence flags live in one
 * place. build releases the message once and requires only the note field.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class PhotoItemBuilder extends ProtoBuilder {

    @Override
    public ProtoMessage buildMessage() {
        return build();
    }

    @Override
    public ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            // Cases are field number times 8 plus wire type. For example, 42 is field 5 with type
            // 2, read as raw bytes into the icon, and 24 is field 3 with type 0. Repeated fields
            // overwrite, so the last occurrence wins.
            switch (tag) {
                // Tag 0 marks the end of the input.
                case 0:
                    return this;

                case 10:
                    setName(input.readString());
                    break;
                case 18:
                    setKind(input.readString());
                    break;
                case 24:
                    setIndex(input.readInt());
                    break;
                case 34:
                    setLabel(input.readString());
                    break;
                case 42:
                    setIcon(input.readBytes());
                    break;
                case 50:
                    setCaption(input.readString());
                    break;
                case 58:
                    setNote(input.readString());
                    break;
                default:
                    // Unknown field: stop once it can no longer be skipped.
                    if (!parseUnknownField(input, tag))
                        return this;
                    break;
            }
        }
    }

    /**
     * The string and byte setters throw NullPointerException on null before touching the message,
     * so a failed call leaves earlier values intact.
     */
    public PhotoItemBuilder setName(String name) {
        if (name == null)
            throw new NullPointerException();
        message.hasName = true;
        message.name = name;
        return this;
    }

    public PhotoItemBuilder setKind(String kind) {
        if (kind == null)
            throw new NullPointerException();
        message.hasKind = true;
        message.kind = kind;
        return this;
    }

    /**
     * Zero still sets hasIndex, so the index is encoded even at its default.
     */
    public PhotoItemBuilder setIndex(int index) {
        message.hasIndex = true;
        message.index = index;
        return this;
    }

    public PhotoItemBuilder setLabel(String label) {
        if (label == null)
            throw new NullPointerException();
        message.hasLabel = true;
        message.label = label;
        return this;
    }

    public PhotoItemBuilder setIcon(ByteString icon) {
        if (icon == null)
            throw new NullPointerException();
        message.hasIcon = true;
        message.icon = icon;
        return this;
    }

    public PhotoItemBuilder setCaption(String caption) {
        if (caption == null)
            throw new NullPointerException();
        message.hasCaption = true;
        message.caption = caption;
        return this;
    }

    public PhotoItemBuilder setNote(String note) {
        if (note == null)
            throw new NullPointerException();
        message.hasNote = true;
        message.note = note;
        return this;
    }

    /**
     * For example, setName("a") followed by build() throws because note is unset. Adding
     * setNote("") lets it pass, since presence is checked and not content. After a successful
     * build message is null, so a second build returns null and any setter throws
     * NullPointerException.
     */
    public PhotoItem build() {
        if (message != null && !message.hasNote())
            throw new RuntimeException("builder has not initialized");
        PhotoItem result = message;
        message = null;
        return result;
    }

    /**
     * Owned by the builder until build, and null afterwards.
     */
    private PhotoItem message;

    PhotoItemBuilder() {
        message = new PhotoItem();
    }
}
