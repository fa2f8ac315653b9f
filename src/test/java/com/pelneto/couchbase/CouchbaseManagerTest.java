package com.pelneto.couchbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.StoreTestSupport;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouchbaseManagerTest {

    @Before
    public void freshProcess() {
        StoreTestSupport.restart();
    }

    private static Post story(String id, String title) throws Exception {
        return StoryJson.parseStory(new JSONObject().put("i", id).put("t", title)
                .put("ts", 1700000000000L).put("m", 5).put("cC", 3).put("sN", "Daily")
                .put("vzp", new JSONObject().put("i", "parent").put("t", "Original")));
    }

    /** A story saved by the app reads back whole after the store is opened again. */
    @Test
    public void savedStoryReadsBackAfterRestart() throws Exception {
        CouchbaseManager.getInstance().save(story("s1", "Red carpet"));

        StoreTestSupport.restart();
        Map<String, Object> document = CouchbaseManager.getInstance().getDocument("vzp-s1");
        // Nested objects come back as org.json values, the shape storyFromCache reads.
        assertTrue(document.get("vzp") instanceof JSONObject);
        Post post = StoryJson.storyFromCache(document);

        assertEquals("s1", post.getId());
        assertEquals("Red carpet", post.getTitle());
        assertEquals(1700000000000L, (long) post.getTimestamp());
        assertEquals(5, post.getFlags());
        assertEquals(3L, (long) post.getCommentCount());
        assertEquals("Daily", post.getSourceName());
        assertEquals("Original", post.getParentPost().getTitle());
    }

    /** A later save replaces the document under the same key; delete removes it. */
    @Test
    public void saveReplacesAndDeleteRemoves() throws Exception {
        CouchbaseManager store = CouchbaseManager.getInstance();
        store.save(story("s1", "First"));
        store.save(story("s1", "Second"));
        assertEquals("Second", store.getDocument("vzp-s1").get("t"));

        store.delete(story("s1", "Second"));
        assertNull(store.getDocument("vzp-s1"));
    }

    /** Documents come back in the order of the keys asked for; missing ones are left out. */
    @Test
    public void getDocumentsKeepsKeyOrderAndSkipsMissing() throws Exception {
        CouchbaseManager store = CouchbaseManager.getInstance();
        store.saveAll(Arrays.asList(story("a", "A"), story("b", "B")));

        Map<String, Map<String, Object>> documents = store.getDocuments(Arrays.asList("vzp-b", "vzp-x", "vzp-a"));

        assertEquals(Arrays.asList("vzp-b", "vzp-a"), new ArrayList<>(documents.keySet()));
    }

    /** A feed page is stored with its posts; a feed without hashes leaves no document. */
    @Test
    public void saveFeedStoresPageAndPostsButNotAnEmptyPage() throws Exception {
        Feed feed = new Feed();
        feed.setQuery(new com.pelneto.i.feed.FeedKey("topic", "t1", null, "en"));
        feed.setPosts(new ArrayList<>(Arrays.asList(story("p1", "One"))));
        CouchbaseManager.getInstance().saveFeed(feed, true);
        assertNull(CouchbaseManager.getInstance().getDocument(feed.getKey()));
        assertEquals("One", CouchbaseManager.getInstance().getDocument("vzp-p1").get("t"));

        feed.setHashes(new ArrayList<>(Arrays.asList("p1")));
        CouchbaseManager.getInstance().saveFeed(feed, false);
        assertEquals(new JSONArray().put("p1").toString(),
                CouchbaseManager.getInstance().getDocument(feed.getKey()).get("hashes").toString());
    }
}
