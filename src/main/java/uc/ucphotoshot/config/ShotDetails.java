/*
 * Holds a message with twenty scalar fields and four nested messages, each paired with a set flag.
 * ShotDetailsBuilder, in the same package, raises the flags through the static setHas helpers and
 * assigns the fields directly. getSerializedSize adds up the encoded size of every flagged field
 * and caches the total. writeTo fills that cache first, then emits the flagged fields in ascending
 * number, 1 to 24. isComplete is the check the builder's build runs.
 */
package uc.ucphotoshot.config;

import java.io.IOException;

import uc.proto.lite.ProtoMessage;
import uc.proto.lite.ProtoOutput;

/**
 * Built by ShotDetailsBuilder, many of whose setter names differ from the field names here.
 * Every field has a set flag, and that flag alone decides whether the field is written. Fields 21
 * to 24 are sub-messages.
 */
public final class ShotDetails extends ProtoMessage {
    ShotDetails() {}

    /**
     * Field numbers follow the order of declaration: name is 1, title 2, and so on through keyword
     * 20, then items 21, meta 22, extras 23 and details 24.
     */
    boolean nameSet;
    /**
     * String fields start as the empty string, so writing an unset-but-flagged string never meets
     * null.
     */
    String name = "";
    boolean titleSet;
    String title = "";
    boolean authorSet;
    String author = "";
    boolean captionSet;
    String caption = "";
    boolean locationSet;
    String location = "";
    boolean cameraSet;
    String camera = "";
    boolean lensSet;
    String lens = "";
    boolean softwareSet;
    String software = "";
    boolean createdSet;
    String created = "";
    boolean modifiedSet;
    String modified = "";
    boolean versionSet;
    int version = 0;
    boolean heightSet;
    int height = 0;
    boolean orientationSet;
    String orientation = "";
    boolean colorSpaceSet;
    String colorSpace = "";
    boolean exposureModeSet;
    String exposureMode = "";
    boolean ownerSet;
    String owner = "";
    boolean flashModeSet;
    String flashMode = "";
    boolean durationSet;
    int duration = 0;
    boolean commentSet;
    String comment = "";
    boolean keywordSet;
    String keyword = "";
    boolean itemsSet;
    /**
     * Nested messages start as null rather than as empty messages, so their getters return null
     * until the matching flag has been raised and a value stored.
     */
    ItemList items;
    boolean metaSet;
    Meta meta;
    boolean extrasSet;
    Extras extras;
    boolean detailsSet;
    Details details;

    /**
     * The flag setters ShotDetailsBuilder calls, one per field.
     */
    static void setHasName(ShotDetails details) { details.nameSet = true; }
    static void setHasTitle(ShotDetails details) { details.titleSet = true; }
    static void setHasAuthor(ShotDetails details) { details.authorSet = true; }
    static void setHasCaption(ShotDetails details) { details.captionSet = true; }
    static void setHasLocation(ShotDetails details) { details.locationSet = true; }
    static void setHasCamera(ShotDetails details) { details.cameraSet = true; }
    static void setHasLens(ShotDetails details) { details.lensSet = true; }
    static void setHasSoftware(ShotDetails details) { details.softwareSet = true; }
    static void setHasCreated(ShotDetails details) { details.createdSet = true; }
    static void setHasModified(ShotDetails details) { details.modifiedSet = true; }
    static void setHasVersion(ShotDetails details) { details.versionSet = true; }
    static void setHasHeight(ShotDetails details) { details.heightSet = true; }
    static void setHasOrientation(ShotDetails details) { details.orientationSet = true; }
    static void setHasColorSpace(ShotDetails details) { details.colorSpaceSet = true; }
    static void setHasExposureMode(ShotDetails details) { details.exposureModeSet = true; }
    static void setHasOwner(ShotDetails details) { details.ownerSet = true; }
    static void setHasFlashMode(ShotDetails details) { details.flashModeSet = true; }
    static void setHasDuration(ShotDetails details) { details.durationSet = true; }
    static void setHasComment(ShotDetails details) { details.commentSet = true; }
    static void setHasKeyword(ShotDetails details) { details.keywordSet = true; }
    static void setHasItems(ShotDetails details) { details.itemsSet = true; }
    static void setHasMeta(ShotDetails details) { details.metaSet = true; }
    static void setHasExtras(ShotDetails details) { details.extrasSet = true; }
    static void setHasDetails(ShotDetails details) { details.detailsSet = true; }

