/*
 * Sends a search tap to the search screen that suits the fragment's feed type, logging a matching
 * analytics event first.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.search.SearchActivity;
import com.pelneto.search.NewSearchActivity;
import com.pelneto.util.StringUtils;

class SearchClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    SearchClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens, not even tracking, while the fragment has no activity.
        if (fragment.getActivity() != null) {
            // The feed type is compared case-insensitively. "foryou" and "Eforyou" give
            // storiesSearchClick and SearchActivity. "topvideos" gives videoSearchClick and
            // NewSearchActivity with 6. Any other type, or an empty one, gives topicSearchClick
            // and SearchActivity. Only the event name differs between the first and last branches.
            if (StringUtils.isNotEmpty(fragment.feedType) && (fragment.feedType.equalsIgnoreCase("foryou") || fragment.feedType.equalsIgnoreCase("Eforyou"))) {
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams(
                        "storiesSearchClick", null, fragment.viewName, fragment.language
                ));
                SearchActivity.start(fragment.getActivity(), fragment.language);
            } else if (StringUtils.isNotEmpty(fragment.feedType) && fragment.feedType.equalsIgnoreCase("topvideos")) {
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams(
                        "videoSearchClick", null, fragment.viewName, fragment.language
                ));
                NewSearchActivity.start(fragment.getActivity(), fragment.language, 6);
            } else {
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams(
                        "topicSearchClick", null, fragment.viewName, fragment.language
                ));
                SearchActivity.start(fragment.getActivity(), fragment.language);
            }
        }
    }
}
