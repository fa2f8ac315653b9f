/*
 * Stateless helpers shared by the SDK's stores and controller. JSON goes to and from UTF-8 files
 * and database rows, and process and timing values come from the platform. File errors give null
 * or a logged exception rather than a throw.
 */
package com.ixtelin.androidsdk.core;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File, JSON and process helpers shared by the SDK core.
 */
public class Utilities {

    /**
     * Seconds between two monotonic clock readings in milliseconds.
     */
    public static double getElapsedTime(long startMillis, long endMillis) {
        // Example: 1500 to 4000 gives 2.5; a start later than the end gives a negative result.
        return (endMillis - startMillis) / 1000.0;
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Matching by pid means each process of the app gets its own name rather than
                    // the package's.
                    if (process.pid == android.os.Process.myPid()) {
                        return process.processName;
                    }
                }
            }
        }
        // Falls back to the package name when the service or the list is unavailable, or when no
        // entry has this pid.
        return context.getPackageName();
    }

    /**
     * The JSON object kept in the file, or null when the file is missing or not JSON.
     */
    public static JSONObject getJsonDataFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static void writeJsonToFile(String path, JSONObject json) {
        if (json == null) {
            return;
        }
        // Overwrites the whole file each time; try-with-resources closes it even when the write
        // fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SDKController.getInstance().logException("u_wr_f", e);
        }
    }

    /**
     * The row of an event: its type, its session time when it has one, and its JSON text.
     */
    public static ContentValues convertJSONToContentValues(String eventType, JSONObject data) {
        ContentValues cv = new ContentValues();
        cv.put("type", eventType);
        if (data != null) {
            // A missing or non-numeric time stores 0; without data, the row holds only the type.
            cv.put("time", data.optDouble("time", 0));
            cv.put("data", data.toString());
        }
        return cv;
    }

    /**
     * A value as JSON text, so that getAttributesFromTable can read back its type.
     */
    public static String getJSONBlob(Object value) {
        Object wrapped = JSONObject.wrap(value);
        // Strings are quoted so they read back as strings: the number 5 stores 5, while the string
        // "5" stores it in quotes. A value that wrap cannot convert gives the text null.
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }
}
