/*
 * Follows a phone sign-in that starts from Home's settings icon, through Settings, the sign-in
 * choice, number entry and code check. Each screen is built from its caller's for-result intent.
 * Results are handed back by hand in reverse order, because Robolectric delivers none. It then
 * checks the signed-in settings rows and that a name edited on the profile screen is saved on the
 * server.
 */
package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.celebplus.R;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelneto.AppStart;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

    /** Builds the screen that the activity started for a result last. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the closed screen's result back to the screen that started it. */
    private static void back(Activity from, Activity to) {
        // Passes the closed screen's result code and data to its caller's onActivityResult, since
        // Robolectric does not do this itself.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /**
     * From the launcher, Ben signs in by phone from the settings on a new install, with the number
     * the server knows him by: a wrong code is refused, the code the SMS brought signs him in; the
     * settings then show the signed-in rows, and the name edited there reaches the server as his.
     */
    @Test
    public void userSignsInByPhone() throws Exception {
        Backend backend = LocalBackend.get();
        Activity home = AppStart.launch();
        home.findViewById(R.id.settings_icon).performClick();
        SettingsActivity settings = opened(home, SettingsActivity.class);
        settings.findViewById(R.id.pref_key_signin).performClick();
        SigninActivity signin = opened(settings, SigninActivity.class);
        signin.findViewById(R.id.phone_signin_btn).performClick();
        NumberLoginActivity login = opened(signin, NumberLoginActivity.class);
        login.findViewById(R.id.country_code).performClick();
        ListView rows = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        int us = 0;
        while (!"United States\t+1".equals(rows.getAdapter().getItem(us))) us++;
        rows.setSelection(us);
        shadowOf(Looper.getMainLooper()).idle();
        // setSelection scrolls the row into view and idling lays it out. The child index is
        // relative to the first visible row: for example, row 40 with row 35 first visible is
        // child 5.
        rows.getChildAt(us - rows.getFirstVisiblePosition()).performClick();
        ((EditText) login.findViewById(R.id.phone_number)).setText("2025550102");
        login.findViewById(R.id.continue_button).performClick();
        VerifyPhoneActivity verify = opened(login, VerifyPhoneActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        // Reads the code that the sign-in request just issued for the full number, with the
        // country prefix.
        String sms = PhoneAuthProvider.lastCodeSentTo("+12025550102");
        EditText code = verify.findViewById(R.id.editTextCode);
        // Adding 1 modulo 1000000 and padding to six digits always gives a different valid-looking
        // code: "999999" becomes "000000" and "012345" becomes "012346".
        code.setText(String.format("%06d", (Integer.parseInt(sms) + 1) % 1000000));
        verify.findViewById(R.id.buttonSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wrong OTP. Please check the OTP you have entered.", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        code.setText(sms);
        verify.findViewById(R.id.buttonSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Results go back innermost first: the code screen to number entry, then number entry to
        // the sign-in screen.
        back(verify, login);
        back(login, signin);
        // The sign-in screen finishes asynchronously after receiving the result, so its own result
        // is only passed on once it has finished.
        until("sign-in screen not closed", signin::isFinishing);
        back(signin, settings);

        // The user id is the one the server holds for this number, not one created at sign-in.
        String user = AppContext.getUserId();
        assertEquals("u-ben", user);
        assertTrue(settings.findViewById(R.id.pref_key_profile).isShown());
        assertFalse(settings.findViewById(R.id.pref_key_signin).isShown());
        settings.findViewById(R.id.pref_key_edit_profile).performClick();
        EditProfileActivity edit = opened(settings, EditProfileActivity.class);
        ((EditText) edit.findViewById(R.id.profile_name)).setText("Benjamin Okafor");
        edit.findViewById(R.id.submit_btn).performClick();
        until("profile not saved", edit::isFinishing);
        assertEquals("Benjamin Okafor", backend.profile(user).get("dispName"));
    }
}
