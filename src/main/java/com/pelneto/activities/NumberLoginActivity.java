/*
 * Two listeners do the work: NumberLoginCountryClickListener on the country code view and
 * NumberLoginContinueListener on Continue, both given that view. This screen itself only forwards
 * the verification result.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.celebplus.R;

/**
 * Sign-in with a phone number: a country code picked from a list and the digits typed. Continue
 * hands the number to VerifyPhoneActivity, and a verified sign-in is passed back to the caller.
 */
public class NumberLoginActivity extends AppCompatActivity {
    /**
     * Package-visible, like the listener classes in this package.
     */
    EditText phoneNumberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_login);
        TextView countryCode = (TextView) findViewById(R.id.country_code);
        phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
        countryCode.setOnClickListener(new NumberLoginCountryClickListener(this, countryCode));
        findViewById(R.id.continue_button).setOnClickListener(new NumberLoginContinueListener(this, countryCode));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2111 is VerifyPhoneActivity's request code; a verified number ends this screen too.
        if (requestCode == 2111 && resultCode == Activity.RESULT_OK) {
            // The data from VerifyPhoneActivity is passed up unchanged; any other result leaves
            // this screen open.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
