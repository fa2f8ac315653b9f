/*
 * Wraps one SQLite file, with every method synchronized on the instance, so a batch or a read sees
 * no writes from other threads using this object. Event rows keep the event's JSON as text, with
 * its type and session time beside it. Reads return that JSON in insertion order and treat a
 * missing table as empty. Chunks are ranges of row numbers, kept in chunk_meta by id, and dropping
 * a session removes both its table and its chunk rows.
 */
package com.ixtelin.androidsdk.core.datahandler.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtelin.androidsdk.core.models.ChunkMeta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events store: one table of events per session ("events_<sessionId>", rows numbered from 1
 * in the order saved), the meta events table and the chunk_meta table of chunks made from them.
 */
public class EventsDatabase extends IxtelinBaseSQLiteWrapper {

    /**
     * AUTOINCREMENT gives increasing row numbers that SQLite never reuses, even after deletes.
     */
    private static final String EVENT_COLUMNS =
            "(_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, time REAL, data TEXT)";

    public EventsDatabase(Context context, String name) {
        super(context, name, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE meta_events_table " + EVENT_COLUMNS);
        // "end" is quoted because END is an SQL keyword; every query on that column quotes it the
        // same way.
        db.execSQL("CREATE TABLE chunk_meta (id TEXT PRIMARY KEY, sid TEXT, start INTEGER, "
                + "\"end\" INTEGER, sent_status INTEGER, reporting_times TEXT)");
    }

    public synchronized void createEventsTable(String table) {
        // IF NOT EXISTS makes this repeatable, so insertEvent can call it before every insert.
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " " + EVENT_COLUMNS);
    }

    public synchronized void insertEvent(String table, ContentValues cv) {
        createEventsTable(table);
        // Quoting lets the session id carry any character into the table name.
        getWritableDatabase().insert(quote(table), null, cv);
    }

