/*
 * Validates a phone number built from the country-code label and the number field. On success it
 * signs out of Firebase and starts VerifyPhoneActivity for a result.
 */
package com.pelneto.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.pelneto.util.StringUtils;

class NumberLoginContinueListener implements View.OnClickListener {
    final NumberLoginActivity activity;
    final TextView view;
    NumberLoginContinueListener(NumberLoginActivity numberLoginActivity, TextView textView) {
        this.activity = numberLoginActivity;
        this.view = textView;
    }

    public void onClick(View v) {
        // The label text comes first: a code "+1" and digits "5551234567" give "+15551234567",
        // which is 12 characters.
        String number = this.view.getText() + this.activity.phoneNumberEdit.getText().toString();
        // A total under 10 characters, code included, fails. For example, "+91" with "98765" is 8
        // characters, so the field shows an error and a toast appears.
        if (!StringUtils.isNotEmpty(number) || number.length() < 10) {
            if (this.activity.phoneNumberEdit != null) {
                this.activity.phoneNumberEdit.setError("Invalid mobile number");
                this.activity.phoneNumberEdit.requestFocus();
            }
            StringUtils.showToast(this.activity, "Invalid mobile number");
            return;
        }
        // Any current Firebase session is ended before verification begins.
        FirebaseAuth.getInstance().signOut();
        Intent verifyNumberFlow = new Intent(this.activity, VerifyPhoneActivity.class);
        verifyNumberFlow.putExtra("number", number);
        // 2111 is the request code that comes back in onActivityResult.
        this.activity.startActivityForResult(verifyNumberFlow, 2111);
    }
}
