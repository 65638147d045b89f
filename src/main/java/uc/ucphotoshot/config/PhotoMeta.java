/*
 * Holds a version number, three strings and a byte payload as an encodable message, with a public
 * getter and has-flag for each field. isInitialized requires only the version, and
 * PhotoMetaBuilder enforces that when it hands out a message. Size and encoding walk the fields in
 * order 1 to 5, and the computed size is cached and never reset.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class PhotoMeta extends ProtoMessage {

    /**
     * Getters return these defaults when a field is absent. Check the has-flag to tell an absent
     * field from one that is empty or zero.
     */
    PhotoMeta() {
        version = 0;
        name = "";
        author = "";
        source = "";
        data = ByteString.EMPTY;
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

    public ByteString getData() {
        return data;
    }

    // The version is the only field required for a complete message.
    public final boolean isInitialized() {
        return hasVersion;
    }

    @Override
    public int getSerializedSize() {
        // For example, with only version set, the result is the size of field 1 alone, and every
        // later call returns that cached figure.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasVersion)
            size += ProtoOutput.computeSize(1, version);
        if (hasName)
            size += ProtoOutput.computeSize(2, name);
        if (hasAuthor)
            size += ProtoOutput.computeSize(3, author);
        if (hasSource)
            size += ProtoOutput.computeSize(4, source);
        if (hasData)
            size += ProtoOutput.computeSize(5, data);
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        // Fills the cache before any field is written.
        getSerializedSize();
        if (hasVersion)
            output.write(1, version);
        if (hasName)
            output.write(2, name);
        if (hasAuthor)
            output.write(3, author);
        if (hasSource)
            output.write(4, source);
        if (hasData)
            output.write(5, data);
    }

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
    ByteString data;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
