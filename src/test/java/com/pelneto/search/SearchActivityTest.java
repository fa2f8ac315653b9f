package com.pelneto.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.TopicActivity;
import com.pelneto.backend.LocalBackend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** A query typed in the topic search screen and sent with its search button opens the feed of that topic. */
    @Test
    public void searchButtonOpensTypedTopic() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(caller, "en");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) search.findViewById(R.id.search_suggestions_view)).setText("Film");
        search.findViewById(R.id.header_search_buttom_wrapper).performClick();

        Activity results = Robolectric.buildActivity(TopicActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Red carpet looks of the week", "Director wraps festival favourite"), AppStart.waitForStories(results, 2));
    }
}
