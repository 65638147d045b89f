/*
 * Read-only ContentProvider that answers queries with fixed key/data rows. A UriMatcher maps the
 * paths infos, versionname, versioncode, providerversion and pfid to codes 1 to 5. infos returns
 * all four pairs, and each other path returns just its own pair. For any other URI, query throws
 * IllegalArgumentException, while insert, update, delete and getType change nothing.
 */
package uc.ucphotoshot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class UCPhotoShotProvider extends ContentProvider{

	
	private static final String AUTHORITY = "uc.ucphotoshot.provider.InfoProvider";	
	private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	private static UriMatcher uriMatcher = null;
	
	static {
		// NO_MATCH is returned for the root and for any path not added below.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "infos", 1);
		uriMatcher.addURI(AUTHORITY, "versionname", 2);
		uriMatcher.addURI(AUTHORITY, "versioncode", 3);
		uriMatcher.addURI(AUTHORITY, "providerversion", 4);
		uriMatcher.addURI(AUTHORITY, "pfid", 5);
	}
	
	/**
	 * Every row is a pair of strings: a key and its data.
	 */
	private static final String[] columns = {"key","data"};

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Always reports zero rows deleted.
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#getType(android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		// No MIME type is declared for any URI.
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// Returns true so the provider counts as loaded; there is nothing to initialise.
		return true;
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String where,
			String[] whereArgs, String sortOrder) {
		// Projection, selection, arguments and sort order are ignored, and each call builds a new
		// cursor. Example: the path versioncode matches code 3 and yields the single row
		// {versioncode, 3}.
		MatrixCursor cursor = null;
		switch(uriMatcher.match(uri)){
		case 1:
			cursor = new MatrixCursor(columns);			
			// These values are repeated in cases 2 to 5, so a change here has to be made there
			// too.
			cursor.addRow(new Object[]{"versionname","1.0.0.3"});
			cursor.addRow(new Object[]{"versioncode","3"});
			cursor.addRow(new Object[]{"providerversion","1"});
			cursor.addRow(new Object[]{"pfid","145"});
			return cursor;
		case 2:
			cursor = new MatrixCursor(columns);			
			cursor.addRow(new Object[]{"versionname","1.0.0.3"});
			return cursor;
		case 3:
			cursor = new MatrixCursor(columns);			
			cursor.addRow(new Object[]{"versioncode","3"});
			return cursor;
		case 4:
			cursor = new MatrixCursor(columns);			
			cursor.addRow(new Object[]{"providerversion","1"});
			return cursor;
		case 5:
			cursor = new MatrixCursor(columns);			
			cursor.addRow(new Object[]{"pfid","145"});
			return cursor;
		default:
			// The bare authority also lands here, since it was registered with no code.
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/* (non-Javadoc)
	 * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// Always reports zero rows updated.
		return 0;
	}

}
