/*
 * Builds a PhotoDetail either through setters or by decoding input in mergeFrom, and both paths
 * write straight into one message the builder owns. build hands that message out and drops the
 * builder's reference, so each builder yields one message. The only field build checks is tag; any
 * other missing field keeps its default.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class PhotoDetailBuilder extends ProtoBuilder {

    @Override
    public ProtoMessage buildMessage() {
        return build();
    }

    @Override
    public ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            // Case values are protobuf wire tags, field number times 8 plus wire type. For
            // example, 10 is field 1 with type 2 (length-delimited) and 24 is field 3 with type 0
            // (varint). A field seen twice keeps its last value.
            switch (tag) {
                // Tag 0 marks the end of the input.
                case 0:
                    return this;

                case 10:
                    setName(input.readString());
                    break;
                case 18:
                    setPath(input.readString());
                    break;
                case 24:
                    setWidth(input.readInt());
                    break;
                // Format and source have no setter, so their cases repeat the setter pattern
                // inline: reject null, set the flag, then store the value.
                case 34: {
                    String format = input.readString();
                    if (format == null)
                        throw new NullPointerException();
                    message.hasFormat = true;
                    message.format = format;
                    break;
                }
                case 42: {
                    String source = input.readString();
                    if (source == null)
                        throw new NullPointerException();
                    message.hasSource = true;
                    message.source = source;
                    break;
                }
                case 50:
                    setTitle(input.readString());
                    break;
                case 58:
                    setOwner(input.readString());
                    break;
                case 64:
                    setSize(input.readInt());
                    break;
                // Tag 74 is field 9, and setting it is what later lets build succeed.
                case 74:
                    setTag(input.readString());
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
     * Each string setter rejects null and marks the field present, so even an empty string is
     * encoded.
     */
    public PhotoDetailBuilder setName(String name) {
        if (name == null)
            throw new NullPointerException();
        message.hasName = true;
        message.name = name;
        return this;
    }

    public PhotoDetailBuilder setPath(String path) {
        if (path == null)
            throw new NullPointerException();
        message.hasPath = true;
        message.path = path;
        return this;
    }

    /**
     * Any int, including zero or a negative value, marks the field present.
     */
    public PhotoDetailBuilder setWidth(int width) {
        message.hasWidth = true;
        message.width = width;
        return this;
    }

    public PhotoDetailBuilder setTitle(String title) {
        if (title == null)
            throw new NullPointerException();
        message.hasTitle = true;
        message.title = title;
        return this;
    }

    public PhotoDetailBuilder setOwner(String owner) {
        if (owner == null)
            throw new NullPointerException();
        message.hasOwner = true;
        message.owner = owner;
        return this;
    }

    public PhotoDetailBuilder setSize(int size) {
        message.hasSize = true;
        message.size = size;
        return this;
    }

    public PhotoDetailBuilder setTag(String tag) {
        if (tag == null)
            throw new NullPointerException();
        message.hasTag = true;
        message.tag = tag;
        return this;
    }

    /**
     * Throws unless tag was set. Once message is null the check is skipped and null is returned,
     * and any setter then fails with NullPointerException.
     */
    public PhotoDetail build() {
        if (message != null && !message.hasTag())
            throw new RuntimeException("builder has not initialized");
        PhotoDetail result = message;
        message = null;
        return result;
    }

    /**
     * Owned by the builder until build, and null afterwards.
     */
    private PhotoDetail message;

    PhotoDetailBuilder() {
        message = new PhotoDetail();
    }
}
