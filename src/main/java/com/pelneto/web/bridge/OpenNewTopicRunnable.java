/*
 * Opens a topic screen for a request the page sent as JSON text. Parsing happens inside run, so
 * any failure is caught and printed there and nothing opens. When target is "new" in any case, run
 * builds a TopicActivity intent from the topic fields, records an analytics event, then starts the
 * activity for a result. Any other target does nothing.
 */
package com.pelneto.web.bridge;

import android.content.Intent;

import com.pelneto.activities.TopicActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

import org.json.JSONObject;

class OpenNewTopicRunnable implements Runnable {
    final JsWebBridge bridge;
    final String jsonObj;

    OpenNewTopicRunnable(JsWebBridge jsWebBridge, String str) {
        this.bridge = jsWebBridge;
        this.jsonObj = str;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(this.jsonObj);
            // get throws if target is missing, so such a request opens nothing.
            if (jsonObject.get("target").toString().equalsIgnoreCase("new")) {
                Intent topicIntent = new Intent(this.bridge.mActivity, TopicActivity.class);
                topicIntent.putExtra("viewName", "topic");
                topicIntent.putExtra("updatePost", true);
                // newsFeedURL and topicName are required: getString throws when either is absent,
                // before analytics runs.
                topicIntent.putExtra("url", jsonObject.getString("newsFeedURL"));
                topicIntent.putExtra("topic", jsonObject.getString("topicName"));
                String topic = null;
                String language = null;
                String vn = null;
                // isNull is true both for a missing key and for JSON null, so the extra is left
                // out in either case.
                if (!jsonObject.isNull("en")) {
                    language = jsonObject.getString("en");
                    topicIntent.putExtra("en", language);
                }
                if (!jsonObject.isNull("vn")) {
                    vn = jsonObject.getString("vn");
                    topicIntent.putExtra("vn", vn);
                }
                if (!jsonObject.isNull("topicId")) {
                    topic = jsonObject.getString("topicId");
                    topicIntent.putExtra("topicId", topic);
                } else {
                    // topicId is always set, defaulting to the empty string.
                    topicIntent.putExtra("topicId", "");
                }
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams(language, topic, vn, null));
                // This runs after the analytics event, so an isFollowed value that getBoolean
                // cannot convert throws with the event already tracked but no activity started.
                if (jsonObject.has("isFollowed")) {
                    topicIntent.putExtra("isFollowed", jsonObject.getBoolean("isFollowed"));
                } else {
                    topicIntent.putExtra("isFollowed", false);
                }
                if (jsonObject.has("showFollow")) {
                    topicIntent.putExtra("showFollow", jsonObject.getString("showFollow"));
                }
                // This request code is what the activity's onActivityResult receives for this
                // launch.
                this.bridge.mActivity.startActivityForResult(topicIntent, 1004);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
