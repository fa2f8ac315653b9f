// Stand-in for the Google Mobile Ads SDK's internal service locator; MiscUtils asks it for the JSON
// helper (dispatchMap) and the exception reporter (reportAdLoadFailure).
package com.google.android.gms.ads.internal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Where the ads helpers MiscUtils uses are found. */
public final class zzq {
    private static final Json JSON = new Json();
    private static final Reporter REPORTER = new Reporter();

    private zzq() {
    }

    public static Json zzkw() {
        return JSON;
    }

    public static Reporter zzla() {
        return REPORTER;
    }

    /** Turns a parameter map into JSON. */
    public static final class Json {
        public JSONObject a(Map map) throws JSONException {
            JSONObject json = new JSONObject();
            for (Object key : map.keySet()) {
                json.put(String.valueOf(key), map.get(key));
            }
            return json;
        }
    }

    /** Reports an exception with the place it came from. */
    public static final class Reporter {
        public void b(Throwable th, String where) {
            Log.e("Ads", where, th);
        }
    }
}
