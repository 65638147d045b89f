package uc.ucphotoshot.config;

import java.io.IOException;

public final class PhotoItem extends uc.a.a.f {

    /**
     * Defaults until set. Only flagged fields are sized or written.
     */
    PhotoItem() {
        name = "";
        kind = "";
        index = 0;
        label = "";
        icon = uc.a.a.a_2.a;
        caption = "";
        note = "";
    }

    /**
     * The only accessor here. The builder's build() needs this flag set.
     */
    public boolean hasNote() {
        return hasNote;
    }

    @Override
    public int a() {
        // The cache is never reset here, so size the message only after all fields are set.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasName)
            size += uc.a.a.c.b(1, name);
        if (hasKind)
            size += uc.a.a.c.b(2, kind);
        if (hasIndex)
            size += uc.a.a.c.b(3, index);
        if (hasLabel)
            size += uc.a.a.c.b(4, label);
        if (hasIcon)
            size += uc.a.a.c.b(5, icon);
        if (hasCaption)
            size += uc.a.a.c.b(6, caption);
        if (hasNote)
            size += uc.a.a.c.b(7, note);
        cachedSize = size;
        return size;
    }

    @Override
    public void a(uc.a.a.c output) throws IOException {
        // Fills cachedSize first, then writes fields in ascending number, 1 to 7.
        a();
        if (hasName)
            output.a(1, name);
        if (hasKind)
            output.a(2, kind);
        if (hasIndex)
            output.a(3, index);
        if (hasLabel)
            output.a(4, label);
        if (hasIcon)
            output.a(5, icon);
        if (hasCaption)
            output.a(6, caption);
        if (hasNote)
            output.a(7, note);
    }

    /**
     * The constructor is package-private, so this is the outside entry point.
     */
    public static PhotoItemBuilder newBuilder() {
        return new PhotoItemBuilder();
    }

    boolean hasName;
    String name;
    boolean hasKind;
    String kind;
    boolean hasIndex;
    int index;
    boolean hasLabel;
    String label;
    boolean hasIcon;
    uc.a.a.a_2 icon;
    boolean hasCaption;
    String caption;
    boolean hasNote;
    String note;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
