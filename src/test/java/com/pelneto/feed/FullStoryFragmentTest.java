/*
 * Opens the story screen for a story of a loaded feed and checks its title, its Related tab's
 * first card and the link its full-story button opens. The feed is loaded first on the app's HTTP
 * executor and awaited. The screen is then built from the intent its static start method records
 * on a bare host activity. Views inside fragments are reached by polling: firstTitle runs the main
 * looper, lays the list out and reads a title, and find searches the view tree depth first.
 */
package com.pelneto.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.backend.LocalBackend;
import com.pelneto.executors.HttpClient;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.tasks.FeedLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullStoryFragmentTest {

    /** Runs the main looper until a story list under the view shows a card (10 s at most); returns its title. */
    private static String firstTitle(View root) throws InterruptedException {
        // Polls every 5 ms for up to 10 s; on timeout it returns null, which the caller's
        // assertEquals reports as a wrong title.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = find(root, RecyclerView.class);
            if (list == null) continue;
            // A RecyclerView creates and binds its item views only during layout, so it is
            // measured and laid out at a fixed 1080 by 1920 size before its children are read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The first shown TextView with text inside the first card is taken as that card's
            // title.
            TextView title = list.getChildCount() > 0 ? find(list.getChildAt(0), TextView.class) : null;
            if (title != null) return title.getText().toString();
        }
        return null;
    }

    /** The first shown view of the type under v; a TextView only when it holds text. */
    private static <T extends View> T find(View v, Class<T> type) {
        // v itself is tested before its children, so the outermost match wins. An empty TextView
        // is passed over, so the search goes on to one that holds text.
        if (type.isInstance(v) && v.isShown() && !(v instanceof TextView && ((TextView) v).getText().length() == 0)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A 360 story read in a 360 feed opens with its title, a Related tab listing the other stories
     * of its coverage, and a "full story" button that opens the article's link.
     */
    @Test
    public void storyFrom360FeedOpensWithItsCoverage() throws Exception {
        LocalBackend.get();
        FeedLoadTask feed = new FeedLoadTask(f -> { }, false, FeedFactory.create(new FeedKey("source", "s-screen", null, "en")));
        feed.executeOnExecutor(HttpClient.executor);
        LocalBackend.await(feed);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        TextWebRelBuzzActivity.start(host, "caf8c37ba0af77fd", -1, true);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TextWebRelBuzzActivity screen = Robolectric.buildActivity(TextWebRelBuzzActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Director wraps festival favourite", ((TextView) screen.findViewById(R.id.full_story_title)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.toolbar_tabs);
        assertEquals("Related", tabs.getTabAt(1).getText().toString());
        // Selecting the tab creates the Related fragment through posted work, which the idle below
        // runs.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RelatedBuzzFragment related = (RelatedBuzzFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RelatedBuzzFragment).findFirst().get();
        assertEquals("Red carpet looks of the week", firstTitle(related.getView().findViewById(R.id.fragment_container1)));

        tabs.getTabAt(0).select();
        screen.findViewById(R.id.fullstory_btn).performClick();
        // The button starts an activity whose data is the article's link.
        assertEquals("https://news.example/h2", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
