/*
 * Keeps follow links between a main author and a list of other authors in step on both sides. The
 * main author's following list and each other author's followers list are edited and saved to the
 * document store. subscribe adds links, unsubscribe removes them, and unsubscribeWithCounts also
 * lowers the stored follower and following counts. Each method returns early when the list is
 * empty or the main author cannot be loaded. After saving, each starts a status update task on
 * HttpClient.executor, with added authors in the second argument or removed ones in the third.
 * subscribe and unsubscribeWithCounts also update the user's MyInterests preferences and view
 * history.
 */
package com.pelneto.comments;

import com.pelneto.data.Author;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;
import com.pelneto.search.PmrIdHistory;
import com.pelneto.tasks.BlockStatusUpdateTask;
import com.pelneto.tasks.FollowStatusUpdateTask;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscriptionManager {

    /**
     * Loads authors by id; each method asks it only for the main author and uses the first result.
     */
    AuthorManager topics = new AuthorManager();

    public void subscribe(String mainSourceId, List<Author> list) {
        if (StringUtils.isEmpty(list)) return;
        List<String> nameList = Arrays.asList(mainSourceId);
        List<Author> mainSourceList = topics.getAuthors(nameList);
        Author mainSource = null;
        if (StringUtils.isNotEmpty(mainSourceList)) {
            mainSource = mainSourceList.get(0);
        }
        if (mainSource == null) {
            return;
        }
        // An empty or absent following list is replaced with a new list so the adds below can
        // work; a non-empty one is edited and then set back on the author.
        List<String> existing = mainSource.getFollowing();
        if (StringUtils.isEmpty(existing)) {
            existing = new ArrayList<>();
        }
        for (Author subSource : list) {
            // Authors already followed are skipped; for a new one, its id goes to the front of the
            // following list, so the newest follows come first.
            if (existing.contains(subSource.getAuthorId())) continue;
                existing.add(0, subSource.getAuthorId());
                List<String> mainSourceInSubSource = subSource.getFollowers();
                if (StringUtils.isEmpty(mainSourceInSubSource)) {
                    mainSourceInSubSource = new ArrayList<>();
                }
                // If the other author already lists the main id among its followers, it is not
                // saved, but the following list was already changed above.
                if (mainSourceInSubSource.contains(mainSourceId)) {
                    continue;
                }
                mainSourceInSubSource.add(0, mainSourceId);
                subSource.setFollowers(mainSourceInSubSource);
                CouchbaseManager.getInstance().save(subSource);
        }
        mainSource.setFollowing(existing);
        CouchbaseManager.getInstance().save(mainSource);
        // save to pref
        String lang = SettingsModel.getInstance().getSettings().getLanguage();
        MyInterests pref = MyInterests.forUser(AppContext.getContext(), lang);
        // The main author's id is removed from both the interest ids and the followed publishers
        // of the preferences for the settings language; the preferences are saved and the main id
        // is recorded in the view history.
        if (pref.interestIds.contains(mainSource.getAuthorId())) {
            pref.interestIds.remove(mainSource.getAuthorId());
        }
        pref.getFollowedPublishers().remove(mainSource.getAuthorId());
        CouchbaseManager.getInstance().save(pref);
        PmrIdHistory.forLocale(lang).recordView(mainSourceId);
        new BlockStatusUpdateTask(mainSource, list, null).executeOnExecutor
                (HttpClient.executor);
    }

    public void unsubscribe(String mainSourceId, List<Author> list) {
        if (StringUtils.isEmpty(list)) return;
        List<String> nameList = Arrays.asList(mainSourceId);
        List<Author> mainSourceList = topics.getAuthors(nameList);
        Author mainSource = null;
        if (StringUtils.isNotEmpty(mainSourceList)) {
            mainSource = mainSourceList.get(0);
        }
        if (mainSource == null) {
            return;
        }
        List<String> existing = mainSource.getFollowing();
        if (StringUtils.isEmpty(existing)) {
            existing = new ArrayList<>();
        }

        for (Author subSource : list) {
            // Only authors present in the following list are touched; for the others nothing
            // changes and nothing is saved.
            if (existing.contains(subSource.getAuthorId())) {
                existing.remove(subSource.getAuthorId());
                List<String> mainSourceInSubSource = subSource.getFollowers();
                if (StringUtils.isEmpty(mainSourceInSubSource)) {
                    mainSourceInSubSource = new ArrayList<>();
                }
                if (!mainSourceInSubSource.contains(mainSourceId)) {
                    continue;
                }
                mainSourceInSubSource.remove(mainSourceId);
                subSource.setFollowers(mainSourceInSubSource);
                CouchbaseManager.getInstance().save(subSource);
            }
        }

        mainSource.setFollowing(existing);
        CouchbaseManager.getInstance().save(mainSource);
        // Unlike subscribe, this path leaves the preferences and view history alone.
        new BlockStatusUpdateTask(mainSource, null, list).executeOnExecutor
                (HttpClient.executor);
    }

    public void unsubscribeWithCounts(String mainSourceId, List<Author> list) {
        if (StringUtils.isEmpty(list)) return;
        List<String> nameList = Arrays.asList(mainSourceId);
        List<Author> mainSourceList = topics.getAuthors(nameList);
        Author mainSource = null;
        if (StringUtils.isNotEmpty(mainSourceList)) {
            mainSource = mainSourceList.get(0);
        }
        if (mainSource == null) {
            return;
        }
        List<String> existing = mainSource.getFollowing();
        if (StringUtils.isEmpty(existing)) {
            existing = new ArrayList<>();
        }
        for (Author subSource : list) {
            if (existing.contains(subSource.getAuthorId())) {
                existing.remove(subSource.getAuthorId());
                List<String> mainSourceInSubSource = subSource.getFollowers();
                if (StringUtils.isEmpty(mainSourceInSubSource)) {
                    mainSourceInSubSource = new ArrayList<>();
                }
                if (!mainSourceInSubSource.contains(mainSourceId)) {
                    continue;
                }
                mainSourceInSubSource.remove(mainSourceId);
                // The follower count drops by one for each author actually unlinked and is clamped
                // at zero, e.g. 3 becomes 2 and 0 stays 0.
                subSource.setFollowerCount(subSource.getFollowerCount() > 0 ? subSource.getFollowerCount() - 1 : 0);
                subSource.setFollowers(mainSourceInSubSource);
                CouchbaseManager.getInstance().save(subSource);
            }
        }

        // The main author's following count drops by exactly one per call, clamped at zero,
        // however many authors the loop removed.
        mainSource.setFollowingCount(mainSource.getFollowingCount() > 0 ? mainSource.getFollowingCount() - 1 : 0);
        mainSource.setFollowing(existing);
        CouchbaseManager.getInstance().save(mainSource);
        // save to pref
        String sourceId = list.get(0).getAuthorId();
        String lang = Strings.getLanguage();
        MyInterests pref = MyInterests.forUser(AppContext.getContext(), lang);
        if (pref.interestIds.contains(sourceId)) {
            pref.interestIds.remove(sourceId);
        }
        pref.getFollowedPublishers().remove(sourceId);
        CouchbaseManager.getInstance().save(pref);

        PmrIdHistory.forLocale(lang).recordView(sourceId);
        new FollowStatusUpdateTask(mainSource, null, list).executeOnExecutor
                (HttpClient.executor);
    }
}
