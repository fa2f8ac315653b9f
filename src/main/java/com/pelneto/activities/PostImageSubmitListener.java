/*
 * Click handler for a contact dialog's submit button. It reads four text fields and checks name,
 * then email, then phone. On the first failure it focuses that field, shows an inline error and
 * returns with the dialog still open. Only when all three checks pass does it give the values to
 * the activity's saveProfile and dismiss the dialog.
 */
package com.pelneto.activities;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.pelneto.util.StringUtils;

class PostImageSubmitListener implements View.OnClickListener {
    final PostAImageActivity activity;
    final TextInputEditText nameInput;
    final TextInputEditText emailInput;
    final TextInputEditText phoneInput;
    final TextInputEditText messageInput;
    final androidx.appcompat.app.AlertDialog dialog;

    PostImageSubmitListener(PostAImageActivity activity, TextInputEditText nameInput,
                            TextInputEditText emailInput, TextInputEditText phoneInput,
                            TextInputEditText messageInput, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.phoneInput = phoneInput;
        this.messageInput = messageInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String message = messageInput.getText().toString();
        // Checks stop at the first failure, so each click shows at most one field error.
        if (StringUtils.isEmpty(name)) {
            nameInput.requestFocus();
            nameInput.setError("Please enter valid name!");
            return;
        } else if (!PostAImageActivity.isValidEmail(email)) {
            emailInput.requestFocus();
            emailInput.setError("Please enter valid email!");
            return;
        } else if (StringUtils.isEmpty(phone) || phone.length() < 10) {
            phoneInput.requestFocus();
            phoneInput.setError("Please enter valid phone number!");
            return;
        }

        // Submit info
        activity.saveProfile(name, email, phone, message);
        // Only reached when every check above passed, so the dialog closes after the data is
        // handed off.
        dialog.dismiss();
    }
}
