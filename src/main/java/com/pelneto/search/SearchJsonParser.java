/*
 * Parses a search response and gives the host fragment the items for its feed type. The JSON must
 * hold a "d" object; from it the list under tpL, aL or mzL is read according to host.feedType,
 * parsed by MiscUtils and collected into one result list. showItems is called only when that list
 * is non-empty, so an empty or unusable response leaves the current display as it is. Any
 * exception during parsing is caught and printed, and nothing is shown.
 */
package com.pelneto.search;

import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;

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

class SearchJsonParser implements Runnable {
    final String json;
    final String source;
    final MyInterestsFragment host;

    SearchJsonParser(MyInterestsFragment host, String json, String source) {
        this.host = host;
        this.json = json;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            // A null or empty string, or a top-level object without "d", ends the parse without
            // showing anything.
            if (TextUtils.isEmpty(json))
                return;

            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("d")) {
                return;
            }

            JSONObject jsonDataObject = jsonObject.getJSONObject("d");

            List finalResultItems = new ArrayList();
            JSONArray topics;
            // Feed types other than those listed add nothing, so showItems is not reached for
            // them.
            switch (host.feedType) {
                // These feed types all read topics from "tpL" the same way; type 3 reads the same
                // list with one more topicsToPublishers pass.
                case 2:
                case 15:
                case 17:
                case 18:
                case 20:
                    topics = null;
                    if (jsonDataObject != null && jsonDataObject.has("tpL"))
                        topics = jsonDataObject.getJSONArray("tpL");

                    if (topics != null && topics.length() > 0) {
                        List topicsList = MiscUtils.parsePostMetas(topics);
                        finalResultItems.addAll(MiscUtils.postMetasToTopics(topicsList));
                    }
                    break;
                case 3:
                    topics = null;
                    if (jsonDataObject != null && jsonDataObject.has("tpL"))
                        topics = jsonDataObject.getJSONArray("tpL");

                    if (topics != null && topics.length() > 0) {
                        List topicsList = MiscUtils.parsePostMetas(topics);
                        finalResultItems.addAll(MiscUtils.topicsToPublishers(MiscUtils.postMetasToTopics(topicsList)));
                    }
                    break;
                case 4:
                    //People
                    JSONArray peopleList = null;
                    if (jsonDataObject != null && jsonDataObject.has("aL"))
                        peopleList = jsonDataObject.getJSONArray("aL");

                    if (peopleList != null && peopleList.length() > 0) {

                        // Leave out people already in the current user's group list
                        AuthorManager authorManager = new AuthorManager();
                        List<Author> peopleItems = MiscUtils.parseAuthors(peopleList);
                        List following = new ArrayList();
                        List groupList = new ArrayList();
                        // The current user's author record is fetched by user id; if none comes
                        // back, groupList stays empty and every parsed person is kept.
                        List<Author> authors = authorManager.getAuthors(Arrays.asList(SessionManager.getInstance().getUser().getUserId()));
                        if (StringUtils.isNotEmpty(authors)) {
                            Author user = authors.get(0);
                            following = user.getFollowing();
                            groupList = user.getGroups();

                        }
                        List sortedPeopleItems = new ArrayList();
                        for (Author author : peopleItems) {
                            // Keeps a person when the group list is empty or lacks their author
                            // id; for example, 10 parsed people with 3 of them in groups leaves 7.
                            if (!StringUtils.isNotEmpty(groupList) || !groupList.contains(author.getAuthorId()))
                                sortedPeopleItems.add(author);
                        }

                        // The count sent covers all parsed people, before the group filter, so in
                        // the example above it reports 10.
                        Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchParams(null, source, peopleItems.size()));
                        finalResultItems.addAll(sortedPeopleItems);
                    }
                    break;
                case 5:
                    JSONArray magazineList = null;
                    if (jsonDataObject != null && jsonDataObject.has("mzL"))
                        magazineList = jsonDataObject.getJSONArray("mzL");

                    if (magazineList != null && magazineList.length() > 0) {
                        // Magazines are added as parsed, with no filtering.
                        finalResultItems.addAll(MiscUtils.parseMagazines(magazineList));
                    }
                    break;
            }

            if (StringUtils.isNotEmpty(finalResultItems)) {
                host.showItems(finalResultItems);
            }
        } catch (Exception e) {
            // A JSON error or a failure in any parse helper stops the run here, and items
            // collected so far are not shown.
            e.printStackTrace();
        }
    }
}
