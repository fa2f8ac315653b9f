/*
 * Checks that a second tap on a playing video card in the home feed opens VideoViewActivity, and
 * that its player receives the expected loadVideo call.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;
import com.pelneto.views.VideoCardViewTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /**
     * A second tap on the home feed's playing video card opens the story full screen: the player
     * loads the video its story's link names.
     */
    @Test
    public void playingVideoCardOpensFullScreenPlayer() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        View card = AppStart.card(home, "Backstage clip from the tour opener");
        card.findViewById(R.id.list_card_content_wrapper).performClick();
        // The first tap starts playback; idling lets it take effect so the second tap meets a
        // playing card.
        shadowOf(Looper.getMainLooper()).idle();
        card.findViewById(R.id.list_card_content_wrapper).performClick();

        // The card starts the player for a result, so the intent comes from the for-result record.
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> calls = VideoCardViewTest.playerCalls(screen, screen.getWindow().getDecorView());
        // The assertion message prints every recorded player call when the expected one is
        // missing.
        assertTrue(calls.toString(), calls.contains("javascript:loadVideo('h4backstage', 0.0)"));
    }
}
