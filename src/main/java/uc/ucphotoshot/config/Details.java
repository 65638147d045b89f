/*
 * Holds one message of nine optional fields, two strings and seven ints, numbered 1 to 9 on the
 * wire, each paired with a flag that records whether it was set. DetailsBuilder in the same
 * package fills the package-private fields and flags, and this class only reads them. writeTo
 * emits each set field in field-number order through ProtoOutput. getSerializedSize sums the same
 * fields' encoded sizes and caches the total. isInitialized reports whether the five fields this
 * message requires are present.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class Details extends ProtoMessage {
    /**
     * Unset fields read as an empty string or zero, so a getter alone cannot tell an unset field
     * from an explicit zero. The matching has method can, since every flag starts false.
     */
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
     * Title, count, size, label and code must be set, while name, kind, tag and extra may be
     * absent. An explicit zero counts as set, so a count set to 0 passes while an unset count
     * fails.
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
    public final void writeTo(ProtoOutput output)
                        throws IOException {
        
        // Fills the size cache before anything is written; the returned value is not used here.
        getSerializedSize();
        if (hasName()) {
            output.write(1, getName());
        }
        if (hasTitle()) {
            output.write(2, getTitle());
        }
        if (hasCount()) {
            output.write(3, getCount());
        }
        if (hasSize()) {
            output.write(4, getSize());
        }
        if (hasKind()) {
            output.write(5, getKind());
        }
        if (hasLabel()) {
            output.write(6, getLabel());
        }
        if (hasCode()) {
            output.write(7, getCode());
        }
        if (hasTag()) {
            output.write(8, getTag());
        }
        if (hasExtra()) {
            output.write(9, getExtra());
        }
    }

    /**
     * -1 marks the size as not yet computed. Once cached, later calls return it unchanged, so
     * every field must be set before the first call to getSerializedSize or writeTo.
     */
    private int memoizedSize = -1;
    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (hasName()) {
            size += ProtoOutput.computeSize(1, getName());
        }
        if (hasTitle()) {
            size += ProtoOutput.computeSize(2, getTitle());
        }
        if (hasCount()) {
            size += ProtoOutput.computeSize(3, getCount());
        }
        if (hasSize()) {
            size += ProtoOutput.computeSize(4, getSize());
        }
        if (hasKind()) {
            size += ProtoOutput.computeSize(5, getKind());
        }
        if (hasLabel()) {
            size += ProtoOutput.computeSize(6, getLabel());
        }
        if (hasCode()) {
            size += ProtoOutput.computeSize(7, getCode());
        }
        if (hasTag()) {
            size += ProtoOutput.computeSize(8, getTag());
        }
        if (hasExtra()) {
            size += ProtoOutput.computeSize(9, getExtra());
        }
        memoizedSize = size;
        return size;
    }

}
