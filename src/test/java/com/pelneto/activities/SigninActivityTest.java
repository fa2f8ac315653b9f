package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.media.session.MiscUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SessionManager;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * On the sign-in screen, the session the sign-in hands over starts the app's session and
     * closes the screen as signed in; the settings' profile row then shows the user.
     */
    @Test
    public void signInShowsTheProfile() throws Exception {
        LocalBackend.get().signIn("u-ana");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SigninActivity.start(host);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, request.intent).setup().get();

        // The sign-in service is a stand-in that signs nobody in: its result, the session, is given here.
        Preferences.getInstance().saveProfileJson(new JSONObject()
                .put("user", new JSONObject().put("id", "u-ana").put("name", "Ana Reyes").put("dispName", "ana"))
                .put("PLAY_SESSION", "s-u-ana").toString());
        MiscUtils.handleSessionLogin(signin, "google", "signin", true);
        assertTrue(signin.isFinishing());
        assertEquals("u-ana", AppContext.getUserId());
        assertEquals("Ana Reyes", SessionManager.getInstance().getUser().getName());

        assertEquals(2000, shadowOf(signin).getResultCode());
        SettingsActivity.start(host);
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        until("the profile does not show the user", () -> shows(screen.findViewById(R.id.pref_key_profile), "Ana Reyes"));
    }
}
