/*
 * Queries the info content provider through the application's ContentResolver. Each known path
 * must give one row pairing the path with its value, infos must give all four rows, and an unknown
 * path must throw.
 */
package uc.ucphotoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UCPhotoShotProviderTest {

    private static final String BASE = "content://uc.ucphotoshot.provider.InfoProvider/";

    private ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Checks the row shape on every call: exactly one row, the first column echoing the path and
     * the second holding the value; try-with-resources closes the cursor.
     */
    private String value(String path) {
        try (Cursor c = resolver().query(Uri.parse(BASE + path), null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(path, c.getString(0));
            return c.getString(1);
        }
    }

    @Test
    public void eachKeyAnswersItsValue() {
        assertEquals("1.0.0.3", value("versionname"));
        assertEquals("3", value("versioncode"));
        assertEquals("1", value("providerversion"));
        assertEquals("145", value("pfid"));
        try (Cursor c = resolver().query(Uri.parse(BASE + "infos"), null, null, null, null)) {
            // One row per key, the four checked above.
            assertEquals(4, c.getCount());
        }
    }

    @Test
    public void unknownPathIsRefused() {
        // The provider's IllegalArgumentException reaches the caller straight from query.
        assertThrows(IllegalArgumentException.class,
                () -> resolver().query(Uri.parse(BASE + "nothing"), null, null, null, null));
    }
}