    public boolean hasItems() { return itemsSet; }
    public ItemList getItems() { return items; }
    public boolean hasMeta() { return metaSet; }
    public Meta getMeta() { return meta; }
    public boolean hasExtras() { return extrasSet; }
    public Extras getExtras() { return extras; }
    public boolean hasDetails() { return detailsSet; }
    public Details getDetails() { return details; }

    /**
     * An absent sub-message passes. A present Details or Extras must have its required fields.
     */
    public final boolean isComplete() {
        // The flag is tested first, so a details reference that was never set is never
        // dereferenced.
        if (detailsSet && !details.isInitialized()) return false;
        if (extrasSet && !extras.isInitialized()) return false;
        // Items and meta are never inspected, so they cannot make the message incomplete.
        return true;
    }

    @Override
    public final void writeTo(ProtoOutput output) throws IOException {
        // The size is computed and cached before any field is written.
        getSerializedSize();
        // The write overload is chosen by the Java type of the value: String for most fields, int
        // for 11, 12 and 18, and the message types for 21 to 24.
        if (nameSet) output.write(1, name);
        if (titleSet) output.write(2, title);
        if (authorSet) output.write(3, author);
        if (captionSet) output.write(4, caption);
        if (locationSet) output.write(5, location);
        if (cameraSet) output.write(6, camera);
        if (lensSet) output.write(7, lens);
        if (softwareSet) output.write(8, software);
        if (createdSet) output.write(9, created);
        if (modifiedSet) output.write(10, modified);
        if (versionSet) output.write(11, version);
        if (heightSet) output.write(12, height);
        if (orientationSet) output.write(13, orientation);
        if (colorSpaceSet) output.write(14, colorSpace);
        if (exposureModeSet) output.write(15, exposureMode);
        if (ownerSet) output.write(16, owner);
        if (flashModeSet) output.write(17, flashMode);
        if (durationSet) output.write(18, duration);
        if (commentSet) output.write(19, comment);
        if (keywordSet) output.write(20, keyword);
        if (itemsSet) output.write(21, items);
        if (metaSet) output.write(22, meta);
        if (extrasSet) output.write(23, extras);
        if (detailsSet) output.write(24, details);
    }

    /**
     * A value of -1 means the size has not been computed yet. The cache is never cleared, so the
     * fields must not change after the first size call.
     */
    private int memoizedSize = -1;
    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        // Keep these terms in step with writeTo: a field added to one method but not the other
        // makes the cached size disagree with what is actually written.
        size = 0;
        if (nameSet) size += ProtoOutput.computeSize(1, name);
        if (titleSet) size += ProtoOutput.computeSize(2, title);
        if (authorSet) size += ProtoOutput.computeSize(3, author);
        if (captionSet) size += ProtoOutput.computeSize(4, caption);
        if (locationSet) size += ProtoOutput.computeSize(5, location);
        if (cameraSet) size += ProtoOutput.computeSize(6, camera);
        if (lensSet) size += ProtoOutput.computeSize(7, lens);
        if (softwareSet) size += ProtoOutput.computeSize(8, software);
        if (createdSet) size += ProtoOutput.computeSize(9, created);
        if (modifiedSet) size += ProtoOutput.computeSize(10, modified);
        if (versionSet) size += ProtoOutput.computeSize(11, version);
        if (heightSet) size += ProtoOutput.computeSize(12, height);
        if (orientationSet) size += ProtoOutput.computeSize(13, orientation);
        if (colorSpaceSet) size += ProtoOutput.computeSize(14, colorSpace);
        if (exposureModeSet) size += ProtoOutput.computeSize(15, exposureMode);
        if (ownerSet) size += ProtoOutput.computeSize(16, owner);
        if (flashModeSet) size += ProtoOutput.computeSize(17, flashMode);
        if (durationSet) size += ProtoOutput.computeSize(18, duration);
        if (commentSet) size += ProtoOutput.computeSize(19, comment);
        if (keywordSet) size += ProtoOutput.computeSize(20, keyword);
        if (itemsSet) size += ProtoOutput.computeSize(21, items);
        if (metaSet) size += ProtoOutput.computeSize(22, meta);
        if (extrasSet) size += ProtoOutput.computeSize(23, extras);
        if (detailsSet) size += ProtoOutput.computeSize(24, details);
        // With only name set, the total is just computeSize(1, name), and every later call returns
        // that same number.
        memoizedSize = size;
        return size;
    }

    /**
     * ShotDetailsBuilder.newBuilder is package-private, so this is the entry point for code
     * outside the package.
     */
    public static ShotDetailsBuilder newBuilder() {
        return ShotDetailsBuilder.newBuilder();
    }
}
