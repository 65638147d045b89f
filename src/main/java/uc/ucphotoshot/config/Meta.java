package uc.ucphotoshot.config;

import java.io.IOException;

/**
 * All three fields are optional, and each is written only when its set flag is on.
 */
public final class Meta extends uc.a.a.f {
    Meta() {
        version = 0;
        name = "";
        data = uc.a.a.a_2.a;
    } 

    boolean versionSet;
    int version;
    public boolean hasVersion() { return versionSet; }
    public int getVersion() { return version; }

    boolean nameSet;
    String name;
    public boolean hasName() { return nameSet; }
    public String getName() { return name; }
    boolean dataSet;
    uc.a.a.a_2 data;
    public boolean hasData() { return dataSet; }
    public uc.a.a.a_2 getData() { return data; }

    @Override
    public final void a(uc.a.a.c output)
                        throws IOException {
        
        a();
        if (hasVersion()) {
            output.a(1, getVersion());
        }
        if (hasName()) {
            output.a(2, getName());
        }
        if (hasData()) {
            output.a(3, getData());
        }
    }

    /**
     * A value of -1 marks a size not yet computed. Once computed, the size is kept for the life of
     * the object.
     */
    private int memoizedSize = -1;
    @Override
    public final int a() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (hasVersion()) {
            size += uc.a.a.c.b(1, getVersion());
        }
        if (hasName()) {
            size += uc.a.a.c.b(2, getName());
        }
        if (hasData()) {
            size += uc.a.a.c.b(3, getData());
        }
        memoizedSize = size;
        return size;
    }

    public static MetaBuilder newBuilder() {
        return MetaBuilder.newBuilder();
        }
}
