/*
 * Assembles one ShotDetails, either through setters and merges called by other code or by reading
 * encoded fields in mergeFrom(ProtoInput), which calls those same setters. Scalar setters
 * overwrite the old value. A nested field can be replaced with a built sub-builder or merged with
 * what is already there, and the reading path always merges. The builder owns result until build
 * checks isComplete, hands the object out and leaves the builder empty. Most setter names do not
 * match the ShotDetails field they fill, so trust the field being assigned.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

/**
 * Collects one ShotDetails. Each setter marks the matching has-flag and stores the value, and
 * build hands the object out once.
 */
public final class ShotDetailsBuilder extends ProtoBuilder {

    /**
     * Null once build has run; every setter and merge dereferences it, so a built builder cannot
     * take further changes.
     */
    ShotDetails result;

    ShotDetailsBuilder() {
    }

    /**
     * This is the only way to get a usable builder. The bare constructor leaves result null, so
     * any setter called on such a builder throws.
     */
    static ShotDetailsBuilder newBuilder() {
        ShotDetailsBuilder builder = new ShotDetailsBuilder();
        builder.result = new ShotDetails();
        return builder;
    }
    /**
     * The parser calls it for field 11 (tag 88).
     */
    public final ShotDetailsBuilder setVersion(int version) {
        ShotDetails.setHasVersion(result);
        // Any int, including zero or a negative value, is stored as given; only the flag decides
        // whether field 11 is written.
        result.version = version;
        return this;
    }
    /**
     * A null is rejected before the flag is set, so a failed call leaves result unchanged.
     */
    public final ShotDetailsBuilder setName(String name) {
    if (name == null) {
      throw new NullPointerException();
    }
    ShotDetails.setHasName(result);
    result.name = name;
    return this;
  }
    /**
     * When a value is already present, the two are combined field by field, and fields set in
     * value win. The combined build throws if any required Details field is missing.
     */
    public final ShotDetailsBuilder mergeDetails(Details value) {
        // When nothing is present yet, value itself is stored by reference, not copied.
        if (result.hasDetails()) {
            // A fresh DetailsBuilder takes the current Details first and value second, so whatever
            // value supplies is applied last.
            result.details =
                    DetailsBuilder.newBuilder().mergeFrom(result.details).mergeFrom(value).build();
        } else {
            result.details = value;
        }
        // The flag is raised only after the assignment, so if the combined build throws, the old
        // Details and its flag are left as they were.
        ShotDetails.setHasDetails(result);
        return this;
    }
    /**
     * This appends rather than replaces: existing items come first, then those of value, so [a, b]
     * merged with [c] gives [a, b, c].
     */
    public final ShotDetailsBuilder mergeItems(ItemList value) {
        if (result.hasItems()) {
            // A new ItemList is built from both and assigned, so result.items then refers to that
            // new list rather than to either input.
            result.items =
                    ItemListBuilder.newBuilder().addAllItems(result.items).addAllItems(value).build();
        } else {
            result.items = value;
        }
        ShotDetails.setHasItems(result);
        return this;
    }
    /**
     * This replaces any existing list. builderForValue is built here, so it cannot be used again
     * afterwards.
     */
    public final ShotDetailsBuilder setItems(ItemListBuilder builderForValue) {
        ShotDetails.setHasItems(result);
        result.items = builderForValue.build();
        return this;
    }
    /**
     * Any combining goes through MetaBuilder, whose build has no required-field check.
     */
    public final ShotDetailsBuilder mergeMeta(Meta value) {
        if (result.hasMeta()) {
            result.meta =
                    MetaBuilder.newBuilder().mergeFrom(result.meta).mergeFrom(value).build();
        } else {
            result.meta = value;
        }
        ShotDetails.setHasMeta(result);
        return this;
    }
    /**
     * Replaces any current Meta without merging; builderForValue is consumed by the build call
     * here.
     */
    public final ShotDetailsBuilder setMeta(MetaBuilder builderForValue) {
        ShotDetails.setHasMeta(result);
        result.meta = builderForValue.build();
        return this;
    }
    /**
     * The merge rule is the same as in mergeDetails, but the combining is done by ExtrasBuilder.
     */
    public final ShotDetailsBuilder mergeExtras(Extras value) {
        if (result.hasExtras()) {
            result.extras =
                    ExtrasBuilder.newBuilder().mergeFrom(result.extras).mergeFrom(value).build();
        } else {
            result.extras = value;
        }
        ShotDetails.setHasExtras(result);
        return this;
    }   
    /**
     * Replaces any current Extras; ExtrasBuilder.build throws when required fields are missing,
     * and afterwards that builder holds no config.
     */
    public final ShotDetailsBuilder setExtras(ExtrasBuilder builderForValue) {
        ShotDetails.setHasExtras(result);
        result.extras = builderForValue.build();
        return this;
    }
    /**
     * Despite its name, this writes duration, which is field 18 (tag 144).
     */
    public final ShotDetailsBuilder setCount(int value) {
        ShotDetails.setHasDuration(result);
        result.duration = value;
        return this;
    }
    /**
     * Despite its name, this writes height, which is field 12 (tag 96).
     */
    public final ShotDetailsBuilder setLimit(int value) {
        ShotDetails.setHasHeight(result);
        result.height = value;
        return this;
    }

