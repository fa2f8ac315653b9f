/*
 * Runs the screen where a user attaches a JPG and writes a short description, then publishes both
 * as a photo story, either new or loaded from the local document store for editing. A chosen image
 * is read, rotated according to its EXIF data and passed to an ImageUploadTask. Publishing goes
 * through showPublishDialog, which publishes at once when the article already has a category and
 * location and otherwise asks for them first; a successful profile update also ends there. Each
 * background task carries an id that its progress, result and cancel callbacks must match, or they
 * are dropped. Accepted callbacks move to the UI thread through runnables that drive one shared
 * progress dialog, whose views live in fields that dismissProgressDialog clears.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.celebplus.R;
import com.google.android.material.textfield.TextInputEditText;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.DialogStyle;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.FeedItem;
import com.pelneto.data.PostStatus;
import com.pelneto.data.CardType;
import com.pelneto.data.Author;
import com.pelneto.data.Language;
import com.pelneto.data.UserProfile;
import com.pelneto.data.UserSettings;
import com.pelneto.helpers.Strings;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.account.ArticleLinkInfo;
import com.pelneto.account.ImageUploadListener;
import com.pelneto.account.ImageUploadResult;
import com.pelneto.account.ImageUploadTask;
import com.pelneto.account.ProfileData;
import com.pelneto.account.ProfileUpdateCallback;
import com.pelneto.account.ProfileUpdateTask;
import com.pelneto.account.PublishArticleTask;
import com.pelneto.account.PublishListener;
import com.pelneto.account.PublishResult;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Screen for posting an image story with a short description.
 */
