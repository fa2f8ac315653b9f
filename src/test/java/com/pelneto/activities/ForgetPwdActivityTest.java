package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /** An unknown email is refused with the server's message; a known one gets the reset link, and the form gives way to the message. */
    @Test
    public void resetPassword() throws Exception {
        LocalBackend.get();
        ForgetPwdActivity screen = Robolectric.buildActivity(ForgetPwdActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup().get();
        EditText email = screen.findViewById(R.id.forgot_email);
        email.setText("nobody@example.com");
        screen.findViewById(R.id.submit_btn).performClick();
        until("no answer shown", () -> "No account uses nobody@example.com".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, email.getVisibility());

        email.setText("ben@example.com");
        screen.findViewById(R.id.submit_btn).performClick();
        TextView message = screen.findViewById(R.id.reset_message);
        until("no answer shown", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("A link to reset your password was sent to ben@example.com", message.getText().toString());
        assertEquals(View.GONE, email.getVisibility());
    }
}
