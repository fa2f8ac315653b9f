/*
 * Tests picking a city from the home feed and then from a city's TopicActivity. pickCity builds
 * the LocationActivity that the caller started for a result and clicks the matching city in its
 * list. It then hands the location screen's result code and intent back to the caller, because
 * Robolectric does not return results between activities on its own.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CityFeedTest {

    /** Picks the city on the location screen the activity opened; the activity gets its result. */
    private static void pickCity(Activity from, String city) {
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), started.intent.getComponent().getClassName());
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
        ListView list = location.findViewById(R.id.city_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row whose item equals the city is clicked; a name not in the list clicks
            // nothing, and the caller gets whatever result the screen had set.
            if (city.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        }
        // Delivering the result runs the caller's onActivityResult with the picked city.
        shadowOf(from).receiveResult(started.intent, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    /**
     * A user without a city taps the home feed's location icon and picks one; the icon then opens
     * that city's feed, with the "change city" card above its stories. That card's pick of
     * another city shows the new city's feed.
     */
    @Test
    public void cityFeedChangesCity() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        home.findViewById(R.id.location_icon).performClick();
        pickCity(home, "United States");
        // Lets the home feed finish reloading for the chosen city before its icon is tapped again.
        AppStart.waitForStories(home, 1);
        home.findViewById(R.id.location_icon).performClick();
        // Once a city is set, the icon opens the city feed with a plain startActivity instead of
        // the location screen.
        Intent cityFeed = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(TopicActivity.class, cityFeed).setup().get();
        String changeCity = screen.getString(R.string.title_activity_location);
        assertEquals(Arrays.asList(changeCity, "Rehearsal snapshot from the tour"), AppStart.waitForStories(screen, 2));

        ((RecyclerView) screen.findViewById(R.id.recycle_list)).getChildAt(0).findViewById(R.id.changeCityWrapper).performClick();
        pickCity(screen, "United Kingdom");
        assertEquals(Arrays.asList(changeCity, "London premiere draws a crowd"), AppStart.waitForStories(screen, 2));
    }
}
