/*
 * Checks that a language picked from the Settings dialog and a flipped notifications switch are
 * both sent to the backend for the signed-in user and survive a store restart. The second tap
 * waits for the first change's settings update to land. The final restart reloads stored settings,
 * so the assertions read persisted values rather than in-memory ones.
 */
package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CountryCode;
import com.pelneto.feed.SettingsFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** A new language and the notifications switch, picked on the screen, are kept and sent to the server. */
    @Test
    public void changeLanguageAndNotifications() throws Exception {
        StoreTestSupport.restart();
        Backend backend = LocalBackend.get();
        String user = LocalBackend.signIn("+15550203");
        // A plain FragmentActivity only serves as the caller that SettingsActivity.start records
        // its intent on.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment settings = (SettingsFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        String before = SettingsModel.getInstance().getSettings().getLanguage();
        List options = settings.getLanguageOptions();
        int pick = 0;
        while (((CountryCode) options.get(pick)).getCode().equals(before)) pick++;
        String chosen = ((CountryCode) options.get(pick)).getCode();
        screen.findViewById(R.id.pref_key_language).performClick();
        ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        // Idling lays out the dialog's ListView, so the row at index pick exists as a child.
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(pick).performClick();
        // A user's next tap comes after the language's own settings update has landed.
        until("language's settings not sent", () -> backend.settings(user).containsKey("enable-notifications"));
        // The expected value is the opposite of the stored one, read before the tap flips it.
        boolean notifications = !SettingsModel.getInstance().getSettings().isNotifications();
        screen.findViewById(R.id.pref_key_notifications).performClick();

        until("settings not sent", () -> String.valueOf(notifications).equals(backend.settings(user).get("enable-notifications")));
        // Restarting the store reloads settings from storage, which proves they were kept and not
        // just held in memory.
        StoreTestSupport.restart();
        assertNotEquals(before, chosen);
        assertEquals(chosen, SettingsModel.getInstance().getSettings().getLanguage());
        assertEquals(notifications, SettingsModel.getInstance().getSettings().isNotifications());
    }
}
