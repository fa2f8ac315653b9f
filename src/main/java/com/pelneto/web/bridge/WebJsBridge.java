/*
 * Decodes action requests from a web page into WebActionListener calls or analytics events. The
 * page passes one JSON string with an action name and a data object. jsToApp reads both, matches
 * the exact name in a switch, and pulls that action's fields from data. Each case catches its own
 * errors, so a missing field cancels only that call.
 */
package com.pelneto.web.bridge;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class WebJsBridge {

    private static final String TAG = "WEN_JS_INTERFACE";

    WebActionListener mJsActions;

    public WebJsBridge(WebActionListener jsWebViewListener) {
        this.mJsActions = jsWebViewListener;
        Log.d(TAG, "JSWebHandlers");
    }

    /**
     * Android calls this on a WebView background thread, so listener methods run there too.
     */
    @JavascriptInterface
    public String jsToApp(String data) {
        JSONObject jsonObj = new JSONObject();
        String funcName = null;
        int position = 0;
        try {
            JSONObject json = new JSONObject(data);
            funcName = json.getString("action");
            jsonObj = json.getJSONObject("data");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("jsToApp", "" + data);
            // Any failure, including a missing data object, replaces the action with showToast,
            // which no case matches, so the request is dropped.
            funcName = "showToast";
        }
        // Names match exactly, case included; unknown actions do nothing.
        switch (funcName) {
            case "startHomeActivity":
                try {
                    position = jsonObj.getInt("position");
                    mJsActions.startHomeActivity(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The only fallback: a missing or non-integer position still opens home, at
                    // position 0.
                    mJsActions.startHomeActivity(0);
                }

                break;
            case "startTopicActivity":
                try {
                    // Both position and topicId are required; without either, no screen starts.
                    position = jsonObj.getInt("position");
                    String topicId = jsonObj.getString("topicId");
                    mJsActions.startTopicActivity(topicId, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "startSourceActivity":
                try {
                    String topicId = jsonObj.getString("topicId");
                    mJsActions.startSourceActivity(topicId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "startStoryActivity":
                try {
                    String storyHash = jsonObj.getString("hash");
                    position = jsonObj.getInt("position");
                    mJsActions.startDetailStoryActivity(storyHash, position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "startAddInterestsActivity":
                try {
                    position = jsonObj.getInt("position");
                    mJsActions.startAddInterestsActivity(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "startWebActivity":
                try {
                    // wU, wT and vN must all be present, or getString throws and nothing opens.
                    String wU = jsonObj.getString("wU");
                    String wT = jsonObj.getString("wT");
                    String vN = jsonObj.getString("vN");
                    mJsActions.startWebActivity(wU, wT, vN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "openExternalWeb":
                try {
                    String url = jsonObj.getString("url");
                    mJsActions.openExternalWeb(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "openGooglePlayStore":
                try {
                    mJsActions.openGooglePlayStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "updateNow":
                try {
                    mJsActions.checkForUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "trackEvent":
                try {
                    // Copies every data key over the default params as a string, so a page key
                    // with the same name replaces the default. Example: data {"event":"tap"} sets
                    // event to tap.
                    Map<String, String> params = AnalyticsEvents.defaultParams();
                    for (Iterator<String> key_itr = jsonObj.keys(); key_itr.hasNext(); ) {
                        String key = key_itr.next();
                        params.put(key, jsonObj.getString(key));
                    }

                    Analytics.getInstance().track(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Always returns null, so the JavaScript caller gets no value back.
        return null;
    }
}
