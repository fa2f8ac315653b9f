// Stand-in for Crashlytics (com.crashlytics.sdk.android), which no Maven registry serves: crash
// reporting is a service that is not rebuilt, so a reported exception only goes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        // The real Crashlytics.logException records the exception as a non-fatal issue that is
        // sent with the app's next report.
        Log.e("Crashlytics", "non-fatal exception", throwable);
    }
}