public class PostAImageActivity extends ToolbarActivity
	implements ImageUploadListener, ProfileUpdateCallback, PublishListener {

	/**
	 * Form values for the profile update; saveProfile fills them and updateProfile sends them, so
	 * it is created fresh in onCreate before either can run.
	 */
	protected ProfileData profileData;

	private static final String TAG = "PostAImageActivity";

	/**
	 * Request code used both for the gallery pick handled in onActivityResult and by start when
	 * another activity launches this one.
	 */
	static final int IMAGE_REQUEST_CODE = 1111;

	private static final int CAMERA_REQUEST_CODE = 2222;

	/**
	 * Set once publishArticle gets past every validation check; finish returns RESULT_OK to the
	 * caller only when it is true.
	 */
	public boolean published = false;

	/**
	 * Taken from the "eM" extra with a default of 1; the value 2 loads an existing article and
	 * image for editing, and any other value builds a new draft.
	 */
	private int editMode;

	private RelativeLayout totalLayout;

	// edit text view to show the entered description.
	private EditText descriptionEdit;

	// Hint asking the user to add a picture.
	private TextView hintText;

	// Progress bar to show progress when image is loading.
	static ProgressBar progressBar;

	/**
	 * Progress views and the bitmap are static, so they are shared by every instance of this
	 * activity and are reassigned on each onCreate.
	 */
	static CustomTextView loadingText;

	// Container for the story image.
	static LinearLayout imageWrapper;

	static LinearLayout bottomButtonWrapper;

	/**
	 * Declared but not read or written anywhere in this class.
	 */
	static Bitmap selectedBitmap;

	// Image view to show the selected image.
	ARImageView storyImageView;

	/**
	 * Start as the "imgWidth"/"imgHeight" extras; in edit mode they are overwritten with the size
	 * actually laid out on screen.
	 */
	int imageWidth;
	int imageHeight;

	// Id used to match upload callbacks to the current image upload.
	private long imageUploadId;

	// Task uploading the selected image.
	ImageUploadTask imageUploadTask;

	/**
	 * Set from the current time in milliseconds when a profile update starts, unlike the counter
	 * used for image and publish ids.
	 */
	private long profileUploadId;
	ProfileUpdateTask profileUpdateTask;

	// Dialog showing the upload progress.
	private androidx.appcompat.app.AlertDialog progressDialog;
	private ProgressBar dialogProgressBar;
	private TextView dialogPercentText1;
	private TextView dialogPercentText2;

	/**
	 * The story being built; created as a draft in onCreate or loaded from the store in edit mode,
	 * and given its description only when publishArticle runs.
	 */
	FeedItem article;

	// Button to remove the selected image.
	ImageView removeImageButton;

	/**
	 * Incremented before each publish task is created, so publish callbacks carrying an older id
	 * fail the equality checks and are ignored.
	 */
	private long publishId;

	private PublishArticleTask publishTask;

	/**
	 * The session user, fetched lazily by isProfileIncomplete and showAuthorInfoDialog;
	 * showPublishDialog and saveProfile read it without a null check, so one of those lazy loads
	 * has to run first.
	 */
	UserProfile profile;

	private UserSettings userSettings;

	/**
	 * Side margin of the image container in pixels, chosen in onCreate from the screen density.
	 */
	int imageMargin = 0;

	/**
	 * Analytics screen label sent with the save-profile event and passed to session login
	 * handling.
	 */
	private String pageName = AnalyticsScreen.editPhotoStoryPage.getLabel();

	/**
	 * Holds the user's city value when the publish dialog pre-fills the location from settings;
	 * the edit box shows the city name instead.
	 */
	String location;
	TextInputEditText locationEdit;

	/**
	 * Set when an image is attached in edit mode; publishArticle refuses to run while it is false.
	 */
	boolean hasImage = false;

	/**
	 * Informational only: OK is the only button and it has no action, and the dialog cannot be
	 * cancelled.
	 */
	private void showLanguageUnsupportedDialog() {
		String okText = ResourceUtils.getString(getApplicationContext(), R.string.text_ok);
		String title = "Language Unsupported";
		String msg = "We appreciate the effort spent in writing this story, but this language is not supported yet!";
		msg = msg + "\n\nPlease hold on to this story, it will be saved as a Draft for now.";
		showConfirmDialog(title, msg, okText, null, null, null,
			null, null, false);
	}

	/**
	 * Builds and shows an AlertDialog with up to three buttons, each wrapped in a
	 * DialogActionListener with its runnable; a null label leaves that button out.
	 */
	final void showConfirmDialog(String title, String msg,
								 String positiveText, String negativeText, String neutralText,
								 Runnable positiveAction, Runnable negativeAction, Runnable neutralAction,
								 boolean cancelable) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, 0);
		builder.setCancelable(cancelable)
			.setTitle(title).setMessage(msg)
			.setPositiveButton(positiveText, new DialogActionListener(this, positiveAction))
			.setNegativeButton(negativeText, new DialogActionListener(this, negativeAction))
			.setNeutralButton(neutralText, new DialogActionListener(this, neutralAction))
			.create().show();
	}

	/**
	 * Image upload response phase, mapped onto 90–100 of the bar: a reported 50 becomes 50 × 0.1 +
	 * 90 = 95.
	 */
	@Override
	public void onProcessProgress(float progress, long uploadId) {
		if (uploadId != imageUploadId) {
			return;
		}
		Log.d(TAG, String.format("Image Upload Response Progress = %s", progress));
		// Callbacks may come from a worker thread, so the UI update is posted to the main thread.
		runOnUiThread(
			new ProgressUpdateRunnable(this, (progress * 0.1F + 90.0F)));
	}

	/**
	 * Publish request phase fills the first 90 points: a reported 50 becomes 45.
	 */
	@Override
	public void onPublishProgress(float progress, long requestId) {
		if (requestId != publishId) {
			return;
		}
		Log.d(TAG, String.format("Publish Article Request Progress = %s", progress));
		runOnUiThread(
			new ProgressUpdateRunnable(this, (progress * 0.9F)));
	}

	/**
	 * Publish response phase, mapped onto 90–100 the same way as the image response.
	 */
	@Override
	public void onPublishUploadProgress(float progress, long requestId) {
		if (requestId != publishId) {
			return;
		}
		Log.d(TAG, String.format("Publish Article Response Progress = %s", progress));
		runOnUiThread(
			new ProgressUpdateRunnable(this, (progress * 0.1F + 90.0F)));
	}

	/**
	 * A matching cancel is accepted but changes no state; the task field is cleared in
	 * cancelImageUpload instead.
	 */
	@Override
	public void onCancelled(long uploadId) {
		if (uploadId != imageUploadId) {
			// Ignore.
			return;
		}

	}

	@Override
	public void onPublishCancelled(long requestId) {
		if (requestId != publishId) {
			// Ignore.
			return;
		}

	}

	/**
	 * Chooses the dialog from the language detection result: an empty code asks the user to pick a
	 * language, an unsupported language shows the draft notice, and a supported one asks the user
	 * to confirm the detected name.
	 */
	void handleUploadResponse(ArticleLinkInfo articleLinkInfo) {
		if (StringUtils.isEmpty(articleLinkInfo.languageCode)) {
			showLanguageConfirmDialog(articleLinkInfo.languageCode, articleLinkInfo.languageName, false);
		} else if (!articleLinkInfo.supported) {
			if (articleLinkInfo.reliable) {
				showLanguageUnsupportedDialog();
			} else {
				showLanguageUnsupportedDialog();
			}
		} else if (articleLinkInfo.reliable) {
			showLanguageConfirmDialog(articleLinkInfo.languageCode, articleLinkInfo.languageName, true);
		} else {
			showLanguageConfirmDialog(articleLinkInfo.languageCode, articleLinkInfo.languageName, true);
		}
	}

	/**
	 * Two layouts of the same dialog. When the language is not validated or has no name, it shows
	 * Select Language, which runs PostAImageRunnable, plus Cancel. Otherwise it shows Proceed,
	 * Change and Cancel, and Change goes to a LanguageChangeListener holding the detected code.
	 */
	private void showLanguageConfirmDialog(String languageCode, String language, boolean validated) {

		String positiveText;
		String negativeText;
		String neutralText = null;
		Runnable positiveAction = null;
		Runnable neutralAction = null;
		String title;
		String msgText;
		boolean canCancel = false;
		LanguageChangeListener runnable = null;
		if (!validated || StringUtils.isEmpty(language)) {
			runnable = null;
			title = "Select Story Language";
			msgText = "Please select the language of the content in this story.";
			positiveText = "Select Language";
			negativeText = ResourceUtils.getString(getApplicationContext(), R.string.text_cancel);
			neutralText = null;
			positiveAction = new PostAImageRunnable(this);
			neutralAction = null;
			canCancel = false;
		} else {
			title = "Confirm Story Language";
			msgText = "We detected the language of this story as \"" + language + "\"";
			msgText = msgText + "\n\nYou can change it or proceed with publishing.";
			positiveText = "Proceed";
			negativeText = "Change";
			neutralText = ResourceUtils.getString(getApplicationContext(), R.string.text_cancel);
			runnable = new LanguageChangeListener(this, languageCode);
			positiveAction = new ProceedRunnable(this);
			neutralAction = null;
			canCancel = false;
		}
		showConfirmDialog(title, msgText,
			positiveText, negativeText, neutralText,
			positiveAction, runnable, neutralAction, canCancel);
	}

	/**
	 * Result of the image upload; the task field is cleared before parsing so a new upload is
	 * allowed even if the UI step fails.
	 */
	@Override
	public void onResult(int status, JSONObject json, long requestId) {
		if (requestId != imageUploadId) {
			return;
		}
		imageUploadTask = null;
		ImageUploadResult result = ImageUploadTask.parseUploadResponse(status, json);
		runOnUiThread(new PostImageUploadRunnable(this, result));
	}

	/**
	 * Profile update response phase, mapped onto 90–100 of the bar.
	 */
	@Override
	public void onDownloadProgress(float progress, long uploadId) {
		if (profileUploadId != uploadId) {
			return;
		}
		Log.d(TAG, "Profile upload response progress = " + progress);
		runOnUiThread(
			new ProgressUpdateRunnable(this, (progress * 0.1F + 90.0F)));
	}

	/**
	 * Profile update request phase, mapped onto 50–90: a reported 50 becomes 50 × 0.4 + 50 = 70.
	 */
	@Override
	public void onUploadProgress(float progress, long uploadId) {
		if (profileUploadId != uploadId) {
			return;
		}
		Log.d(TAG, "Profile upload request progress = " + progress);
		runOnUiThread(
			new ProgressUpdateRunnable(this, (progress * 0.4F + 50.0F)));
	}

	/**
	 * Image upload request phase fills the first 90 points, matching the publish request mapping.
	 */
	@Override
	public void onUploadProgress2(float progress, long uploadId) {
		if (uploadId != imageUploadId) {
			return;
		}
		Log.d(TAG, String.format("Image Upload Request Progress = %s", progress));
		runOnUiThread(
			new ProgressUpdateRunnable(this, (progress * 0.9F)));
	}

	/**
	 * Ends a profile update. On status 200 the non-empty returned fields are merged into the
	 * session profile, which is saved along with its author record, and the publish flow
	 * continues. Any other status shows an error toast.
	 */
	@Override
	public void onProfileUpdated(int status, ProfileData profileData, long uploadId) {
		if (profileUploadId != uploadId) {
			return;
		}
		profileUpdateTask = null;
		dismissProgressDialog();
		if (status == 200) {
			StringUtils.showToast(getApplicationContext(),
				"Updated Successfully!");
			// Runs before the session profile is read, so the merge below works on whatever user
			// the login handling leaves in the session.
			android.support.v4.media.session.MiscUtils.handleSessionLogin(this, profileData.loginType, pageName, false);
			UserProfile profile = SessionManager.getInstance().getUser();
			if (null != profile) {
				if (!TextUtils.isEmpty(profileData.name)) {
					profile.setName(profileData.name);
				}
				if (!TextUtils.isEmpty(profileData.description)) {
					profile.setDescription(profileData.description);
				}
				if (!TextUtils.isEmpty(profileData.phoneNumber)) {
					profile.setPhoneNumber(profileData.phoneNumber);
				}
				if (!TextUtils.isEmpty(profileData.email)) {
					profile.setEmail(profileData.email);
				}
				SessionManager.getInstance().setProfile(profile);
				Author author = new AuthorManager().fromProfile(profile);
				com.pelneto.couchbase.CouchbaseManager.getInstance().save(author);
			}
			// Called only after the session profile and author record are saved, so the refresh
			// sees the merged values; showPublishDialog then resumes publishing.
			Preferences.getInstance().refreshProfile();
			showPublishDialog();
		} else {
			String errMsg = null;
			try {
				// Looks up a string resource named after the status, e.g. 401 gives
				// "auth.phone.status.401"; if the lookup or getString fails, the exception is
				// caught and errMsg stays null, which selects the generic toast.
				String nameOfResource = "auth.phone.status." + status;
				int resid = ResourceUtils.getIdentifier(this, nameOfResource, "string");
				errMsg = getString(resid);
			} catch (Exception e) {e.printStackTrace();}
			if (StringUtils.isNotEmpty(errMsg)) {
				StringUtils.showToast(this, errMsg);
			} else {
				StringUtils.showToast(
					getApplicationContext(),
					"Error uploading profile info!");
			}
		}
	}

	@Override
	public void onProfileUpdateCancelled(long uploadId) {
		if (profileUploadId != uploadId) {
			// Ignore.
			return;
		}

	}

	/**
	 * Result of the publish request; the task field is cleared here, so publishArticle accepts a
	 * new attempt after any outcome.
	 */
	@Override
	public void onPublishResult(int status, JSONObject json, long requestId) {
		if (requestId != publishId) {
			return;
		}
		publishTask = null;
		PublishResult result = PublishArticleTask.parsePublishResponse(status, json);
		runOnUiThread(new PublishResultRunnable(this, result));
	}

	/**
	 * Checks, in order: no publish already running, network present, no image upload running, a
	 * description of 6 to 50 words that is not the hint text, and an attached image. For example,
	 * 5 words are rejected and 6 accepted. Only then is the description written to the article and
	 * a PublishArticleTask started.
	 */
	final void publishArticle() {
		if (null != publishTask) {
			StringUtils.showToast(
				getApplicationContext(),
				"Publish already in progress!");
			return;
		}
		NetworkManager networkManager =
			NetworkManager.getInstance(getApplicationContext());
		if (!networkManager.isConnected()) {
			StringUtils.showToast(
				getApplicationContext(),
				"Network Unavailable!");
			return;
		} else {
			if (null != imageUploadTask) {
				StringUtils.showToast(
					getApplicationContext(),
					"Image Upload in progress!");
				return;
			} else {// Prepare data params
				String description = descriptionEdit.getText().toString();
				// Word count decides the range check: wordCount <= 5 fails, so a five-word
				// description is refused, and 51 words is refused by the upper bound.
				int wordCount = StringUtils.countWords(description);
				String hintTitle = "What do you want to talk about?";
				if (wordCount <= 5 || description.equalsIgnoreCase(hintTitle)) {
					StringUtils.showToast(
						getApplicationContext(),
						"Description cannot be less than 5 words");
					return;
				} else if (wordCount > 50) {
					StringUtils.showToast(
						getApplicationContext(),
						"Description cannot be more than 50 words");
					return;
				} else if (!hasImage) {
					StringUtils.showToast(
						getApplicationContext(),
						"Image cannot be empty");
					return;
				} else if (!StringUtils.isNotEmpty(description)) {
					return;
				}
				// The description is written to the article once it is known to exist.
				FeedItem article = this.article;
				// A missing article ends in a toast, but execution still reaches the line that
				// sets published, since only the validation branches return early.
				if (null == article) {
					dismissProgressDialog();
					StringUtils.showToast(
						getApplicationContext(),
						"Article is null, can't publish!");
				} else {
					article.setDescription(description);
					// Incrementing before creating the task means callbacks from any earlier
					// publish task no longer match.
					publishId++;
					publishTask = new PublishArticleTask(article, this, publishId, false);
					publishTask.executeOnExecutor(HttpClient.executor);
				}
			}
		}
		// Reached after either branch of the null-article check, so published becomes true even
		// when the article was null.
		this.published = true;
	}

	/**
	 * Glide target that receives the edit-mode image loaded in onCreate.
	 */
	public com.bumptech.glide.request.target.Target createImageTarget() {
		return new ImageLoadTarget(this);
	}

	/**
	 * Each target view may be null once dismissProgressDialog has cleared it, so late progress
	 * updates do nothing instead of touching a closed dialog.
	 */
	void setUploadProgress(int progress) {
		if (dialogProgressBar != null)
			dialogProgressBar.setProgress(progress);
		if (dialogPercentText1 != null)
			dialogPercentText1.setText(progress + "%");
		if (dialogPercentText2 != null)
			dialogPercentText2.setText(progress + "/100");
	}

	/**
	 * Opens a list dialog of language options. A missing or invalid code falls back to English,
	 * and that code also seeds the starting selection.
	 */
	final void showLanguageChooser(String languageCode) {
		// choose a language now
		if (StringUtils.isEmpty(languageCode)
			|| !StringUtils.isValidLanguageCode(languageCode)) {
			languageCode = Language.ENGLISH.getLanguageCode();
		}
		List<String> langOptions = SettingsModel.getInstance().getLanguageOptions(languageCode);
		// One-element array so the listener can overwrite the chosen language while the dialog is
		// open.
		final String[] selectedLang = new String[1];
		selectedLang[0] = languageCode;
		LanguageDialogListener listener = new LanguageDialogListener(this, selectedLang, langOptions);
		ConfirmDialog confirmDialog = new ConfirmDialog(this, null);
		confirmDialog.setStyle(DialogStyle.LIST);
		confirmDialog.setItems(langOptions);
		confirmDialog.setCallback(listener);
		confirmDialog.setPositiveText(ResourceUtils.getString(getApplicationContext(), R.string.text_ok));
		confirmDialog.setNegativeText(ResourceUtils.getString(getApplicationContext(), R.string.text_cancel));
		confirmDialog.setTitle("Choose a Language");
		confirmDialog.setCancelable(false);
		confirmDialog.setCancelOnTouchOutside(false);
		confirmDialog.show();
	}

	/**
	 * Returns RESULT_OK with an empty intent only after a publish attempt; otherwise the result is
	 * left as set earlier, for example by updateProfile.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		if (published)
			setResult(Activity.RESULT_OK, data);
		super.finish();
		// Called after super.finish so the slide-out animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	/**
	 * Both camera and gallery results end in uploadSelectedImage with a content URI string. Any
	 * result with null data is ignored, including other request codes, which then never reach the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			// Image captured
			if (resultCode == Activity.RESULT_OK) {
				StringUtils.showToast(this, "Image selected " + data.getData());
				Bundle extras = data.getExtras();
				// The camera returns a small bitmap in the "data" extra, which is written to a
				// private file so it has a URI like a picked image.
				Bitmap photo = extras == null ? null : (Bitmap) extras.get("data");
				Uri uri = null;
				try {
					// Names the file with a second-resolution timestamp such as
					// "20240101120000_img.jpg", so two captures in the same second use the same
					// name.
					Date date = new Date(System.currentTimeMillis());
					String pattern = "yyyyMMddHHmmss";
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					String timestamp = sdf.format(date);
					String fileName = timestamp + "_img";
					File dir = new ContextWrapper(this).getDir("newsPlus", Context.MODE_PRIVATE);
					File f = new File(dir, fileName + ".jpg");
					f.createNewFile();
					FileOutputStream fos = new FileOutputStream(f);
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					// Any failure in the try block, including a missing bitmap, leaves uri null
					// and ends in the toast below.
					uri = FileProvider.getUriForFile(this, "com.celebplus.fileprovider", f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (uri == null) {
					StringUtils.showToast(this, "Couldn't save the captured image!");
					return;
				}
				String uriPath = uri.toString();
				uploadSelectedImage(uriPath);
			}
		} else if (requestCode == IMAGE_REQUEST_CODE) {
			// Image picked
			if (resultCode == Activity.RESULT_OK) {
				StringUtils.showToast(this, "Image selected " + data.getData());
				// Gallery picks already return a content URI, so it is uploaded as is.
				String uriPath = data.getData().toString();
				uploadSelectedImage(uriPath);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String selectedImagePath = intent.getStringExtra("url");
		// Extras written by start: "url" is the image path, "eM" the edit mode, "aId" the article
		// id, plus the image size.
		editMode = intent.getIntExtra("eM", 1);
		userSettings = SettingsModel.getInstance().getSettings();
		// The field's current value is the default, so a missing extra keeps its initial 0.
		imageWidth = intent.getIntExtra("imgWidth", imageWidth);
		imageHeight = intent.getIntExtra("imgHeight", imageHeight);

		// Initialize all UI elements.
		loadingText = findViewById(R.id.imageView_loading_text);
		progressBar = findViewById(R.id.imageview_progress);
		storyImageView = findViewById(R.id.story_imageview);
		imageWrapper = findViewById(R.id.story_image_wrapper);
		LinearLayout contentLayout = findViewById(R.id.story_layout);
		removeImageButton = (ImageView) findViewById(R.id.remove_image);
		removeImageButton.setVisibility(View.GONE);
		bottomButtonWrapper = findViewById(R.id.bottomButtonWrapper);
		totalLayout = findViewById(R.id.total_layout);
		descriptionEdit = (EditText) findViewById(com.celebplus.R.id.description);
		hintText = (TextView) findViewById(com.celebplus.R.id.hint_to_add_pic);
		// Edit mode reads the existing article from the store by the key built from "aId" and
		// shows its description; if the document cannot be parsed, article stays null.
		if (editMode == 2) {
			Intent data = getIntent();
			String articleId =
				FeedItem.buildKey(data.getStringExtra("aId"));
			com.pelneto.couchbase.CouchbaseManager cm = com.pelneto.couchbase.CouchbaseManager.getInstance();
			article = android.support.v4.media.session.MiscUtils.parseFeedItem(cm.getDocument(articleId));
			if (null != article) {
				descriptionEdit.setText(article.getDescription());
			}
		} else if (article == null) {
			String deviceId = ResourceUtils.getDeviceId();
			UserProfile profile = SessionManager.getInstance().getUser();
			String userId = null;
			if (null != profile) {
				userId = profile.getUserId();
			}
			// New draft: item id is the device id, text holds the photo card type name, and the
			// author id is null when no user is logged in.
			article = new FeedItem();
			article.setItemId(deviceId);
			article.setText(CardType.JRN_PHOTO.name());
			article.setLanguage(Language.ENGLISH);
			article.setPublishState(PostStatus.DRAFT);
			article.setAuthorId(userId);
		}
		String title = "Post Image";
		setTitleText(title);

		bottomButtonWrapper.setVisibility(View.GONE);

		profileData = new ProfileData();

		// Backgrounds and hint color follow the app's night mode setting.
		if (Strings.isNightMode()) {
			totalLayout.setBackgroundColor(ContextCompat.getColor(
				this, R.color.recycle_bg_dark));
			imageWrapper.setBackgroundColor(ContextCompat.getColor(
				this, R.color.post_a_image_bg_color_dark));
			hintText.setTextColor(ContextCompat.getColor(
				this, R.color.Gray));
		} else {
			totalLayout.setBackgroundColor(ContextCompat.getColor(
				this, R.color.recycle_bg_light));
			imageWrapper.setBackgroundColor(ContextCompat.getColor(
				this, R.color.post_a_image_bg_color));
			hintText.setTextColor(ContextCompat.getColor(
				this, R.color.primaryColor));
		}

		// Set the side margins of the image container.
		ViewGroup.LayoutParams imageParams = imageWrapper.getLayoutParams();
		// High-density screens use a separate side margin dimension.
		int margins = (int) getResources().getDimension(R.dimen.list_card_margin_sides) ;
		if (ResourceUtils.getScreenInfo(this).isHdpi()) {
			margins = (int) getResources().getDimension(R.dimen.list_card_margin_sides_hdp);
		}
		imageMargin = margins;
		((FrameLayout.LayoutParams) imageParams).setMargins(
			imageMargin, 0, imageMargin, 0);

		// Need to initialize the image width and height.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;
		// The container is as tall as the screen is wide and as wide as the screen minus both side
		// margins; e.g. 1080 px with 32 px margins gives 1016 × 1080.
		int wrapperWidth = widthPixels - imageMargin * 2;

		imageWrapper.getLayoutParams().height = widthPixels;
		imageWrapper.getLayoutParams().width = wrapperWidth;

		imageWrapper.setOnClickListener(new ImageContainerClickListener(this));

		removeImageButton.setOnClickListener(new ImageResetClickListener(this, widthPixels, wrapperWidth));

		bottomButtonWrapper.setOnClickListener(new TermsPageClickListener(this));

		// In edit mode the image must already exist at the given path; without it a toast shows
		// and the rest of setup stops.
		if (editMode == 2) {
			if (!StringUtils.isNotEmpty(selectedImagePath)) {
				StringUtils.showToast(this, "invalid operation");
				return;
			}
			hasImage = true;
			removeImageButton.setVisibility(View.VISIBLE);

			int width = widthPixels - imageMargin * 2;
			int height = widthPixels;
			// Height keeps the source aspect ratio over the container width, e.g. 800 × 600 source
			// on a 1016 px width gives 600 × 1016 / 800 = 762; -1 in either extra keeps the
			// default height.
			if (imageWidth != -1 && imageHeight != -1) {
				height = (imageHeight * width) / imageWidth;
			}

			imageWrapper.getLayoutParams().height = height;
			imageWrapper.getLayoutParams().width = width;

			storyImageView.setImageHeight(height);
			storyImageView.setImageWidth(width);

			// Replaced with the on-screen size so later code works with the laid-out dimensions.
			imageWidth = width;
			imageHeight = height;

			// Edit mode only displays the existing image without uploading it; a new-post path
			// with a URL uploads it immediately.
			android.support.v4.media.session.MiscUtils.getGlideImageLoader(storyImageView.getContext())
				.load(selectedImagePath)
				.override(width, height)
				.into(createImageTarget());
		} else if (!StringUtils.isNotEmpty(selectedImagePath)) {
			return;
		} else {
			uploadSelectedImage(selectedImagePath);
		}

	}

	/**
	 * Replaces the publish menu item with a custom action view; its click listener, not
	 * onOptionsItemSelected, handles the tap.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_story_menu, menu);
		MenuItem item = menu.findItem(R.id.action_publish);
		item.setVisible(true);
		View view = item.getActionView();
		PostImageToggleClickListener toggle = new PostImageToggleClickListener(this);
		view.setOnClickListener(toggle);
		CustomTextView bubbleText = (CustomTextView) view.findViewById(R.id.bubbleTextView);
		int padding = ResourceUtils.dpToPx(getApplicationContext(), 8);
		bubbleText.setPadding(padding, 0, padding, 0);
		bubbleText.setVisibility(View.VISIBLE);
		// The label uses the app's chosen language, which can differ from the device locale.
		Locale locale = new Locale(Strings.getLanguageCode());
		Context context = getApplicationContext();
		String text = ResourceUtils.getLocalizedString(locale, R.string.action_post, context);
		bubbleText.setText(text);
		int color = userSettings.isNightMode() ? R.color.White : R.color.primaryColor;
		int c = ContextCompat.getColor(getApplicationContext(), color);
		bubbleText.setTextColor(c);

		return true;
	}

	/**
	 * Only the toolbar's home button is handled, by finishing; false is returned for every item,
	 * including home.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_post_a_image_view;
	}

	@Override
	protected int getToolbarMode() {
		return 1;
	}

	/**
	 * Publishes directly when the article already has a category and location. Otherwise it opens
	 * the details form with article fields and terms, pre-filled from the article, the stored
	 * author and user settings, and its Submit button goes to PostImageClickListener.
	 */
	final void showPublishDialog() {
		if (article != null &&
			StringUtils.isNotEmpty(article.getCategory()) &&
			StringUtils.isNotEmpty(article.getLocation())) {
			publishArticle();
			return;
		}
		View detailsLayout =
			LayoutInflater.from(this).inflate(
				R.layout.published_alert_dialog, null);
		androidx.appcompat.app.AlertDialog dialog =
			new androidx.appcompat.app.AlertDialog.Builder(this)
				.create()
		;
		dialog.setView(detailsLayout);
		LinearLayout articleDetailsWrapper = detailsLayout.findViewById(R.id.article_details_wrapper);
		LinearLayout authorDetailsWrapper = detailsLayout.findViewById(R.id.author_details_wrapper);
		LinearLayout termsOfServiceWrapper = detailsLayout.findViewById(R.id.terms_of_service_wrapper);
		LinearLayout categoryWrapper = detailsLayout.findViewById(R.id.category_wrapper);
		TextView categoryText = detailsLayout.findViewById(R.id.category_text);
		Spinner categorySpinner = detailsLayout.findViewById(R.id.category);
		locationEdit = detailsLayout.findViewById(R.id.location);
		TextInputEditText authorNameEdit = detailsLayout.findViewById(R.id.author_name);
		TextInputEditText phoneNumberEdit = detailsLayout.findViewById(R.id.phone_number);
		TextInputEditText emailEdit = detailsLayout.findViewById(R.id.email);
		TextInputEditText descriptionEdit = detailsLayout.findViewById(R.id.description);
		CheckBox termsOfService = detailsLayout.findViewById(R.id.terms_of_service);
		TextView termsOfServiceLink = detailsLayout.findViewById(R.id.terms_of_service_page_click);
		TextView okButton = detailsLayout.findViewById(R.id.submit);
		List<String> categories = new ArrayList<>();
		categories.add("Politics"); categories.add("Entertainment");
		categories.add("Crime"); categories.add("Local"); categories.add("Other News");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(dataAdapter);
		SpinnerSelectionListener spinnerListener = new SpinnerSelectionListener(this, categories, categorySpinner);
		categorySpinner.setOnItemSelectedListener(spinnerListener);
		okButton.setText("Submit");
		int textColor = ContextCompat.getColor(getApplicationContext(), R.color.White);
		okButton.setTextColor(textColor);

		articleDetailsWrapper.setVisibility(View.VISIBLE);
		authorDetailsWrapper.setVisibility(View.GONE);
		termsOfServiceWrapper.setVisibility(View.VISIBLE);

		AuthorManager authorManager = new AuthorManager();
		// Requires profile to be set; the checkbox mirrors whether the stored author has already
		// accepted the terms.
		Author author = authorManager.getAuthor(profile.getUserId());
		if (null != author && author.isTermsAccepted())
			termsOfService.setChecked(true);
		else
			termsOfService.setChecked(false);

		// The article's own location wins; otherwise the user's city from settings is used, and
		// the box shows the city name only when one is present.
		if (null != article && StringUtils.isNotEmpty(article.getLocation())) {
			locationEdit.setText(article.getLocation());
		} else if (null != userSettings) {
			if (StringUtils.isNotEmpty(userSettings.getCity())) {
				location = userSettings.getCity();
				if (StringUtils.isNotEmpty(userSettings.getCityName()))
					locationEdit.setText(userSettings.getCityName());
			}
		}

		LocationClickListener locListener = new LocationClickListener(this);
		locationEdit.setOnClickListener(locListener);

		TermsPageClickListener termsListener1 = new TermsPageClickListener(this);
		termsOfServiceLink.setOnClickListener(termsListener1);

		// The listener gets the spinner, checkbox and dialog so it can read the choices and close
		// the dialog on submit.
		PostImageClickListener submitListener = new PostImageClickListener(
			this, categorySpinner, termsOfService, dialog
		);

		okButton.setOnClickListener(submitListener);

		dialog.show();
	}

	/**
	 * Shows the same layout with only the author section visible, pre-filled from the session
	 * profile; Submit goes to PostImageSubmitListener with the four edit boxes.
	 */
	final void showAuthorInfoDialog() {
		View detailsLayout =
			LayoutInflater.from(this).inflate(
				R.layout.published_alert_dialog, null);
		androidx.appcompat.app.AlertDialog dialog =
			new androidx.appcompat.app.AlertDialog.Builder(this)
				.create()
		;
		dialog.setView(detailsLayout);
		LinearLayout articleDetailsWrapper = detailsLayout.findViewById(R.id.article_details_wrapper);
		LinearLayout authorDetailsWrapper = detailsLayout.findViewById(R.id.author_details_wrapper);
		LinearLayout termsOfServiceWrapper = detailsLayout.findViewById(R.id.terms_of_service_wrapper);
		LinearLayout categoryWrapper = detailsLayout.findViewById(R.id.category_wrapper);
		TextView categoryText = detailsLayout.findViewById(R.id.category_text);
		Spinner categorySpinner = detailsLayout.findViewById(R.id.category);
		locationEdit = detailsLayout.findViewById(R.id.location);
		TextInputEditText authorNameEdit = detailsLayout.findViewById(R.id.author_name);
		TextInputEditText phoneNumberEdit = detailsLayout.findViewById(R.id.phone_number);
		TextInputEditText emailEdit = detailsLayout.findViewById(R.id.email);
		TextInputEditText descriptionEdit = detailsLayout.findViewById(R.id.description);
		CheckBox termsOfService = detailsLayout.findViewById(R.id.terms_of_service);
		TextView termsOfServiceLink = detailsLayout.findViewById(R.id.terms_of_service_page_click);
		TextView okButton = detailsLayout.findViewById(R.id.submit);
		List<String> categories = new ArrayList<>();
		categories.add("Politics"); categories.add("Entertainment");
		categories.add("Crime"); categories.add("Local"); categories.add("Other News");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(dataAdapter);
		SpinnerSelectionListener spinnerListener = new SpinnerSelectionListener(this, categories, categorySpinner);
		categorySpinner.setOnItemSelectedListener(spinnerListener);
		okButton.setText("Submit");
		int textColor = ContextCompat.getColor(getApplicationContext(), R.color.White);
		okButton.setTextColor(textColor);

		articleDetailsWrapper.setVisibility(View.GONE);
		authorDetailsWrapper.setVisibility(View.VISIBLE);
		termsOfServiceWrapper.setVisibility(View.GONE);

		String title = "Fill the author info to publish story";
		dialog.setTitle(title);

		// Loads the session user if not yet cached; the fields below assume a logged-in user.
		if (profile == null) {
			profile = SessionManager.getInstance().getUser();
		}

		if (StringUtils.isNotEmpty(profile.getName())) {
			authorNameEdit.setText(profile.getName());
		}
		if (StringUtils.isNotEmpty(profile.getEmail())) {
			emailEdit.setText(profile.getEmail());
		}
		if (StringUtils.isNotEmpty(profile.getPhoneNumber())) {
			phoneNumberEdit.setText(profile.getPhoneNumber());
		}
		if (StringUtils.isNotEmpty(profile.getDescription())) {
			descriptionEdit.setText(profile.getDescription());
		}

		PostImageSubmitListener submitListener = new PostImageSubmitListener(
			this, authorNameEdit, emailEdit,
			phoneNumberEdit, descriptionEdit, dialog
		);

		okButton.setOnClickListener(submitListener);

		dialog.show();
	}

	/**
	 * Cancelable prompt whose Edit Profile button runs EditProfileRunnable; Cancel has no action.
	 */
	final void showProfileIncompleteDialog() {
		showConfirmDialog(
			"Profile Incomplete",
			"Please complete your profile information to be able to publish articles.",
			"Edit Profile",
			"Cancel",
			null,
			new EditProfileRunnable(this),
			null,
			null,
			true);
	}

	void showEmailUnverifiedDialog() {
		showConfirmDialog(
			"Email Unverified",
			"Please verify your account from the verification link sent to your email to be able to publish articles.",
			"Ok",
			null,
			null,
			null,
			null,
			null,
			true);
	}

	// True when the author's name, email or phone number is missing.
	boolean isProfileIncomplete() {
		// Same lazy load as in showAuthorInfoDialog, so calling this first also lets later code
		// use profile.
		if (profile == null) {
			profile = SessionManager.getInstance().getUser();
		}
		boolean noName = StringUtils.isEmpty(profile.getName());
		boolean noEmail = StringUtils.isEmpty(profile.getEmail());
		boolean noPhone = StringUtils.isEmpty(profile.getPhoneNumber());
		return noName || noEmail || noPhone;
	}

	/**
	 * Clears the view fields along with the dialog, which makes setUploadProgress a no-op until
	 * showProgressDialog builds a new one.
	 */
	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		dialogProgressBar = null;
		dialogPercentText1 = null;
		dialogPercentText2 = null;
	}

	/**
	 * Stamps the given article with the current time, then saves the article held in the field to
	 * the store in a one-item batch.
	 */
	void saveArticleToCache(FeedItem article) {
		if (null == article) {
			return;
		}
		article.setPublishTime(System.currentTimeMillis());
		com.pelneto.couchbase.CouchbaseManager.getInstance().saveAll(Arrays.asList(this.article));
		String message = String.format("Saved Article %s to cache", article.getItemId());
		Log.d(TAG, message);
	}

	/**
	 * Reads the image at the URI, accepts only jpg or jpeg extensions, fixes its rotation from
	 * EXIF, limits it to 10 MB, and starts an ImageUploadTask behind a progress dialog. Each
	 * failed check shows a toast and returns.
	 */
	private void uploadSelectedImage(String uriPath) {
		progressBar.setVisibility(View.VISIBLE);
		// Upload the selected image to Server.
		Uri uri = Uri.parse(uriPath);
		System.out.println("URI created: " + uri);
		InputStream fis = null;
		// The check uses the extension reported for the URI, so a JPEG without a jpg or jpeg
		// extension is refused before any bytes are read.
		String ext = StringUtils.getFileExtension(this, uri);
		if (!"jpg".equalsIgnoreCase(ext) &&
			!"jpeg".equalsIgnoreCase(ext)) {
			StringUtils.showToast(
				getApplicationContext(),
				"Only JPG images are allowed!");
			return;
		}
		try {
			fis = getContentResolver().openInputStream(uri);
		} catch (Exception e) {
			Log.d(TAG, "File not found for " + uri);
			e.printStackTrace();
		}

		if (null == fis) {
			StringUtils.showToast(
				getApplicationContext(),
				"Couldn't find the selected image!");
			return;
		}
		// The whole file is read into memory, since the EXIF data and the rotation both work on
		// the full byte array.
		byte[] data = StringUtils.readBytes(fis);

		// EXIF orientation is turned into degrees, and the image is rotated by that amount before
		// upload so it is stored upright.
		int orientation = StringUtils.getRotationDegrees(StringUtils.readExif(data));
		Log.d(TAG, "Image rotation in degrees is " + orientation);
		byte[] bytes = StringUtils.rotateImage(data, orientation, true);
		if (null == bytes || bytes.length == 0) {
			StringUtils.showToast(
				getApplicationContext(),
				"Error in processing image!");
			return;
		} else {
			// Now, we have the JPG Image. We need to try and upload it
			// as an article.
			long maxFileSize = 10 * 1024 * 1024;// Upto 10MB.
			// The limit applies to the rotated bytes: 10 × 1024 × 1024 = 10,485,760 bytes.
			if (bytes.length > maxFileSize) {
				StringUtils.showToast(
					getApplicationContext(),
					"Please select a smaller image!");
				return;
			} else if (bytes.length == 0) {
				return;
			} else if (imageUploadTask != null) {
				StringUtils.showToast(
					getApplicationContext(),
					"Image Upload already in progress!");
				return;
			}
			NetworkManager networkManager =
				NetworkManager
					.getInstance(getApplicationContext());
			if (!networkManager.isConnected()) {
				StringUtils.showToast(
					getApplicationContext(),
					"Network Unavailable!");
				return;
			}
			String title = "Insert Image";
			String text = "Upload in progress..";
			PostImageCancelRunnable cancelRunnable = new PostImageCancelRunnable(this);
			// showProgressDialog only builds the dialog, so it has to be shown here; its Cancel
			// button runs PostImageCancelRunnable.
			showProgressDialog(title, text, 0, cancelRunnable);
			progressDialog.show();
			StringUtils.showToast(getApplicationContext(), "Uploading image to server...");
			// Incrementing before creating the task makes callbacks from any earlier image task
			// fail the id check.
			imageUploadId++;
			imageUploadTask = new ImageUploadTask(bytes, this, imageUploadId);
			imageUploadTask.executeOnExecutor(HttpClient.executor);
		}
	}

	/**
	 * Cancels only a task that has not finished, and clears the field so uploadSelectedImage will
	 * start a new one.
	 */
	void cancelImageUpload() {
		if (imageUploadTask != null && imageUploadTask.getStatus() != AsyncTask.Status.FINISHED) {
			imageUploadTask.cancel(true);
			imageUploadTask = null;
		}
	}

	/**
	 * Inflates the shared upload progress layout and stores its bar and percent views in fields
	 * for setUploadProgress. It builds a non-cancelable dialog whose only button, Cancel, runs
	 * onCancel. The dialog is stored and returned but not shown.
	 */
	private androidx.appcompat.app.AlertDialog showProgressDialog(String title, String messageText,
														 final int progress,
														 final Runnable onCancel) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_upload_progress, null);
		TextView titleText = layout.findViewById(R.id.progress_dialog_title);
		TextView messageView = layout.findViewById(R.id.progress_dialog_message);
		dialogProgressBar = layout.findViewById(R.id.progress_dialog_progressbar);
		dialogPercentText1 = layout.findViewById(R.id.progress_dialog_percent_text_1);
		dialogPercentText2 = layout.findViewById(R.id.progress_dialog_percent_text_2);
		titleText.setText(title);
		messageView.setText(messageText);
		setUploadProgress(progress);
		androidx.appcompat.app.AlertDialog.Builder builder =
			new androidx.appcompat.app.AlertDialog.Builder(
				this, 0);
		builder.setCancelable(false);
		builder.setView(layout)
			.setNegativeButton("Cancel", new DialogActionListener(this, onCancel));
		progressDialog = builder.create();
		return progressDialog;
	}

	/**
	 * Launches this screen for result with IMAGE_REQUEST_CODE, passing the extras that onCreate
	 * reads.
	 */
	public static void start(Activity activity, String selectedImagePath,
							int width, int height, int eM, String aId) {
		Intent intent = new Intent(activity, PostAImageActivity.class);
		intent.putExtra("url", selectedImagePath);
		intent.putExtra("eM", eM);
		intent.putExtra("aId", aId);
		intent.putExtra("imgWidth", width);
		intent.putExtra("imgHeight", height);

		activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
	}

	/**
	 * Requires a network connection. Marks the result OK, opens a progress dialog, and sends
	 * profileData with the session cookie through a ProfileUpdateTask; onProfileUpdated handles
	 * the reply.
	 */
	protected void updateProfile() {
		NetworkManager networkManager =
			NetworkManager
				.getInstance(getApplicationContext());
		if (!networkManager.isConnected()) {
			StringUtils.showToast(
				getApplicationContext(),
				"You're offline!");
			return;
		}
		Intent data = new Intent();
		// RESULT_OK is set before the request is sent, so the caller sees OK even if the update
		// later fails.
		setResult(RESULT_OK, data);
		String title = "Update Profile";
		String messageText = "Uploading profile...";
		final int progress = 0;
		Runnable aRunnable = new ProfileUpdateCancelRunnable(this);
		androidx.appcompat.app.AlertDialog dialog = showProgressDialog(title, messageText, progress, aRunnable);
		dialog.show();
		profileUploadId = System.currentTimeMillis();
		String sessionStr = Preferences.getInstance().getSession();
		String playSession = null;
		// Builds the cookie as PLAY_SESSION="value"; from the stored session JSON. If parsing
		// fails, null is passed; because "user" is read after the cookie is built, a missing
		// "user" key does not undo it.
		try {
			JSONObject object = new JSONObject(sessionStr);
			playSession = object.getString("PLAY_SESSION");
			playSession = "PLAY_SESSION=\"" + playSession + "\";";
			object.getJSONObject("user");
		} catch (Exception e) {
			e.printStackTrace();
		}

		profileUpdateTask =
			new ProfileUpdateTask(
				profileData,
				this, profileUploadId, playSession);
		profileUpdateTask.executeOnExecutor(HttpClient.executor);
	}

	/**
	 * Cancels a running profile task but keeps the field, so the id check in
	 * onProfileUpdateCancelled is the only cleanup.
	 */
	void cancelProfileUpdate() {
		if (profileUpdateTask != null && profileUpdateTask.getStatus() != AsyncTask.Status.FINISHED) {
			profileUpdateTask.cancel(true);
		}
	}

	/**
	 * Fills profileData from the form arguments, copies the remaining fields from the cached
	 * profile, logs an analytics event and starts the update; profile must already be set.
	 */
	public void saveProfile(String name, String email,
							String phone, String desc) {
		profileData.name = name;
		profileData.handle = profile.getHandle();
		profileData.description = desc;
		profileData.email = email;
		profileData.phoneNumber = phone;
		profileData.gender = profile.getGender();
		profileData.dateOfBirth = profile.getDateOfBirth();
		profileData.country = profile.getCountry();
		AuthorManager authorManager = new AuthorManager();
		profileData.interests = authorManager.formatInterests(profile.getInterests());
		profileData.loginType = profile.getLoginType();

		// Image URLs are copied only when present, so empty ones keep whatever profileData already
		// held.
		if (StringUtils.isNotEmpty(profile.getThumbnailUrl())) {
			profileData.imageUrl = profile.getThumbnailUrl();
		}
		if (StringUtils.isNotEmpty(profile.getCoverImageUrl())) {
			profileData.coverImageUrl = profile.getCoverImageUrl();
		}

		String language = Strings.getLanguageCode();
		Analytics instance = Analytics.getInstance();
		instance.track(AnalyticsEvents.namedEventParams("saveProfieTap",
			null, pageName, language));

		updateProfile();
	}

	/**
	 * Returns false for null or empty input; otherwise the result is a full match against
	 * Android's email address pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}
}
