/*
 * Runnable that turns a JSON author list into the friend list shown by the activity. It reads the
 * array at d.aL and drops every author whose id appears in the groups of the locally stored author
 * matched by the current story's title. The rest go into a fresh adapter, but only while the
 * search field holds text. When no authors are found, or the search field is empty, the feed is
 * reloaded if no fallback key was given. Any parse or runtime error is printed and swallowed.
 */
package com.pelneto.activities;

import android.text.TextUtils;

import com.pelneto.adapters.FriendsAdapter;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.data.Author;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TossFeedUpdater implements Runnable {
    final TossActivity activity;
    final String json;
    final String fallbackKey;

    TossFeedUpdater(TossActivity activity, String json, String fallbackKey) {
        this.activity = activity;
        this.json = json;
        this.fallbackKey = fallbackKey;
    }

    @Override
    public void run() {
        try {
            // Null or empty input returns at once, without the feed reload the other empty cases
            // trigger.
            if (TextUtils.isEmpty(json)) {
                return;
            }
            JSONObject response = new JSONObject(json);
            JSONArray authorsArray = null;
            // If either key is missing, authorsArray stays null and control falls to the else
            // branch below.
            if (response.has("d")) {
                JSONObject object = response.getJSONObject("d");
                if (object != null && object.has("aL")) {
                    authorsArray = object.getJSONArray("aL");
                }
            }

            if (authorsArray != null && authorsArray.length() > 0) {
                final List<Author> authors = android.support.v4.media.session.MiscUtils.parseAuthors(authorsArray);
                // Stays empty unless a matching author record is found, in which case it is
                // replaced by that author's groups.
                List<String> blockedIds = new ArrayList<String>();
                final List<Author> remoteAuthor = new AuthorManager()
                        .getAuthors(Arrays.asList(SessionManager.getInstance().getStory().getTitle()));
                if (StringUtils.hasItems(remoteAuthor)) {
                    Author author = remoteAuthor.get(0);
                    blockedIds = author.getGroups();
                }
                final List<Author> filteredAuthors = new ArrayList<Author>();
                for (Author author : authors) {
                    // Example: with blockedIds ["7"], an author with id "7" is skipped and one
                    // with id "8" is kept.
                    if (StringUtils.hasItems(blockedIds) && blockedIds.contains(author.getAuthorId())) {
                        continue;
                    }
                    filteredAuthors.add(author);
                }

                // A new adapter is set on each call, so these results replace whatever list was
                // shown before.
                if (activity.searchSuggestions != null && activity.searchSuggestions.getText().length() > 0) {
                    activity.adapter = new FriendsAdapter(activity);
                    activity.recyclerView.setAdapter(activity.adapter);
                    activity.adapter.updateFriends(filteredAuthors, activity.selectedFriends, true);
                } else if (StringUtils.isEmpty(fallbackKey)) {
                    activity.loadFeed(false);
                }
            } else {
                if (StringUtils.isEmpty(fallbackKey)) {
                    activity.loadFeed(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
