/*
 * Wraps the app-private apx_prefs SharedPreferences store. Until initPrefs has run, each getter
 * returns its default, incrementLong returns 1, and each writer does nothing. Writes go through
 * apply, so they show in the in-memory store at once and reach disk later. Session ids are kept as
 * a JSON array string under <processName>_session_ids, giving each process its own list.
 */
package com.ixtelin.androidsdk.core.datahandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtelin.androidsdk.core.SDKController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPreferencesWrapper {

    private static final String TAG = "c";
    private SharedPreferences prefs;

    /**
     * No other method reads or writes anything until this has set prefs.
     */
    public void initPrefs(Context context) {
        prefs = context.getSharedPreferences(
                "apx_prefs",
                Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public void removeKey(String key) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Returns an empty list when nothing is stored or the stored text is not a JSON array. If
     * reading fails partway, the ids read before the failure are kept.
     */
    @Deprecated
    public ArrayList<String> getSessionIds() {
        ArrayList<String> sessions = new ArrayList<>();
        if (prefs == null) {
            return sessions;
        }
        String processName = SDKController.getInstance().getProcessName();
        String sessionJson = prefs.getString(processName + "_session_ids", "[]");

        try {
            JSONArray sessionIds = new JSONArray(sessionJson);
            int length = sessionIds.length();
            for (int i = 0; i < length; i++) {
                sessions.add(sessionIds.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sessions;
    }

    /**
     * Reads the stored value with 0 as default, adds one, stores it and returns it. The first call
     * gives 1, and a stored 4 becomes 5. Without prefs it returns 1 and stores nothing.
     */
    public long incrementLong(String key) {
        if (prefs == null) {
            return 1;
        }
        long value = prefs.getLong(key, 0);
        SharedPreferences.Editor editor = prefs.edit();
        value++;
        editor.putLong(key, value);
        editor.apply();
        return value;
    }

    public void putLong(String key, long value) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Rewrites the list without every entry equal to sessionId, so duplicates go too. A null id,
     * or a list that fails to parse, leaves the stored value unchanged.
     */
    @Deprecated
    void removeSessionId(String sessionId) {
        if (prefs == null) {
            return;
        }
        if (sessionId == null) {
            return;
        }
        String processName = SDKController.getInstance().getProcessName();
        String sessionJson = prefs.getString(processName + "_session_ids", "[]");

        try {
            JSONArray sessionIds = new JSONArray(sessionJson);
            int length = sessionIds.length();
            ArrayList<String> result = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                String __sessionId = sessionIds.getString(i);
                if (!sessionId.equals(__sessionId)) {
                    result.add(__sessionId);
                }
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(processName + "_session_ids", result.toString());
            editor.apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putBoolean(String key, boolean value) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public long getLong(String key, long defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }
}