    /**
     * Most string setters from here on store into fields whose names differ from the setter names,
     * so go by the assignment. Each one rejects null before touching the flag.
     */
    public final ShotDetailsBuilder setPath(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills author, field 3, which the parser reads from tag 26.
        ShotDetails.setHasAuthor(result);
        result.author = value;
        return this;
    }

    public final ShotDetailsBuilder setTitle(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills title, field 2, read from tag 18.
        ShotDetails.setHasTitle(result);
        result.title = value;
        return this;
    }

    public final ShotDetailsBuilder setHost(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills caption, field 4, read from tag 34.
        ShotDetails.setHasCaption(result);
        result.caption = value;
        return this;
    }

    public final ShotDetailsBuilder setScheme(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills location, field 5, read from tag 42.
        ShotDetails.setHasLocation(result);
        result.location = value;
        return this;
    }

    public final ShotDetailsBuilder setToken(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills camera, field 6, read from tag 50.
        ShotDetails.setHasCamera(result);
        result.camera = value;
        return this;
    }

    public final ShotDetailsBuilder setSecret(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills lens, field 7, read from tag 58.
        ShotDetails.setHasLens(result);
        result.lens = value;
        return this;
    }

    public final ShotDetailsBuilder setLocale(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills software, field 8, read from tag 66.
        ShotDetails.setHasSoftware(result);
        result.software = value;
        return this;
    }

