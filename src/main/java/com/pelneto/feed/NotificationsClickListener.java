/*
 * Opens the app notifications feed from a tap. After logging a notificationsTap event, it builds a
 * Topic with the fixed id appnotifications and the name Notifications, then opens it in
 * TopicActivity.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.activities.TopicActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Topic;

class NotificationsClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    NotificationsClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // While the fragment is detached, the tap is ignored, including the tracking.
        if (fragment.getActivity() != null) {
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams(
                    "notificationsTap", null, fragment.viewName, fragment.language
            ));
            Topic topic = new Topic();
            topic.setTopicId("appnotifications");
            topic.setTopicName("Notifications");
            TopicActivity.start(fragment.getActivity(), topic, true, "appnotifications");
        }
    }
}
