/*
 * Sends one analytics event per tap on the topic search, built from the fragment's screenName.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

/**
 * Logs a topic search tap with the fragment's screen name; it does nothing else on click.
 */
class MagazineSearchClickListener implements View.OnClickListener {
    final MagazineSearchFragment fragment;

    MagazineSearchClickListener(MagazineSearchFragment magazineSearchFragment) {
        this.fragment = magazineSearchFragment;
    }

    @Override
    public void onClick(View view) {
        Analytics analytics = Analytics.getInstance();
        // screenName is read at tap time, so a value set after the listener was made is the one
        // logged.
        analytics.track(AnalyticsEvents.topicSearchClickParams(this.fragment.screenName));
    }
}
