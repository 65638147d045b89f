/*
 * Builds a Meta from wire data or from another Meta. Version and name have public setters, while
 * data can only arrive through either mergeFrom. build returns the message without checking any
 * field and drops its reference, so a second build returns null.
 */
package uc.ucphotoshot.config;

import com.google.protobuf.ByteString;

import uc.proto.lite.ProtoBuilder;
import uc.proto.lite.ProtoInput;
import uc.proto.lite.ProtoMessage;

public final class MetaBuilder extends ProtoBuilder {
    Meta result;
    MetaBuilder() {}

    static MetaBuilder newBuilder() {
        MetaBuilder builder = new MetaBuilder();
        builder.result = new Meta();
        return builder;
    }

    @Override
    public final ProtoBuilder mergeFrom(ProtoInput input) {
        while (true) {
            int tag = input.readTag();
            // Tag 8 is field 1 as a varint, and 18 and 26 are fields 2 and 3, length-delimited
            // (2<<3|2 and 3<<3|2). Tag 0 returns. Unknown tags go to parseUnknownField, and a
            // false result stops the merge.
            switch (tag) {
                case 0:
                    return this;
                case 8:
                   setVersion(input.readInt());
                    break;
                case 18:
                    setName(input.readString());
                    break;
                case 26:
                    setData(input.readBytes());
                    break;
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

    public MetaBuilder setVersion(int value) {
        result.versionSet = true;
        result.version = value;
        return this;
    }
    public MetaBuilder setName(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.nameSet = true;
    result.name = value;
    return this;
  }
    private MetaBuilder setData(ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.dataSet = true;
    result.data = value;
    return this;
    }
        /**
         * Only fields set in other are copied, overwriting this builder's values. A field unset in
         * other leaves the builder's value unchanged.
         */
        public MetaBuilder mergeFrom(Meta other) {
        if (other.hasVersion()) {
            setVersion(other.getVersion());
        }
        if (other.hasName()) {
            setName(other.getName());
        }
        if (other.hasData()) {
            setData(other.getData());
        }
        return this;
    }

    public Meta build() {
        Meta returnMe = result;
        result = null;
        return returnMe;
    }

}
