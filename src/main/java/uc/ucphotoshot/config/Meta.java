/*
 * Holds an int version, a string name and a ByteString payload as fields 1 to 3. Each has a
 * presence flag that decides whether writeTo emits it and whether getSerializedSize counts it.
 * Nothing here checks for required fields. The size is computed once and cached, and writeTo fills
 * that cache before writing.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class Meta extends ProtoMessage {
    Meta() {
        version = 0;
        name = "";
        data = ByteString.EMPTY;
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
    ByteString data;
    public boolean hasData() { return dataSet; }
    public ByteString getData() { return data; }

    @Override
    public final void writeTo(ProtoOutput output)
                        throws IOException {
        
        getSerializedSize();
        if (hasVersion()) {
            output.write(1, getVersion());
        }
        if (hasName()) {
            output.write(2, getName());
        }
        if (hasData()) {
            output.write(3, getData());
        }
    }

    /**
     * -1 marks the size as not yet computed. Fields must be final before the first call, since the
     * cached total is returned unchanged afterward.
     */
    private int memoizedSize = -1;
    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (hasVersion()) {
            size += ProtoOutput.computeSize(1, getVersion());
        }
        if (hasName()) {
            size += ProtoOutput.computeSize(2, getName());
        }
        if (hasData()) {
            size += ProtoOutput.computeSize(3, getData());
        }
        memoizedSize = size;
        return size;
    }

    public static MetaBuilder newBuilder() {
        return MetaBuilder.newBuilder();
        }
}
