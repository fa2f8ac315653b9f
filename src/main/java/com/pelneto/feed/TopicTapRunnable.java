/*
 * Opens the topics and sources screen from the fragment's host activity, then records a tap event.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import com.pelneto.activities.TopicsSourcesTabbedActivity;
import com.pelneto.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

 class TopicTapRunnable implements Runnable {
    final FeedFragment fragment;

    TopicTapRunnable(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TopicsSourcesTabbedActivity.launch(fragment.hostActivity, false,null);
        Analytics analytics = Analytics.getInstance();
        String viewName = fragment.viewName;
        // The view name goes into the event only when it is non-empty, so an empty or null name
        // leaves the vn key out.
        Map params = new HashMap();
        params.put("en", "moreRecommendationTopicTap");
        params.put("et", "up");
        if (!TextUtils.isEmpty(viewName)) {
            params.put("vn", viewName);
        }
        analytics.track(params);
    }
}
