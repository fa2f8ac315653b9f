package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** The launcher intent's activity opens the home screen, whose feed shows the stand-in's newest stories. */
    @Test
    public void launcherOpensHomeWithFeed() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(Arrays.asList("Fans react to the surprise duet", "Backstage clip from the tour opener"),
                AppStart.waitForStories(home, 2).subList(0, 2));
    }

    /**
     * A second start with the backend down: the for-you stories saved at the first start can't be
     * synced for the feed, so Home shows no card and says so.
     */
    @Test
    public void secondStartWithTheBackendDownSaysNoStories() throws Exception {
        LocalBackend.get();
        AppStart.waitForStories(AppStart.launch(), 2);
        AppStart.leave(Duration.ofSeconds(1));
        LocalBackend.stop();
        StoreTestSupport.restart();
        Activity home = AppStart.launch();
        assertEquals(Collections.emptyList(), AppStart.waitForStories(home, 1));
        ArrayList<View> message = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(message, "No stories available.", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(message.get(0).isShown());
    }
}
