/*
 * Lets the signed-in user change their email address. The submit button checks that both fields
 * are filled and equal, then, when online, starts UpdateEmailTask on the shared HTTP executor and
 * shows a progress overlay. Each request is tagged with its start time. The task's callbacks are
 * ignored unless they carry the latest tag, so a late reply from an older request cannot change
 * the screen. A successful reply stores the new email in the session profile. UI follow-ups are
 * posted through runOnUiThread, and leaving the screen cancels any request still running.
 */
package com.pelneto.activities;

import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.celebplus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.pelneto.account.EmailUpdateCallback;
import com.pelneto.account.UpdateEmailTask;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.CustomButton;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserProfile;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

public class UpdateEmailActivity extends ToolbarActivity implements OnClickListener, EmailUpdateCallback {
   private LinearLayout emailContainer;
   TextInputEditText emailEdit;
   TextInputEditText confirmEmailEdit;
   FrameLayout progressContainer;
   private CustomButton submitButton;
   /**
    * Kept so finish can cancel a request that is still in flight.
    */
   private UpdateEmailTask emailTask;
   /**
    * Set from System.currentTimeMillis just before each request; two taps in the same millisecond
    * would share a tag.
    */
   private long requestTime;

   @Override public void onEmailUpdated(String text, long timestamp) {
	   // A reply whose timestamp is not the latest one belongs to an earlier request and is
	   // dropped.
	   if(requestTime != timestamp){
		   return;
	   }
      // The profile is changed and saved before the UI runnable is posted, so the stored session
      // already has the new email when the success UI runs.
      UserProfile user = SessionManager.getInstance().getUser();
      user.setEmail(text);
      SessionManager.getInstance().setProfile(user);
      runOnUiThread(new UpdateEmailSuccessRunnable(this));
   }

   @Override public void onEmailUpdateFailed(String text, int code, long timestamp) {
	   if(requestTime != timestamp){
		   return;
	   }
	   // The failure code is passed to the runnable so the UI can respond to it.
	   runOnUiThread(new UpdateEmailErrorRunnable(this, code));
   }

   @Override public void onEmailUpdateCancelled(String text, long timestamp) {
	   if(requestTime != timestamp){
		   return;
	   }
       runOnUiThread(new UpdateEmailHideProgressRunnable(this));
   }

   void showProgress(boolean flag) {
      int flag1;
      if(flag) {
         // 0 is View.VISIBLE and 8 is View.GONE, so a hidden overlay takes no layout space.
         flag1 = 0;
      } else {
         flag1 = 8;
      }
      this.progressContainer.setVisibility(flag1);
   }

   @Override
   public void finish() {
      AsyncTask task = this.emailTask;
      // Only a task that has not finished is cancelled; cancel(true) also interrupts its worker
      // thread.
      if(task != null && Status.FINISHED != this.emailTask.getStatus()) {
         this.emailTask.cancel(true);
      }

      super.finish();
      this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
   }

   @Override
   public void onClick(View view) {
      if(view.getId() == R.id.submit_btn) {
         String _email = this.emailEdit.getText().toString();
         String _confirmemail = this.confirmEmailEdit.getText().toString();
         byte msgid = 0;
         // Set to 1 when an alert was shown, which blocks the request below.
         byte flag = 0;
         if(TextUtils.isEmpty(_email)) {
            msgid = 1;
         } else if(TextUtils.isEmpty(_confirmemail)) {
            msgid = 2;
         } else if(!_email.equals(_confirmemail)) {
            msgid = 3;
         }

         if(msgid != 0) {
            if(1 == msgid) {
               // Each alert gets its own runnable, passed to the dialog's OK button.
               this.showAlert("Please enter a valid Email-ID", false, new EmailRequiredRunnable(this));
               flag = 1;
            } else if(2 == msgid) {
               this.showAlert("Please enter a valid confirmation Email-ID", false, new ConfirmEmailRequiredRunnable(this));
               flag = 1;
            } else if(3 == msgid) {
               this.showAlert("Entered Email-ID values don\'t match", false, new EmailMismatchRunnable(this));
               flag = 1;
            }
         }

         if(flag == 0) {
            // Offline, only a toast is shown; no progress overlay appears and no task starts.
            if(!NetworkManager.getInstance(this.getApplicationContext()).isConnected()) {
               StringUtils.showToast(this.getApplicationContext(), "You\'re Offline!");
            } else {
               this.showProgress(true);
               // The tag is set before the task is built, so the task carries the same value the
               // callbacks are checked against.
               this.requestTime = System.currentTimeMillis();
               this.emailTask = new UpdateEmailTask(_email, _confirmemail, this, this.requestTime);
               this.emailTask.executeOnExecutor(HttpClient.executor, new Void[0]);
            }
         }
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
      super.onCreate(savedInstanceState);
      this.emailEdit = (TextInputEditText)this.findViewById(R.id.profile_email);
      this.confirmEmailEdit = (TextInputEditText)this.findViewById(R.id.confirm_email);
      this.submitButton = (CustomButton)this.findViewById(R.id.submit_btn);
      this.progressContainer = (FrameLayout)this.findViewById(R.id.progress_container);
      this.emailContainer = (LinearLayout)this.findViewById(R.id.email_edit_container);
      this.setTitleText("Change Email");
      // Must run after the views are found, because it needs the email field.
      this.focusAndShowKeyboard(this.emailEdit);
      this.submitButton.setOnClickListener(this);
      // The email area's background follows the night-mode setting; it is read once when the
      // screen is created.
      if(SettingsModel.getInstance().getSettings().isNightMode()) {
         this.emailContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.recycle_bg_dark));
      } else {
         this.emailContainer.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.recycle_bg_white));
      }
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if(item.getItemId() == android.R.id.home) {
         this.finish();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   void focusAndShowKeyboard(View view) {
      // The soft-input mode is changed only when the view really takes focus, so the keyboard does
      // not open with nothing focused.
      if(view != null && view.requestFocus()) {
         this.getWindow().setSoftInputMode(5);
      }
   }

   void showAlert(String message, boolean cancelable, Runnable runnable) {
      androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
      builder.setTitle("Change Email");
      builder.setMessage(message);
      builder.setCancelable(cancelable);
      // The positive button goes through DialogActionListener with the given runnable, so each
      // alert can run its own follow-up.
      builder.setPositiveButton("OK", new DialogActionListener(this, runnable));
      builder.create().show();
   }

	@Override protected int getToolbarMode() {
		return 1;
	}

	@Override protected int getLayoutResource() {
		return R.layout.activity_update_email;
	}
}
