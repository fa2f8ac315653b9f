package com.pelneto.data.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelneto.StoreTestSupport;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.FeedSection;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.Post;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed response's sections (cards) and stories, as FeedParser and StoryJson read them. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    @Before
    public void freshProcess() {
        StoreTestSupport.restart();
    }

    private static JSONObject story(String id, String title) throws Exception {
        return new JSONObject().put("i", id).put("t", title);
    }

    /** Each section becomes a card holding its stories in order; the stories are stored. */
    @Test
    public void sectionsBecomeCardsAndTheirStoriesAreStored() throws Exception {
        JSONArray response = new JSONArray()
                .put(new JSONObject().put("i", "top").put("n", "Top stories").put("t", "posts").put("pos", 1)
                        .put("posts", new JSONArray().put(story("s1", "One")).put(story("s2", "Two"))))
                // A section whose position cannot be read is dropped; the others stay.
                .put(new JSONObject().put("i", "bad").put("pos", "first"))
                .put(new JSONObject().put("i", "more").put("n", "More").put("posts", new JSONArray().put(story("s3", "Three"))));

        KeyValueMap cards = FeedParser.parseFeed(response);

        assertEquals(2, cards.getMap().size());
        FeedSection top = (FeedSection) cards.getMap().get("top");
        assertEquals("Top stories", top.getTitle());
        List<Post> posts = top.getItems();
        assertEquals(Arrays.asList("s1", "s2"), StoryJson.extractStoryIds(posts));
        assertEquals("Two", posts.get(1).getTitle());
        assertEquals("Three", StoryJson.storyFromCache(CouchbaseManager.getInstance().getDocument("vzp-s3")).getTitle());
    }

    /** A story without an id is no story; its place in the list stays, as null. */
    @Test
    public void storyWithoutIdIsNull() throws Exception {
        List<Post> posts = StoryJson.parseStories(new JSONArray().put(new JSONObject().put("t", "No id")).put(story("s1", "One")));
        assertEquals(2, posts.size());
        assertNull(posts.get(0));
        assertEquals("s1", posts.get(1).getId());
    }

    /** storyToJson writes the keys parseStory reads, so a story survives the trip. */
    @Test
    public void storyJsonRoundTrips() throws Exception {
        Post post = StoryJson.parseStory(story("s1", "One").put("s", "one-slug").put("f", "feed").put("l", "link")
                .put("lC", 7).put("sT", 1234567890123L).put("sNid", "src").put("cta", "Read")
                .put("vzp", story("p", "Parent")));

        Post again = StoryJson.parseStory(StoryJson.storyToJson(post));

        assertEquals("one-slug", again.getSlug());
        assertEquals("feed", again.getFeed());
        assertEquals("link", again.getLink());
        assertEquals(7L, (long) again.getLikeCount());
        assertEquals(1234567890123L, again.getSourceTime());
        assertEquals("src", again.getSourceId());
        assertEquals("Read", again.getCta());
        assertEquals("Parent", again.getParentPost().getTitle());
    }

    /** A fresh copy from the server updates the stored story, keeping what it does not carry. */
    @Test
    public void mergeWithCacheOverlaysFreshFieldsOnTheStoredStory() throws Exception {
        CouchbaseManager.getInstance().save(StoryJson.parseStory(story("s1", "Old").put("s", "kept-slug").put("lC", 1)));

        Post merged = StoryJson.mergeWithCache(StoryJson.parseStory(story("s1", "New").put("lC", 9)));

        assertEquals("New", merged.getTitle());
        assertEquals("kept-slug", merged.getSlug());
        assertEquals(9L, (long) merged.getLikeCount());
        // A story never stored gives nothing to merge into.
        assertNull(StoryJson.mergeWithCache(StoryJson.parseStory(story("s9", "Unknown"))));
    }
}
