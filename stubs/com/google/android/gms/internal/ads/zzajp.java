// Stand-in for the Google Mobile Ads SDK's internal JavaScript engine of an ad (only its internals
// can run ad scripts); MiscUtils' ad message helpers call these members.
package com.google.android.gms.internal.ads;

import org.json.JSONObject;

/** The script engine an ad's messages are dispatched to. */
public interface zzajp {
    /** Runs a piece of script. */
    void a(String script);

    /** Dispatches an event with its JSON payload as text. */
    void a(String event, String json);

    /** Dispatches an event with its JSON payload. */
    void a(String event, JSONObject json);
}
