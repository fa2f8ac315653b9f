/*
 * Reports a click event to analytics, tagged with the owning search fragment's screen name. The
 * clicked view itself is never read.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class ArticleClickListener implements View.OnClickListener {
    final SearchFragment owner;

    ArticleClickListener(SearchFragment searchFragment) {
        this.owner = searchFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Analytics.getInstance().track(AnalyticsEvents.clickEvent(this.owner.screenName));
    }
}
