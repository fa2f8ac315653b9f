package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;
import com.pelneto.data.Publisher;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SourceActivityTest {

    /**
     * A source opened as the search lists open one (SourceActivity.open) shows the source's stories
     * in the app's language. No screen of this flavour leads here with a source: see the README.
     */
    @Test
    public void openedSourceShowsItsStories() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Publisher source = new Publisher();
        source.setSourceId("s-screen");
        source.setSourceName("Screen Notes");
        SourceActivity.open(caller, source, false);

        Activity screen = Robolectric.buildActivity(SourceActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals(Set.of("Backstage clip from the tour opener", "Director wraps festival favourite"), new HashSet<>(AppStart.waitForStories(screen, 2)));
    }
}
