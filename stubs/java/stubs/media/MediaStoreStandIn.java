package stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

/**
 * Stands in for the phone's media store (the "media" provider) under Robolectric: the image tables
 * of the internal and external volumes (content://media/{internal,external}/images/media[/id]) in
 * an in-memory SQLite database. As on a phone, an inserted image gets its bucket (id and display
 * name) from the folder of its _data path, its date taken from the file when none is given, and
 * every change is told to the content observers. Register it with
 * {@code Robolectric.setupContentProvider(MediaStoreStandIn.class, "media")}.
 */
public class MediaStoreStandIn extends ContentProvider
{
    private SQLiteDatabase db;

    @Override
    public boolean onCreate()
    {
        db = SQLiteDatabase.create(null);
        for (String volume : new String[] { "internal", "external" })
        {
            db.execSQL("CREATE TABLE " + volume + " (" + MediaStore.Images.Media._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + MediaStore.Images.Media.DATA + " TEXT, "
                    + MediaStore.Images.Media.DISPLAY_NAME + " TEXT, "
                    + MediaStore.Images.Media.MIME_TYPE + " TEXT, "
                    + MediaStore.Images.Media.DATE_TAKEN + " INTEGER, "
                    + MediaStore.Images.Media.BUCKET_ID + " TEXT, "
                    + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " TEXT)");
        }
        return true;
    }

    /** The volume's table of an images URI; the id, if any, is the last segment. */
    private static String table(Uri uri)
    {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"images".equals(segments.get(1)) || !"media".equals(segments.get(2))
                || !("internal".equals(segments.get(0)) || "external".equals(segments.get(0))))
        {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return segments.get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        if (uri.getPathSegments().size() >= 4)
        {
            // one image: its id is the first "?" argument, before those of the selection
            String byId = MediaStore.Images.Media._ID + " = ?";
            selection = selection == null ? byId : byId + " AND (" + selection + ")";
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = String.valueOf(ContentUris.parseId(uri));
            if (selectionArgs != null)
            {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        ContentValues row = new ContentValues(values);
        String data = row.getAsString(MediaStore.Images.Media.DATA);
        if (data != null)
        {
            File file = new File(data);
            File folder = file.getParentFile();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            row.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.getPath().toLowerCase().hashCode()));
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.getName());
            if (!row.containsKey(MediaStore.Images.Media.DATE_TAKEN))
            {
                row.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            }
        }
        long id = db.insert(table(uri), null, row);
        Uri inserted = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(inserted, null);
        return inserted;
    }

    /** Nothing updates or asks the type of an image; the provider has to declare them. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException();
    }

    /** Deletes one image (content://media/{volume}/images/media/id) and tells the observers. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        int count = db.delete(table(uri), MediaStore.Images.Media._ID + " = ?",
                new String[] { String.valueOf(ContentUris.parseId(uri)) });
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri)
    {
        throw new UnsupportedOperationException();
    }
}
