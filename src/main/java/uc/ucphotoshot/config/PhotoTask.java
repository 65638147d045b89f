/*
 * Holds ten task fields, from strings and two ints to a byte payload, as an encodable message with
 * a has-flag per field. isInitialized requires name, type and note, and PhotoTaskBuilder.build
 * refuses any message that fails it. getSerializedSize and writeTo cover the set fields in order 1
 * to 10. The size is cached on first use and never reset.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

public final class PhotoTask extends ProtoMessage {

    PhotoTask() {
        name = "";
        type = "";
        description = "";
        url = "";
        path = "";
        priority = 0;
        retries = 0;
        target = "";
        payload = ByteString.EMPTY;
        note = "";
    }

    /**
     * Checks presence only, so an empty string still counts. setName(""), setType("") and
     * setNote("") pass, while leaving out note fails.
     */
    public final boolean isInitialized() {
        return hasName && hasType && hasNote;
    }

    @Override
    public int getSerializedSize() {
        // -1 is the not-yet-computed marker, and a message with no fields set caches 0.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasName)
            size += ProtoOutput.computeSize(1, name);
        if (hasType)
            size += ProtoOutput.computeSize(2, type);
        if (hasDescription)
            size += ProtoOutput.computeSize(3, description);
        if (hasUrl)
            size += ProtoOutput.computeSize(4, url);
        if (hasPath)
            size += ProtoOutput.computeSize(5, path);
        if (hasPriority)
            size += ProtoOutput.computeSize(6, priority);
        if (hasRetries)
            size += ProtoOutput.computeSize(7, retries);
        if (hasTarget)
            size += ProtoOutput.computeSize(8, target);
        if (hasPayload)
            size += ProtoOutput.computeSize(9, payload);
        if (hasNote)
            size += ProtoOutput.computeSize(10, note);
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(ProtoOutput output) throws IOException {
        // Fills the size cache before any field is written.
        getSerializedSize();
        if (hasName)
            output.write(1, name);
        if (hasType)
            output.write(2, type);
        if (hasDescription)
            output.write(3, description);
        if (hasUrl)
            output.write(4, url);
        if (hasPath)
            output.write(5, path);
        if (hasPriority)
            output.write(6, priority);
        if (hasRetries)
            output.write(7, retries);
        if (hasTarget)
            output.write(8, target);
        if (hasPayload)
            output.write(9, payload);
        if (hasNote)
            output.write(10, note);
    }

    public static PhotoTaskBuilder newBuilder() {
        return new PhotoTaskBuilder();
    }

    boolean hasName;
    String name;
    boolean hasType;
    String type;
    boolean hasDescription;
    String description;
    boolean hasUrl;
    String url;
    boolean hasPath;
    String path;
    boolean hasPriority;
    int priority;
    boolean hasRetries;
    int retries;
    boolean hasTarget;
    String target;
    boolean hasPayload;
    ByteString payload;
    boolean hasNote;
    String note;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
