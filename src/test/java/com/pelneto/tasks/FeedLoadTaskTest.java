/*
 * Runs FeedLoadTask against the backend the way the feed screen starts it, with a callback that
 * stores the delivered feed in loaded. One test likes a story and checks both the cached like
 * count and the liked-stories feed. The other loads while the shadow network is disconnected and
 * checks that null is delivered. Once the network returns and analytics are refreshed, it also
 * checks that the offline error reaches the backend's events.
 */
package com.pelneto.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelneto.Application;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.i.feed.FeedLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FeedLoadTaskTest {

    /**
     * A one-element array lets the callback lambda write the result. load resets it to null first,
     * so a feed from an earlier load cannot pass a later check.
     */
    private final Feed[] loaded = new Feed[1];
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.get();
    }

    /** The task as FeedFragment.startLoad starts it, for a feed made from its key. */
    private void load(FeedKey key) {
        load(FeedFactory.create(key));
    }

    private void load(FeedLoader feedSource) {
        loaded[0] = null;
        FeedLoadTask task = new FeedLoadTask(feed -> loaded[0] = feed, false, feedSource);
        task.executeOnExecutor(HttpClient.executor, new String[0]);
        // The caller reads loaded only after the task has been awaited here, so the callback has
        // already run.
        LocalBackend.await(task);
    }

    private static List<String> titles(Feed feed) {
        List<String> out = new ArrayList<>();
        // Each post is cast to Post to read its title; an element of another type would throw
        // ClassCastException.
        for (Object post : feed.getPosts()) out.add(((Post) post).getTitle());
        return out;
    }

    @Test
    public void likedStoryCountsAndShowsInTheNextReadOfLikedStories() {
        LocalBackend.signIn("+12025550101");
        load(new FeedKey("source", "s-screen", null, "en"));

        LikeUpdateTask like = new LikeUpdateTask("caf8c37ba0af77fd", null, "likeStory");
        like.executeOnExecutor(HttpClient.executor, new String[0]);
        LocalBackend.await(like);

        // The count is read from StoryRepository, so the like task must have updated the story
        // held there, not only the server.
        assertEquals(1L, (long) StoryRepository.getInstance().getStory("caf8c37ba0af77fd").getLikeCount());
        load(FeedFactory.getLikedStories("en", "u-ana"));
        assertEquals(List.of("Director wraps festival favourite"), titles(loaded[0]));
    }

    @Test
    public void offlineLoadDeliversNullAndRecordsTheOfflineError() throws Exception {
        // Analytics is switched on first so that the offline failure is recorded as an event at
        // all.
        SettingsModel.getInstance().getSettings().setAnalyticsEnabled(true);
        ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        load(new FeedKey("source", "s-daily", null, "en"));

        assertNull(loaded[0]);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With the network back, refreshing analytics lets the recorded event go out; the loop
        // then polls the backend's events for up to ten seconds.
        Application.refreshAnalytics(Application.getInstance());
        long end = System.currentTimeMillis() + 10000;
        while (!backend.events().toString().contains("eM=Network Feed Offline")) {
            assertTrue("offline feed error not sent to the backend", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
