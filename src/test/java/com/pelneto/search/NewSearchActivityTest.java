package com.pelneto.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.AppStart;
import com.pelneto.activities.TopicActivity;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {

    /** A query submitted with the Enter key opens the feed of stories for it, from the server. */
    @Test
    public void submittedQueryShowsItsStories() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewSearchActivity.start(caller, "en", -1);
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        search.getSearchBox().setText("Film");
        search.getSearchBox().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        Activity results = Robolectric.buildActivity(TopicActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Red carpet looks of the week", "Director wraps festival favourite"), AppStart.waitForStories(results, 2));
    }

    /**
     * Typed text lists a row per topic the server matches, as the user types. (Their names and
     * kinds are read under hidden keys, so the rows stay blank.)
     */
    @Test
    public void typedQueryListsMatchingTopics() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NewSearchActivity.start(caller, "en", -1);
        NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        search.getSearchBox().setText("s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // "s" is in Music and Fashion, not in Film: the topics tab lists two rows.
        RecyclerView list = search.findViewById(com.celebplus.R.id.search_reccyclerview);
        int rows = 0;
        for (long end = System.currentTimeMillis() + 10000; rows != 2 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            rows = list.getChildCount();
        }
        assertEquals(2, rows);
    }
}
