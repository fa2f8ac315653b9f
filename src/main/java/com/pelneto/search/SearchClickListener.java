/*
 * Opens a topic built from the typed text when the search button is tapped in search type 8; in
 * other types, or with an empty box, the tap does nothing.
 */
package com.pelneto.search;

import android.view.View;

import com.pelneto.data.Topic;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.StringUtils;

class SearchClickListener implements View.OnClickListener {
  final NewSearchActivity activity;

  SearchClickListener(NewSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.searchType == 8 && StringUtils.isNotEmpty(activity.searchBox.getText().toString())) {
      String searchText = activity.searchBox.getText().toString();
      TopicsSearchFragment topicsSearchFragment = new TopicsSearchFragment();
      Topic topic = new Topic();
      topic.setTopicName(searchText);
      topic.setTopic(true);
      topic.setFollowable(true);
      topic.setLang(SettingsModel.getInstance().getSettings().getLanguage());
      topic.setValid(true);
      // The id is the lowercased text with spaces turned into underscores, so "New York" gives
      // "new_york"; the language comes from user settings, not the activity's language.
      topic.setTopicId(searchText.toLowerCase().replaceAll(" ", "_"));
      topicsSearchFragment.openTopic(topic, activity);
    }
  }
}
