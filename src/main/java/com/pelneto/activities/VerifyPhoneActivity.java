/*
 * Phone-number verification screen built on Firebase Auth. On create it reads the number from the
 * "number" extra, shows it in the title and asks Firebase to send a code, with a 60-second timeout
 * and callbacks on the main thread. The entered code and the stored verification id are combined
 * into a credential for sign-in, and a separate listener handles completion. Timeouts are posted
 * to the UI thread, and any returning activity result closes the screen.
 */
package com.pelneto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.celebplus.R;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class VerifyPhoneActivity extends AppCompatActivity {
    //The verification id used to build the credential
    String verificationId;
    //The edittext to input the code
    EditText otpInput;
    //firebase auth object
    private FirebaseAuth firebaseAuth;

    private TextView titleText;

    ProgressBar progressBar;
    Button signInButton;
    //The callback to implement
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks =
            new PhoneVerificationCallbacks(this);


    /**
     * If building the credential or starting sign-in throws, the catch shows the wrong-OTP error
     * on the field and as a toast. The success or failure of the sign-in itself is handled by
     * PhoneSignInCompleteListener.
     */
    final void verifyOtp(String code) {
        try {
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new PhoneSignInCompleteListener(this));
        } catch (Exception ex) {
            if (otpInput != null) {
                otpInput.setError("Wrong OTP. Please check the OTP you have entered.");
                otpInput.requestFocus();
                // The progress bar is hidden only when the input field exists; the toast below is
                // always shown.
                progressBar.setVisibility(View.GONE);
            }
            StringUtils.showToast(this, "Wrong OTP. Please check the OTP you have entered.");
        }
    }

    public void onTimeout(){
        // Posting to the UI thread lets the timeout handling touch views whatever thread calls
        // this.
        runOnUiThread(new VerificationTimeoutRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Views are left alone once the activity is destroyed; finish runs for any request or
        // result code.
        if (progressBar != null && !isDestroyed()) {
            progressBar.setVisibility(View.GONE);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone);

        firebaseAuth = FirebaseAuth.getInstance();

        otpInput = (EditText) findViewById(R.id.editTextCode);
        titleText = (TextView) findViewById(R.id.textView);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        signInButton = (Button) findViewById(R.id.buttonSignIn);

        String phoneNumber = getIntent().getStringExtra("number");
        titleText.setText(ResourceUtils.getString(this, R.string.title_phone_otp_page) + " " + phoneNumber);

        //sending the verification code to the phone number
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60L, TimeUnit.SECONDS, TaskExecutors.MAIN_THREAD, verificationCallbacks);
        // The bar is hidden right after the request is sent, not when the code arrives.
        progressBar.setVisibility(View.GONE);

        //onclick of sign in button
        signInButton.setOnClickListener(new VerifyCodeClickListener(this));

    }


}
