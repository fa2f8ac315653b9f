/*
 * Click handler for SearchActivity that opens the typed query as a topic. It builds a followable,
 * valid Topic in the current language from the search input and passes it to the activity's
 * TopicsSearchFragment, creating that fragment on first use.
 */
package com.pelneto.search;

import android.view.View;

import com.pelneto.data.Topic;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.StringUtils;

class SearchClickListener2 implements View.OnClickListener {
    final SearchActivity activity;

    SearchClickListener2(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only when searchBoxState is 8 and the input has text; otherwise the click does
        // nothing.
        if (activity.searchBoxState == 8 &&
                StringUtils.isNotEmpty(activity.searchInput.getText().toString())) {
            String key = activity.searchInput.getText().toString();

            if (activity.searchFragment == null) {
                activity.searchFragment = new TopicsSearchFragment();
            }

            Topic t = new Topic();
            t.setTopicName(key);
            t.setTopic(true);
            t.setFollowable(true);
            t.setLang(SettingsModel.getInstance().getSettings().getLanguage());
            t.setValid(true);
            // The id is the lower-cased query with spaces replaced by underscores, so "Red Carpet"
            // becomes "red_carpet"; tabs and other whitespace are left as they are.
            t.setTopicId(key.toLowerCase().replaceAll(" ", "_"));

            activity.searchFragment.openTopic(t, activity);
        }
    }
}
