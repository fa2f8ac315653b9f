/*
 * Handles taps on the feed's location icon. It logs a locationIconTap event tagged with the
 * fragment's view name and language, then opens either city selection or the topic feed for the
 * saved city.
 */
package com.pelneto.feed;

import android.content.Intent;
import android.view.View;

import com.pelneto.activities.LocationActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.util.StringUtils;

class LocationClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    LocationClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // A detached fragment has no activity to start screens from, so the tap is ignored, and no
        // analytics event is logged either.
        if (fragment.getActivity() != null) {
            UserSettings userSettings = SettingsModel.getInstance().getSettings();
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams(
                    "locationIconTap", null, fragment.viewName, fragment.language
            ));
            // Without a saved city the user picks one first; otherwise the city feed opens directly
            if (StringUtils.isEmpty(userSettings.getCity())) {
                LocationActivity.start(fragment.getActivity(), false);
            } else {
                // The topic is built from the saved city id and city name in the settings.
                Topic topic = new Topic();
                topic.setTopicId(userSettings.getCity());
                topic.setTopicName(userSettings.getCityName());
                // The same request code, 7999, goes into the intent and into
                // startActivityForResult. Because the call is made on the activity, the result
                // reaches the hosting activity rather than this fragment.
                Intent intent = TopicActivity.createIntent(fragment.getActivity(), topic, true, "topic", false,
                        7999, false, null);
                // The isCityFeed extra is added after createIntent returns, alongside whatever
                // extras createIntent already set.
                intent.putExtra("isCityFeed", true);
                fragment.getActivity().startActivityForResult(intent, 7999);
            }
        }
    }
}
