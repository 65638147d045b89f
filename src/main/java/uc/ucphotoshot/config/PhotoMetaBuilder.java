/*
 * Decodes a PhotoMeta from input into a message the builder owns and hands it out through
 * buildMessage, which throws unless version was decoded. The message field is package-visible and
 * there are no setters, so fields are set only by mergeFrom or by code in the same package.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class PhotoMetaBuilder extends ProtoBuilder {

    @Override
    public ProtoMessage buildMessage() {
        // For example, input holding only tag 18 leaves hasVersion false, so this throws, while
        // input that includes tag 8 passes. Once message is null the check is skipped and null is
        // returned.
        if (message != null && !message.isInitialized())
            throw new RuntimeException("builder has not initialized");
        PhotoMeta result = message;
        message = null;
        return result;
    }

    @Override
    public ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            // Tags are field number times 8 plus wire type. 8 is the version as a varint; 18, 26
            // and 34 are the three strings; 42 is the byte payload. A repeated field keeps its
            // last value.
            switch (tag) {
                // Tag 0 marks the end of the input.
                case 0:
                    return this;

                case 8: {
                    int version = input.readInt();
                    message.hasVersion = true;
                    message.version = version;
                    break;
                }
                case 18: {
                    String name = input.readString();
                    if (name == null)
                        throw new NullPointerException();
                    message.hasName = true;
                    message.name = name;
                    break;
                }
                case 26: {
                    String author = input.readString();
                    if (author == null)
                        throw new NullPointerException();
                    message.hasAuthor = true;
                    message.author = author;
                    break;
                }
                case 34: {
                    String source = input.readString();
                    if (source == null)
                        throw new NullPointerException();
                    message.hasSource = true;
                    message.source = source;
                    break;
                }
                case 42: {
                    // The bytes go through the same null check as the strings before being stored.
                    ByteString data = input.readBytes();
                    if (data == null)
                        throw new NullPointerException();
                    message.hasData = true;
                    message.data = data;
                    break;
                }
                default:
                    // Unknown field: stop once it can no longer be skipped.
                    if (!parseUnknownField(input, tag))
                        return this;
                    break;
            }
        }
    }

    /**
     * Package-visible and owned by the builder until buildMessage clears it.
     */
    PhotoMeta message;

    PhotoMetaBuilder() {
        message = new PhotoMeta();
    }
}
