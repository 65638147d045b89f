/*
 * Holds seven item fields, one of them raw bytes, as an encodable message with a has-flag per
 * field. PhotoItemBuilder writes the package-private fields. getSerializedSize sums and caches the
 * size of the set fields, and writeTo emits the same fields in order 1 to 7. Only hasNote is
 * exposed, and the builder uses it as its completeness check.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class PhotoItem extends ProtoMessage {

    PhotoItem() {
        name = "";
        kind = "";
        index = 0;
        label = "";
        // ByteString.EMPTY keeps the bytes field non-null while it is unset.
        icon = ByteString.EMPTY;
        caption = "";
        note = "";
    }

    public boolean hasNote() {
        return hasNote;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. Zero is a valid cached size for a message with no fields set.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasName)
            size += ProtoOutput.computeSize(1, name);
        if (hasKind)
            size += ProtoOutput.computeSize(2, kind);
        if (hasIndex)
            size += ProtoOutput.computeSize(3, index);
        if (hasLabel)
            size += ProtoOutput.computeSize(4, label);
        if (hasIcon)
            size += ProtoOutput.computeSize(5, icon);
        if (hasCaption)
            size += ProtoOutput.computeSize(6, caption);
        if (hasNote)
            size += ProtoOutput.computeSize(7, note);
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        // Fills the cache first so that a following size query reuses it.
        getSerializedSize();
        if (hasName)
            output.write(1, name);
        if (hasKind)
            output.write(2, kind);
        if (hasIndex)
            output.write(3, index);
        if (hasLabel)
            output.write(4, label);
        if (hasIcon)
            output.write(5, icon);
        if (hasCaption)
            output.write(6, caption);
        if (hasNote)
            output.write(7, note);
    }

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
    ByteString icon;
    boolean hasCaption;
    String caption;
    boolean hasNote;
    String note;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
