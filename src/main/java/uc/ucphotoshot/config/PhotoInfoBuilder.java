/*
 * Decodes PhotoInfo fields into a message the builder owns. buildMessage then hands that message
 * out with no completeness check and clears the builder's reference.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class PhotoInfoBuilder extends ProtoBuilder {

    @Override
    public ProtoMessage buildMessage() {
        // A second call returns null because the reference has been cleared.
        PhotoInfo result = message;
        message = null;
        return result;
    }

    @Override
    public ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // Tag 0 marks the end of the input.
                case 0:
                    return this;

                // Tag 8 is field 1 as a varint and tag 18 is field 2 as a length-delimited string.
                // The text is stored only if the read value is non-null. A repeated field keeps
                // its last value.
                case 8: {
                    int code = input.readInt();
                    message.hasCode = true;
                    message.code = code;
                    break;
                }
                case 18: {
                    String text = input.readString();
                    if (text == null)
                        throw new NullPointerException();
                    message.hasText = true;
                    message.text = text;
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

    private PhotoInfo message;

    PhotoInfoBuilder() {
        // Each builder owns one fresh message, which buildMessage() later hands over.
        message = new PhotoInfo();
    }
}
