package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.views.ChangeCityView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityFeedTest {

    /**
     * A user whose city is set taps the home feed's location icon: the city's feed opens with the
     * "change city" card above its stories, and that card opens the location screen.
     */
    @Test
    public void cityFeedOffersChangeCity() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        UserSettings settings = SettingsModel.getInstance().getSettings();
        settings.setCity("US");
        settings.setCityName("United States");
        SettingsModel.getInstance().applySettings(settings);

        home.findViewById(R.id.location_icon).performClick();
        Intent cityFeed = shadowOf(home).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(TopicActivity.class, cityFeed).setup().get();
        assertEquals(Arrays.asList(screen.getString(R.string.title_activity_location), "Rehearsal snapshot from the tour"),
                AppStart.waitForStories(screen, 2));

        View card = ((RecyclerView) screen.findViewById(R.id.recycle_list)).getChildAt(0);
        assertEquals(ChangeCityView.class, card.getClass());
        card.findViewById(R.id.changeCityWrapper).performClick();
        assertEquals(LocationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
