package com.pelneto.i.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.StoreTestSupport;
import com.pelneto.comments.TopicCache;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.FeedFilter;
import com.pelneto.data.FeedItem;
import com.pelneto.data.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The caches that answer from what was saved: the favourites' FeedCache and the TopicCache. */
@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {

    @Before
    public void freshProcess() {
        StoreTestSupport.restart();
    }

    private static List<FeedItem> items(String... ids) {
        List<FeedItem> items = new ArrayList<>();
        for (String id : ids) {
            FeedItem item = new FeedItem();
            item.setItemId(id);
            items.add(item);
        }
        return items;
    }

    private static List<String> savedIds() {
        return new ArrayList<>(FeedCache.loadCachedProfile(false).getFavoriteIds());
    }

    /** Saved favourites are read back, in order, after a restart. */
    @Test
    public void savedFavouritesAnswerAfterRestart() {
        assertNull(FeedCache.loadCachedProfile(false));
        FeedCache.saveStories(items("a", "b"), true);

        StoreTestSupport.restart();
        FeedFilter profile = FeedCache.loadCachedProfile(false);

        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(profile.getFavoriteIds()));
        assertTrue(profile.getLastUpdatedAt() > 0);
        assertTrue(CouchbaseManager.getInstance().getDocument(FeedItem.buildKey("b")) != null);
    }

    /** Overwrite replaces the favourites with the batch; otherwise it is added; ids can be removed. */
    @Test
    public void overwriteAppendAndRemove() {
        FeedCache.saveStories(items("a", "b"), true);
        FeedCache.saveStories(items("c"), false);
        assertEquals(Arrays.asList("a", "b", "c"), savedIds());

        FeedCache.saveProfileIds(Arrays.asList("b"));
        assertEquals(Arrays.asList("a", "c"), savedIds());

        FeedCache.saveStories(items("d"), true);
        assertEquals(Arrays.asList("d"), savedIds());
    }

    /** Stored topics answer in the order asked for, from the local store. */
    @Test
    public void topicCacheAnswersFromTheStore() {
        Topic first = new Topic();
        first.setTopicId("t1");
        first.setTopicName("Oscars");
        Topic second = new Topic();
        second.setTopicId("t2");
        second.setTopicName("Met Gala");
        CouchbaseManager.getInstance().saveAll(Arrays.asList(first, second));

        StoreTestSupport.restart();
        List<Topic> topics = TopicCache.getInstance("en").fetchTopics(Arrays.asList("t2", "t1"));

        assertEquals("Met Gala", topics.get(0).getTopicName());
        assertEquals("Oscars", topics.get(1).getTopicName());
        assertEquals("Oscars", TopicCache.getInstance("en").getCachedTopic("t1").getTopicName());
    }
}
