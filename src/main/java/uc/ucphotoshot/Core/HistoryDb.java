/*
 * Provides the app's single point of access to the history database. It keeps login details and
 * misc settings as one-row tables: each save inserts when the table is empty and otherwise updates
 * every row. It also appends operation records and upload records. Each of these two tables has a
 * cached cursor, which is rebuilt after every insert or successful delete. If the database failed
 * to open, db stays null and every method returns early with null, 0 or false.
 */
package uc.ucphotoshot.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.format.Time;
import android.util.Log;
import android.util.TimeFormatException;

import java.util.UUID;

import uc.ucphotoshot.camera.AboutInfo;
import uc.ucphotoshot.camera.DeviceInfo;

final public class HistoryDb
{
    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static HistoryDb instance = null;
    private DbHelper dbHelper;
    private SQLiteDatabase db = null;
    private Context appContext;

    private HistoryDb(Context context)
    {
        // Only the application context is kept, and DeviceInfo and AboutInfo calls use it when
        // building operation records.
        appContext = context.getApplicationContext();

        try {
            dbHelper = new DbHelper(appContext);
            // Opening can throw SQLiteException. In that case both fields stay null, which turns
            // every method below into a no-op or a default return.
            db = dbHelper.getWritableDatabase();
        } catch(SQLiteException e)
        {
            e.printStackTrace();
            dbHelper = null;
            db = null;
        }
    }

    public static HistoryDb getInstance(Context context)
    {
        // Only the first caller's context is used. Contexts passed on later calls are ignored.
        if (instance == null)
            instance = new HistoryDb(context);
        return instance;
    }

    /**
     * A cursor over all ophistory rows. It is null until first needed and is replaced by
     * reloadOpHistory after each insert or delete.
     */
    private Cursor opCursor;
    final void saveUid(String uid)
    {
        if (db == null)
            return;

        // loginhistory is treated as a single row. The update has no where clause, so it sets uid
        // on every existing row.
        if (countLoginHistory() == 0)
        {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            db.insert("loginhistory", null, cv);
        }
        else
        {
            ContentValues cv = new ContentValues();
            cv.put("uid", uid);
            db.update("loginhistory", cv, null, null);
        }
    }

    /**
     * Stores the flag as 1 or 0 in savepwd, and isSavePassword reads it back as column 4.
     */
    final void setSavePassword(boolean isSave) {
        if (db == null)
            return;

        if (countLoginHistory() == 0) {
            ContentValues cv = new ContentValues();
            if (isSave) {
                cv.put("savepwd", 1);
            } else {
                cv.put("savepwd", 0);
            }
            db.insert("loginhistory", null, cv);
        } else {
            ContentValues cv = new ContentValues();
            if (isSave) {
                cv.put("savepwd", 1);
            } else {
                cv.put("savepwd", 0);
            }
            db.update("loginhistory", cv, null, null);
        }
    }

    public final String getUid()
    {
        if (db == null)
            return null;
        String ret = null;
        Cursor cursor = db.rawQuery("select * from loginhistory", null);
        if (true == cursor.moveToFirst())
        {
            // select * returns columns in the order onCreate declared them, so column 0 is uid.
            ret = cursor.getString(0);
            cursor.close();
        }
        else
            cursor.close();

        return ret;
    }

    public final void saveLastReportTime()
    {
        if (db == null)
            return;

        Cursor cursor = db.rawQuery("select * from misc", null);
        // The count only decides between insert and update. The cursor is closed at the end of the
        // method.
        if (cursor.getCount() > 0)
        {
            Time t = new Time("UTC");
            t.setToNow();
            ContentValues cv = new ContentValues();
            // format2445 writes a compact timestamp that Time.parse in getLastReportTime can read
            // back.
            cv.put("lastlogtime", t.format2445());
            // The update has no where clause, so lastlogtime is set on every row of misc.
            if (db.update("misc", cv, null, null) > 0)
                Log.e("database", "save success!");
        }
        else
        {
            Time t = new Time("UTC");
            t.setToNow();
            ContentValues cv = new ContentValues();
            cv.put("lastlogtime", t.format2445());
            db.insert("misc", null, cv);
        }

        cursor.close();
    }

