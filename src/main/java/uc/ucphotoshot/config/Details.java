package uc.ucphotoshot.config;

import java.io.IOException;

/**
 * Every field has a set flag, and that flag alone decides whether the field is written. A field
 * explicitly set to 0 or "" is still written.
 */
public final class Details extends uc.a.a.f {
    Details() {
        name = "";
        title = "";
        count = 0;
        size = 0;
        kind = 0;
        label = 0;
        code = 0;
        tag = 0;
        extra = 0;
    } 

    boolean nameSet;
    String name;
    public boolean hasName() { return nameSet; }
    public String getName() { return name; }
    boolean titleSet;
    String title;
    public boolean hasTitle() { return titleSet; }
    public String getTitle() { return title; }
    boolean countSet;
    int count;
    public boolean hasCount() { return countSet; }
    public int getCount() { return count; }
    boolean sizeSet;
    int size;
    public boolean hasSize() { return sizeSet; }
    public int getSize() { return size; }
    boolean kindSet;
    int kind;
    public boolean hasKind() { return kindSet; }
    public int getKind() { return kind; }
    boolean labelSet;
    int label;
    public boolean hasLabel() { return labelSet; }
    public int getLabel() { return label; }
    boolean codeSet;
    int code;
    public boolean hasCode() { return codeSet; }
    public int getCode() { return code; }
    boolean tagSet;
    int tag;
    public boolean hasTag() { return tagSet; }
    public int getTag() { return tag; }
    boolean extraSet;
    int extra;
    public boolean hasExtra() { return extraSet; }
    public int getExtra() { return extra; }
    /**
     * title, count, size, label and code are required. name, kind, tag and extra may be absent.
     */
    public final boolean isInitialized() {
        if (!titleSet) return false;
        if (!countSet) return false;
        if (!sizeSet) return false;
        if (!labelSet) return false;
        if (!codeSet) return false;
        return true;
    }

    @Override
    public final void a(uc.a.a.c output)
                        throws IOException {
        
        // The size is computed and cached before any field is written.
        a();
        if (hasName()) {
            output.a(1, getName());
        }
        if (hasTitle()) {
            output.a(2, getTitle());
        }
        if (hasCount()) {
            output.a(3, getCount());
        }
        if (hasSize()) {
            output.a(4, getSize());
        }
        if (hasKind()) {
            output.a(5, getKind());
        }
        if (hasLabel()) {
            output.a(6, getLabel());
        }
        if (hasCode()) {
            output.a(7, getCode());
        }
        if (hasTag()) {
            output.a(8, getTag());
        }
        if (hasExtra()) {
            output.a(9, getExtra());
        }
    }

    /**
     * A value of -1 means the size has not been computed yet. The cache is never cleared, so the
     * fields must not change after the first size call.
     */
    private int memoizedSize = -1;
    @Override
    public final int a() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (hasName()) {
            size += uc.a.a.c.b(1, getName());
        }
        if (hasTitle()) {
            size += uc.a.a.c.b(2, getTitle());
        }
        if (hasCount()) {
            size += uc.a.a.c.b(3, getCount());
        }
        if (hasSize()) {
            size += uc.a.a.c.b(4, getSize());
        }
        if (hasKind()) {
            size += uc.a.a.c.b(5, getKind());
        }
        if (hasLabel()) {
            size += uc.a.a.c.b(6, getLabel());
        }
        if (hasCode()) {
            size += uc.a.a.c.b(7, getCode());
        }
        if (hasTag()) {
            size += uc.a.a.c.b(8, getTag());
        }
        if (hasExtra()) {
            size += uc.a.a.c.b(9, getExtra());
        }
        memoizedSize = size;
        return size;
    }

}
