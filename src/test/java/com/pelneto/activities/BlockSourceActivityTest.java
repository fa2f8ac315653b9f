/*
 * Checks the blocked-sources screen as reached from Settings: it signs in through LocalBackend and
 * follows the home feed's settings icon and the blocked-sources row. It then waits for the list's
 * first entry and counts the visible views that carry the sign-in title.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockSourceActivityTest {

    /**
     * Settings' blocked sources row, for a signed-in user who has blocked none, opens the screen
     * with its empty message and no sign-in button (Settings shows the row only when signed in).
     */
    @Test
    public void blockedSourcesScreenFromSettingsOffersNoSigninToAUser() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+15550099");
        Activity home = AppStart.launch();
        home.findViewById(R.id.settings_icon).performClick();
        // Settings is started for a result, so its intent comes from that queue and the activity
        // is built by hand.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Lets Settings finish its posted setup work before the row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.pref_key_block_sources_list).performClick();
        Activity screen = Robolectric.buildActivity(BlockSourceActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(BlockSourceActivity.class, screen.getClass());
        // Waits for at least one entry; with nothing blocked that entry is the empty message.
        assertTrue(AppStart.waitForStories(screen, 1).size() > 0);

        ArrayList<View> signin = new ArrayList<>();
        // findViewsWithText also matches hidden views anywhere under the decor view, so only the
        // shown ones are counted next.
        screen.getWindow().getDecorView().findViewsWithText(signin, screen.getString(R.string.pref_title_signin), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(0, signin.stream().filter(View::isShown).count());
    }
}
