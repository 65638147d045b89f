package uc.ucphotoshot.config;

public final class MetaBuilder extends uc.a.a.g {
    Meta result;
    MetaBuilder() {}

    static MetaBuilder newBuilder() {
        MetaBuilder builder = new MetaBuilder();
        builder.result = new Meta();
        return builder;
    }

    @Override
    public final uc.a.a.g a(uc.a.a.b input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                   setVersion(input.b());
                    break;
                case 18:
                    setName(input.c());
                    break;
                case 26:
                    setData(input.d());
                    break;
                default: {
                    if (!a(input, tag)) {
                        return this;
                    }
                    break;
                    }
                }
            }
    }

    @Override
    public final uc.a.a.f a() {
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
    /**
     * Although private, this is reached by parsing field 3 (tag 26) and by mergeFrom.
     */
    private MetaBuilder setData(uc.a.a.a_2 value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.dataSet = true;
    result.data = value;
    return this;
    }
        /**
         * Fields set in other overwrite this builder's values. Fields unset in other are left
         * alone.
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

    /**
     * There is no required-field check, so the first build always succeeds. A second build returns
     * null.
     */
    public Meta build() {
        Meta returnMe = result;
        result = null;
        return returnMe;
    }

}
