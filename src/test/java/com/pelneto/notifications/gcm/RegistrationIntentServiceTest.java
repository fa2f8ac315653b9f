/*
 * Checks device registration on a first launch by polling Play services work until the app reports
 * itself registered. The device token stored by the backend must then be one that Play services
 * handed out. The saved profile cookie must be an anonymous session, and the scheduled alarms must
 * carry the type extras 1, 2 and 3.
 */
package com.pelneto.notifications.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.pelneto.AppStart;
import com.pelneto.PlayServices;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.Preferences;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    /** At the first start the token that Play services hands out is registered with the backend, its session kept, and the three daily alarms set. */
    @Test
    public void firstStartRegistersTheDevice() throws Exception {
        Backend backend = LocalBackend.get();
        PlayServices.install();
        AppStart.waitForStories(AppStart.launch(), 1);
        LocalBackend.until("the device did not register", () -> {
            PlayServices.runServices();
            return Preferences.getInstance().isRegistered();
        });
        assertTrue(PlayServices.tokens.contains(backend.settings(null).get("deviceToken")));
        // Matches a cookie value made of s, one or more digits and -anonymous, in quotes and
        // ending with a semicolon.
        assertTrue(Preferences.getInstance().getString("profileCookie").matches("PLAY_SESSION=\"s\\d+-anonymous\";"));

        Set<Integer> daily = new HashSet<>();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Collects the type extra of each scheduled alarm into a set, so repeated types collapse.
        // An alarm without the extra adds 0, which makes the set differ from 1, 2, 3.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            daily.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0));
        }
        assertEquals(Set.of(1, 2, 3), daily);
    }
}
