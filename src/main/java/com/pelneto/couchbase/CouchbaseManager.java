/*
 * A lazily created singleton over one SQLite table, documents, keyed by doc_key with a JSON body.
 * Writes turn a Cacheable's toMap() into JSON text and replace any row of the same key. Reads
 * parse that text back into a LinkedHashMap of top-level fields. saveAll and saveFeed batch writes
 * in one transaction, and getDocuments loops over getDocument, so all access goes through the same
 * open database.
 */
package com.pelneto.couchbase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelneto.data.Feed;
import com.pelneto.util.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's local document store. Each Cacheable is kept as the JSON of its toMap() under its
 * getKey(), one row per document in a SQLite table. A document is read back as a map whose
 * nested arrays and objects stay JSONArray and JSONObject, as the parsers expect; null fields
 * read back as absent.
 */
public class CouchbaseManager {

    private static final String TAG = "CouchbaseManager";

    private static CouchbaseManager instance;

    /**
     * Opened writable once in the constructor and kept open for the life of the process.
     */
    private final SQLiteDatabase db;

    private CouchbaseManager(Context context) {
        // getWritableDatabase runs on whichever thread first calls getInstance and creates the
        // file and the table on first use.
        db = new SQLiteOpenHelper(context, "pelneto_documents.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                // The primary key on doc_key is what lets save replace a row instead of adding a
                // duplicate.
                database.execSQL("CREATE TABLE documents (doc_key TEXT PRIMARY KEY, body TEXT NOT NULL)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static synchronized CouchbaseManager getInstance() {
        if (instance == null) {
            instance = new CouchbaseManager(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Writes the item's map over any document under its key. An item with no key, or whose
     * toMap() gives null, is not stored.
     */
    public void save(Cacheable item) {
        if (item == null || item.getKey() == null) {
            return;
        }
        Map map = item.toMap();
        if (map == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("doc_key", item.getKey());
        values.put("body", new JSONObject(map).toString());
        // CONFLICT_REPLACE drops the old row of the key and inserts the new one, so a save
        // overwrites all earlier fields instead of merging with them.
        db.insertWithOnConflict("documents", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Saves every item of the collection in one transaction; null entries are skipped.
     */
    public void saveAll(Collection<? extends Cacheable> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each save in the loop joins this transaction; if one throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every write.
        db.beginTransaction();
        try {
            for (Cacheable item : items) {
                save(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves the feed's document and, when withPosts is true, each of its posts.
     */
    public void saveFeed(Feed feed, boolean withPosts) {
        save(feed);
        // save already ignores a null feed; this check keeps getPosts from being called on null.
        if (withPosts && feed != null) {
            saveAll(feed.getPosts());
        }
    }

    /**
     * The document under key as a map, or null when there is none.
     */
    public Map<String, Object> getDocument(String key) {
        if (key == null) {
            return null;
        }
        Cursor cursor = db.query("documents", new String[]{"body"}, "doc_key = ?", new String[]{key},
                null, null, null);
        try {
            // A key with no row gives null, the same as a null key.
            if (!cursor.moveToFirst()) {
                return null;
            }
            JSONObject json = new JSONObject(cursor.getString(0));
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String name = it.next();
                Object value = json.get(name);
                // Dropping JSONObject.NULL makes a field saved as null read as missing; nested
                // values such as JSONArray are kept as they are.
                if (value != JSONObject.NULL) {
                    map.put(name, value);
                }
            }
            return map;
        } catch (JSONException e) {
            // A body that cannot be parsed is logged and treated as missing instead of being
            // thrown.
            Log.e(TAG, "unreadable document " + key, e);
            return null;
        } finally {
            // Closed on every path, including the early return.
            cursor.close();
        }
    }

    /**
     * The documents found under the keys, by key in the keys' order; missing ones are left out.
     */
    public Map getDocuments(Collection<String> keys) {
        Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
        if (keys != null) {
            // A key listed twice gives one entry, at the position where it first appeared.
            for (String key : keys) {
                Map<String, Object> document = getDocument(key);
                if (document != null) {
                    documents.put(key, document);
                }
            }
        }
        return documents;
    }

    public void delete(Cacheable item) {
        // Items without a key are ignored; deleting a key that has no row changes nothing.
        if (item != null && item.getKey() != null) {
            db.delete("documents", "doc_key = ?", new String[]{item.getKey()});
        }
    }
}
