// Stand-in for the Google Mobile Ads SDK's internal device-id helper: the hashed id that
// RequestConfiguration.Builder().setTestDeviceIds expects, as MiscUtils.logTestDevice prints it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

/** The device's id as the ads SDK names it for test devices. */
public final class zzbaq {
    private zzbaq() {
    }

    /** The upper-case MD5 hex of the device's ANDROID_ID ("emulator" when it has none). */
    public static String a(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "emulator";
        }
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"))) {
                out.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
