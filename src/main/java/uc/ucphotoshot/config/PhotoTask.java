package uc.ucphotoshot.config;

import java.io.IOException;

public final class PhotoTask extends uc.a.a.f {

    /**
     * Defaults until set. Required fields still count as missing here because their flags start
     * false.
     */
    PhotoTask() {
        name = "";
        type = "";
        description = "";
        url = "";
        path = "";
        priority = 0;
        retries = 0;
        target = "";
        payload = uc.a.a.a_2.a;
        note = "";
    }

    /**
     * Name, type and note, fields 1, 2 and 10, are required. The other seven are optional.
     */
    public final boolean isInitialized() {
        return hasName && hasType && hasNote;
    }

    @Override
    public int a() {
        // The cache is never reset here, so size the message only once every field is final.
        int size = cachedSize;
        if (size != -1)
            return size;
        size = 0;
        if (hasName)
            size += uc.a.a.c.b(1, name);
        if (hasType)
            size += uc.a.a.c.b(2, type);
        if (hasDescription)
            size += uc.a.a.c.b(3, description);
        if (hasUrl)
            size += uc.a.a.c.b(4, url);
        if (hasPath)
            size += uc.a.a.c.b(5, path);
        if (hasPriority)
            size += uc.a.a.c.b(6, priority);
        if (hasRetries)
            size += uc.a.a.c.b(7, retries);
        if (hasTarget)
            size += uc.a.a.c.b(8, target);
        if (hasPayload)
            size += uc.a.a.c.b(9, payload);
        if (hasNote)
            size += uc.a.a.c.b(10, note);
        cachedSize = size;
        return size;
    }

    @Override
    public void a(uc.a.a.c output) throws IOException {
        // Fills cachedSize first, then writes fields in ascending number, ending with note as
        // field 10.
        a();
        if (hasName)
            output.a(1, name);
        if (hasType)
            output.a(2, type);
        if (hasDescription)
            output.a(3, description);
        if (hasUrl)
            output.a(4, url);
        if (hasPath)
            output.a(5, path);
        if (hasPriority)
            output.a(6, priority);
        if (hasRetries)
            output.a(7, retries);
        if (hasTarget)
            output.a(8, target);
        if (hasPayload)
            output.a(9, payload);
        if (hasNote)
            output.a(10, note);
    }

    /**
     * The constructor is package-private, so callers outside the package must use this builder.
     */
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
    uc.a.a.a_2 payload;
    boolean hasNote;
    String note;
    // Serialized size, -1 until first computed.
    private int cachedSize = -1;
}
