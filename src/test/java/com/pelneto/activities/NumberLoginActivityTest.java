package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NumberLoginActivityTest {

    /**
     * Phone sign-in: the country code picked and the digits typed go to the code check as one
     * number; the check's failure is shown, and a verified number closes login and sign-in as OK.
     */
    @Test
    public void phoneNumberGoesToCodeCheck() throws Exception {
        LocalBackend.get();
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SigninActivity.start(host);
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        signin.findViewById(R.id.phone_signin_btn).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(signin).getNextStartedActivityForResult();
        NumberLoginActivity login = Robolectric.buildActivity(NumberLoginActivity.class, toLogin.intent).setup().get();

        login.findViewById(R.id.country_code).performClick();
        ListView rows = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        int uk = 0;
        while (!"United Kingdom\t+44".equals(rows.getAdapter().getItem(uk))) uk++;
        rows.performItemClick(null, uk, uk);
        assertEquals("+44", ((TextView) login.findViewById(R.id.country_code)).getText().toString());
        ((EditText) login.findViewById(R.id.phone_number)).setText("7700900123");
        login.findViewById(R.id.continue_button).performClick();

        ShadowActivity.IntentForResult toVerify = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("+447700900123", toVerify.intent.getStringExtra("number"));
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, toVerify.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(verify.getString(R.string.title_phone_otp_page) + " +447700900123", ((TextView) verify.findViewById(R.id.textView)).getText().toString());
        // The sign-in service is a stand-in that verifies no number.
        assertEquals("Phone verification is not available", ShadowToast.getTextOfLatestToast());

        shadowOf(login).receiveResult(toVerify.intent, Activity.RESULT_OK, toVerify.intent);
        assertTrue(login.isFinishing());
        shadowOf(signin).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(signin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signin).getResultCode());
    }
}
