/*
 * Checks how StoryJson parses server stories and merges a fresh copy with the stored one. The
 * stores are reset before every test, so no story cached by another test takes part in a merge.
 */
package com.pelneto.data.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelneto.StoreTestSupport;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stories of a server response, as StoryJson reads them for every feed. */
@RunWith(RobolectricTestRunner.class)
public class StoryJsonTest {

    @Before
    public void freshProcess() {
        StoreTestSupport.restart();
    }

    private static JSONObject story(String id, String title) throws Exception {
        // A minimal server story: key i holds the id and t the title, as the assertions on getId
        // and getTitle show.
        return new JSONObject().put("i", id).put("t", title);
    }

    /** A story without an id is no story; its place in the list stays, as null. */
    @Test
    public void storyWithoutIdIsNull() throws Exception {
        List<Post> posts = StoryJson.parseStories(new JSONArray().put(new JSONObject().put("t", "No id")).put(story("s1", "One")));
        assertEquals(2, posts.size());
        assertNull(posts.get(0));
        assertEquals("s1", posts.get(1).getId());
    }

    /** A fresh copy from the server updates the stored story, keeping what it does not carry. */
    @Test
    public void mergeWithCacheOverlaysFreshFieldsOnTheStoredStory() throws Exception {
        // The stored copy has a slug under s and a like count of 1 under lC. The fresh copy has a
        // new title and a count of 9 but no slug, so the merge must take title and count from it
        // and the slug from the store.
        CouchbaseManager.getInstance().save(StoryJson.parseStory(story("s1", "Old").put("s", "kept-slug").put("lC", 1)));

        Post merged = StoryJson.mergeWithCache(StoryJson.parseStory(story("s1", "New").put("lC", 9)));

        assertEquals("New", merged.getTitle());
        assertEquals("kept-slug", merged.getSlug());
        assertEquals(9L, (long) merged.getLikeCount());
        // A story never stored gives nothing to merge into.
        assertNull(StoryJson.mergeWithCache(StoryJson.parseStory(story("s9", "Unknown"))));
    }
}
