package uc.ucphotoshot.config;

import java.io.IOException;

public final class PhotoDetail extends uc.a.a.f {

    /**
     * Defaults until set. Only fields whose has flag is true are sized or written.
     */
    PhotoDetail() {
        name = "";
        path = "";
        width = 0;
        format = "";
        source = "";
        title = "";
        owner = "";
        size = 0;
        tag = "";
    }

    /**
     * The only accessor here. The builder's build() refuses a message without this flag.
     */
    public boolean hasTag() {
        return hasTag;
    }

    @Override
    public int a() {
        // The cache is never reset here, so size the message only after all setters have run.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasName)
            size += uc.a.a.c.b(1, name);
        if (hasPath)
            size += uc.a.a.c.b(2, path);
        if (hasWidth)
            size += uc.a.a.c.b(3, width);
        if (hasFormat)
            size += uc.a.a.c.b(4, format);
        if (hasSource)
            size += uc.a.a.c.b(5, source);
        if (hasTitle)
            size += uc.a.a.c.b(6, title);
        if (hasOwner)
            size += uc.a.a.c.b(7, owner);
        // The local size shadows the field, hence this.size. In the writer below, plain size is
        // the field.
        if (hasSize)
            size += uc.a.a.c.b(8, this.size);
        if (hasTag)
            size += uc.a.a.c.b(9, tag);
        cachedSize = size;
        return size;
    }

    @Override
    public void a(uc.a.a.c output) throws IOException {
        // Fills cachedSize first. Fields are then written in ascending field number, 1 to 9.
        a();
        if (hasName)
            output.a(1, name);
        if (hasPath)
            output.a(2, path);
        if (hasWidth)
            output.a(3, width);
        if (hasFormat)
            output.a(4, format);
        if (hasSource)
            output.a(5, source);
        if (hasTitle)
            output.a(6, title);
        if (hasOwner)
            output.a(7, owner);
        if (hasSize)
            output.a(8, size);
        if (hasTag)
            output.a(9, tag);
    }

    /**
     * The constructor is package-private, so outside code gets instances only through a builder.
     */
    public static PhotoDetailBuilder newBuilder() {
        return new PhotoDetailBuilder();
    }

    boolean hasName;
    String name;
    boolean hasPath;
    String path;
    boolean hasWidth;
    int width;
    boolean hasFormat;
    String format;
    boolean hasSource;
    String source;
    boolean hasTitle;
    String title;
    boolean hasOwner;
    String owner;
    boolean hasSize;
    int size;
    boolean hasTag;
    String tag;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
