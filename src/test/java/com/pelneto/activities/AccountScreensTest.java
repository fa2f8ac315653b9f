/*
 * Drives the account screens through their real navigation against LocalBackend. A screen opens by
 * clicking its view and building the activity from the intent the previous screen started. until()
 * waits for the asynchronous work, and the tests then check both the backend's stored profile and
 * the SessionManager's user. Gallery serves a picture from a content URI, so the publish flow can
 * load one without a device gallery.
 */
package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.SessionManager;
import com.pelneto.util.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile editor that Settings opens for a signed-in user, and publishing's profile step, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The backend the assertions read stored profiles from.
     */
    private Backend backend;

    @Before
    public void signedIn() throws Exception {
        backend = LocalBackend.get();
        // The tests expect this number's user to have id u-ana and handle ana.
        LocalBackend.signIn("+12025550101");
    }

    /** Opens the profile editor as a user does: the home feed's settings icon, then Settings' "Edit profile" row. */
    private static EditProfileActivity openEditor() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.settings_icon).performClick();
        // Settings is started for a result, so its intent comes from the for-result queue;
        // Robolectric does not launch it, so it is built here.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Runs whatever Settings posted during setup before its row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.pref_key_edit_profile).performClick();
        // Edit profile is opened with a plain startActivity, so its intent comes from the ordinary
        // started-activity queue.
        return Robolectric.buildActivity(EditProfileActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The edited name and bio reach the server with the user's handle, and the session holds the profile it answers. */
    @Test
    public void editProfile() throws Exception {
        EditProfileActivity screen = openEditor();
        // The editor opens filled in from the signed-in profile.
        assertEquals("Ana Reyes", ((EditText) screen.findViewById(R.id.profile_name)).getText().toString());

        type(screen, R.id.profile_name, "Ana R.");
        type(screen, R.id.profile_bio, "Sings on tour");
        screen.findViewById(R.id.submit_btn).performClick();
        // Submitting is asynchronous; the screen finishing shows the update is done.
        until(screen::isFinishing);

        assertEquals("Ana R.", backend.profile("u-ana").get("dispName"));
        // The server keeps vuId as the handle the request carries, unchanged by the edit.
        assertEquals("ana", backend.profile("u-ana").get("vuId"));
        assertEquals("ana", SessionManager.getInstance().getUser().getHandle());
        assertEquals("Ana R.", SessionManager.getInstance().getUser().getName());
        assertEquals("Sings on tour", SessionManager.getInstance().getUser().getDescription());
    }

    /** A refused update (the server has ended the session) keeps the screen open and the session as it was. */
    @Test
    public void refusedProfileUpdateKeepsTheSession() throws Exception {
        // Ends the session on the server while the app still holds it, so the next update is
        // refused.
        LocalBackend.read("/api/v2/authors/signout");
        // Captured before editing, so the check shows the local name was left alone.
        String name = SessionManager.getInstance().getUser().getName();
        EditProfileActivity screen = openEditor();

        type(screen, R.id.profile_name, "Ana Q.");
        // Counting toasts first lets the wait detect the new toast even if earlier ones were
        // shown.
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.submit_btn).performClick();
        until(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals("Couldn't update the profile, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(name, SessionManager.getInstance().getUser().getName());
    }

    /** The gallery app: serves its picture, a JPEG, as it does for the picker's result. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to set up; returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a new 40x30 JPEG to a temp file, so the picker gets real image
                // bytes whatever uri or mode is asked for.
                File picture = File.createTempFile("picture", ".jpg");
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // openFile may only throw FileNotFoundException, so a write error is rethrown as
                // one with the same message.
                throw new FileNotFoundException(e.getMessage());
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // No rows are served and nothing can change: query and insert return null, delete and
            // update return 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Publishing the gallery's picture, from its own start: taps publish once it is up; the dialog that shows. */
    private static Dialog publish(Activity home, String picture) {
        PostAImageActivity.start(home, picture, -1, -1, 1, null);
        // start() only records the intent under Robolectric; the activity is built from it here.
        PostAImageActivity screen = Robolectric.buildActivity(PostAImageActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // Publishing is tapped only after the upload has set hasImage; otherwise the wait fails
        // with this message.
        until("picture not uploaded", () -> screen.hasImage);
        Toolbar toolbar = screen.findViewById(R.id.toolbar_actionbar);
        // The publish action is the menu item's action view, so the view itself is clicked.
        toolbar.getMenu().findItem(R.id.action_publish).getActionView().performClick();
        // The latest dialog is either the profile check or the publish dialog, depending on the
        // profile.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Publishing a picture: the user's profile lacks the e-mail publishing needs, so its check
     * asks for it; the one typed in its author dialog reaches the server under the sign-in's
     * session, the publish dialog follows, and the app still has the user signed in, with the
     * e-mail: a second picture's publish dialog opens without asking.
     */
    @Test
    public void publishingAsksForTheMissingEmailAndKeepsTheUserSignedIn() throws Exception {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Activity home = AppStart.launch();
        AlertDialog incomplete = (AlertDialog) publish(home, "content://gallery/images/7");
        assertEquals("Profile Incomplete", ((TextView) incomplete.findViewById(R.id.alertTitle)).getText().toString());
        incomplete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so the author dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog author = ShadowDialog.getLatestDialog();
        ((EditText) author.findViewById(R.id.email)).setText("ana@example.com");
        author.findViewById(R.id.submit).performClick();

        until("no publish dialog", () -> {
            View category = ShadowDialog.getLatestDialog().findViewById(R.id.category);
            // The publish dialog is the one with a shown category view and is not the author
            // dialog; the null check skips dialogs without that view.
            return ShadowDialog.getLatestDialog() != author && category != null && category.isShown();
        });
        assertEquals("ana@example.com", backend.profile("u-ana").get("email"));
        // The user id is still set, so saving the e-mail did not sign the user out.
        assertEquals("u-ana", AppContext.getUserId());
        // With the e-mail saved, the second picture's check passes straight to the category
        // dialog.
        assertTrue(publish(home, "content://gallery/images/8").findViewById(R.id.category).isShown());
    }
}
