package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The profile editor that Settings opens for a signed-in user, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Backend backend;

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    @Before
    public void signedIn() throws Exception {
        backend = LocalBackend.get();
        LocalBackend.signIn("+15550001");
    }

    /** Opens the profile editor as a user does: the home feed's settings icon, then Settings' "Edit profile" row. */
    private static EditProfileActivity openEditor() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.settings_icon).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.pref_key_edit_profile).performClick();
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The edited name and bio reach the server, and the session holds the profile it answers. */
    @Test
    public void editProfile() throws Exception {
        EditProfileActivity screen = openEditor();
        assertEquals("Ana Reyes", ((EditText) screen.findViewById(R.id.profile_name)).getText().toString());

        type(screen, R.id.profile_name, "Ana R.");
        type(screen, R.id.profile_bio, "Sings on tour");
        screen.findViewById(R.id.submit_btn).performClick();
        until(screen::isFinishing);

        assertEquals("Ana R.", backend.profile("u-ana").get("dispName"));
        assertEquals("Ana R.", SessionManager.getInstance().getUser().getName());
        assertEquals("Sings on tour", SessionManager.getInstance().getUser().getDescription());
    }

    /** A refused update (the server has ended the session) keeps the screen open and the session as it was. */
    @Test
    public void refusedProfileUpdateKeepsTheSession() throws Exception {
        LocalBackend.read("/api/v2/authors/signout");
        String name = SessionManager.getInstance().getUser().getName();
        EditProfileActivity screen = openEditor();

        type(screen, R.id.profile_name, "Ana Q.");
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.submit_btn).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals("Couldn't update the profile, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(name, SessionManager.getInstance().getUser().getName());
    }
}
