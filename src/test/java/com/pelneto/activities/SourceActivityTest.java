package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;
import com.pelneto.data.Publisher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceActivityTest {

    @Test
    public void openedSourceShowsItsStoriesNewestFirst() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Publisher source = new Publisher();
        source.setSourceId("s-screen");
        source.setSourceName("Screen Notes");
        SourceActivity.open(caller, source, false);

        Activity screen = Robolectric.buildActivity(SourceActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals(List.of("Backstage clip from the tour opener", "Director wraps festival favourite"), AppStart.waitForStories(screen, 2));
    }
}
