/*
 * A tap only records an analytics event for the topic-search click, tagged with the search
 * fragment's screen name; the tapped view is ignored.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class ShareClickListener implements View.OnClickListener {
    final MagazineSearchFragment2 searchView;

    ShareClickListener(MagazineSearchFragment2 searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().track(AnalyticsEvents.topicSearchClickParams(searchView.screenName));
    }
}
