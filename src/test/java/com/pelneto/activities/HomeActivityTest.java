package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The story published here is not the next test's. */
    @After
    public void freshBackend() {
        LocalBackend.stop();
    }

    /** Tapping the home screen's "play" tab shows its feed: the stand-in's video stories only. */
    @Test
    public void playTabShowsVideoFeed() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        assertEquals("play", AppStart.tabs(home).get(1));
        ((TabLayout) home.findViewById(com.celebplus.R.id.toolbar_tabs)).getTabAt(1).select();
        assertEquals(Arrays.asList("Backstage clip from the tour opener"), AppStart.waitForStories(home, 1));
    }

    /** A phone set to Hindi, a language that has no tabs of its own, opens Home with the app's tabs. */
    @Test
    @Config(qualifiers = "hi-rIN")
    public void phoneInHindiOpensHomeWithTabs() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        assertEquals(Arrays.asList("home", "play", "me", "search", "cforyou"), AppStart.tabs(home));
    }

    /** A setting changed on the Settings screen opened from the feed's header reloads the home feed from its top. */
    @Test
    public void settingsChangeRefreshesHomeFeed() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        RecyclerView list = home.findViewById(R.id.recycle_list);
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) > 0);

        home.findViewById(R.id.settings_icon).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        settings.findViewById(R.id.pref_key_notifications).performClick();
        until("home feed not reloaded", () -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);
    }

    /** Pulling the home feed down at its top reloads it: a story published since shows first. */
    @Test
    public void pullToRefreshShowsNewStoriesOnTop() throws Exception {
        Backend backend = LocalBackend.get();
        Activity home = AppStart.launch();
        String first = AppStart.waitForStories(home, 1).get(0);
        RecyclerView list = home.findViewById(R.id.recycle_list);
        // The feed reloads itself 1.5 s after it shows (FeedFragment.scheduleReload): that reload ends before the new story comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> ((AsyncTask) ReflectionHelpers.getField(FragmentManager.findFragment(list), "feedTask")).getStatus() == AsyncTask.Status.FINISHED);
        // Another user publishes a written story from another device.
        URL signin = new URL(backend.baseUrl() + "/api/v2/authors/signin?provider=phone&account=%2B15550002");
        String session = new JSONObject(new String(signin.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data").getString("PLAY_SESSION");
        HttpURLConnection publish = (HttpURLConnection) new URL(backend.baseUrl() + "/api/v2/authors/articles/publish").openConnection();
        publish.setDoOutput(true);
        publish.setRequestProperty("Cookie", "PLAY_SESSION=" + session);
        publish.getOutputStream().write(new JSONObject().put("d", new JSONArray().put(new JSONObject()
                .put("aT", "Surprise encore announced").put("aCJ", "{}").put("aL", "en"))).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, publish.getResponseCode());
        assertEquals(first, AppStart.waitForStories(home, 1).get(0));

        // A finger drawn down the list at its top, past the distance that starts a refresh.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int m = 1; m <= 10; m++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + m * 50, MotionEvent.ACTION_MOVE, 500, 300 + m * 80, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 500, 1100, 0));
        // The spinner's animation ends in its onAnimationEnd, which starts the refresh; Robolectric never calls it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(pull, "mCircleView"), "onAnimationEnd");
        until("no refresh", () -> "Surprise encore announced".equals(((StoryAdapter) list.getAdapter()).getItem(0).getTitle()));
        assertEquals("Surprise encore announced", AppStart.waitForStories(home, 1).get(0));
    }
}
