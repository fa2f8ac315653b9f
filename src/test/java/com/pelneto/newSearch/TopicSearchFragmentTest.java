package com.pelneto.newSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicSearchFragmentTest {

    /**
     * On the home screen's "search" tab, typed text lists a card per topic the server matches.
     * (The cards' names and kinds are read under hidden keys, so they stay blank and a tap opens nothing.)
     */
    @Test
    public void searchTabListsMatchingTopics() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        ((TabLayout) home.findViewById(R.id.toolbar_tabs)).getTabAt(AppStart.tabs(home).indexOf("search")).select();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) home.findViewById(R.id.search_suggestions_view)).setText("s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // "s" is in Music and Fashion, not in Film.
        RecyclerView list = home.findViewById(R.id.search_reccyclerview);
        int cards = 0;
        for (long end = System.currentTimeMillis() + 10000; cards < 2 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            cards = 0;
            for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i).findViewById(R.id.topicCardName) != null) cards++;
        }
        assertEquals(2, cards);
    }
}
