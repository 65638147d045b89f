/*
 * Lazily created, synchronized singleton. Its cancelDecoding accepts the loader thread and a
 * resolver and does nothing with either.
 */
package uc.ucphotoshot.Gallery;

import android.content.ContentResolver;

/**
 * Cancels the image decoding of a loader thread.
 */
final class DecodeManager {

    private static DecodeManager instance = null;

    /**
     * The synchronized lazy creation yields a single instance even when several threads call this
     * at once.
     */
    static synchronized DecodeManager getInstance() {
        if (instance == null) {
            instance = new DecodeManager();
        }
        return instance;
    }

    /**
     * The loader decodes with plain BitmapFactory calls, which cannot be cancelled; the decode in
     * hand runs to its end and the stopped thread then leaves its loop.
     */
    final void cancelDecoding(Thread thread, ContentResolver resolver) {
    }
}
