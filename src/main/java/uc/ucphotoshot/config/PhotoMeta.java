package uc.ucphotoshot.config;

import java.io.IOException;

public final class PhotoMeta extends uc.a.a.f {

    /**
     * Empty defaults. They are sized and written only after the matching has flag is set.
     */
    PhotoMeta() {
        version = 0;
        name = "";
        author = "";
        source = "";
        data = uc.a.a.a_2.a;
    }

    public boolean hasVersion() {
        return hasVersion;
    }

    public int getVersion() {
        return version;
    }

    public boolean hasName() {
        return hasName;
    }

    public String getName() {
        return name;
    }

    public boolean hasAuthor() {
        return hasAuthor;
    }

    public String getAuthor() {
        return author;
    }

    public boolean hasSource() {
        return hasSource;
    }

    public String getSource() {
        return source;
    }

    public boolean hasData() {
        return hasData;
    }

    public uc.a.a.a_2 getData() {
        return data;
    }

    // The version is the only field required for a complete message.
    public final boolean isInitialized() {
        return hasVersion;
    }

    @Override
    public int a() {
        // The cache is never reset here, so size the message only after parsing finishes.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasVersion)
            size += uc.a.a.c.b(1, version);
        if (hasName)
            size += uc.a.a.c.b(2, name);
        if (hasAuthor)
            size += uc.a.a.c.b(3, author);
        if (hasSource)
            size += uc.a.a.c.b(4, source);
        // Data is field 5, the last one sized and written.
        if (hasData)
            size += uc.a.a.c.b(5, data);
        cachedSize = size;
        return size;
    }

    @Override
    public void a(uc.a.a.c output) throws IOException {
        // Fills cachedSize first, then writes fields in ascending number, 1 to 5.
        a();
        if (hasVersion)
            output.a(1, version);
        if (hasName)
            output.a(2, name);
        if (hasAuthor)
            output.a(3, author);
        if (hasSource)
            output.a(4, source);
        if (hasData)
            output.a(5, data);
    }

    /**
     * The only way to get an instance outside this package.
     */
    public static PhotoMetaBuilder newBuilder() {
        return new PhotoMetaBuilder();
    }

    boolean hasVersion;
    int version;
    boolean hasName;
    String name;
    boolean hasAuthor;
    String author;
    boolean hasSource;
    String source;
    boolean hasData;
    uc.a.a.a_2 data;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
