/*
 * Thin static wrappers over android.util.Log that add a prefix to every tag.
 */
package com.ixtelin.androidsdk.core.utils;

import android.util.Log;

/**
 * The SDK's log lines, all under the "Ixtelin" tag prefix.
 */
public class Logger {

    /**
     * Example: the tag "Net" is logged as "Ixtelin.Net".
     */
    private static final String PREFIX = "Ixtelin.";

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // string.
        Log.d(PREFIX + tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(PREFIX + tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(PREFIX + tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(PREFIX + tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(message), throwable);
    }

    public static void wtf(String tag, String message, Throwable throwable) {
        // Log.wtf reports a condition that should never happen, at the highest log priority.
        Log.wtf(PREFIX + tag, String.valueOf(message), throwable);
    }
}
