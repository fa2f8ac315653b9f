/*
 * The click handler keeps the trimmed email in a package-visible field and starts
 * ForgetPasswordTask on HttpClient's executor, handing it this activity. The dialog and result
 * methods are package-visible too, so the task can reach them.
 */
package com.pelneto.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.celebplus.R;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.StringUtils;

/**
 * Asks for an email and sends a password-reset request for it through ForgetPasswordTask; on
 * success the form gives way to the server's message.
 */
public class ForgetPwdActivity extends AppCompatActivity implements View.OnClickListener {
    String email;
    String viewName = AnalyticsScreen.forgotPassword.getLabel();
    private EditText emailEdit;
    private TextView resetMessage;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        emailEdit = (EditText) findViewById(R.id.forgot_email);
        resetMessage = (TextView) findViewById(R.id.reset_message);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        email = emailEdit.getText().toString().trim();
        // Only emptiness is checked; any text that isn't blank is sent as the email.
        if (TextUtils.isEmpty(email)) {
            StringUtils.showToast(getApplicationContext(), "Please enter a valid Email-ID");
            return;
        }
        new ForgetPasswordTask(this).executeOnExecutor(HttpClient.executor);
    }

    void showProgressDialog() {
        progressDialog = new ProgressDialog(this, R.style.MyProgressDialog);
        // The dialog can't be cancelled, so the user waits until dismissProgressDialog runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulling the field makes a second dismiss do nothing.
            progressDialog = null;
        }
    }

    void showResetSuccess(String message) {
        dismissProgressDialog();
        // Hiding the field and the submit button leaves only the message, so this screen can send
        // no second request.
        emailEdit.setVisibility(View.GONE);
        findViewById(R.id.submit_btn).setVisibility(View.GONE);
        resetMessage.setText(message);
        resetMessage.setVisibility(View.VISIBLE);
    }
}
