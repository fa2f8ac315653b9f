package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user's own account screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private Backend backend;
    private Activity host;

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    @Before
    public void signedIn() throws Exception {
        backend = LocalBackend.get();
        LocalBackend.signIn("+15550001");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The edited name and bio reach the server, and the session holds the profile it answers. */
    @Test
    public void editProfile() throws Exception {
        EditProfileActivity.start(host);
        EditProfileActivity screen = open(EditProfileActivity.class);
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
        EditProfileActivity.start(host);
        EditProfileActivity screen = open(EditProfileActivity.class);

        type(screen, R.id.profile_name, "Ana Q.");
        screen.findViewById(R.id.submit_btn).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Couldn't update the profile, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(name, SessionManager.getInstance().getUser().getName());
    }

    /** A confirmed new e-mail reaches the server and is kept on the signed-in profile. */
    @Test
    public void updateEmail() throws Exception {
        host.startActivity(new Intent(host, UpdateEmailActivity.class));
        UpdateEmailActivity screen = open(UpdateEmailActivity.class);

        type(screen, R.id.profile_email, "ana@mail.example");
        type(screen, R.id.confirm_email, "ana@mail.example");
        screen.findViewById(R.id.submit_btn).performClick();
        until(screen::isFinishing);

        assertEquals("ana@mail.example", backend.profile("u-ana").get("email"));
        assertEquals("ana@mail.example", SessionManager.getInstance().getUser().getEmail());
    }

    /**
     * A confirmed new user id reaches the server and the server's profile shows it. The screen
     * then stops (README): the session's author id comes through a hidden key, so the author
     * lookup holds no author.
     */
    @Test
    public void updateUserId() throws Exception {
        host.startActivity(new Intent(host, UpdatePelnetoUserIdActivity.class));
        UpdatePelnetoUserIdActivity screen = open(UpdatePelnetoUserIdActivity.class);

        type(screen, R.id.userId, "ana_r");
        type(screen, R.id.confirm_userId, "ana_r");
        screen.findViewById(R.id.submit_btn).performClick();
        assertThrows(NullPointerException.class, () -> until(screen::isFinishing));

        assertEquals("ana_r", backend.profile("u-ana").get("vuId"));
    }

    /** A user id another user holds is refused: the screen says so and offers the free one the server suggests. */
    @Test
    public void takenUserIdIsRefused() throws Exception {
        host.startActivity(new Intent(host, UpdatePelnetoUserIdActivity.class));
        UpdatePelnetoUserIdActivity screen = open(UpdatePelnetoUserIdActivity.class);

        type(screen, R.id.userId, "ben_okafor");
        type(screen, R.id.confirm_userId, "ben_okafor");
        screen.findViewById(R.id.submit_btn).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("ben_okafor is already in use. ben_okafor1 is avilable or Try a different userId", message.getText().toString());
        assertFalse(screen.isFinishing());
        assertNotEquals("ben_okafor", backend.profile("u-ana").get("vuId"));
    }
}
