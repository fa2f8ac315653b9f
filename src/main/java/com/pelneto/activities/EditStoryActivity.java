/*
 * Shared state ties the callbacks together: article is the story the editor reads through
 * getCurrentItem and replaces through removeItem and setItem, progressDialog is the one dialog on
 * screen, and uploadId and publishId hold the start times of the latest upload and publish.
 * Callbacks carrying any other id are ignored. A Loading dialog opens in onCreate and stays up
 * until the editor calls hideLoading. An image goes through pick, read and upload, with upload and
 * processing progress mapped onto one percentage. A publish keeps the screen open until its result
 * says it did not fail.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.celebplus.R;
import com.pelneto.account.ImageUploadListener;
import com.pelneto.account.ImageUploadTask;
import com.pelneto.account.PublishArticleTask;
import com.pelneto.account.PublishListener;
import com.pelneto.account.PublishResult;
import com.pelneto.account.SaveArticlesTask;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.FeedItem;
import com.pelneto.executors.HttpClient;
import com.pelneto.feed.ArticleEditorFragment;
import com.pelneto.feed.FeedItemCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

/**
 * Writes a new story (mode 1) or edits a saved one (mode 2, id in "aId") in ArticleEditorFragment.
 * The editor asks this screen to pick and upload images, to save the story and to publish it;
 * a saved or published story finishes the screen with OK (request code 1).
 */
public class EditStoryActivity extends SlideInActivity implements FeedItemCallback, ImageUploadListener, PublishListener {
    ArticleEditorFragment editFragment;
    private FeedItem article;
    private ProgressDialog progressDialog;
    private long uploadId;
    private long publishId;

