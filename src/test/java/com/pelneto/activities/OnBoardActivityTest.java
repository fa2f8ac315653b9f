/*
 * Follows a first run from the launcher through onboarding to Home, then checks that the next
 * start skips onboarding. Language tiles store the choice at once, and dialogs are read as the
 * latest one shown. The main looper is idled, with pauses, for background loads. Analytics events
 * are only checked after AppStart.leave, because the queue is sent after the app goes to the
 * background.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SettingsModel;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnBoardActivityTest {

    /**
     * A fresh install opens onboarding: each language picked from the tiles is stored and sent;
     * the topics sheet, whose topic records come under hidden keys, offers none, so its Done stays
     * disabled; the screen's search box searches the topic typed. Back on the language step asks
     * whether to skip; yes opens the language feedback screen, which sends the language written
     * (not an empty one) and goes on to Home with its stories. The next start opens Home.
     */
    @Test
    public void firstRunPicksLanguageThenSkipsToHome() throws Exception {
        Backend backend = LocalBackend.get();
        // On a fresh install the launcher's first screen must be onboarding; the last line checks
        // that a second start goes to Home instead.
        Activity onboard = AppStart.fromLauncher();
        assertEquals(OnBoardActivity.class, onboard.getClass());
        View screen = onboard.getWindow().getDecorView();

        AppStart.tap(screen, "Hindi");
        // The language is stored as soon as the tile is tapped, before any Done.
        assertEquals("hi", SettingsModel.getInstance().getSettings().getLanguage());
        ShadowDialog.getLatestDialog().onBackPressed(); // leaves the topics sheet for the tiles
        AppStart.tap(screen, "English");
        assertEquals("en", SettingsModel.getInstance().getSettings().getLanguage());

        // Forty idles with 50 ms sleeps give the topic load about 2 s on its background thread to
        // post its result.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle(); // the topic list loads
        TextView done = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_container_text);
        assertEquals("DONE", done.getText().toString());
        // No topics are offered, so Done is shown but cannot be clicked.
        assertFalse(done.isClickable());

        EditText search = onboard.findViewById(R.id.search_box);
        search.setText("Music");
        // The IME search action starts TopicActivity with the typed text lowercased as topicId, so
        // "Music" becomes "music".
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent topic = shadowOf(onboard).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("music", topic.getStringExtra("topicId"));

        // The sheet is closed first, so the next back press reaches the activity and asks about
        // skipping.
        ShadowDialog.getLatestDialog().onBackPressed();
        onboard.onBackPressed();
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Skip language selection?", ((TextView) skip.findViewById(R.id.alertTitle)).getText().toString());
        skip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onboard.isFinishing());
        Activity feedback = AppStart.next(onboard);
        assertEquals(LanguageFeedbackActivity.class, feedback.getClass());
        feedback.findViewById(R.id.submit_btn).performClick();
        // Submitting empty text sets an error on the field and keeps the screen open, so no empty
        // language is sent.
        assertEquals("Please write your feedback", String.valueOf(((EditText) feedback.findViewById(R.id.feedback_text)).getError()));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Swahili");
        feedback.findViewById(R.id.submit_btn).performClick();
        Activity home = AppStart.next(feedback);
        assertEquals(HomeActivity.class, home.getClass());
        assertFalse(AppStart.waitForStories(home, 1).isEmpty());

        AppStart.leave(Duration.ofSeconds(1)); // the queued events go out a second after leaving the app
        // Both tile picks must arrive as separate languageSelected events, not just the last one.
        LocalBackend.until("picks not sent", () -> sent(backend, "hi") && sent(backend, "en"));
        LocalBackend.until("language feedback not sent", () -> backend.events().stream().map(e -> (Map) e)
                .anyMatch(e -> "feedbackSubmit".equals(e.get("en")) && "Swahili".equals(e.get("fbt"))));
        assertEquals(HomeActivity.class, AppStart.fromLauncher().getClass());
    }

    /**
     * Events are maps: "en" holds the event name and "clang" the picked language code.
     */
    private static boolean sent(Backend backend, String language) {
        return backend.events().stream().map(e -> (Map) e).anyMatch(e -> "languageSelected".equals(e.get("en")) && language.equals(e.get("clang")));
    }
}
