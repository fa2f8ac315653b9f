/*
 * Tests the feed loader's cache and freshness rules against a MockWebServer. TopicFeed points a
 * topic loader's page URL at that server, which answers with the page built by page() or with a
 * 304. StoreTestSupport.restart runs before each test, and again mid-test where a restart is
 * wanted. The tests cover a saved page answering after a restart, a 304 keeping the held page, the
 * 15-minute stale and expiry limit, the checksum comparison and the cache keys.
 */
package com.pelneto.i.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelneto.StoreTestSupport;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.util.AppContext;

import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    /** A topic feed whose page URL is the test server's, as each feed class builds its own. */
    private class TopicFeed extends FeedLoader {
        TopicFeed() {
            super(new FeedKey("topic", "t1", null, "en"));
        }

        @Override
        public String getBaseKey() {
            return server.url("/api/v3/vzcache/feed?topicId=t1").toString();
        }

        /**
         * Ignores the time, so every request is for the same URL and the server's queued answers
         * are used in order.
         */
        @Override
        public String buildTimeKey(long time) {
            return getBaseKey();
        }
    }

    @Before
    public void setUp() throws Exception {
        StoreTestSupport.restart();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * The page the server sends holds a checksum, the hashes of its stories in order and the posts
     * under short keys. It also holds the score mode, sort key and pagination key that the first
     * test reads back.
     */
    private static JSONObject page() throws Exception {
        return new JSONObject().put("checksum", "c1").put("showads", false)
                .put("ips", new JSONArray().put("edge.example"))
                .put("data", new JSONObject().put("hashes", new JSONArray().put("s1").put("s2"))
                        .put("posts", new JSONArray()
                                .put(new JSONObject().put("i", "s1").put("t", "One").put("lC", 4))
                                .put(new JSONObject().put("i", "s2").put("t", "Two")))
                        .put("scM", 2).put("scK", "score").put("cards", "next-page"));
    }

    /** After a restart the saved page answers, without asking the server again. */
    @Test
    public void savedPageAnswersAfterRestart() throws Exception {
        server.enqueue(new MockResponse().setBody(page().toString()));
        new TopicFeed().getFeed();

        StoreTestSupport.restart();
        Feed cached = new TopicFeed().getOrLoadFeed();
        List<Post> posts = StoryRepository.getInstance().getStories(cached.getHashes());

        // One request in all: after the restart the loader answered from what it had saved.
        assertEquals(1, server.getRequestCount());
        assertEquals(Arrays.asList("s1", "s2"), cached.getHashes());
        assertEquals("c1", cached.getChecksum());
        assertEquals(2, cached.getScoreMode());
        assertEquals("score", cached.getSortKey());
        assertEquals("next-page", cached.getPaginationKey());
        // Posts come back in the order of the hashes asked for, so index 1 is the post for s2.
        assertEquals("Two", posts.get(1).getTitle());
    }

    /** 304: the page held stays, stamped fresh, one offset further. */
    @Test
    public void notModifiedKeepsThePage() throws Exception {
        server.enqueue(new MockResponse().setBody(page().toString()));
        server.enqueue(new MockResponse().setResponseCode(304));
        TopicFeed loader = new TopicFeed();
        Feed first = loader.getFeed();
        // Stamped at 1 ms, so any fresh stamp the 304 gives is larger.
        first.setUpdatedAt(1);

        // MockWebServer answers in enqueue order whatever the path, so this second request gets
        // the 304.
        Feed again = loader.fetchFeed(loader.getBaseKey());

        assertSame(first, again);
        assertEquals(Arrays.asList("s1", "s2"), again.getHashes());
        assertTrue(again.getUpdatedAt() > 1);
        assertEquals(2, again.getOffset());
    }

    /** A page is stale and expired from 15 minutes on; one never updated is neither. */
    @Test
    public void expiryAfterFifteenMinutes() {
        TopicFeed loader = new TopicFeed();
        Feed feed = new Feed();
        loader.setFeed(feed);
        assertFalse(loader.isStale());
        assertFalse(loader.isExpired());

        // 840000 ms is 14 minutes, one minute under the limit; the 900000 ms below is exactly 15
        // minutes.
        feed.setUpdatedAt(System.currentTimeMillis() - 840000L);
        assertFalse(loader.isStale());
        assertFalse(loader.isExpired());

        feed.setUpdatedAt(System.currentTimeMillis() - 900000L);
        // An offset is set so that the check can be seen resetting it to 0.
        feed.setOffset(3);
        assertTrue(loader.isStale());
        assertTrue(loader.isExpired());
        assertEquals(0, feed.getOffset());
    }

    /** isSameFeed answers "changed": false only for two pages with equal checksums. */
    @Test
    public void pagesDifferUnlessChecksumsMatch() {
        Feed local = feed("c1");
        assertFalse(FeedLoader.isSameFeed(feed("c1"), local));
        assertTrue(FeedLoader.isSameFeed(feed("c2"), local));
        assertTrue(FeedLoader.isSameFeed(feed(null), local));
        // A Feed with no checksum set counts as changed, as one with a null checksum does.
        assertTrue(FeedLoader.isSameFeed(new Feed(), local));
    }

    /** Per-install feeds are kept under this install's id, topic feeds under the topic. */
    @Test
    public void cacheKeysSeparateFeeds() {
        assertEquals("en-tp-t1", new FeedKey("topic", "t1", null, "en").buildCacheKey());
        assertEquals("en-my-" + AppContext.getDeviceId(), new FeedKey("foryou", null, null, "en").buildCacheKey());
    }

    /**
     * Every page it builds has the same single hash, so only the checksum tells two of them apart.
     */
    private static Feed feed(String checksum) {
        Feed feed = new Feed();
        feed.setHashes(Arrays.asList("s1"));
        feed.setChecksum(checksum);
        return feed;
    }
}
