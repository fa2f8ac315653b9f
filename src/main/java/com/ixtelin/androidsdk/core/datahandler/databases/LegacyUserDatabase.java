/*
 * Opens the file read-only by path, without a helper, so a missing file fails instead of being
 * created. That failure, like any other runtime error in the read, is caught below and yields
 * empty attributes.
 */
package com.ixtelin.androidsdk.core.datahandler.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtelin.androidsdk.core.Attributes;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * The user attributes database of older SDK versions (ApxUserDatabases/ApxUserDB, table user_attr
 * of key and value), read once so its attributes move to the current user database.
 */
public class LegacyUserDatabase {

    private final String path;

    public LegacyUserDatabase(Context context) {
        path = context.getApplicationInfo().dataDir + "/ApxUserDatabases/ApxUserDB";
    }

    public Attributes getAttributes() {
        Attributes attributes = new Attributes();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.query("user_attr", new String[]{"key", "value"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                Object value;
                try {
                    // Each value is parsed as JSON first, so 5 comes back a number and true a
                    // boolean. Text that JSON cannot parse is kept as the raw string.
                    value = new JSONTokener(cursor.getString(1)).nextValue();
                } catch (JSONException e) {
                    value = cursor.getString(1);
                }
                attributes.putAttribute(cursor.getString(0), value);
            }
        } catch (RuntimeException e) {
            // An unreadable legacy database gives no attributes.
        }
        return attributes;
    }
}
