/*
 * Opens a URL from a JSON request through CustomTabLauncher, but only when target is "new" in any
 * case. The url key is required, while en and vn are optional and feed an analytics event tracked
 * before the URL opens. A missing target or url throws inside the try, so nothing is tracked or
 * opened.
 */
package com.pelneto.web.bridge;

import android.content.Intent;
import android.net.Uri;

import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

import org.json.JSONObject;

class OpenTopicUrlRunnable implements Runnable {
    final JsWebBridge bridge;
    final String jsonObj;

    OpenTopicUrlRunnable(JsWebBridge jsWebBridge, String str) {
        this.bridge = jsWebBridge;
        this.jsonObj = str;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(this.jsonObj);
            if (jsonObject.get("target").toString().equalsIgnoreCase("new")) {
                Intent topicIntent = new Intent(this.bridge.mActivity, TopicActivity.class);
                String url = jsonObject.getString("url");
                String language = null;
                String vn = null;
                if (!jsonObject.isNull("en")) {
                    language = jsonObject.getString("en");
                }
                if (!jsonObject.isNull("vn")) {
                    vn = jsonObject.getString("vn");
                    topicIntent.putExtra("vn", vn);
                }
                // language holds the en value; the topic argument is null because this request
                // carries no topic id.
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams(language, null, vn, null));
                CustomTabLauncher.openUrl(this.bridge.mActivity, Uri.parse(url), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
