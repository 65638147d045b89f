package uc.ucphotoshot.config;

public final class PhotoInfoBuilder extends uc.a.a.g {

    @Override
    public uc.a.a.f a() {
        if (message != null) {
            PhotoInfo photoinfo = message;
        }
        // Hands the message over and drops the reference, so a second call returns null.
        PhotoInfo result = message;
        message = null;
        return result;
    }

    @Override
    public uc.a.a.g a(uc.a.a.b input) {
        while (true) {
            int tag = input.a();
            switch (tag) {
                // Tag 0 marks the end of the input.
                case 0:
                    return this;

                // 8 = (1 << 3) | 0: field 1, the code, with low bits 0 as for every int field.
                case 8: {
                    int code = input.b();
                    message.hasCode = true;
                    message.code = code;
                    break;
                }
                // 18 = (2 << 3) | 2: field 2, the text. A null value aborts the parse with
                // NullPointerException.
                case 18: {
                    String text = input.c();
                    if (text == null)
                        throw new NullPointerException();
                    message.hasText = true;
                    message.text = text;
                    break;
                }
                default:
                    // Unknown field: stop once it can no longer be skipped.
                    if (!a(input, tag))
                        return this;
                    break;
            }
        }
    }

    private PhotoInfo message;

    PhotoInfoBuilder() {
        // Each builder owns one fresh message, which a() later hands over.
        message = new PhotoInfo();
    }
}
