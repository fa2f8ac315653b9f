/*
 * Checks that tapping a photo card's image on the home feed starts ImageViewActivity with the
 * story's title as its caption. The new screen is built from the intent Home recorded, because
 * Robolectric does not start it.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    /** A journalist's photo tapped on the home feed opens full screen with the story's title as its caption. */
    @Test
    public void tappedPhotoOpensWithItsCaption() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        // AppStart.card finds the card by its title. Tapping its image view, rather than the card
        // itself, is what opens the photo.
        AppStart.card(home, "Festival portraits by our photographer").findViewById(R.id.list_card_image).performClick();

        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        assertEquals("Festival portraits by our photographer", ((TextView) screen.findViewById(R.id.image_text)).getText().toString());
    }
}
