/*
 * Subclasses supply their schema in onCreate and share these helpers, and onUpgrade does nothing
 * when the version changes.
 */
package com.ixtelin.androidsdk.core.datahandler.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the SDK's SQLite databases: opens the named file and gives the small queries they share.
 * Table names are quoted, as session tables carry the session id in their name.
 */
public abstract class IxtelinBaseSQLiteWrapper extends SQLiteOpenHelper {

    protected IxtelinBaseSQLiteWrapper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected static String quote(String table) {
        // Doubles any inner double quote, as SQL quoted identifiers require; e.g. a"b becomes
        // "a""b".
        return "\"" + table.replace("\"", "\"\"") + "\"";
    }

    protected boolean tableExists(SQLiteDatabase db, String table) {
        // The name is bound, not quoted, because here it is compared as a value against
        // sqlite_master.
        try (Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The first column of the first row as a number, or 0 when there is no row.
     */
    protected long queryLong(SQLiteDatabase db, String sql, String[] args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // Gives 0 on an empty result; callers here use it for COUNT and SUM.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
