/*
 * Builds a PhotoTask through chained setters or by decoding input in mergeFrom. Cases that have a
 * setter call it, while url, retries and target have no setter and are stored inline with the same
 * null check and presence flag. build checks isInitialized and then releases the message, so a
 * builder yields at most one message.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class PhotoTaskBuilder extends ProtoBuilder {

    @Override
    public ProtoMessage buildMessage() {
        return build();
    }

    @Override
    public ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            // Cases are field number times 8 plus wire type. 48 and 56 are fields 6 and 7 as
            // varints, 74 is field 9 as raw bytes, and 82 is field 10. A field repeated in the
            // input keeps its last value.
            switch (tag) {
                // Tag 0 marks the end of the input.
                case 0:
                    return this;

                case 10:
                    setName(input.readString());
                    break;
                case 18:
                    setType(input.readString());
                    break;
                case 26:
                    setDescription(input.readString());
                    break;
                case 34: {
                    String url = input.readString();
                    if (url == null)
                        throw new NullPointerException();
                    message.hasUrl = true;
                    message.url = url;
                    break;
                }
                case 42:
                    setPath(input.readString());
                    break;
                case 48:
                    setPriority(input.readInt());
                    break;
                // Retries is an int, so no null check is needed before storing it.
                case 56: {
                    int retries = input.readInt();
                    message.hasRetries = true;
                    message.retries = retries;
                    break;
                }
                case 66: {
                    String target = input.readString();
                    if (target == null)
                        throw new NullPointerException();
                    message.hasTarget = true;
                    message.target = target;
                    break;
                }
                case 74:
                    setPayload(input.readBytes());
                    break;
                case 82:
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
     * Each string or byte setter throws NullPointerException on null before changing anything,
     * leaving the message as it was.
     */
    public PhotoTaskBuilder setName(String name) {
        if (name == null)
            throw new NullPointerException();
        message.hasName = true;
        message.name = name;
        return this;
    }

    public PhotoTaskBuilder setType(String type) {
        if (type == null)
            throw new NullPointerException();
        message.hasType = true;
        message.type = type;
        return this;
    }

    public PhotoTaskBuilder setDescription(String description) {
        if (description == null)
            throw new NullPointerException();
        message.hasDescription = true;
        message.description = description;
        return this;
    }

    public PhotoTaskBuilder setPath(String path) {
        if (path == null)
            throw new NullPointerException();
        message.hasPath = true;
        message.path = path;
        return this;
    }

    /**
     * Any int, zero included, marks priority present.
     */
    public PhotoTaskBuilder setPriority(int priority) {
        message.hasPriority = true;
        message.priority = priority;
        return this;
    }

    public PhotoTaskBuilder setPayload(ByteString payload) {
        if (payload == null)
            throw new NullPointerException();
        message.hasPayload = true;
        message.payload = payload;
        return this;
    }

    public PhotoTaskBuilder setNote(String note) {
        if (note == null)
            throw new NullPointerException();
        message.hasNote = true;
        message.note = note;
        return this;
    }

    /**
     * For example, a builder given only name and type throws here because note is missing. After a
     * successful build message is null, so a second build returns null and any setter throws
     * NullPointerException.
     */
    public PhotoTask build() {
        if (message != null && !message.isInitialized())
            throw new RuntimeException("builder has not initialized");
        PhotoTask result = message;
        message = null;
        return result;
    }

    /**
     * Owned by the builder until build, and null afterwards.
     */
    private PhotoTask message;

    PhotoTaskBuilder() {
        message = new PhotoTask();
    }
}
