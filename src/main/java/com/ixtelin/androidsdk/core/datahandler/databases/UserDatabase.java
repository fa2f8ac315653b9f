/*
 * Both tables live in one helper-managed file, and every method is synchronized on the instance.
 * Attributes are written as JSON text by getJSONBlob and parsed back with JSONTokener, so each
 * value keeps its JSON type. Counts are keyed by day and event name, and updates add to them in
 * place.
 */
package com.ixtelin.androidsdk.core.datahandler.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtelin.androidsdk.core.Utilities;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The user store: the user's attributes (user_attr, values kept as JSON text) and how many times
 * each event name was logged on each day (event_counts), from this device and from the server's
 * historic data.
 */
public class UserDatabase extends IxtelinBaseSQLiteWrapper {

    public UserDatabase(Context context, String name) {
        super(context, name, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_attr (key TEXT PRIMARY KEY, value TEXT)");
        // The composite key allows one row per day and name, which applyUpdate relies on to add to
        // an existing count.
        db.execSQL("CREATE TABLE event_counts (date INTEGER, operand TEXT, count INTEGER, PRIMARY KEY (date, operand))");
    }

    /**
     * Whether any event counts are kept.
     */
    public synchronized boolean isDataAvailable() {
        return queryLong(getReadableDatabase(), "SELECT COUNT(*) FROM event_counts", null) > 0;
    }

    public synchronized void insertAttribute(ContentValues cv) {
        // Replaces any row with the same key, so each key holds one value.
        getWritableDatabase().insertWithOnConflict("user_attr", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces all the attributes with the given ones.
     */
    public synchronized void setAttributes(JSONObject attributes) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction, so a failure partway rolls back to
            // the previous attributes.
            db.delete("user_attr", null, null);
            Iterator<String> keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                ContentValues cv = new ContentValues();
                cv.put("key", key);
                cv.put("value", Utilities.getJSONBlob(attributes.opt(key)));
                db.insert("user_attr", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds {"date", "operand", optional "count" (1 when absent)} to that day's count of the name.
     */
    public synchronized void applyUpdate(JSONObject update) {
        // optLong gives 0 for a missing date, and a missing count adds 1.
        String date = String.valueOf(update.optLong("date"));
        String operand = update.optString("operand");
        String count = String.valueOf(update.optLong("count", 1));
        SQLiteDatabase db = getWritableDatabase();
        // The two steps act as an upsert: the insert makes a zero row only when none exists, then
        // the update adds. For example, updates of 2 and then 3 for the same day leave 5.
        db.execSQL("INSERT OR IGNORE INTO event_counts (date, operand, count) VALUES (?, ?, 0)",
                new Object[]{date, operand});
        db.execSQL("UPDATE event_counts SET count = count + ? WHERE date=? AND operand=?",
                new Object[]{count, date, operand});
    }

    /**
     * How many times the name was logged, on the days from range[0] to range[1] (milliseconds)
     * when a range is given.
     */
    public synchronized int getCount(String operand, long[] range) {
        // Both ends are inclusive; a range of a single element is treated as no range.
        if (range != null && range.length > 1) {
            return (int) queryLong(getReadableDatabase(),
                    "SELECT SUM(count) FROM event_counts WHERE operand=? AND date BETWEEN ? AND ?",
                    new String[]{operand, String.valueOf(range[0]), String.valueOf(range[1])});
        }
        // Sums across all days.
        return (int) queryLong(getReadableDatabase(),
                "SELECT SUM(count) FROM event_counts WHERE operand=?", new String[]{operand});
    }

    public synchronized JSONObject getAttributesFromTable(String table) {
        JSONObject attributes = new JSONObject();
        // The table name is quoted, so any key/value table with these columns can be read.
        try (Cursor cursor = getReadableDatabase().query(quote(table), new String[]{"key", "value"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                try {
                    // A value whose text cannot be parsed is skipped instead of failing the whole
                    // read.
                    attributes.put(cursor.getString(0), new JSONTokener(cursor.getString(1)).nextValue());
                } catch (JSONException ignore) {
                }
            }
        }
        return attributes;
    }

    public synchronized void clearAttributes() {
        getWritableDatabase().delete("user_attr", null, null);
    }

    public synchronized int deleteByIds(String table, long[] ids) {
        int deleted = 0;
        for (long id : ids) {
            // Runs one delete per id, outside any transaction; ids with no row add 0 to the total.
            deleted += getWritableDatabase().delete(quote(table), "rowid=?", new String[]{String.valueOf(id)});
        }
        return deleted;
    }
}
