package uc.ucphotoshot.config;

import java.io.IOException;

public final class PhotoInfo extends uc.a.a.f {

    /**
     * Defaults until a field is parsed. The has flags stay false, so these values are never sized
     * or written.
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
    public int a() {
        // The cached size is never reset here, so compute it only once every field is set.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasCode)
            size += uc.a.a.c.b(1, code);
        if (hasText)
            size += uc.a.a.c.b(2, text);
        cachedSize = size;
        return size;
    }

    @Override
    public void a(uc.a.a.c output) throws IOException {
        // Called for its side effect of filling cachedSize before any field is written.
        a();
        if (hasCode)
            output.a(1, code);
        if (hasText)
            output.a(2, text);
    }

    /**
     * Fields absent from data keep the constructor defaults with their has flags false.
     */
    public static PhotoInfo parseFrom(byte[] data) {
        return (PhotoInfo) new PhotoInfoBuilder().a(data).a();
    }

    boolean hasCode;
    int code;
    boolean hasText;
    String text;

    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
