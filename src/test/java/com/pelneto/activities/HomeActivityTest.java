package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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
}
