/*
 * Lets a toolbar screen pick a JPEG and upload it. The flow runs pickImage, then onActivityResult,
 * readImage and uploadImage, which starts an ImageUploadTask on HttpClient's executor. The task
 * reports back through the ImageUploadListener methods: progress is drawn on the UI thread through
 * runnables, and answers go to the subclass's onResponse. uploadTask, uploadTaskId and imageBytes
 * are shared between these steps, and uploadWithProgress ends the flow by closing the dialog and
 * offering a retry.
 */
package com.pelneto.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.celebplus.R;
import com.pelneto.account.ImageUploadListener;
import com.pelneto.account.ImageUploadResult;
import com.pelneto.account.ImageUploadTask;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * A toolbar screen that can pick an image from the device and upload it, showing the upload's
 * progress in a dialog that offers to cancel it. Upload results reach the subclass through
 * onResponse, which hands the parsed result back to uploadWithProgress on the UI thread.
 */
public abstract class BaseActivity extends ToolbarActivity implements ImageUploadListener {
    /**
     * The request code that separates the image picker's result from other results in
     * onActivityResult.
     */
    static final int IMAGE_REQUEST_CODE = 1111;

    /**
     * A non-null value blocks a new upload. The shown code never clears it; it has to be reset to
     * null elsewhere before the next upload can start.
     */
    public ImageUploadTask uploadTask;
    /** Raised for each upload, so callbacks of an earlier upload can be told apart. */
    public long uploadTaskId;
    /**
     * The last image read; a retry sends these same bytes again.
     */
    private byte[] imageBytes;
    private AlertDialog uploadDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadPercentText;

    /**
     * Called, off the main thread, with the server's answer to an upload.
     */
    public abstract void onResponse(int statusCode, JSONObject response, long taskId);

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The chooser lists only content of type image/jpeg.
        intent.setType("image/jpeg");
        startActivityForResult(Intent.createChooser(intent, "Select image"), IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker, or a result with no data, does nothing.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            readImage(data.getData());
        }
    }

    private void readImage(Uri uri) {
        // Cleared first, so a failed read never sends the previous image.
        imageBytes = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            imageBytes = StringUtils.readBytes(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable file stops here with a toast; the upload never starts.
        if (imageBytes == null || imageBytes.length == 0) {
            StringUtils.showToast(getApplicationContext(), "Couldn't find the selected image!");
            return;
        }
        uploadImage();
    }

    private void uploadImage() {
        if (uploadTask != null) {
            StringUtils.showToast(getApplicationContext(), "Image Upload already in progress!");
            return;
        }
        // Checked before the dialog opens and before the id is raised, so an offline attempt
        // leaves no dialog and does not use up an id.
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), "Network Unavailable!");
            return;
        }
        showUploadDialog();
        // Raised before the task is made, so the task's callbacks carry the new id. If the id goes
        // from 3 to 4, progress reported under id 3 is ignored afterwards.
        uploadTaskId++;
        uploadTask = new ImageUploadTask(imageBytes, this, uploadTaskId);
        uploadTask.executeOnExecutor(HttpClient.executor);
    }

    private void showUploadDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_upload_progress, null);
        ((TextView) layout.findViewById(R.id.progress_dialog_title)).setText("Insert Image");
        ((TextView) layout.findViewById(R.id.progress_dialog_message)).setText("Upload in progress..");
        uploadProgressBar = (ProgressBar) layout.findViewById(R.id.progress_dialog_progressbar);
        uploadPercentText = (TextView) layout.findViewById(R.id.progress_dialog_percent_text_1);
        // The dialog opens showing "0%" rather than a stale value.
        updateProgressValue(0);
        // Not cancelable, so back or a tap outside cannot close it. Only the Cancel button,
        // through UploadCancelRunnable, stops the upload.
        uploadDialog = new AlertDialog.Builder(this)
                .setView(layout)
                .setCancelable(false)
                .setNegativeButton("Cancel", new RunnableClickListener(this, new UploadCancelRunnable(this)))
                .show();
    }

    void updateProgressValue(int progress) {
        // Both views exist only after showUploadDialog; before that a call does nothing.
        if (uploadProgressBar != null) {
            uploadProgressBar.setProgress(progress);
        }
        if (uploadPercentText != null) {
            uploadPercentText.setText(progress + "%");
        }
    }

    /**
     * Closes the progress dialog; a failed upload offers to send the same image again.
     */
    public void uploadWithProgress(ImageUploadResult result) {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            // Set to null so a later call does not dismiss the same dialog twice.
            uploadDialog = null;
        }
        if (result.failed) {
            // The failure dialog shows the result's message. Retry goes through
            // DialogClickListener to onDialogConfirm, while Cancel runs nothing.
            new AlertDialog.Builder(this)
                    .setTitle("Insert Image")
                    .setMessage(result.message)
                    .setPositiveButton("Retry", new DialogClickListener(this))
                    .setNegativeButton("Cancel", new RunnableClickListener(this, null))
                    .show();
        } else {
            StringUtils.showToast(getApplicationContext(), "Image uploaded");
        }
    }

    /**
     * The retry button of a failed upload.
     */
    void onDialogConfirm() {
        // Reuses imageBytes and goes through the same checks as the first try, so a missing
        // network or a pending uploadTask still stops it.
        uploadImage();
    }

    void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard unconditionally.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onResult(int responseCode, JSONObject response, long requestId) {
        // The id is passed on, so the subclass can compare it with uploadTaskId.
        onResponse(responseCode, response, requestId);
    }

    @Override
    public void onCancelled(long requestId) {
    }

    /**
     * The request phase fills the bar up to 90%.
     */
    @Override
    public void onUploadProgress2(float progress, long requestId) {
        // Progress from an older task id is dropped. With progress 50 the bar gets 45.
        if (requestId == uploadTaskId) {
            runOnUiThread(new ProgressUpdateRunnable(this, progress * 0.9F));
        }
    }

    /**
     * The response phase fills the last 10%.
     */
    @Override
    public void onProcessProgress(float progress, long requestId) {
        if (requestId == uploadTaskId) {
            // Maps progress onto 90–100: progress 50 gives 95, and 100 gives 100.
            runOnUiThread(new ProgressUpdateRunnableAlt(this, progress * 0.1F + 90.0F));
        }
    }
}
