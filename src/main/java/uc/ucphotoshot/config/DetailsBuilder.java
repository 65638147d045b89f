/*
 * Builds Details messages either by decoding protobuf wire data or by copying the set fields of
 * another Details. Every setter is private and writes straight into the one result object, raising
 * its presence flag, so the two mergeFrom methods are the only ways in. build checks the required
 * fields, hands the object over and drops its own reference, so one builder yields one message.
 * buildMessage exposes the same path through the ProtoBuilder type.
 */
package uc.ucphotoshot.config;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class DetailsBuilder extends ProtoBuilder {

    /**
     * The message under construction. It is null once build has returned it, after which a merge
     * that sets any field throws NullPointerException.
     */
    Details result;

    DetailsBuilder() {
    }

    static DetailsBuilder newBuilder() {
        DetailsBuilder builder = new DetailsBuilder();
        builder.result = new Details();
        return builder;
    }

    private DetailsBuilder setCount(int value) {
        result.countSet = true;
        result.count = value;
        return this;
    
    }
    /**
     * Null strings are rejected here, so a string field whose flag is set never holds null.
     */
    private DetailsBuilder setName(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.nameSet = true;
    result.name = value;
    return this;
  }
    private DetailsBuilder setTitle(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.titleSet = true;
    result.title = value;
    return this;
  }
    private DetailsBuilder setSize(int value) {
        result.sizeSet = true;
        result.size = value;
        return this;
    }

    private DetailsBuilder setKind(int value) {
        result.kindSet = true;
        result.kind = value;
        return this;
    }

    private DetailsBuilder setLabel(int value) {
        result.labelSet = true;
        result.label = value;
        return this;
    }

    private DetailsBuilder setCode(int value) {
        result.codeSet = true;
        result.code = value;
        return this;
    }

    private DetailsBuilder setTag(int value) {
        result.tagSet = true;
        result.tag = value;
        return this;
    }

    private DetailsBuilder setExtra(int value) {
        result.extraSet = true;
        result.extra = value;
        return this;
    }
    
    /**
     * Copies only the fields set in other, and fields other lacks keep whatever this builder
     * already holds. Set fields overwrite, so merging a Details with count 5 into a builder
     * holding count 3 leaves 5.
     */
    public DetailsBuilder mergeFrom(Details other) {
        if (other.hasName()) {
            setName(other.getName());
        }
        if (other.hasTitle()) {
            setTitle(other.getTitle());
        }
        if (other.hasCount()) {
            setCount(other.getCount());
        }
        if (other.hasSize()) {
            setSize(other.getSize());
        }
        if (other.hasKind()) {
            setKind(other.getKind());
        }
        if (other.hasLabel()) {
            setLabel(other.getLabel());
        }
        if (other.hasCode()) {
            setCode(other.getCode());
        }
        if (other.hasTag()) {
            setTag(other.getTag());
        }
        if (other.hasExtra()) {
            setExtra(other.getExtra());
        }
        return this;
    }

    public Details build() {
        // When result is null because build already ran, the check is skipped and null is
        // returned. Otherwise a result missing any of title, count, size, label or code throws.
        if (result != null && !result.isInitialized()) {
          throw new RuntimeException("builder has not initialized");
        }
        Details returnMe = result;
        result = null;
        return returnMe;
    }
    @Override
    public final ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            // Each tag is the field number shifted left three bits, ORed with the wire type. So 10
            // is field 1 with type 2 (length-delimited, a string), and 24 is field 3 with type 0
            // (varint). A tag of 0 stops the loop and returns.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    setName(input.readString());
                    break;
                case 18:
                    setTitle(input.readString());
                    break;
                case 24:
                    // A field seen twice keeps its last value, since the setters overwrite.
                    setCount(input.readInt());
                    break;
                case 32:
                    setSize(input.readInt());
                    break;
                case 40:
                    setKind(input.readInt());
                    break;
                case 48:
                    setLabel(input.readInt());
                    break;
                case 56:
                    setCode(input.readInt());
                    break;
                case 64:
                    setTag(input.readInt());
                    break;
                case 72:
                    setExtra(input.readInt());
                    break;
                // Any other tag goes to parseUnknownField. A false return ends the merge early,
                // and fields read so far stay in place.
                default: {
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final ProtoMessage buildMessage() {
       return build();
    }
  
}
