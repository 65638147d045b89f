/*
 * Holds nine photo fields as an encodable message, each paired with a has-flag that records
 * whether it was set. PhotoDetailBuilder fills the package-private fields. getSerializedSize and
 * writeTo then visit the same set fields in field order 1 to 9, so the computed size matches the
 * bytes written. The size is computed once and cached, and nothing resets the cache, so fields
 * must be settled before the first size query.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class PhotoDetail extends ProtoMessage {

    /**
     * Defaults are empty strings and zero. A field is not encoded until its has-flag is set.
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

    public boolean hasTag() {
        return hasTag;
    }

    @Override
    public int getSerializedSize() {
        // Any cached value other than -1 is returned at once, without looking at the fields again.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasName)
            size += ProtoOutput.computeSize(1, name);
        if (hasPath)
            size += ProtoOutput.computeSize(2, path);
        if (hasWidth)
            size += ProtoOutput.computeSize(3, width);
        if (hasFormat)
            size += ProtoOutput.computeSize(4, format);
        if (hasSource)
            size += ProtoOutput.computeSize(5, source);
        if (hasTitle)
            size += ProtoOutput.computeSize(6, title);
        if (hasOwner)
            size += ProtoOutput.computeSize(7, owner);
        if (hasSize)
            size += ProtoOutput.computeSize(8, this.size);
        if (hasTag)
            size += ProtoOutput.computeSize(9, tag);
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        // Fills the size cache before writing, so any later size query reuses it.
        getSerializedSize();
        if (hasName)
            output.write(1, name);
        if (hasPath)
            output.write(2, path);
        if (hasWidth)
            output.write(3, width);
        if (hasFormat)
            output.write(4, format);
        if (hasSource)
            output.write(5, source);
        if (hasTitle)
            output.write(6, title);
        if (hasOwner)
            output.write(7, owner);
        // No local shadows the field in this method, so size here is the stored field value.
        if (hasSize)
            output.write(8, size);
        if (hasTag)
            output.write(9, tag);
    }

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
