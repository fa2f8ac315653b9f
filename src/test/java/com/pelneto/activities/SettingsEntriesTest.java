/*
 * Tests the screens that Settings rows open: About, Feedback and Location. Before each test, a
 * fresh SettingsActivity is built from the intent a host activity recorded, and the looper is
 * idled so its rows exist. Each test clicks a row and builds the target from the recorded intent,
 * because Robolectric does not start activities. Feedback is checked on the backend only after the
 * app has been left.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens the settings rows open: about, feedback, location. */
@RunWith(RobolectricTestRunner.class)
public class SettingsEntriesTest {

    private Backend backend;
    /**
     * Rebuilt before every test by openSettings, so no test sees another test's screen.
     */
    private SettingsActivity settings;

    @Before
    public void openSettings() throws Exception {
        backend = LocalBackend.get();
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsActivity.start(host);
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also asserts that the row's intent targets the expected class, so a row wired to the wrong
     * screen fails here and not on a cast.
     */
    private <T extends Activity> T open(int row, Class<T> type) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** About shows the app's name and version, and its privacy link opens the privacy page in the in-app browser. */
    @Test
    public void aboutOpensPrivacyPage() {
        AboutUsActivity about = open(R.id.pref_key_about_us, AboutUsActivity.class);
        // The version text is the app name followed by " 16.3".
        assertEquals(about.getString(R.string.app_name) + " 16.3", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        about.findViewById(R.id.about_privacy).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        ExternalActivity browser = Robolectric.buildActivity(ExternalActivity.class, page).setup().get();
        // The browser screen's WebView must have loaded the privacy URL that AppFlavor gives.
        assertEquals(AppFlavor.getPrivacyUrl(), shadowOf((WebView) browser.findViewById(R.id.signin_webView)).getLastLoadedUrl());
    }

    /** Feedback written with a star rating is sent to the server with both when the user leaves the app, and the screen closes. */
    @Test
    public void feedbackReachesServer() throws Exception {
        FeedbackActivity feedback = open(R.id.pref_key_feedback, FeedbackActivity.class);
        ((RatingBar) feedback.findViewById(R.id.feedback_rating)).setRating(4);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("More tour news please");
        // Submitting only finishes the screen; the feedback stays queued until the app is left.
        feedback.findViewById(R.id.submit_btn).performClick();
        assertTrue(feedback.isFinishing());

        // The queued events go out once the app has been in the background for a second.
        AppStart.leave(Duration.ofSeconds(1));
        LocalBackend.until("feedback not sent", () -> backend.events().toString().contains("More tour news please"));
        // The rating of 4 is set on a RatingBar as a float, so it shows in the events as 4.0.
        assertTrue(backend.events().toString().contains("ratingPopupValue=4.0"));
    }

    /** A city picked on the location screen is returned to the caller and kept in the user's settings. */
    @Test
    public void pickedCityIsKept() {
        settings.findViewById(R.id.pref_key_location).performClick();
        // Location is started for a result, unlike the rows that open() handles.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        ListView cities = location.findViewById(R.id.city_list);
        String city = (String) cities.getAdapter().getItem(1);
        // Clicks position 1 with id 1 and no view, which selects the same item read just above.
        cities.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertEquals(city, shadowOf(location).getResultIntent().getStringExtra("cityName"));
        StoreTestSupport.restart();
        // After the restart the city is read from stored settings, so it was kept as well as
        // returned.
        assertEquals(city, SettingsModel.getInstance().getSettings().getCityName());
    }
}
