/*
 * Built with the post the banner stands for and the tab position. Every callback tracks an event
 * keyed by the post's id and the fixed type AD__TYPE_BANNER.
 */
package com.pelneto.activities;

import com.google.android.gms.ads.AdListener;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;

/**
 * Logs the home banner's load result; a banner that fails to load is taken out of the container.
 */
class HomeBannerAdListener extends AdListener {
    final HomeActivity activity;
    final Post post;
    final int tabPosition;

    HomeBannerAdListener(HomeActivity activity, Post post, int tabPosition) {
        this.activity = activity;
        this.post = post;
        this.tabPosition = tabPosition;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // A load reports true and a failure reports false in the same request-result event.
        Analytics.getInstance().track(AnalyticsEvents.adRequestResultParams(post.getId(), "AD__TYPE_BANNER", true));
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Analytics.getInstance().track(AnalyticsEvents.adRequestResultParams(post.getId(), "AD__TYPE_BANNER", false));
        // removeAllViews empties the whole adContainer on HomeActivity, not just this banner.
        activity.adContainer.removeAllViews();
    }

    @Override
    public void onAdClicked() {
        // Clicks use the request event with the action "adClicked", not the result event.
        Analytics.getInstance().track(AnalyticsEvents.adRequestParams(post.getId(), "AD__TYPE_BANNER", "adClicked"));
    }
}
