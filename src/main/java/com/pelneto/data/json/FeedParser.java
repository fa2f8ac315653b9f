/*
 * Turns a JSON array of feed sections into a KeyValueMap keyed by section id. Each element becomes
 * a FeedSection: its scalar fields come from short keys, and its items come from whichever content
 * array it carries. Posts are parsed by StoryJson, while topics, sources, magazines and people are
 * parsed by MiscUtils. Every parsed item list is saved through the CouchbaseManager singleton
 * before it is attached to the section, so parsing also fills the local store.
 */
package com.pelneto.data.json;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.FeedSection;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.util.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser class to parse feed json response
 */
public class FeedParser {

    public static KeyValueMap parseFeed(JSONArray posts) {
        Map response = new HashMap<>();
        // Each section is parsed in its own try, so a malformed element is printed and skipped
        // while the rest still parse. The map put is the last step, so a failed section is never
        // added, but item lists already saved stay in the store.
        for (int i = 0; i < posts.length(); i++) {
            try {
                JSONObject feed = posts.getJSONObject(i);
                FeedSection section = new FeedSection();
                if (!feed.isNull("i")) {
                    section.setId(feed.getString("i"));
                }
                if (!feed.isNull("n")) {
                    section.setTitle(feed.getString("n"));
                }
                if (!feed.isNull("t")) {
                    section.setType(feed.getString("t"));
                }
                if (!feed.isNull("shmo")) {
                    section.setShowMore(feed.getBoolean("shmo"));
                }
                if (!feed.isNull("molbl")) {
                    // read but not used
                    feed.getString("molbl");
                }
                if (!feed.isNull("pos")) {
                    section.setPosition(feed.getInt("pos"));
                }
                // Each content block calls setItems, so when a section carries several arrays the
                // later block replaces the earlier items; the order posts, topics, sources,
                // magazines, people decides which wins.
                if (!feed.isNull("posts")) {
                    List<Post> stories = StoryJson.parseStories(feed.getJSONArray("posts"));
                    StoryJson.extractStoryIds(stories);
                    CouchbaseManager.getInstance().saveAll(stories);
                    section.setItems(new ArrayList<>(stories));
                }
                if (!feed.isNull("topics")) {
                    List topics = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(feed.getJSONArray("topics")));
                    MiscUtils.topicIds(topics);
                    CouchbaseManager.getInstance().saveAll(topics);
                    section.setItems(new ArrayList(topics));
                }
                if (!feed.isNull("sources")) {
                    List sources = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(feed.getJSONArray("sources")));
                    MiscUtils.topicIds(sources);
                    CouchbaseManager.getInstance().saveAll(sources);
                    section.setItems(new ArrayList(sources));
                }
                if (!feed.isNull("magazines")) {
                    List<Magazine> magazines = MiscUtils.parseMagazines(feed.getJSONArray("magazines"));
                    List ids = new ArrayList<>();
                    for (Magazine mag : magazines) {
                        ids.add(mag.getMagazineId());
                    }
                    CouchbaseManager.getInstance().saveAll(magazines);
                    section.setItems(new ArrayList<>(magazines));
                }
                if (!feed.isNull("people")) {
                    List<Author> authors = MiscUtils.parseAuthors(feed.getJSONArray("people"));
                    List ids = new ArrayList<>();
                    for (Author author : authors) {
                        ids.add(author.getAuthorId());
                    }
                    CouchbaseManager.getInstance().saveAll(authors);
                    section.setItems(new ArrayList<>(authors));
                }
                // A later section with the same id replaces an earlier one, and a section without
                // "i" is stored under a null key.
                response.put(section.getId(), section);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KeyValueMap feedResponse = new KeyValueMap();
        // When no section parsed, the KeyValueMap is returned as constructed, with none of its
        // setters called.
        if (MapUtils.isNotEmpty(response)) {
            // Keys and values come from the same unchanged HashMap, so index i of both lists
            // refers to the same section; their order is hash order, not input order or pos.
            feedResponse.setKeys(new ArrayList(response.keySet()));
            feedResponse.setValues(new ArrayList(response.values()));
            feedResponse.setMap(response);
        }
        return feedResponse;
    }

}
