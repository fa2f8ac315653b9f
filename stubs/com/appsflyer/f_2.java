// Stand-in for the AppsFlyer SDK's logger (the SDK is not served), used by MiscUtils.screenStats.
package com.appsflyer;

import android.util.Log;

/** Writes the SDK's error lines to the Android log. */
public final class f_2 {
    private f_2() {
    }

    public static void a(String message, Throwable th) {
        Log.e("AppsFlyer", message, th);
    }
}
