/*
 * Submits the suggestions search when the keyboard's search action fires. The trimmed query is
 * tracked together with the source name, turned into a Topic by the fragment, and opened in
 * TopicActivity.
 */
package com.pelneto.feed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelneto.activities.TopicActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Topic;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SuggestionsFragment owner;

    SearchEditorActionListener(SuggestionsFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int action, KeyEvent keyEvent) {
        // Other IME actions return false, so the default handling still applies to them. Returning
        // true marks the search action as consumed.
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            String query = owner.searchInput.getText().toString().trim();
            Analytics.getInstance()
                    .track(AnalyticsEvents.topicSearchSubmitParams(query, owner.sourceName));
            Topic topic = owner.createTopic(query);
            TopicActivity.start(owner.getActivity(), topic, true, "topic");
            return true;
        }
        return false;
    }
}