    public final ShotDetailsBuilder setRegion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills created, field 9, read from tag 74.
        ShotDetails.setHasCreated(result);
        result.created = value;
        return this;
    }

    public final ShotDetailsBuilder setSource(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills modified, field 10, read from tag 82.
        ShotDetails.setHasModified(result);
        result.modified = value;
        return this;
    }

    public final ShotDetailsBuilder setStamp(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills orientation, field 13, read from tag 106.
        ShotDetails.setHasOrientation(result);
        result.orientation = value;
        return this;
    }

    public final ShotDetailsBuilder setChannel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills colorSpace, field 14, read from tag 114.
        ShotDetails.setHasColorSpace(result);
        result.colorSpace = value;
        return this;
    }

    public final ShotDetailsBuilder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills exposureMode, field 15, read from tag 122.
        ShotDetails.setHasExposureMode(result);
        result.exposureMode = value;
        return this;
    }

    public final ShotDetailsBuilder setOwner(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills owner, field 16, read from tag 130.
        ShotDetails.setHasOwner(result);
        result.owner = value;
        return this;
    }

    public final ShotDetailsBuilder setAgent(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills flashMode, field 17, read from tag 138.
        ShotDetails.setHasFlashMode(result);
        result.flashMode = value;
        return this;
    }

    public final ShotDetailsBuilder setSession(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills comment, field 19, read from tag 154.
        ShotDetails.setHasComment(result);
        result.comment = value;
        return this;
    }

    public final ShotDetailsBuilder setDevice(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Fills keyword, field 20, read from tag 162.
        ShotDetails.setHasKeyword(result);
        result.keyword = value;
        return this;
    }

    /**
     * This throws if the result is not complete. Otherwise it hands out result and clears it, so
     * later setters throw NullPointerException and a second build returns null.
     */
    public final ShotDetails build() {
        // isComplete inspects only a Details or Extras that is present, so a builder with no
        // fields set still builds, into an empty message.
        if (result != null && !result.isComplete()) {
            throw new RuntimeException("builder has not initialized");
        }
        ShotDetails returnMe = result;
        result = null;
        return returnMe;
    }
    
    
    /**
     * Reading continues until a zero tag arrives or the inherited parseUnknownField(input, tag)
     * returns false.
     * Each tag is the field number times 8 plus a 3-bit type: 10 is field 1 with type 2, 88 is
     * field 11 with type 0, and 130 is field 16 with type 2.
     */
    @Override
        public final ProtoBuilder mergeFrom(ProtoInput input) {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // A zero tag ends the loop and returns the builder as it stands.
                    case 0:
                        return this;
                    // A scalar field seen twice keeps the last value, because each setter
                    // overwrites.
                    case 10:
                        setName(input.readString());
                        break;
                    case 18:
                        setTitle(input.readString());
                        break;
                    case 26:
                        setPath(input.readString());
                        break;
                    case 34:
                        setHost(input.readString());
                        break;
                    case 42:
                        setScheme(input.readString());
                        break;
                    case 50:
                        setToken(input.readString());
                        break;
                    case 58:
                        setSecret(input.readString());
                        break;
                    case 66:
                        setLocale(input.readString());
                        break;
                    case 74:
                        setRegion(input.readString());
                        break;
                    case 82:
                        setSource(input.readString());
                        break;
                    case 88:
                        // Tags 88, 96 and 144 are the only varint cases; every other numbered case
                        // up to 162 reads a string.
                        setVersion(input.readInt());
                        break;
                    case 96:
                        setLimit(input.readInt());
                        break;
                    case 106:
                        setStamp(input.readString());
                        break;
                    case 114:
                        setChannel(input.readString());
                        break;
                    case 122:
                        setLabel(input.readString());
                        break;
                    case 130:
                        setOwner(input.readString());
                        break;
                    case 138:
                        setAgent(input.readString());
                        break;
                    case 144:
                        setCount(input.readInt());
                        break;
                    case 154:
                        setSession(input.readString());
                        break;
                    case 162:
                        setDevice(input.readString());
                        break;
                    case 170:
                        // nested messages start from the current value, then replace it
                        ItemListBuilder itemsBuilder = ItemListBuilder.newBuilder();
                        if (this.result.hasItems()) {
                            itemsBuilder.addAllItems(this.result.getItems());
                        }
                        // readMessage feeds the nested bytes into a builder already seeded with
                        // the current items, so a second tag 170 extends the list built from the
                        // first one instead of replacing it.
                        input.readMessage(itemsBuilder);
                        ItemList items = itemsBuilder.build();
                        // The null check runs before the flag is raised, so a null build leaves
                        // hasItems and items as they were.
                        if (items == null) {
                            throw new NullPointerException();
                        }
                        ShotDetails.setHasItems(this.result);
                        this.result.items = items;
                        break;
                    case 178:
                        MetaBuilder metaBuilder = MetaBuilder.newBuilder();
                        if (this.result.hasMeta()) {
                            // Seeding with the current Meta means a field missing from the new
                            // bytes keeps the value it had before.
                            metaBuilder.mergeFrom(this.result.getMeta());
                        }
                        input.readMessage(metaBuilder);
                        Meta meta = metaBuilder.build();
                        if (meta == null) {
                            throw new NullPointerException();
                        }
                        ShotDetails.setHasMeta(this.result);
                        this.result.meta = meta;
                        break;
                    case 186:
                        ExtrasBuilder extrasBuilder = ExtrasBuilder.newBuilder();
                        if (this.result.hasExtras()) {
                            extrasBuilder.mergeFrom(this.result.getExtras());
                        }
                        input.readMessage(extrasBuilder);
                        // ExtrasBuilder.build throws when the combined Extras lacks required
                        // fields, and that exception ends the whole read.
                        Extras extras = extrasBuilder.build();
                        if (extras == null) {
                            throw new NullPointerException();
                        }
                        // The flag and the field change only after a successful build, so an
                        // exception leaves the previous Extras in place.
                        ShotDetails.setHasExtras(this.result);
                        this.result.extras = extras;
                        break;
                    case 194:
                        DetailsBuilder detailsBuilder = DetailsBuilder.newBuilder();
                        if (this.result.hasDetails()) {
                            detailsBuilder.mergeFrom(this.result.getDetails());
                        }
                        input.readMessage(detailsBuilder);
                        // DetailsBuilder.build likewise rejects a combined Details that lacks
                        // required fields.
                        Details details = detailsBuilder.build();
                        if (details == null) {
                            throw new NullPointerException();
                        }
                        ShotDetails.setHasDetails(this.result);
                        this.result.details = details;
                        break;
                    default: {
                        // Any other tag goes to the inherited handler. A false result stops
                        // reading without an error.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

    /**
     * This is the inherited build hook, with the same exception and one-shot rule as build.
     */
    @Override
    public final ProtoMessage buildMessage() {
        return build();
    }
   
}
