/*
 * Screen for changing the user's id. The user types the new id twice, and the submit click checks
 * both fields before a background task sends a valid pair. Each request is stamped with the
 * current time, and the three task callbacks ignore any result whose stamp differs from the
 * latest, so only the newest request reaches the UI. On success, the stored story's link and the
 * matching author's username are updated before a UI-thread runnable runs. Failures and cancels
 * are also forwarded to the UI thread.
 */
package com.pelneto.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.pelneto.account.UpdatePelnetoUserIdTask;
import com.pelneto.account.PelnetoUserIdCallback;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.CustomButton;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.Story;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

public class UpdatePelnetoUserIdActivity extends ToolbarActivity implements View.OnClickListener, PelnetoUserIdCallback {

    private CustomButton submitButton;
    private UpdatePelnetoUserIdTask updateTask;
    /**
     * Stamp of the latest request, matched against the stamp each callback carries.
     */
    private long requestTimestamp;
    private LinearLayout editContainer;
    FrameLayout progressContainer;
    /**
     * Shows or hides the overlay that covers the form while a request runs.
     */
    void setProgressVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.GONE;
        progressContainer.setVisibility(vis);
    }

    @Override
    public void onUserIdUpdated(String userId, long timestamp) {
        // Stale results are dropped here before any data is written.
        if (requestTimestamp != timestamp) return;
        Story story = SessionManager.getInstance().getStory();
        // The new id is saved as the story's link and persisted before the author record is
        // touched.
        story.setLink(userId);
        SessionManager.getInstance().saveStory(story);
        // The author is looked up by the story title; if none is found, only the story is updated.
        List<Author> authors = new AuthorManager().getAuthors(Arrays.asList(story.getTitle()));
        if (StringUtils.hasItems(authors)) {
            Author author = authors.get(0);
            author.setUsername(userId);
            CouchbaseManager.getInstance().save(author);
        }
        // Data writes happen on the callback's thread; only the UI work is posted to the main
        // thread.
        runOnUiThread(new UserIdUpdateRunnable(this));

    }

    @Override
    public void onUserIdUpdateFailed(String userId, int statusCode, String error, long timestamp) {
        if (requestTimestamp != timestamp) return;
        runOnUiThread(new UserIdErrorRunnable(this,statusCode,error,userId));
    }

    @Override
    public void onUserIdUpdateCancelled(String userId, long timestamp) {
        if (requestTimestamp != timestamp) return;
        runOnUiThread(new UserIdCancelRunnable(this));
    }

    @Override
    public void finish() {
        // Cancels, with interruption, a task that is pending or running, so it does not keep
        // running after the screen closes.
        if (updateTask != null && AsyncTask.Status.FINISHED != updateTask.getStatus()) {
            updateTask.cancel(true);
        }
        super.finish();
        // The slide-out animation is set after finish so it applies to this exit.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_update_pelneto_userid;
    }

    TextInputEditText userIdInput;
    TextInputEditText confirmInput;

    @Override
    protected int getToolbarMode() {
        return 1;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.submit_btn) {
            String userId = userIdInput.getText().toString();
            String confirmedUserId = confirmInput.getText().toString();
            // mode holds the first failed check: 1 for an empty id, 2 for an empty confirmation, 3
            // for a mismatch, and 4 for characters outside letters, digits and underscore. It
            // stays 0 when all checks pass.
            int mode = 0;
            if (TextUtils.isEmpty(userId)) {
                mode = 1;
            } else if (TextUtils.isEmpty(confirmedUserId)) {
                mode = 2;
            } else if (!userId.equals(confirmedUserId)) {
                mode = 3;
            } else if (!userId.matches("[a-zA-Z0-9_]+")) {
                mode = 4;
            }
            // Here true means an alert was shown and the request is skipped; false lets the
            // request go out.
            boolean submit = false;
            if (mode != 0) {
                if (1 == mode) {
                    showAlert("UserId can't be blank", false, new ClearUserIdFieldRunnable(this));
                    submit = true;
                } else if (2 == mode) {
                    showAlert("Please enter a valid confirmation UserId", false, new ClearUserIdConfirmRunnable(this));
                    submit = true;
                } else if (3 == mode) {
                    showAlert("Entered UserId values don't match", false, new ClearUserIdRetypeRunnable(this));
                    submit = true;
                } else if (4 == mode) {
                    showAlert("Please enter a valid UserId. User Id supports only alphabets, numbers and _", false, new ClearUserIdFieldsRunnable(this));
                    submit = true;
                }
            }
            if (!submit) {
                // The offline check comes before the overlay is shown, so nothing is left spinning
                // when the toast appears.
                if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
                    StringUtils.showToast(getApplicationContext(), "You're Offline!");
                    return;
                }
                setProgressVisible(true);
                // A fresh stamp for each request makes callbacks from any earlier task fail the
                // match.
                requestTimestamp = System.currentTimeMillis();
                updateTask = new UpdatePelnetoUserIdTask(userId, confirmedUserId,this, requestTimestamp);
                // Runs on the shared HttpClient executor rather than AsyncTask's default serial
                // one.
                updateTask.executeOnExecutor(HttpClient.executor);
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
        userIdInput = (TextInputEditText) findViewById(R.id.userId);
        confirmInput = (TextInputEditText) findViewById(R.id.confirm_userId);
        submitButton = findViewById(R.id.submit_btn);
        progressContainer = findViewById(R.id.progress_container);
        editContainer = (LinearLayout) findViewById(R.id.userId_edit_container);
        setTitleText("Change UserId");
        focusInput(userIdInput);
        submitButton.setOnClickListener(this);
        // The form background follows the night-mode setting.
        if(SettingsModel.getInstance().getSettings().isNightMode()){
            editContainer.setBackgroundColor(ContextCompat.getColor(this,R.color.recycle_bg_dark));
        } else {
            editContainer.setBackgroundColor(ContextCompat.getColor(this,R.color.recycle_bg_white));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button goes through finish, so a running task is cancelled and the exit
            // animation plays.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Asks for the soft keyboard to stay visible only if the view actually took focus.
     */
    void focusInput(View et) {
        if (et != null) {
            boolean focused = et.requestFocus();
            if (focused) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }
    /**
     * Builds an alert with a single OK button whose listener receives runnable. Every validation
     * alert passes false for cancel, so back or outside taps can't dismiss it and OK must be
     * pressed.
     */
    void showAlert(String msg, boolean cancel, Runnable runnable) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
        dialog.setTitle("Change UserId");
        dialog.setMessage(msg);
        dialog.setCancelable(cancel);
        dialog.setPositiveButton("OK", new UpdatePelnetoUserIdDialogListener(this,runnable));
        dialog.create().show();
    }
}
