package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    /** A tapped photo opens full screen with its caption, under its source's name. */
    @Test
    public void tappedPhotoOpensWithItsCaptionAndSource() throws Exception {
        String image = LocalBackend.get().baseUrl() + "/media/h3.jpg";
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();

        ImageViewActivity.start(feed, "h3", image, "Red carpet looks of the week", "The Daily Star Wire");
        ImageViewActivity screen = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();

        assertEquals("Red carpet looks of the week", ((TextView) screen.findViewById(R.id.image_text)).getText().toString());
        assertEquals("The Daily Star Wire", ((TextView) screen.findViewById(R.id.actionbarTitle)).getText().toString());
    }
}
