package com.pelneto.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.Arrays;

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
}
