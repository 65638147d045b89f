/*
 * Carries an int code and a text string as an encodable message with per-field presence flags.
 * parseFrom decodes bytes through a fresh PhotoInfoBuilder, whose buildMessage makes no
 * required-field check. Absent fields therefore read back as 0 and the empty string, with their
 * has-flags false.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class PhotoInfo extends ProtoMessage {

    /**
     * These defaults are what getCode and getText return when the field was absent from the input.
     */
    PhotoInfo() {
        code = 0;
        text = "";
    }

    public boolean hasCode() {
        return hasCode;
    }

    public int getCode() {
        return code;
    }

    public boolean hasText() {
        return hasText;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getSerializedSize() {
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasCode)
            size += ProtoOutput.computeSize(1, code);
        if (hasText)
            size += ProtoOutput.computeSize(2, text);
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        getSerializedSize();
        if (hasCode)
            output.write(1, code);
        if (hasText)
            output.write(2, text);
    }

    public static PhotoInfo parseFrom(byte[] data) {
        // The cast holds because PhotoInfoBuilder.buildMessage returns the PhotoInfo that builder
        // created.
        return (PhotoInfo) new PhotoInfoBuilder().mergeFrom(data).buildMessage();
    }

    boolean hasCode;
    int code;
    boolean hasText;
    String text;

    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