    /**
     * A chunk is written again whenever it changes (e.g. once sent), replacing its row.
     */
    public synchronized void insertChunkMeta(ChunkMeta meta) {
        // The row is keyed on id, so a replace overwrites session, range, status and times
        // together.
        getWritableDatabase().insertWithOnConflict("chunk_meta", null, meta.getContentValues(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each item is an Object[] of table name and row.
     */
    public synchronized void insertBatch(ArrayList batch) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the batch: all rows land, or on an exception none do.
        // insertEvent's own getWritableDatabase returns the same connection, so its table creation
        // and insert join this transaction.
        db.beginTransaction();
        try {
            for (Object item : batch) {
                // An item that is not an Object[] throws ClassCastException, which rolls back the
                // whole batch.
                Object[] row = (Object[]) item;
                insertEvent((String) row[0], (ContentValues) row[1]);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized long getCount(String table) {
        SQLiteDatabase db = getReadableDatabase();
        // A session with no table yet counts 0 instead of raising a query error.
        if (!tableExists(db, table)) {
            return 0;
        }
        return queryLong(db, "SELECT COUNT(*) FROM " + quote(table), null);
    }

    public synchronized JSONArray getEventsAsJson(String table) {
        // "1" as the selection matches every row.
        return query(table, "1", null);
    }

    /**
     * The data of the events of one type numbered start to end.
     */
    public synchronized JSONArray getEvents(String table, String type, long start, long end) {
        // BETWEEN is inclusive, so start 1 to end 3 covers rows 1, 2 and 3.
        return query(table, "type=? AND _id BETWEEN ? AND ?",
                new String[]{type, String.valueOf(start), String.valueOf(end)});
    }

    /**
     * The distinct types of the events numbered start to end.
     */
    public synchronized String[] getEventIds(String table, long start, long end) {
        SQLiteDatabase db = getReadableDatabase();
        if (!tableExists(db, table)) {
            return new String[0];
        }
        ArrayList<String> types = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT type FROM " + quote(table) + " WHERE _id BETWEEN ? AND ?",
                new String[]{String.valueOf(start), String.valueOf(end)})) {
            while (cursor.moveToNext()) {
                types.add(cursor.getString(0));
            }
        }
        return types.toArray(new String[0]);
    }

    /**
     * The names of the stored events of every session.
     */
    public synchronized HashSet getEventNames() {
        HashSet<String> names = new HashSet<>();
        // Loads every event of every session into memory to collect the names; events without a
        // name key add nothing.
        for (String sessionId : getSessionIds()) {
            JSONArray events = getEventsAsJson("events_" + sessionId);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null && event.has("name")) {
                    names.add(event.optString("name"));
                }
            }
        }
        return names;
    }

    /**
     * The sessions that have an events table.
     */
    public synchronized HashSet<String> getSessionIds() {
        HashSet<String> ids = new HashSet<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'events\\_%' ESCAPE '\\'", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0).substring("events_".length()));
            }
        }
        return ids;
    }

    public synchronized List getChunkMetas(String selection, String[] args) {
        ArrayList<ChunkMeta> metas = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("chunk_meta",
                new String[]{"id", "sid", "start", "\"end\"", "sent_status", "reporting_times"},
                selection, args, null, null, "sid, start")) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                JSONArray times;
                try {
                    times = new JSONArray(cursor.getString(5));
                } catch (JSONException e) {
                    times = new JSONArray();
                }
                ChunkMeta meta = new ChunkMeta(cursor.getString(1),
                        Integer.parseInt(id.substring(id.indexOf(':') + 1)),
                        cursor.getLong(2), cursor.getLong(3), times);
                // Sent status is stored as 0 or 1, and any nonzero value reads as sent.
                meta.setSentStatus(cursor.getInt(4) != 0);
                metas.add(meta);
            }
        }
        return metas;
    }

    /**
     * Marks sent the chunks lying within start to end.
     */
    public synchronized void markChunksSent(long start, long end) {
        ContentValues cv = new ContentValues();
        cv.put("sent_status", true);
        // Only chunks lying wholly inside the range change; e.g. for 10 to 20, a chunk from 15 to
        // 25 stays unsent.
        getWritableDatabase().update("chunk_meta", cv, "start>=? AND \"end\"<=?",
                new String[]{String.valueOf(start), String.valueOf(end)});
    }

    /**
     * Deletes the events saved between the two session times (seconds) in every session.
     */
    public synchronized void deleteEventsBetween(long start, long end) {
        SQLiteDatabase db = getWritableDatabase();
        for (String sessionId : getSessionIds()) {
            // Compares the time column, so rows saved without data, whose time is NULL, never
            // match.
            db.delete(quote("events_" + sessionId), "time BETWEEN ? AND ?",
                    new String[]{String.valueOf(start), String.valueOf(end)});
        }
    }

    public synchronized void deleteSession(String sessionId) {
        SQLiteDatabase db = getWritableDatabase();
        // Both the table and its chunk rows go, so no chunk of this session is left pointing at
        // dropped events.
        db.execSQL("DROP TABLE IF EXISTS " + quote("events_" + sessionId));
        db.delete("chunk_meta", "sid=?", new String[]{sessionId});
    }

    /**
     * Removes every session's events except those of the given session.
     */
    public synchronized void clearEvents(String keepSessionId) {
        for (String sessionId : getSessionIds()) {
            if (!sessionId.equals(keepSessionId)) {
                // A null keepSessionId drops every session table, since equals on a real id never
                // matches null.
                getWritableDatabase().execSQL("DROP TABLE IF EXISTS " + quote("events_" + sessionId));
            }
        }
    }

    public synchronized void clearMetaEvents() {
        // Empties the meta table but keeps it, unlike session tables, which are dropped.
        getWritableDatabase().delete("meta_events_table", null, null);
    }

    public synchronized void clear() {
        // Deletes every chunk record and leaves the event tables untouched.
        getWritableDatabase().delete("chunk_meta", null, null);
    }

    private JSONArray query(String table, String selection, String[] args) {
        JSONArray result = new JSONArray();
        SQLiteDatabase db = getReadableDatabase();
        if (!tableExists(db, table)) {
            return result;
        }
        // Only the data column is read, ordered by _id; rows whose text is not a JSON object are
        // skipped.
        try (Cursor cursor = db.query(quote(table), new String[]{"data"}, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                try {
                    result.put(new JSONObject(cursor.getString(0)));
                } catch (JSONException ignore) {
                }
            }
        }
        return result;
    }
}
