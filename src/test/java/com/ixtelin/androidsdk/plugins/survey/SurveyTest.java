/*
 * Opens the survey the way a user reaches it and drives it through its pages. openSurvey launches
 * the app, waits for the SDK, taps Home's location icon, builds and marks shown the location
 * screen, then waits until an IxtelinActivity start appears among the started activities and its
 * rating view exists. One test answers both questions and checks what the server received after
 * the app is left; the other closes the survey on its first page and checks that the close is
 * stored locally.
 */
package com.ixtelin.androidsdk.plugins.survey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.pelneto.AppStart;
import com.pelneto.activities.LocationActivity;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in's survey campaign opens IxtelinActivity when its screen, the location screen opened
 * by Home's location icon, shows; there a rating and a text answer are given, and they reach the
 * stand-in as the app event apx_survey_response when the user leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class SurveyTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useOwnData();
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    /** From the launcher through Home's location icon to the survey the location screen opens, its questions shown. */
    private static IxtelinActivity openSurvey() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        PluginTestSupport.awaitStarted();
        // The tap records a start for result; the location screen is built from that intent.
        home.findViewById(com.celebplus.R.id.location_icon).performClick();
        Activity location = Robolectric.buildActivity(LocationActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // The survey opens only once its screen is shown, which Robolectric never marks on its
        // own.
        PluginTestSupport.shown(location);
        Intent[] started = new Intent[1];
        PluginTestSupport.await("survey opened", () -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Other screens started meanwhile (the location screen, its permission request) are passed over.
            return started[0] != null && new ComponentName(RuntimeEnvironment.getApplication(), IxtelinActivity.class).equals(started[0].getComponent());
        });
        // Built from the started intent, so the activity receives what the SDK put into it.
        IxtelinActivity survey = Robolectric.buildActivity(IxtelinActivity.class, started[0]).setup().get();
        // The rating view showing up marks the first page as rendered.
        PluginTestSupport.await("questions shown", () -> survey.getWindow().getDecorView().findViewById(R.id.apx_rating) != null);
        return survey;
    }

    @Test
    public void surveyTakesARatingAndATextAndSendsThem() throws Exception {
        IxtelinActivity survey = openSurvey();
        View decor = survey.getWindow().getDecorView();

        ((LinearLayout) decor.findViewById(R.id.apx_rating)).getChildAt(3).performClick();
        // The rating row's child 3, the fourth, was clicked above and is sent as answer 4; this
        // first press of the action button moves on to the text page.
        decor.findViewById(R.id.apx_action_button).performClick();
        ((EditText) decor.findViewById(R.id.apx_text_respose)).setText("More red carpet news");
        // The second press submits, after the text was set in apx_text_respose.
        decor.findViewById(R.id.apx_action_button).performClick();

        // Stored locally first; leaving the app then sends it.
        PluginTestSupport.await("answers logged",
                () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "apx_survey_response") != null);
        AppStart.leave(Duration.ZERO);
        PluginTestSupport.await("answers at the server", () -> PluginTestSupport.received("apx_survey_response").size() == 1);
        JSONObject attributes = PluginTestSupport.received("apx_survey_response").get(0).getJSONObject("attributes");
        assertEquals("sv-feed", attributes.getString("survey_id"));
        // String.valueOf and reparsing accept responses whether it arrived as a string or as an
        // array.
        JSONArray responses = new JSONArray(String.valueOf(attributes.get("responses")));
        // Question ids are 1 and 2 in page order; the text answer sits under others[0].answer, not
        // under answers.
        assertEquals(1, responses.getJSONObject(0).getInt("question_id"));
        assertEquals(4, responses.getJSONObject(0).getJSONArray("answers").getInt(0));
        assertEquals(2, responses.getJSONObject(1).getInt("question_id"));
        assertEquals("More red carpet news", responses.getJSONObject(1).getJSONArray("others")
                .getJSONObject(0).getString("answer"));
    }

    /** The survey's close button, tapped on its first page before any answer, closes the survey. */
    @Test
    public void closeOnTheFirstPageClosesTheSurvey() throws Exception {
        IxtelinActivity survey = openSurvey();
        View decor = survey.getWindow().getDecorView();

        // Close is pressed on the first page, before any answer is given.
        decor.findViewById(R.id.apx_image_close).performClick();
        // Checked right away with no looper time, so the click itself has to have called finish.
        assertTrue(survey.isFinishing());
        PluginTestSupport.await("close logged",
                () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "apx_survey_closed") != null);
    }
}