    public final Time getLastReportTime()
    {
        if (db == null)
            return null;
        Time ret = null;
        Cursor cursor = db.rawQuery("select * from misc", null);
        if (false == cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        ret = new Time("UTC");
        // Column 0 of misc is lastlogtime.
        String timestr = cursor.getString(0);
        // A row created by saveDownloadUrl or saveUpgradeTime alone has no lastlogtime, so this
        // path returns null.
        if (timestr == null || timestr.length() == 0)
        {
            cursor.close();
            return null;
        }
        try {
            // A malformed stored string throws TimeFormatException, which is turned into a null
            // return below.
            ret.parse(timestr);
        } catch (TimeFormatException e)
        {
            cursor.close();
            e.printStackTrace();
            return null;
        }
        cursor.close();
        return ret;
    }

    public final void saveDownloadUrl(String url)
    {
        if (db == null)
            return;

        Cursor cursor = db.rawQuery("select * from misc", null);
        if (cursor.getCount() > 0)
        {
            ContentValues cv = new ContentValues();
            cv.put("downloadurl", url);
            if (db.update("misc", cv, null, null) > 0)
                Log.e("database", "save success!");
        }
        else
        {
            ContentValues cv = new ContentValues();
            cv.put("downloadurl", url);
            // insert returns the new row id, or -1 on failure, so a result of 0 or more counts as
            // saved.
            if (db.insert("misc", null, cv) >= 0)
                Log.e("database", "save url success");
            else
                Log.e("database", "save url error");
        }
        cursor.close();
    }

    public final String getDownloadUrl()
    {
        if (db == null)
            return null;
        String ret = null;
        Cursor cursor = db.rawQuery("select * from misc", null);
        if (false == cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }

        // Column 2 of misc is downloadurl. An empty string is reported the same way as an absent
        // value.
        ret = cursor.getString(2);
        if (ret == null || ret.length() == 0)
        {
            cursor.close();
            return null;
        }
        cursor.close();
        return ret;
    }

    public final void saveUpgradeTime()
    {
        if (db == null)
            return;

        Cursor cursor = db.rawQuery("select * from misc", null);
        if (cursor.getCount() > 0)
        {
            // This mirrors saveLastReportTime but writes lastupgtime, so the two timestamps are
            // stored independently in the same row.
            Time t = new Time("UTC");
            t.setToNow();
            ContentValues cv = new ContentValues();
            cv.put("lastupgtime", t.format2445());
            if (db.update("misc", cv, null, null) > 0)
                Log.e("database", "save success!");
        }
        else
        {
            Time t = new Time("UTC");
            t.setToNow();
            ContentValues cv = new ContentValues();
            cv.put("lastupgtime", t.format2445());
            db.insert("misc", null, cv);
        }

        cursor.close();
    }          

    public final Time getUpgradeTime()
    {
        if (db == null)
            return null;
        Time ret = null;
        Cursor cursor = db.rawQuery("select * from misc", null);
        if (false == cursor.moveToFirst())
        {
            cursor.close();
            return null;
        }
        ret = new Time("UTC");
        // Column 1 of misc is lastupgtime.
        String timestr = cursor.getString(1);
        if (timestr == null || timestr.length() == 0)
        {
            cursor.close();
            return null;
        }
        try {
            ret.parse(timestr);
        } catch (TimeFormatException e)
        {
            cursor.close();
            e.printStackTrace();
            return null;
        }
        cursor.close();
        return ret;
    }

    public final boolean isSavePassword() {
        if (db == null)
            return false;
        Cursor cursor = db.rawQuery("select * from loginhistory", null);
        if (false == cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        // Column 4 of loginhistory is savepwd. Any nonzero value counts as true.
        int ret = cursor.getInt(4);
        cursor.close();
        return (ret != 0);
    }

    public final void saveSession(String session)
    {
        if (db == null)
            return;

        if (countLoginHistory() == 0)
        {
            ContentValues cv = new ContentValues();
            cv.put("session", session);
            db.insert("loginhistory", null, cv);
        }
        else
        {
            ContentValues cv = new ContentValues();
            cv.put("session", session);
            db.update("loginhistory", cv, null, null);
        }
    }

    final String getSession()
    {
        if (db == null)
            return null;

        String ret = null;
        Cursor cursor = db.rawQuery("select * from loginhistory", null);
        if (true == cursor.moveToFirst())
        {
            // Column 1 of loginhistory is session.
            ret = cursor.getString(1);
            cursor.close();
        }
        else
            cursor.close();

        return ret;
    }

    public final void saveEmail(String email) {
        if (db == null)
            return;

        if (countLoginHistory() == 0) {
            ContentValues cv = new ContentValues();
            // The email is stored in the token column, and getEmail reads it back as column 2.
            cv.put("token", email);
            db.insert("loginhistory", null, cv);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("token", email);
            db.update("loginhistory", cv, null, null);
        }
    }

    final String getEmail() {
        if (db == null)
            return null;

        String ret = null;
        Cursor cursor = db.rawQuery("select * from loginhistory", null);
        if (true == cursor.moveToFirst()) {
            ret = cursor.getString(2);
            cursor.close();
        } else {
            cursor.close();
        }

        return ret;
    }


    public final int countOpHistory()
    {
        if (db == null)
            return 0;
        SQLiteStatement statement = db.compileStatement("select count(*) from ophistory");
        // The count(*) statement yields a single long, which is narrowed to int.
        int count = (int)statement.simpleQueryForLong();
        statement.close();
        return count;
    }

    public final int deleteUploadRecord(int i)
    {
        if (db == null) {
            return 0;
        }
        int ret = 0;
        // The index follows getUploadRecord's newest-first numbering. The row is then deleted by
        // its uuid rather than by position.
        UploadRecord upr = getUploadRecord(i);
        if (upr == null) {
            return 0;
        }
        ret = db.delete("uploadhistory", "uuid=?", new String[] { String.valueOf(upr.uuid) });
        if (ret > 0) {
            // The reload refreshes the cursor and uploadCount, so later indexes refer to the
            // remaining rows rather than stale ones.
            reloadUploadHistory();
        }
        return ret;
    }

    public final void deleteOpRecord(String uuid)
    {
        if (db == null)
            return;

        int ret = db.delete("ophistory", "uuid=?", new String[] { String.valueOf(uuid) });
        if (ret > 0)
        {
            // The cursor is reloaded only when a row was actually removed.
            reloadOpHistory();
        }
    }

    private void reloadOpHistory()
    {
        if (db == null)
            return;
        if (opCursor != null)
        {
            opCursor.close();
        }
        opCursor = db.rawQuery("select * from ophistory", null);
        // The new cursor is left on its first row, or stays before it when the table is empty.
        opCursor.moveToFirst();
    }

    public final OpRecord getFirstOpRecord()
    {
        if (opCursor == null)
            reloadOpHistory();
        if (opCursor == null)
        {
            return null;
        }
        // This always reads the first row. After that row is removed with deleteOpRecord, the next
        // call returns the following row.
        if (opCursor.moveToFirst() == false)
        {
            return null;
        }
        OpRecord or = new OpRecord();
        try {
            // The indexes follow the column order in onCreate, from imei at 0 to uuid at 15.
            or.imei = opCursor.getString(0);
            or.version = opCursor.getString(1);
            or.osId = opCursor.getString(2);
            or.userAgent = opCursor.getString(3);
            or.screen = opCursor.getString(4);
            or.businessId = opCursor.getString(5);
            or.platformId = opCursor.getString(6);
            or.operation = opCursor.getInt(7);
            or.time = opCursor.getString(8);
            or.size = opCursor.getInt(9);
            or.resolution = opCursor.getString(10);
            or.accessPoint = opCursor.getString(11);
            // A missing access point becomes an empty string. Other text columns, such as rs for
            // album records, can still come back null.
            if (or.accessPoint == null)
                or.accessPoint = "";
            or.battery = opCursor.getInt(12);
            or.album = opCursor.getInt(13);
            or.upload = opCursor.getInt(14);
            or.uuid = opCursor.getString(15);
        } catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
        return or;
    }

    private int countLoginHistory()
    {
        if (db == null)
            return 0;
        SQLiteStatement statement = db.compileStatement("select count(*) from loginhistory");
        int count = (int)statement.simpleQueryForLong();
        statement.close();
        return count;
    }

    public final void addPhotoRecord(int fileSize, int width, int height, int upload)
    {
        if (db == null)
            return;

        ContentValues cv = new ContentValues();
        // Photo records use op 1 and fill sz, rs, up and iap. They leave al unset.
        cv.put("imei", DeviceInfo.getDeviceId2(appContext));
        cv.put("ver", AboutInfo.getVersionName(appContext));
        cv.put("osid", DeviceInfo.getReleaseVersionCode());
        cv.put("ua", DeviceInfo.getModel());
        cv.put("scn", DeviceInfo.getBlank());
        cv.put("bid", "999");
        cv.put("pfid", "145");
        cv.put("up", upload);
        cv.put("iap", DeviceInfo.getNetworkName(appContext));
        cv.put("op", 1);
        // The size is stored in whole KiB by integer division. For example, 5000 bytes is stored
        // as 4.
        cv.put("sz", (fileSize / 1024));
        // For example, width 640 and height 480 are stored as "640*480".
        cv.put("rs", String.format("%d*%d", width, height));
        Time t = new Time("UTC");
        t.setToNow();
        // tm is a readable UTC timestamp, unlike the format2445 strings used in misc and
        // uploadhistory.
        cv.put("tm", t.format("%Y-%m-%d %H:%M:%S"));
        UUID uuid = UUID.randomUUID();
        // A random uuid identifies the row, which deleteOpRecord uses to remove it.
        cv.put("uuid", uuid.toString());

        db.insert("ophistory", null, cv);
        // The reload makes the cached cursor include the new row.
        reloadOpHistory();
    }

    public final void addAlbumRecord(boolean async) {
        if (db == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("imei", DeviceInfo.getDeviceId2(appContext));
        cv.put("ver", AboutInfo.getVersionName(appContext));
        cv.put("osid", DeviceInfo.getReleaseVersionCode());
        cv.put("ua", DeviceInfo.getModel());
        cv.put("scn", DeviceInfo.getBlank());
        cv.put("bid", "999");
        cv.put("pfid", "145");
        // Album records use op 3 and store only the async flag in al. sz, rs, up and iap are left
        // unset.
        cv.put("op", 3);
        cv.put("al", async ? 1 : 0);
        Time t = new Time("UTC");
        t.setToNow();
        cv.put("tm", t.format("%Y-%m-%d %H:%M:%S"));
        UUID uuid = UUID.randomUUID();
        cv.put("uuid", uuid.toString());

        db.insert("ophistory", null, cv);
        reloadOpHistory();
    }

    /**
     * uploadCursor and uploadCount are always set together by reloadUploadHistory, and
     * getUploadRecord relies on them matching.
     */
    private Cursor uploadCursor;
    private int uploadCount;
    private void reloadUploadHistory() {
        if (db == null) {
            return;
        }
        if (uploadCursor != null) {
            uploadCursor.close();
        }
        uploadCursor = db.rawQuery("select * from uploadhistory", null);
        // The cursor starts on the last row, which getUploadRecord treats as index 0.
        uploadCursor.moveToLast();
        SQLiteStatement statement = db.compileStatement("select count(*) from uploadhistory");
        uploadCount = (int)statement.simpleQueryForLong();
        statement.close();
    }

    // Index 0 is the newest record; the cursor is stepped from its current position.
    public final UploadRecord getUploadRecord(int i)
    {
        if (uploadCursor == null) {
            reloadUploadHistory();
        }
        if (uploadCursor == null) {
            return null;
        }
        // This maps a newest-first index to a cursor position. With 5 rows, i=0 gives position 4
        // and i=4 gives position 0.
        int actualRowStart = uploadCount - i - 1;
        UploadRecord ur = new UploadRecord();
        // This rejects negative i, which maps past the last row, and i at or past the count.
        if (actualRowStart >= uploadCount || actualRowStart < 0) {
            return null;
        }

        // The cursor steps one row at a time from wherever the previous call left it. The new
        // position carries over to the next call.
        int offset = uploadCursor.getPosition();
        try {
            if (offset > actualRowStart) {
                for (int delta = offset - actualRowStart; delta != 0; delta--) {
                    uploadCursor.moveToPrevious();
                }
            } else if (offset < actualRowStart) {
                for (int delta = actualRowStart - offset; delta != 0; delta--) {
                    uploadCursor.moveToNext();
                }
            }
            // The uploadhistory columns are 0 tm, 1 path, 2 url and 3 uuid.
            ur.path = uploadCursor.getString(1);
            ur.url = uploadCursor.getString(2);
            ur.time = uploadCursor.getString(0);
            ur.uuid = uploadCursor.getString(3);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return ur;
    }

    public final int getUploadCount() {
        // Calling this first loads the cursor and count if no upload method has done so yet.
        if (uploadCursor == null) {
            reloadUploadHistory();
        }
        return uploadCount;
    }

    public final void addUploadRecord(String path, String url)
    {
        if (db == null) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("path", path);
        cv.put("url", url);
        // This Time has no zone argument, unlike the UTC instances used for the other timestamps.
        Time t = new Time();
        t.setToNow();
        cv.put("tm", t.format2445());
        UUID uuid = UUID.randomUUID();
        cv.put("uuid", uuid.toString());

        db.insert("uploadhistory", null, cv);
        // The reload updates uploadCount and resets the cursor to the last row, which is the new
        // index 0.
        reloadUploadHistory();
    }

}
