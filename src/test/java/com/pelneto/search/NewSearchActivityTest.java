package com.pelneto.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import com.pelneto.AppStart;
import com.pelneto.activities.TopicActivity;
import com.pelneto.backend.LocalBackend;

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
}
