/*
 * Builds a list of user or group ids for one tab of a follow screen and wraps it in a Paginator
 * whose trailing list holds the authors for the first page of ids. doInBackground first looks up
 * the current user to fill excludedIds (whom they follow) and blockedIds (their groups, or the
 * blocked-by list from the server). Each tab branch then takes ids from the given author's cached
 * lists or from the server, depending on loadMode and isReloadDue, and most branches drop blocked
 * ids. onPostExecute attaches excludedIds as the paginator's leading list and passes it to the
 * callback with isRefresh, so these fields carry state from the background step to the UI step.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.activities.FollowActivity;
import com.pelneto.comments.AuthorManager;
import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedBuildTask extends AsyncTask<String,Void,Paginator> {
    /**
     * "cachedFeed" permits cached ids. A branch that ends up with no ids rewrites the field to
     * "updateFeed", so after a run it may no longer hold the caller's value.
     */
    String loadMode;
    Author author;
    ApiClient.DataCallback resultListener;
    int tabType;
    boolean isRefresh;
    /**
     * The current user's record from the first lookup, used only for excludedIds and blockedIds.
     * It is distinct from author, whose lists the tab shows.
     */
    Author lookedUpAuthor;
    AuthorManager feedStore;
    /**
     * The current user's following ids. They are removed from tab 3 results, merged into tab 5
     * results and sent to the callback as the paginator's leading list. The field stays empty when
     * the user lookup finds nothing.
     */
    List excludedIds = new ArrayList();
    /**
     * Ids removed from the results of every tab except 4 and 6. They come from the current user's
     * groups, or from the server's blocked-by list when the groups are empty.
     */
    List blockedIds = new ArrayList();

    public FeedBuildTask(ApiClient.DataCallback callback, String loadMode, Author author, int tabType, boolean isRefresh){
        this.resultListener = callback;
        this.loadMode = loadMode;
        this.author = author;
        this.tabType = tabType;
        // One AuthorManager per task; its reload checks and fetches are used throughout
        // doInBackground.
        this.feedStore = new AuthorManager();
        this.isRefresh = isRefresh;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Paginator doInBackground(String... params) {
        // Stays an empty list only for a tabType that matches no branch below. Each listed tab
        // assigns its own ids, or null when author is null.
        List myItems = new ArrayList();

        // Only the first author returned for the current user id is used; if none is returned,
        // excludedIds and blockedIds keep their empty defaults.
        List<Author> authors = feedStore.getAuthors(Arrays.asList(Strings.getUserId()));
        if (StringUtils.isNotEmpty(authors)){
            lookedUpAuthor = authors.get(0);
            List blockedIdsLocal = new ArrayList();
            List followingIdsLocal = new ArrayList();

            // The list cached on the record wins, and the server is asked only when it is empty.
            if (StringUtils.isNotEmpty(lookedUpAuthor.getFollowing())){
                followingIdsLocal = lookedUpAuthor.getFollowing();
            }else{
                followingIdsLocal = feedStore.fetchFollowing(lookedUpAuthor.getAuthorId());
            }

            excludedIds = followingIdsLocal;

            if (StringUtils.isNotEmpty(lookedUpAuthor.getGroups())){
                blockedIdsLocal = lookedUpAuthor.getGroups();
            }else{
                blockedIdsLocal = feedStore.fetchBlockedBy(lookedUpAuthor.getAuthorId());
            }

            blockedIds = blockedIdsLocal;
        }


        // Followers tab: uses cached followers, with reload gated on the read count, or else the
        // server's follower list.
        if (tabType == FollowActivity.TAB_FOLLOWERS) {
            if (author != null) {
                List newFeeds = new ArrayList();
                // use the author's cached ids when allowed, else fetch them from the server
                if (loadMode.equalsIgnoreCase("cachedFeed")){
                    // Cached ids are used only when logged out or when isReloadDue on the given
                    // count is false.
                    if (!Strings.isLoggedIn() || !feedStore.isReloadDue(author.getReadCount())){
                        List idsList = author.getFollowers();

                        newFeeds = idsList;
                    }
                }

                // Reached when no cache was allowed, a reload was due, or the cached list was null
                // or empty. A null or empty server reply becomes an empty list, so the callback
                // gets a list rather than null.
                if (StringUtils.isEmpty(newFeeds)) {
                    loadMode = "updateFeed";
                    if (loadMode.equalsIgnoreCase("updateFeed")) {
                        List idsList = feedStore.fetchFollowers(author.getAuthorId());

                        newFeeds = idsList;

                        if (StringUtils.isEmpty(newFeeds)) {
                            newFeeds = new ArrayList();
                        }
                    } else {
                        newFeeds = null;
                    }
                }

                // drop blocked ids
                if (StringUtils.isNotEmpty(blockedIds) && StringUtils.isNotEmpty(newFeeds)){
                    List newFollowedTopics = new ArrayList();
                    for (Object topicIdObj : newFeeds){
                        // Entries are compared as Strings by exact match. For example, ids [a, b,
                        // c] with blockedIds [b] give [a, c].
                        if (!blockedIds.contains((String) topicIdObj)){
                            newFollowedTopics.add((String) topicIdObj);
                        }
                    }
                    newFeeds = newFollowedTopics;
                }

                myItems = newFeeds;
            } else {
                // Without an author the paginator gets null items for this tab.
                myItems = null;
            }
        } else if (tabType == 1) {
            if (author != null) {
                List newFeeds = new ArrayList();
                // use the author's cached ids when allowed, else fetch them from the server
                if (loadMode.equalsIgnoreCase("cachedFeed")){
                    if (!Strings.isLoggedIn() || !feedStore.isReloadDue(author.getCommentCount())){
                        List idsList = author.getFollowing();

                        newFeeds = idsList;
                    }
                }

                if (StringUtils.isEmpty(newFeeds)) {
                    loadMode = "updateFeed";
                    if (loadMode.equalsIgnoreCase("updateFeed")) {
                        List idsList = feedStore.fetchFollowing(author.getAuthorId());

                        newFeeds = idsList;

                        if (StringUtils.isEmpty(newFeeds)) {
                            newFeeds = new ArrayList();
                        }
                    } else {
                        newFeeds = null;
                    }
                }

                // drop blocked ids
                if (StringUtils.isNotEmpty(blockedIds) && StringUtils.isNotEmpty(newFeeds)){
                    List newFollowedTopics = new ArrayList();
                    for (Object topicIdObj : newFeeds){
                        if (!blockedIds.contains((String) topicIdObj)){
                            newFollowedTopics.add((String) topicIdObj);
                        }
                    }
                    newFeeds = newFollowedTopics;
                }

                myItems = newFeeds;
            } else {
                myItems = null;
            }
        } else if (tabType == 2) {
            // Discover tab
            if (author != null) {
                // Logs the author's following list on every run of this tab.
                Log.i("DISCOVERPAGE", "on discover tap " + author.getFollowing());

                List newFeeds = new ArrayList();
                // use the author's cached ids when allowed, else fetch them from the server
                if (loadMode.equalsIgnoreCase("cachedFeed")){
                    if (!Strings.isLoggedIn() || !feedStore.isReloadDue(author.getShareCount())){
                        List idsList = author.getBadges();

                        newFeeds = idsList;
                    }
                }

                if (StringUtils.isEmpty(newFeeds)) {
                    loadMode = "updateFeed";
                    if (loadMode.equalsIgnoreCase("updateFeed")) {
                        List idsList = feedStore.fetchFriends(author.getAuthorId());

                        newFeeds = idsList;

                        if (StringUtils.isEmpty(newFeeds)) {
                            newFeeds = new ArrayList();
                        }
                    } else {
                        newFeeds = null;
                    }
                }

                // drop blocked ids
                if (StringUtils.isNotEmpty(blockedIds) && StringUtils.isNotEmpty(newFeeds)){
                    List newFollowedTopics = new ArrayList();
                    for (Object topicIdObj : newFeeds){
                        if (!blockedIds.contains((String) topicIdObj)){
                            newFollowedTopics.add((String) topicIdObj);
                        }
                    }
                    newFeeds = newFollowedTopics;
                }

                myItems = newFeeds;
            } else {
                myItems = null;
            }
        } else if (tabType == 3) {
            if (author != null) {
                List newFeeds = new ArrayList();
                // use the cached user ids when allowed, else fetch them from the server
                if (loadMode.equalsIgnoreCase("cachedFeed")){
                    if (!Strings.isLoggedIn() || !feedStore.isReloadDue(feedStore.getPelnetoUsersCount())){
                        List idsList = feedStore.getPelnetoUsers();

                        newFeeds = idsList;
                    }
                }

                if (StringUtils.isEmpty(newFeeds)) {
                    loadMode = "updateFeed";
                    if (loadMode.equalsIgnoreCase("updateFeed")) {
                        List idsList = new ArrayList();
                        // Social friends are fetched when a social id is set or the login token
                        // starts with "fb" and a tab character. Otherwise idsList stays empty.
                        if (StringUtils.isNotBlank(Preferences.getInstance().getSocialId()) || AppContext.getLoginToken().startsWith("fb\t")){
                            idsList = feedStore.fetchFriends(Preferences.getInstance().getSocialId());
                        }

                        List appUserIdsList = feedStore.fetchPelnetoUsers(author.getAuthorId());
                        // With no app users, any friends are returned without the blocked or
                        // followed filtering, straight into myItems.
                        if (StringUtils.isEmpty(appUserIdsList)){
                            newFeeds = new ArrayList();
                            if (StringUtils.isNotEmpty(idsList)){
                                newFeeds.addAll(idsList);
                            }
                            myItems = newFeeds;
                        }else{
                            if (StringUtils.isNotEmpty(idsList)){
                                // Friends go in at index 0 so they lead. For example, friends [f1]
                                // and app users [u1, u2] give [f1, u1, u2] before filtering.
                                appUserIdsList.addAll(0, idsList);
                            }

                            // drop blocked and already followed ids
                            List newFollowedTopics = new ArrayList();
                            for (Object topicIdObj : appUserIdsList){
                                // An id is kept unless it is in a non-empty blockedIds or
                                // excludedIds. For example, [f1, u1, u2] with blocked [u1] and
                                // following [u2] gives [f1].
                                if (!(StringUtils.isNotEmpty(blockedIds) && blockedIds.contains((String) topicIdObj))
                                        && !(StringUtils.isNotEmpty(excludedIds) && excludedIds.contains((String) topicIdObj))){
                                    newFollowedTopics.add((String) topicIdObj);
                                }
                            }
                            myItems = newFollowedTopics;
                        }
                    } else {
                        myItems = null;
                    }
                } else {
                    // drop blocked and already followed ids
                    List newFollowedTopics = new ArrayList();
                    // Non-empty cached ids take this path and get the same blocked and followed
                    // filtering as the server ids.
                    for (Object topicIdObj : newFeeds){
                        if (!(StringUtils.isNotEmpty(blockedIds) && blockedIds.contains((String) topicIdObj))
                                && !(StringUtils.isNotEmpty(excludedIds) && excludedIds.contains((String) topicIdObj))){
                            newFollowedTopics.add((String) topicIdObj);
                        }
                    }
                    myItems = newFollowedTopics;
                }
            } else {
                myItems = null;
            }
        } else if (tabType == 4) {
            // This tab yields an empty list for any non-null author, with no lookups.
            if (author != null) {
                myItems = new ArrayList();
            } else {
                myItems = null;
            }
        } else if (tabType == 5) {
            if (author != null) {
                List newFeeds = new ArrayList();
                // use the author's cached ids when allowed, else fetch them from the server
                if (loadMode.equalsIgnoreCase("cachedFeed")){
                    // Here both the read and comment counts must fail isReloadDue before cached
                    // followers are used.
                    if (!Strings.isLoggedIn() || (!feedStore.isReloadDue(author.getReadCount()) && !feedStore.isReloadDue(author.getCommentCount()))){
                        List idsList = author.getFollowers();

                        newFeeds = idsList;

                        // Empty cached followers become an empty list, so the server path below
                        // runs. Following ids are merged here only into non-empty cached
                        // followers.
                        if (StringUtils.isEmpty(newFeeds)) {
                            newFeeds = new ArrayList();
                        } else if (StringUtils.isNotEmpty(excludedIds)){
                            // Adds each following id not already present, in excludedIds order.
                            // For example, followers [a, b] with following [b, c] give [a, b, c].
                            for (Object id : excludedIds){
                                if (!newFeeds.contains((String) id)){
                                    newFeeds.add((String) id);
                                }
                            }
                        }
                    }
                }

                if (StringUtils.isEmpty(newFeeds)) {
                    loadMode = "updateFeed";
                    if (loadMode.equalsIgnoreCase("updateFeed")) {
                        List idsList = feedStore.fetchFollowers(author.getAuthorId());

                        newFeeds = idsList;

                        if (StringUtils.isEmpty(newFeeds)) {
                            newFeeds = new ArrayList();
                        }
                        // The merge also runs on an empty server reply, so this tab can list only
                        // the user's own following ids.
                        if (StringUtils.isNotEmpty(excludedIds)){
                            for (Object id : excludedIds){
                                if (!newFeeds.contains((String) id)){
                                    newFeeds.add((String) id);
                                }
                            }
                        }
                    } else {
                        newFeeds = null;
                    }
                }

                // drop blocked ids
                if (StringUtils.isNotEmpty(blockedIds) && StringUtils.isNotEmpty(newFeeds)){
                    List newFollowedTopics = new ArrayList();
                    for (Object topicIdObj : newFeeds){
                        if (!blockedIds.contains((String) topicIdObj)){
                            newFollowedTopics.add((String) topicIdObj);
                        }
                    }
                    newFeeds = newFollowedTopics;
                }

                myItems = newFeeds;
            } else {
                myItems = null;
            }
        } else if (tabType == 6) {
            if (author != null) {
                List newFeeds = new ArrayList();
                // use the author's cached ids when allowed, else fetch them from the server
                if (loadMode.equalsIgnoreCase("cachedFeed")){
                    if (!Strings.isLoggedIn() || !feedStore.isReloadDue(author.getRank())){
                        List idsList = author.getGroups();

                        newFeeds = idsList;
                    }
                }

                if (StringUtils.isEmpty(newFeeds)) {
                    loadMode = "updateFeed";
                    if (loadMode.equalsIgnoreCase("updateFeed")) {
                        List idsList = feedStore.fetchBlockedBy(author.getAuthorId());

                        newFeeds = idsList;

                        if (StringUtils.isEmpty(newFeeds)) {
                            newFeeds = new ArrayList();
                        }
                    } else {
                        newFeeds = null;
                    }
                }

                // Unlike the other id tabs, no blocked-id filter runs here.
                myItems = newFeeds;
            } else {
                myItems = null;
            }
        }

        // The paginator holds all ids; the authors for the ids on page 1 become its trailing list.
        Paginator paginator = new Paginator();
        paginator.setItems(myItems);
        paginator.setTrailing(feedStore.getAuthors(paginator.getPage(1)));

        return paginator;
    }

    @Override
    protected void onPostExecute(Paginator paginator) {
        if (resultListener != null){
            // excludedIds can be null or empty after the lookup, so an empty list is substituted
            // before it becomes the leading list.
            if (StringUtils.isEmpty(excludedIds)){
                excludedIds = new ArrayList();
            }
            paginator.setLeading(excludedIds);
            resultListener.onDataLoaded(paginator, isRefresh);
        }
    }
}
