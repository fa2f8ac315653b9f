/*
 * Keeps analytics key and value rows in a Room database that is set up by hand in this class.
 * EventStore configures and opens Database, wraps it in AnalyticsDao, and sends every read, write
 * and delete through that dao. One lazily made instance serves the whole app. save flattens a
 * Cacheable's map into rows, one per entry, and the finder, key list and delete work on those
 * rows.
 */
package com.pelneto.analytics;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.pelneto.Application;
import com.pelneto.couchbase.Cacheable;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The on-device store of analytics batches waiting to be sent: the analytics_table of a small
 * Room database (analytics.db), reached through AnalyticsDao.
 */
public class EventStore {

    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static EventStore instance;
    private final AnalyticsDao dao;

    private EventStore(Context context) {
        // init builds the open helper through createOpenHelper below, with the file name
        // analytics.db and the TRUNCATE journal mode given here, so it must run before
        // AnalyticsDao is made on this database.
        Database db = new Database();
        db.init(new DatabaseConfiguration(context, "analytics.db", new FrameworkSQLiteOpenHelperFactory(),
                new RoomDatabase.MigrationContainer(), null, true, RoomDatabase.JournalMode.TRUNCATE,
                Executors.newSingleThreadExecutor(), false, null));
        dao = new AnalyticsDao(db);
    }

    /**
     * Synchronized so two threads cannot build two stores; the first call needs
     * Application.getInstance() to give a usable context.
     */
    public static synchronized EventStore getInstance() {
        if (instance == null) {
            instance = new EventStore(Application.getInstance());
        }
        return instance;
    }

    /**
     * Stores each key and value of the document's map as one row, replacing a row of that key.
     */
    public void save(Cacheable document) {
        // String.valueOf turns keys and values into text, so a map {"a": 1} gives key "a" and data
        // "1", and a null value is stored as the text "null" rather than SQL NULL.
        for (Iterator it = document.toMap().entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            dao.insert(new AnalyticsRecord(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
        }
    }

    public List getAllKeys() {
        return dao.getAllKeys();
    }

    public AnalyticsRecord find(String key) {
        return dao.findByKey(key);
    }

    public void delete(AnalyticsRecord record) {
        dao.delete(record);
    }

    /** The database behind the store, with the one table AnalyticsDao reads and writes. */
    static class Database extends RoomDatabase {

        @Override
        protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
            return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                    .name(config.name)
                    .callback(new SupportSQLiteOpenHelper.Callback(1) {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            // key is the primary key, so only one row per key can exist; data may
                            // be NULL.
                            db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_table` (`key` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`key`))");
                        }

                        @Override
                        public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        }
                    }).build());
        }

        @Override
        protected InvalidationTracker createInvalidationTracker() {
            // Tracks only analytics_table, the one table this database has.
            return new InvalidationTracker(this, "analytics_table");
        }

        @Override
        public void clearAllTables() {
            // Empties the table but keeps the table and the file.
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `analytics_table`");
        }
    }
}
