/*
 * Click listener on a feed fragment that records a settingsTap analytics event with the fragment's
 * view name and language, then opens the settings screen.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.activities.SettingsActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class SettingsClickListener implements View.OnClickListener {
    final FeedFragment owner;

    SettingsClickListener(FeedFragment feedFragment) {
        this.owner = feedFragment;
    }

    @Override
    public void onClick(View view) {
        // Both the event and the navigation are skipped while the fragment has no activity.
        if (this.owner.getActivity() != null) {
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("settingsTap", null, this.owner.viewName, this.owner.language));
            SettingsActivity.start(this.owner.getActivity());
        }
    }
}
