/*
 * Manages the SQLite database file "logs" at schema version 3. On first creation it makes four
 * tables: uploadhistory, ophistory, misc and loginhistory. On upgrade it rebuilds only the misc
 * table inside one transaction and copies across the columns that the old and new layouts share.
 * queryColumnNames reads a table's column names by opening a one-row query on it.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// package visibility for DbHelper
final class DbHelper extends SQLiteOpenHelper
{
    DbHelper(Context context)
    {
        // A stored version below 3 makes SQLiteOpenHelper call onUpgrade when the database is
        // opened.
        super(context, "logs", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // onCreate runs only when the database file does not exist yet, so these statements never
        // run on an existing install.
        db.execSQL("CREATE TABLE uploadhistory (tm TEXT, path TEXT, url TEXT, uuid TEXT)");
        db.execSQL("create table ophistory (imei text not null, ver text not null, "
                + "osid text, ua text, scn text, bid text, pfid text, op integer, tm text "
                + "not null, sz integer, rs text, iap text, bt integer, al integer, up " +
                "integer, uuid TEXT)");
        db.execSQL("CREATE TABLE misc (lastlogtime TEXT, lastupgtime TEXT, downloadurl TEXT)");
        db.execSQL("CREATE TABLE loginhistory (uid TEXT, session TEXT, token TEXT," +
                " name BLOB, savepwd INTEGER)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVert)
    {
        db.beginTransaction();

        try {
            // This ensures misc exists, so the rename below has a table to act on even if an older
            // schema never created it.
            db.execSQL("CREATE TABLE IF NOT EXISTS misc ( lastlogtime TEXT, lastupgtime TEXT, downloadurl TEXT)");

            // Recreate the misc table and copy over the columns both versions share
            final String tableName = "misc";
            String columns = null;
            String selectColumns = null;

            // The column names are read before the rename, so they describe the old layout.
            List col = queryColumnNames(db, tableName);
            db.execSQL("ALTER table "+tableName+" RENAME TO 'temp_"+tableName+"'");
            db.execSQL("create table "+tableName+" ( lastlogtime TEXT, lastupgtime TEXT, downloadurl TEXT)");

            // This keeps only the names found in both layouts, so the copy never names a column
            // the other table lacks. For example, old (lastlogtime, lastupgtime) and new
            // (lastlogtime, lastupgtime, downloadurl) leave lastlogtime and lastupgtime.
            col.retainAll(queryColumnNames(db, tableName));

            // This joins the shared names with commas, for example "lastlogtime,lastupgtime", to
            // build the column list for the INSERT ... SELECT.
            StringBuilder ss = new StringBuilder();
            for (int i = 0, len = col.size(); i < len; ++i) {
                if (i != 0) {
                    ss.append(",");
                }
                ss.append((String)col.get(i));
            }
            columns = ss.toString();
            selectColumns = columns;
            db.execSQL(String.format("INSERT INTO %s (%s) SELECT %s from temp_%s",
                    tableName, columns, selectColumns, tableName));
            db.execSQL("DROP table 'temp_"+tableName+"'");
            // Without this mark, endTransaction rolls back the rename, the create and the copy
            // together.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when the query throws. Otherwise it returns a modifiable list, which the caller
     * needs for retainAll.
     */
    private static List queryColumnNames(SQLiteDatabase db, String tableName) {
        Cursor cur = null;
        List list = null;
        try {
            // Only the cursor's column metadata is used. Column names are available even when the
            // table has no rows.
            cur = db.rawQuery("select * from " + tableName + " limit 1", null);
            if (cur != null) {
                list = new ArrayList(Arrays.asList(cur.getColumnNames()));
            }
        } catch (Exception e) {
            Log.v(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        return list;
    }
}
