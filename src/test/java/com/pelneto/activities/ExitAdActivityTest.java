/*
 * Checks both answers to the exit dialog that ExitAdActivity shows when it is set up. Closing the
 * dialog finishes the activity and leaves the "gutour" preference false. Choosing Exit finishes it
 * with "gutour" set true. Each case builds its own activity, and the newest dialog is always the
 * one that activity just showed.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.celebplus.R;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAdActivityTest {

    private static ExitAdActivity exitScreen() {
        // The intent the home screen's back button opens when its feed is empty.
        return Robolectric.buildActivity(ExitAdActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExitAdActivity.class)).setup().get();
    }

    /** The exit question: closing it stays in the app; Exit leaves it, with the tour marked as seen. */
    @Test
    public void stayOrExit() throws Exception {
        LocalBackend.get();
        ExitAdActivity stay = exitScreen();
        // The dialog is shown while setup runs, so the latest dialog is this activity's.
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.exit_close).performClick();
        assertFalse(question.isShowing());
        assertTrue(stay.isFinishing());
        // Closing must not mark the tour as seen; the Exit case below is the only one that sets
        // it.
        assertFalse(Preferences.getInstance().getBoolean("gutour"));

        // A second activity in the same test shows a fresh dialog, which becomes the latest one.
        ExitAdActivity exit = exitScreen();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
        assertTrue(Preferences.getInstance().getBoolean("gutour"));
    }
}