    public static void start(Activity activity, int editMode, String articleId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, EditStoryActivity.class);
        intent.putExtra("eM", editMode);
        intent.putExtra("aId", articleId);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Write a Story");
        // Mode 1 is the default when the extra is missing, which gives a blank story.
        if (getIntent().getIntExtra("eM", 1) == 2) {
            article = android.support.v4.media.session.MiscUtils.parseFeedItem(
                    CouchbaseManager.getInstance().getDocument(FeedItem.buildKey(getIntent().getStringExtra("aId"))));
        }
        // If the lookup and parse give null in mode 2, the edit falls back to a fresh story with a
        // new id, owned by the current user.
        if (article == null) {
            article = new FeedItem();
            article.setItemId(ResourceUtils.generateId());
            article.setAuthorId(AppContext.getUserId());
        }
        editFragment = new ArticleEditorFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, editFragment).commit();
        // The dialog stays until the editor calls hideLoading, so the fragment must call it once
        // it has read the story.
        showProgressDialog("Loading...");
    }

    private void showProgressDialog(String message) {
        // Any dialog already showing is closed first, so the field holds at most one dialog.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog wasn't showing, so a later updateProgress does
        // nothing.
        progressDialog = null;
    }

    void updateProgress(int percent) {
        if (progressDialog != null) {
            // For example, a percent of 45 shows "Uploading... 45%".
            progressDialog.setMessage("Uploading... " + percent + "%");
        }
    }

    /** The editor, and its submit button with it, is usable only while no upload runs. */
    void showHideSubmitButton(boolean show) {
        editFragment.setEditorEnabled(show);
    }

    @Override
    public FeedItem getCurrentItem() {
        return article;
    }

    /** The editor wants an image: the user picks one, which is then uploaded. */
    @Override
    public void clearItems() {
        // Request code 3 routes the picked image back to onActivityResult, and only JPEG content
        // is asked for.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/jpeg"), 3);
    }

    /** The editor's contents changed. */
    @Override
    public void removeItem(FeedItem item) {
        article = item;
    }

    /** Editing is over: the story is saved as a draft. */
    @Override
    public void setItem(FeedItem item) {
        article = item;
        HttpClient.init();
        new SaveArticlesTask(item, System.currentTimeMillis()).executeOnExecutor(HttpClient.executor);
        // The result is set and the screen closes at once; it does not wait for the save task to
        // finish.
        setResult(RESULT_OK);
        finish();
    }

    /** The story is published. */
    @Override
    public void setItem(FeedItem item, boolean loadNext) {
        article = item;
        // Posting through runOnUiThread lets this work whichever thread the editor calls from.
        runOnUiThread(() -> showProgressDialog("Publishing..."));
        // A fresh publishId replaces the old one, so results of an earlier publish no longer
        // match.
        publishId = System.currentTimeMillis();
        HttpClient.init();
        new PublishArticleTask(item, this, publishId, true).executeOnExecutor(HttpClient.executor);
    }

    /** The editor has loaded the story. */
    @Override
    public void hideLoading() {
        runOnUiThread(this::dismissProgressDialog);
    }

    /** The editor never asks for this; its page reloads itself. */
    @Override
    public void refresh() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image-pick request (code 3) with an OK result and data goes on; a cancelled
        // pick does nothing.
        if (requestCode != 3 || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        byte[] bytes;
        try {
            bytes = StringUtils.readBytes(getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            StringUtils.showToast(getApplicationContext(), "Couldn't find the selected image!");
            return;
        }
        showProgressDialog("Uploading...");
        // Only onCancelled turns the editor back on here; a finished upload is handed to
        // EditStoryUpdater.
        showHideSubmitButton(false);
        editFragment.setProgressVisibility(ProgressBar.VISIBLE);
        // The id is set before the task starts, so its first callbacks already match.
        uploadId = System.currentTimeMillis();
        HttpClient.init();
        new ImageUploadTask(bytes, this, uploadId).executeOnExecutor(HttpClient.executor);
    }

    @Override
    public void onResult(int responseCode, JSONObject response, long requestId) {
        if (requestId == uploadId) {
            // The response is parsed on the callback's thread; only the UI work moves to the UI
            // thread.
            runOnUiThread(new EditStoryUpdater(this, ImageUploadTask.parseUploadResponse(responseCode, response)));
        }
    }

    @Override
    public void onCancelled(long requestId) {
        if (requestId == uploadId) {
            runOnUiThread(() -> {
                dismissProgressDialog();
                showHideSubmitButton(true);
            });
        }
    }

    @Override
    public void onUploadProgress2(float progress, long requestId) {
        if (requestId == uploadId) {
            // Upload progress fills the first 90 points: a reported 50 becomes 45.
            runOnUiThread(new EditStoryScaleTask(this, progress * 0.9F));
        }
    }

    @Override
    public void onProcessProgress(float progress, long requestId) {
        if (requestId == uploadId) {
            // Processing fills the last 10 points: a reported 50 becomes 95, and 100 becomes 100.
            runOnUiThread(new EditStoryScaleTask(this, progress * 0.1F + 90.0F));
        }
    }

    @Override
    public void onPublishResult(int statusCode, JSONObject response, long requestId) {
        if (requestId != publishId) {
            return;
        }
        PublishResult result = PublishArticleTask.parsePublishResponse(statusCode, response);
        runOnUiThread(() -> {
            dismissProgressDialog();
            // A message is shown for success and failure alike.
            if (result.message != null) {
                StringUtils.showToast(getApplicationContext(), result.message);
            }
            // On failure the screen stays open with its content, so the user can publish again.
            if (!result.failed) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onPublishCancelled(long requestId) {
        if (requestId == publishId) {
            runOnUiThread(this::dismissProgressDialog);
        }
    }

    @Override
    public void onPublishUploadProgress(float progress, long requestId) {
    }

    @Override
    public void onPublishProgress(float progress, long requestId) {
    }

    @Override
    public void finish() {
        // The dialog is dismissed before the window goes, so it doesn't outlive the activity.
        dismissProgressDialog();
        super.finish();
    }
}
