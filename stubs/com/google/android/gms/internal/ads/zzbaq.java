// Stand-in for an internal class of the Google Mobile Ads SDK that only MiscUtils.logTestDevice
// names (ads are not rebuilt): it gives the id of this device that the log line names as the one
// to list as a test device.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.provider.Settings;

/** This device's id, as the app's test-device log line prints it. */
public final class zzbaq {
    private zzbaq() {
    }

    /** The device's Android id (Settings.Secure.ANDROID_ID); null when it has none. */
    public static String a(Context context) {
        // Returns the raw Android id, whereas the Mobile Ads SDK's test-device id is that id's
        // upper-case MD5 hex.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
