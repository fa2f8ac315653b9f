/*
 * Persists analytics events, chunk metadata and user attributes into an events database and a user
 * database, and reads a legacy user database once if one exists. Every write becomes an Object[]
 * task with a type code in its first slot. The task is appended to taskQueue and this object is
 * then submitted to a single-thread executor, whose run() drains the queue in order and passes
 * each task to a database call. Reads and deletes call the databases directly on the caller's
 * thread, so they may not yet see writes still in the queue. init must run before any call that
 * touches a database, since those fields stay null until then.
 */
package com.ixtelin.androidsdk.core.datahandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.Utilities;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.models.ChunkMeta;
import com.ixtelin.androidsdk.core.utils.DateTimeUtils;
import com.ixtelin.androidsdk.core.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataHandler implements Runnable {

    /**
     * Codes stored in task[0] and switched on by run(). Event and meta-event tasks share one
     * branch because both carry ContentValues in task[1] and a table name in task[2].
     */
    private final int typeEvent = 1, typeModel = 2, typeMetaEvent = 3, typeAttributes = 4, typeUserAttributeInsert = 5, typeUserAttributeUpdate = 6,
            typeEventsBatch = 7;

    private com.ixtelin.androidsdk.core.datahandler.databases.LegacyUserDatabase legacyUserDatabase;
    private com.ixtelin.androidsdk.core.datahandler.databases.UserDatabase userDatabase;
    private com.ixtelin.androidsdk.core.datahandler.databases.EventsDatabase eventsDatabase;
    /**
     * FIFO of Object[] tasks, filled by callers on any thread and polled by the executor thread.
     * The queue is thread-safe, so adding a task needs no extra lock.
     */
    private LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
    /**
     * A single worker thread, so queued tasks run one at a time and in the order they were added.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by init when the legacy database file exists. getUserAttributes clears it, so the legacy
     * store is merged at most once per instance.
     */
    private boolean hasLegacyUserDb;
    private static final String TAG = DataHandler.class.getSimpleName();

    public DataHandler() {

    }

    /**
     * Queues one key/value write per attribute key. An object with no keys queues nothing. A
     * JSONException ends the loop, and keys queued before it stay queued.
     */
    private void saveAttributes(Attributes attributes) {
        JSONObject obj = attributes.getAttributes();
        try {
            JSONArray names = obj.names();
            if (names == null) return;
            int count = names.length();
            for (int index = 0; index < count; ++index) {
                String key = names.getString(index);
                Object value = obj.get(key);
                ContentValues cv = buildAttributeValues(key, value);
                queueUserAttribute(cv);
            }
        } catch (JSONException e) {
            // ignore
        }
    }

    /**
     * Deletes files in the SDK files directory that belong to an earlier session whose
     * <sid>_session marker is gone. The sid is the part of the name before the first underscore.
     * Files with no underscore, the two device-level files, names ending _apx_sa or _apx_sag, and
     * names starting with the current session id are kept. For example, with current session s2,
     * the file s1_app is deleted only when s1_session is absent. Any exception ends the sweep
     * silently.
     */
    public void removeStaleFiles() {
        try {
            String rootDir = SDKController.getInstance().getFilesDirPath();
            String sessionId = SDKController.getInstance().getSessionId();
            File[] files = new File(rootDir).listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                String fn = file.getName();
                if (fn.equals("apx_device") || fn.equals("apx_cec")) {
                    continue;
                }
                File sFile = null;
                int sindex = fn.indexOf("_");
                if (sindex >= 0) {
                    String seSessionId = fn.substring(0, sindex);
                    // The path is joined by plain concatenation, as clearSession also does, so the
                    // files directory path must end with a separator.
                    sFile = new File(rootDir + seSessionId + "_session");
                }

                if (file.exists()
                        && !fn.startsWith(sessionId)
                        && (!fn.endsWith("_apx_sa")
                        && !fn.endsWith("_apx_sag"))
                        && sFile != null
                        && !sFile.exists()
                ) {
                    deleteFile(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            //ignore on failures
        }
    }

    public boolean isUserDataAvailable() {
        return userDatabase.isDataAvailable();
    }

    /**
     * Old user_info.db files are renamed first, so the UserDatabase opened next finds that data
     * under apx_user.db. The legacy database is opened only when its file exists, and
     * legacyUserDatabase stays null otherwise.
     */
    public void init(Context context) {
        migrateUserDb(context);
        userDatabase = new com.ixtelin.androidsdk.core.datahandler.databases.UserDatabase(context, "apx_user.db");
        eventsDatabase = new com.ixtelin.androidsdk.core.datahandler.databases.EventsDatabase(context, "apx_database.db");
        String oldUserDatabasePath = context.getApplicationInfo().dataDir + "/ApxUserDatabases/ApxUserDB";
        hasLegacyUserDb = (new File(oldUserDatabasePath)).exists();
        if (hasLegacyUserDb) {
            legacyUserDatabase = new com.ixtelin.androidsdk.core.datahandler.databases.LegacyUserDatabase(context);
        }
    }

    /**
     * Polls until the queue is empty. Every add also submits this runnable, so a later run often
     * finds the queue already drained by an earlier one and returns at once. No task is skipped,
     * because each one is queued before its submit.
     */
    @Override
    public void run() {
        while (true) {
            Object[] task = (Object[]) taskQueue.poll();
            if (task == null) {
                break;
            }
            int type = (int) task[0];
            switch (type) {
                case typeEvent:
                case typeMetaEvent:
                    ContentValues cv = (ContentValues) task[1];
                    String table = (String) task[2];
                    eventsDatabase.insertEvent(table, cv);
                    break;
                case typeModel:
                    ChunkMeta meta = (ChunkMeta) task[1];
                    eventsDatabase.insertChunkMeta(meta);
                    break;
                case typeEventsBatch:
                    ArrayList batch = (ArrayList) task[1];
                    eventsDatabase.insertBatch(batch);
                    break;
                case typeAttributes:
                    JSONObject attrs = (JSONObject) task[1];
                    userDatabase.setAttributes(attrs);
                    break;
                // Date/operand update maps from updateUserAttributes arrive here and go to
                // applyUpdate.
                case typeUserAttributeInsert:
                    JSONObject values = (JSONObject) task[1];
                    userDatabase.applyUpdate(values);
                    break;
                // Key/value rows made by buildAttributeValues arrive here from queueUserAttribute
                // and go to insertAttribute.
                case typeUserAttributeUpdate:
                    ContentValues v = (ContentValues) task[1];
                    userDatabase.insertAttribute(v);
                    break;
                default:
                    Logger.e(TAG, "Unknown type");
                    break;
            }
        }
    }

    /**
     * The session id is read now, on the caller's thread. The event therefore lands in the
     * events_<sid> table of the session that was active when it was added.
     */
    public void addEvent(BaseIxtelinEvent event) {
        String tableName = "events_" + SDKController.getInstance().getSessionId();
        String eventType = event.getEventType();
        JSONObject eventData = event.getJSONData();
        ContentValues cv = Utilities.convertJSONToContentValues(eventType, eventData);
        Object[] task = {typeEvent, cv, tableName};
        taskQueue.add(task);
        executor.execute(this);
    }

    public void addMetaEvent(BaseIxtelinEvent event) {
        String eventType = event.getEventType();
        JSONObject eventData = event.getJSONData();
        ContentValues cv = Utilities.convertJSONToContentValues(eventType, eventData);
        Object[] task = {typeMetaEvent, cv, "meta_events_table"};
        taskQueue.add(task);
        executor.execute(this);
    }

    public void addAttributes(Attributes attributes) {
        saveAttributes(attributes);
    }

    private void queueUserAttribute(ContentValues cv) {
        Object[] task = {typeUserAttributeUpdate, cv};
        taskQueue.add(task);
        executor.execute(this);
    }

    public void addDataModel(ChunkMeta chunkMeta) {
        Object[] task = {typeModel, chunkMeta};
        taskQueue.add(task);
        executor.execute(this);
    }

    void addEventsBatch(ArrayList events) {
        Object[] task = {typeEventsBatch, events};
        taskQueue.add(task);
        executor.execute(this);
    }

    /**
     * Reads the user_attr table. On the first call with a legacy store, it also queues the legacy
     * values for saving in the new database and copies them into the result, replacing entries
     * with the same key. The save is asynchronous, so the returned object can hold legacy values
     * before they are written.
     */
    public JSONObject getUserAttributes() {
        JSONObject attributesJSON = userDatabase.getAttributesFromTable("user_attr");

        if (hasLegacyUserDb) {
            Attributes attributes = legacyUserDatabase.getAttributes();
            this.saveAttributes(attributes);
            JSONObject oldAttributes = attributes.getAttributes();
            try {
                Iterator<String> iter = oldAttributes.keys();
                if (iter != null) {
                    while (iter.hasNext()) {
                        String key = iter.next();
                        Object value = oldAttributes.get(key);
                        attributesJSON.put(key, value);
                    }
                }
            } catch (JSONException e) {
            }
            // Cleared even when the copy threw, so the legacy read is not retried on later calls.
            hasLegacyUserDb = false;
        }
        return attributesJSON;
    }

    private ContentValues buildAttributeValues(String key, Object value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", Utilities.getJSONBlob(value));
        return cv;
    }

    public JSONArray getEventsAsJson(String tableName) {
        return eventsDatabase.getEventsAsJson(tableName);
    }

    public HashSet getEventNames() {
        return eventsDatabase.getEventNames();
    }

    /**
     * Counts rows in events_<sid>. The prefix is added here, so callers pass the bare session id.
     */
    public long getEventCount(String sessionId) {
        String table = "events_" + sessionId;
        return eventsDatabase.getCount(table);
    }

    /**
     * How many times the event name was logged (from the user database's daily counts), within
     * range[0]..range[1] in milliseconds when a range is given.
     */
    public int getEventCount(String eventName, long[] range) {
        return userDatabase.getCount(eventName, range);
    }

    /**
     * Makes the session's events table, so its events are numbered from 1.
     */
    public void openSession(Context context, String sessionId) {
        eventsDatabase.createEventsTable("events_" + sessionId);
    }

    public HashSet<String> getSessionIds() {
        return eventsDatabase.getSessionIds();
    }

    /**
     * The session id becomes the table suffix through getEventsInRange. This reads agg_events rows
     * of events_<sid> with the widest bounds, 1 to Long.MAX_VALUE.
     */
    public JSONArray getAggregateEvents(String sessionId) {
        return getEventsInRange(sessionId, "agg_events", 1, Long.MAX_VALUE);
    }

    public void markSent(long start, long end) {
        eventsDatabase.markChunksSent(start, end);
    }

    /**
     * Historic data is fetched when this device keeps no event counts yet.
     */
    public boolean shouldSyncHistoricData() {
        return !isUserDataAvailable();
    }

    /**
     * Adds the server's daily counts ({"yyyy-MM-dd": {"name": count}}) to the user database.
     */
    public void handleHistoricData(JSONObject data) {
        // Each day/name pair becomes its own queued update carrying the time getTimeFromDate
        // parses from the day, the event name and its count. For example, {day: {"open": 3}}
        // queues one update with operand open and count 3. A day whose value is not an object is
        // skipped, and a non-numeric count becomes 0 through optLong. A JSONException drops only
        // that one pair.
        DateTimeUtils dateTimeUtils = SDKController.getInstance().getDateTimeUtils();
        Iterator<String> dates = data.keys();
        while (dates.hasNext()) {
            String day = dates.next();
            JSONObject counts = data.optJSONObject(day);
            if (counts == null) {
                continue;
            }
            Iterator<String> names = counts.keys();
            while (names.hasNext()) {
                String name = names.next();
                try {
                    JSONObject update = new JSONObject();
                    update.put("date", dateTimeUtils.getTimeFromDate(day));
                    update.put("operand", name);
                    update.put("count", counts.optLong(name));
                    updateUserAttributes(update);
                } catch (JSONException ignore) {
                }
            }
        }
    }

    public long getMetaEventCount() {
        return eventsDatabase.getCount("meta_events_table");
    }

    public List getAllEvents() {
        return eventsDatabase.getChunkMetas(null, null);
    }

    public List getSessionEvents() {
        String sessionId = SDKController.getInstance().getSessionId();
        return eventsDatabase.getChunkMetas("sid=?", new String[]{sessionId});
    }

    /**
     * The first argument is a session id that gets the events_ prefix here. getEventIdsInRange
     * passes its table name through unchanged.
     */
    public JSONArray getEventsInRange(String tableName, String eventName, long start, long end) {
        tableName = "events_" + tableName;
        return eventsDatabase.getEvents(tableName, eventName, start, end);
    }

    public JSONArray getMetaEventsInRange(long start, long end) {
        return eventsDatabase.getEvents("meta_events_table", "meta_app_event", start, end);
    }

    public String[] getEventIdsInRange(String tableName, long start, long end) {
        return eventsDatabase.getEventIds(tableName, start, end);
    }

    public void setUserAttributes(JSONObject attrs) {
        Object[] task = {typeAttributes, attrs};
        taskQueue.add(task);
        executor.execute(this);
    }

    void updateUserAttributes(JSONObject attrs) {
        Object[] task = {typeUserAttributeInsert, attrs};
        taskQueue.add(task);
        executor.execute(this);
    }

    public void deleteOldEvents(long timeWindowStart, long nowTime) {
        eventsDatabase.deleteEventsBetween(timeWindowStart, nowTime);
    }

    /**
     * Drops the session's events from the database and deletes its five per-session files. These
     * include the _apx_sa and _apx_sag files that removeStaleFiles keeps.
     */
    public void clearSession(String session) {
        eventsDatabase.deleteSession(session);
        String prefix = SDKController.getInstance().getFilesDirPath() + session + "_";
        deleteFile(prefix + "session");
        deleteFile(prefix + "app");
        deleteFile(prefix + "sdk");
        deleteFile(prefix + "apx_sa");
        deleteFile(prefix + "apx_sag");
    }

    /**
     * A missing file is a no-op. The delete result is only logged and never raised.
     */
    private void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            boolean result = file.delete();
            Logger.d(TAG, "Deleted: " + result);
        }
    }

    /**
     * Events, meta events and user attributes are wiped first. These steps run even without a
     * context, which is needed only for the file cleanup below.
     */
    public void resetUser(Context context, String uid) {
        eventsDatabase.clearEvents(uid);
        eventsDatabase.clearMetaEvents();
        userDatabase.clearAttributes();
        eventsDatabase.clear();
        //Remove old files
        if (context == null) return;
        SharedPreferencesWrapper preferences = SDKController.getInstance().getSharedPreferencesWrapper();
        // rm_old defaults to true and is set false before the cleanup starts. The sweep of old
        // per-session databases therefore runs at most once per preferences store, even if it
        // fails partway.
        if (preferences.getBoolean("rm_old", true)) {
            try {
                preferences.putBoolean("rm_old", false);
                // For each session id in preferences, deletes files named <sid>_*.db in the app's
                // databases directory through SQLiteDatabase.deleteDatabase, which also removes
                // their journal companions. It then drops that id from the stored list.
                ArrayList<String> sessionIds = preferences.getSessionIds();
                for (int i = 0, count = sessionIds.size(); i < count; ++i) {
                    String sessionId = sessionIds.get(i);
                    String prefix = sessionId + "_";
                    File[] dbs = new File(context.getApplicationInfo().dataDir + "/databases/").listFiles();
                    if (dbs != null) {
                        for (File db : dbs) {
                            if (db.exists() && db.getName().startsWith(prefix) && db.getName().endsWith(".db")) {
                                deleteDatabaseFile(db.getAbsolutePath());
                            }
                        }
                    }
                    preferences.removeSessionId(sessionId);
                }
            } catch (Exception ignore) {
                // ignore
            }
        }
    }

    public int deleteEventsByIds(String tableName, long[] ids) {
        return userDatabase.deleteByIds(tableName, ids);
    }

    private void deleteDatabaseFile(String absolutePath) {
        File db = new File(absolutePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SQLiteDatabase.deleteDatabase(db);
        } else {
            SQLiteDatabase.deleteDatabase(db);
        }
    }

    /**
     * Renames user_info.db and its -journal, -shm and -wal companions to the matching apx_user.db
     * names, so SQLite still finds them together. renameTo results are not checked, and any
     * exception is swallowed, which leaves the old files in place.
     */
    private void migrateUserDb(Context context) {
        try {
            File oldUserDb = context.getDatabasePath("user_info.db");
            if (oldUserDb != null && oldUserDb.exists()) {
                oldUserDb.renameTo(context.getDatabasePath("apx_user.db"));
            }
            File oldUserDbJournal = context.getDatabasePath("user_info.db-journal");
            if (oldUserDbJournal != null && oldUserDbJournal.exists()) {
                oldUserDbJournal.renameTo(context.getDatabasePath("apx_user.db-journal"));
            }
            File oldUserDbShm = context.getDatabasePath("user_info.db-shm");
            if (oldUserDbShm != null && oldUserDbShm.exists()) {
                oldUserDbShm.renameTo(context.getDatabasePath("apx_user.db-shm"));
            }
            File oldUserDbWal = context.getDatabasePath("user_info.db-wal");
            if (oldUserDbWal != null && oldUserDbWal.exists()) {
                oldUserDbWal.renameTo(context.getDatabasePath("apx_user.db-wal"));
            }
        } catch (Exception ignore) {
            //Legacy database migration failure
        }
    }
}
