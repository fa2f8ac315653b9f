/*
 * Signs a user in, opens settings from the home screen's settings icon, and signs out there,
 * checking both the visible rows and the session. The settings screen is built from the intent the
 * home screen started for a result. Before sign-out the backend maps the cookie to the signed-in
 * user. Afterwards the user id is null, and the cookie is still a session cookie, but the backend
 * maps it to no user.
 */
package com.pelneto.tasks;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.SettingsActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTaskTest {

    /**
     * A signed-in user signs out in the settings opened from the launcher's home screen: the
     * settings show their sign-in row again, and the app's requests are anonymous.
     */
    @Test
    public void signOutFromSettings() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+12025550101");
        Activity home = AppStart.launch();
        home.findViewById(R.id.settings_icon).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(settings.findViewById(R.id.pref_key_signin).isShown());
        assertEquals("u-ana", backend.userOf(AppContext.getCookie()));

        settings.findViewById(R.id.pref_key_signout).performClick();
        // Sign-out completes asynchronously, so the test polls until the sign-in row is shown
        // before checking the other rows.
        until("settings not signed out", () -> settings.findViewById(R.id.pref_key_signin).isShown());
        assertFalse(settings.findViewById(R.id.pref_key_signout).isShown());
        assertFalse(settings.findViewById(R.id.pref_key_edit_profile).isShown());
        assertNull(AppContext.getUserId());
        assertTrue(AppContext.getCookie().contains("PLAY_SESSION="));
        assertNull(backend.userOf(AppContext.getCookie()));
    }
}
