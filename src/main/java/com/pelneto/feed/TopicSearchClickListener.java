/*
 * Click listener that records a topic search click in analytics with the suggestions fragment's
 * source name; it does nothing else on a click.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class TopicSearchClickListener implements View.OnClickListener {
    final SuggestionsFragment owner;

    TopicSearchClickListener(SuggestionsFragment suggestionsFragment) {
        this.owner = suggestionsFragment;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().track(AnalyticsEvents.topicSearchClickParams(this.owner.sourceName));
    }
}
