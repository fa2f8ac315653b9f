package com.pelneto.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
