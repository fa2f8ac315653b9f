/*
 * Parses a people-search response for the friends screen and, if the search box still holds text,
 * shows the found authors in a new FollowAdapter. The JSON must carry an object "d" holding an
 * array "aL". An empty body, a null "d" or any exception is tracked as a search failure with code
 * 200. The signed-in user's own author record supplies two lists: the following list handed to the
 * adapter, and the groups list used to hide blocked authors.
 */
package com.pelneto.feed;

import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;

import com.pelneto.adapters.FollowAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.data.Author;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentsLoadTask implements Runnable {
    final FriendsFragment owner;
    final String res;
    final String pageId;

    CommentsLoadTask(FriendsFragment friendsFragment, String str, String str2) {
        this.owner = friendsFragment;
        this.res = str;
        this.pageId = str2;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (TextUtils.isEmpty(this.res)) {
                Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchFailureParams(this.owner.viewName, this.pageId, 200));
                return;
            }
            JSONObject json = new JSONObject(this.res);
            JSONArray authorArray = null;
            // isNull is true both when "d" is absent and when it is JSON null, so either case ends
            // here as a failure.
            if (json.isNull("d")) {
                Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchFailureParams(this.owner.viewName, this.pageId, 200));
                return;
            }
            if (json.has("d")) {
                JSONObject data = json.getJSONObject("d");
                if (data != null && data.has("aL")) {
                    authorArray = data.getJSONArray("aL");
                }
            }
            // A present but empty "aL" array ends quietly, with neither success nor failure
            // tracked.
            if (authorArray != null && authorArray.length() > 0) {
                AuthorManager authorManager = new AuthorManager();
                List<Author> found = MiscUtils.parseAuthors(authorArray);
                List following = new ArrayList<>();
                List blocked = new ArrayList<>();
                // Looks up the signed-in user's own author record by user id. If none comes back,
                // following and blocked stay empty lists and nobody is hidden.
                List<Author> authors = authorManager.getAuthors(Arrays.asList(new String[]{SessionManager.getInstance().getUser().getUserId()}));
                if (StringUtils.hasItems(authors)) {
                    Author author = authors.get(0);
                    following = author.getFollowing();
                    blocked = author.getGroups();
                }
                // leave out authors the current user has blocked
                List<Author> visible = new ArrayList<>();
                for (Author author : found) {
                    // Matching is by author id against the groups list. For example, with groups
                    // [a7] and found authors a7 and b2, only b2 is shown.
                    if (StringUtils.hasItems(blocked) && blocked.contains(author.getAuthorId())) {
                        continue;
                    }
                    visible.add(author);
                }
                // The count is found.size(), taken before filtering, so blocked authors are still
                // counted as discovered.
                Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchParams(this.owner.viewName, this.pageId, found.size()));
                // If the box has been cleared by the time the response arrives, the result is
                // tracked but not shown.
                if (this.owner.searchBox != null && this.owner.searchBox.getText().length() > 0) {
                    FriendsFragment friendsFragment = this.owner;
                    // Each response gets a fresh adapter, attached to the list before its data is
                    // set.
                    friendsFragment.adapter = new FollowAdapter(friendsFragment, friendsFragment.feedType, friendsFragment.isOtherUser, friendsFragment.viewName, friendsFragment.getActivity());
                    this.owner.recyclerView.setAdapter(this.owner.adapter);
                    this.owner.adapter.setData(visible, following, false, true);
                }
            }
        } catch (Exception e) {
            // Parse and UI errors are reported with the same failure code as the empty-response
            // cases.
            Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchFailureParams(this.owner.viewName, this.pageId, 200));
            e.printStackTrace();
        }
    }
}
