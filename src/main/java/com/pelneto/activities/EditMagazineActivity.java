/*
 * Lets the user edit an existing magazine or create a new one, then returns the magazine id to the
 * caller. onCreate reads the language, id and type extras. When editing it loads the magazine from
 * MagazineStore; when creating it builds a fresh Magazine. It then fills the form and shows the
 * advanced sections only for sponsored sessions or delegates. The type, sorting and feed-style
 * pickers are ConfirmDialog lists, and optionCallback routes each pick by dialog title to a
 * handler that writes into the shared magazine object and sets a change flag. saveMagazine
 * validates the form, copies it onto the magazine and starts a MagazineUpdateTask. The
 * DataLoadListener callbacks dismiss the progress dialog, set saved and call finish, which turns
 * saved into RESULT_OK or RESULT_CANCELED.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelneto.activities.home.BaseActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.DialogStyle;
import com.pelneto.activities.ui.settings.PreferenceWithOutImage;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.account.ImageUploadResult;
import com.pelneto.account.ImageUploadTask;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.AccountType;
import com.pelneto.data.Author;
import com.pelneto.data.CountryCode;
import com.pelneto.data.DisplayMode;
import com.pelneto.data.Magazine;
import com.pelneto.data.PostMeta;
import com.pelneto.data.SortOrder;
import com.pelneto.data.Story;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for MagazineUpdateTask results through the DataLoadListener methods, and handles every
 * click on the form in one onClick switch.
 */
public class EditMagazineActivity extends BaseActivity implements DataLoadListener, View.OnClickListener {

    private TextInputEditText nameInput;
    private TextInputEditText descInput;
    private TextInputEditText orgUrlInput;
    private ScrollView scrollView;

    private SwitchCompat privateSwitch;
    private LinearLayout saveButton;
    private LinearLayout coverWrapper;
    private LinearLayout tagsWrapper;
    private LinearLayout delegatesWrapper;
    private FlexboxLayout tagsContainer;
    private FlexboxLayout delegatesContainer;

    private CustomTextView saveText;
    private CustomTextView title360Text;
    private CustomTextView delegatesTitle;

    private SwitchCompat showStoriesSwitch;
    private SwitchCompat showBuzzSwitch;

    private PreferenceWithOutImage feedStylePref;
    private PreferenceWithOutImage sortByPref;
    private PreferenceWithOutImage magTypePref;

    private LinearLayout sortByLayout;
    private LinearLayout feedStyleLayout;
    private LinearLayout feedSortingLayout;
    private LinearLayout showFollowersLayout;

    CustomTextView coverAddText;
    private CustomTextView showFollowersTitle;
    private TextView deleteText;

    private FrameLayout twitterLink;
    private FrameLayout instagramLink;

    private CustomTextView twitterText;
    private CustomTextView instagramText;

    /**
     * The pickers write the chosen value straight into magazine, so comparing the magazine with
     * the screen can no longer reveal the change. These flags keep that fact for
     * hasUnsavedChanges.
     */
    private boolean magTypeChanged = false;
    private boolean feedStyleChanged = false;
    private boolean sortByChanged = false;

    /**
     * Stays null until onCreate. Each reloadMagazine call replaces it with the stored copy, and
     * the pickers and saveMagazine edit it in place.
     */
    Magazine magazine = null;
    String language;
    /**
     * Comes from the "mzid" extra. When start is called without a magazine, it is a newly
     * generated id that becomes the id of the created magazine.
     */
    String magazineId;
    String userId;
    ProgressDialog progressDialog;
    UserSettings userSettings;

    /**
     * Checked only in saveMagazine, which reports an overlong field through setError instead of
     * saving.
     */
    int maxNameLength = 40;
    int maxDescLength = 140;

    // Edit or Create
    int editType = 1;
    // Screen name reported to analytics
    String screenLabel = AnalyticsScreen.magazineEditPage.getLabel();
    /**
     * Set true only when a create, update or delete succeeds. finish uses it to choose the result
     * code.
     */
    boolean saved = false;

    /**
     * One callback serves all three picker dialogs and tells them apart by substrings of the
     * dialog title. The titles set in onClick must therefore keep containing these phrases.
     */
    DialogCallback optionCallback = new DialogCallback() {
        @Override
        public void onDialogResult(String title, String desc, boolean neutral, String optionId, View itemView) {

            if (title.toString().contains("Magazine Type")) {
                // optionId is the position of the tapped row. It is parsed and used as an index
                // into a list rebuilt in the same enum order the dialog was shown with.
                onMagTypeSelected(Integer.parseInt(optionId));
            } else if (title.toString().contains("Feed Sorting")) {
                onSortSelected(Integer.parseInt(optionId));
            } else if (title.toString().contains("Feed Style")) {
                onFeedStyleSelected(Integer.parseInt(optionId));
            }
        }
    };

    /**
     * Starts a delete only when the dialog reports a non-neutral result. The task reports back
     * through onMagazineDeleted.
     */
    public DialogCallback deleteCallback = new DialogCallback() {
        @Override
        public void onDialogResult(String title, String desc, boolean neutral, String optionId, View itemView) {
            if (!neutral) {
                showProgress("Deleting Magazine");
                new MagazineUpdateTask(
                        EditMagazineActivity.this,
                        magazine,
                        null,
                        "delete",
                        null,
                        magazine.getOwnerId()).executeOnExecutor(HttpClient.executor);
            }
        }
    };

    /**
     * Runs the normal save path, including its validation, only when the dialog reports a
     * non-neutral result.
     */
    public DialogCallback saveCallback = new DialogCallback() {
        @Override
        public void onDialogResult(String title, String desc, boolean neutral, String optionId, View itemView) {
            if (!neutral) {
                saveMagazine();
            }
        }
    };

    /**
     * In create mode (editType 0) the magazine has no stored copy, so the link rows are hidden and
     * nothing is loaded. Otherwise the magazine is reloaded first, which also redraws the tags and
     * delegates, and then the current handles or link prompts are shown.
     */
    private void updateLinkedAccounts() {


        if (this.editType == 0) {
            this.twitterLink.setVisibility(View.GONE);
            this.instagramLink.setVisibility(View.GONE);
            return;
        }
        // Replaces the magazine field with the stored copy before its handles are read.
        reloadMagazine();

        if (magazine != null && magazine.isLinkable()) {

            if (StringUtils.isNotEmpty(magazine.getTwitterHandle())) {
                this.twitterText.setText(magazine.getTwitterHandle());
            } else {
                this.twitterText.setText("Link to twitter");
            }

            if (StringUtils.isNotEmpty(magazine.getInstagramHandle())) {
                this.instagramText.setText(magazine.getInstagramHandle());
            } else {
                this.instagramText.setText("Link to instagram");
            }

        } else {
            this.twitterLink.setVisibility(View.GONE);
            this.instagramLink.setVisibility(View.GONE);
        }


    }

    /**
     * Scans the authors for one whose id equals the signed-in user's id and stops at the first
     * match. It returns false for an empty author list and expects magazine to be set.
     */
    private boolean isCurrentUserDelegate() {

        boolean hasItem = false;
        // check whether the current user is one of the magazine's delegates
        if (StringUtils.isNotEmptyList(magazine.getAuthors())) {
            for (Author auth : magazine.getAuthors()) {
                if (auth.getAuthorId().equals(AppContext.getUserId())) {
                    hasItem = true;
                    break;
                }
            }
        }
        return hasItem;
    }

    /**
     * Looks the magazine up by its id and the current user's id. When nothing is found, both
     * containers still get redrawn with their empty-state text, so no stale chips remain.
     */
    private void reloadMagazine() {

        magazine = MagazineStore.getInstance().loadMagazine(magazineId, userId);
        if (magazine != null) {
            showTags(magazine.getTags());
            showDelegates(magazine.getAuthors());
        } else {
            showTags(new ArrayList<PostMeta>());
            showDelegates(new ArrayList<Author>());
        }

    }

    /**
     * Builds one option per DisplayMode constant, in declaration order, so a row's position is the
     * index onFeedStyleSelected later reads back. Each title is the constant name in lower case
     * with underscores turned into spaces. NONE becomes "none", matches the name "NONE" ignoring
     * case, and is shown as "default". Key and value both hold the raw name. The entry equal to
     * the magazine's current feed style, ignoring case, is marked selected.
     */
    public List buildFeedStyleOptions() {
        DisplayMode[] sorts = DisplayMode.class.getEnumConstants();
        List<CountryCode> countries = new ArrayList<>();

        for (DisplayMode sort : sorts) {
            CountryCode code = new CountryCode();
            String name = sort.name();
            String description = name.replace("_", " ").toLowerCase();

            if (DisplayMode.NONE.name().equalsIgnoreCase(description)) {
                code.setTitle("default");
            } else {
                code.setTitle(description);
            }

            code.setKey(name);
            code.setValue(name);

            if (name.equalsIgnoreCase(magazine.getFeedStyle())) {
                code.setSelected(true);
            }
            countries.add(code);
        }

        return countries;
    }

    /**
     * Same scheme as the feed-style list, over AccountType, with the current magazine type marked
     * selected.
     */
    public List buildMagazineTypeOptions() {
        AccountType[] sorts = AccountType.class.getEnumConstants();
        List<CountryCode> countries = new ArrayList<>();

        for (AccountType sort : sorts) {
            CountryCode code = new CountryCode();
            String name = sort.name();
            String description = name.replace("_", " ").toLowerCase();

            if (AccountType.NONE.name().equalsIgnoreCase(description)) {
                code.setTitle("default");
            } else {
                code.setTitle(description);
            }

            code.setKey(name);
            code.setValue(name);

            if (name.equalsIgnoreCase(magazine.getMagazineType())) {
                code.setSelected(true);
            }

            countries.add(code);
        }

        return countries;
    }

    /**
     * Same scheme over SortOrder, with the magazine's current sort order marked selected.
     * onSortSelected relies on its order.
     */
    public List buildSortOptions() {
        SortOrder[] sorts = SortOrder.class.getEnumConstants();
        List<CountryCode> countries = new ArrayList<>();

        for (SortOrder sort : sorts) {
            CountryCode code = new CountryCode();
            String name = sort.name();
            String description = name.replace("_", " ").toLowerCase();

            if (SortOrder.NONE.name().equalsIgnoreCase(description)) {
                code.setTitle("default");
            } else {
                code.setTitle(description);
            }

            code.setKey(name);
            code.setValue(name);

            if (name.equalsIgnoreCase(magazine.getSortOrder())) {
                code.setSelected(true);
            }

            countries.add(code);
        }

        return countries;
    }

    /**
     * Compares each text field and switch with the magazine's stored values. The three picker
     * fields are covered by the change flags instead. A null name or description on the magazine
     * counts as a change, because equals(null) is false.
     */
    public boolean hasUnsavedChanges() {

        String name = nameInput.getText().toString();
        String desc = descInput.getText().toString();
        String orgUrl = orgUrlInput.getText().toString();
        boolean showBuzz = showBuzzSwitch.isChecked();
        boolean showStories = showStoriesSwitch.isChecked();
        boolean isPrivate = privateSwitch.isChecked();

        return !name.equals(magazine.getName())
                || !desc.equals(magazine.getDescription())
                || !orgUrl.equals(magazine.getOrgUrl())
                || magTypeChanged
                || sortByChanged
                || feedStyleChanged
                || showBuzz != magazine.isBuzzVisible()
                || showStories != magazine.isStoriesVisible()
                || isPrivate != magazine.isPrivate();
    }


    /**
     * Validation stops at the first failure: an empty name gives a toast, a name longer than
     * maxNameLength sets an error on the field, and so does a description longer than
     * maxDescLength. A 41-character name fails the second check, so nothing is copied and no task
     * starts.
     */
    public void saveMagazine() {

        if (StringUtils.isEmpty(nameInput.getText().toString())) {
            StringUtils.showToast(getApplicationContext(), "Name cannot be empty");
            return;
        } else if (this.nameInput.getText().length() > this.maxNameLength) {
            this.nameInput.setError("should not execeds " + this.maxNameLength + " characters");
            return;
        } else if (this.descInput.getText().length() > this.maxDescLength) {
            this.descInput.setError("should not execeds " + this.maxDescLength + " characters");
            return;
        }

        // A missing or empty description is stored as an empty string rather than left as it was.
        if (this.descInput.getText() != null && StringUtils.isNotEmpty(this.descInput.getText().toString())) {
            magazine.setDescription(descInput.getText().toString());
        } else {
            magazine.setDescription("");
        }

        magazine.setName(this.nameInput.getText().toString());
        magazine.setOrgUrl(this.orgUrlInput.getText().toString());
        magazine.setPrivate(this.privateSwitch.isChecked());
        // The update time is set on the device in epoch milliseconds.
        magazine.setUpdatedAt(System.currentTimeMillis());
        magazine.setShowBuzz(this.showBuzzSwitch.isChecked());
        magazine.setShowStories(this.showStoriesSwitch.isChecked());

        if (editType == 0) {

            // A new magazine always belongs to the signed-in user, and takes the id that came in
            // the intent.
            String magazineUserId = AppContext.getUserId();
            magazine.setMagazineId(magazineId);
            magazine.setOwnerId(magazineUserId);

            Story story = SessionManager.getInstance().getStory();
            String ownerLink = story.getLink();

            // The owner link is the username kept on the session story. Once found, it is written
            // back to the story and saved, so later creates skip the lookup.
            if (TextUtils.isEmpty(ownerLink)) {
                // If the link is empty, look the author up in the cache, else fetch the author
                AuthorManager authorManager = new AuthorManager();
                Author author = authorManager.getAuthorFromCache(magazineUserId);
                if (author != null && !TextUtils.isEmpty(author.getUsername())) {
                    // Set in story
                    story.setLink(author.getUsername());
                    ownerLink = author.getUsername();
                    SessionManager.getInstance().saveStory(story);
                } else {
                    // Looks up only the owner's id and takes the first author returned. If the
                    // list is empty, author stays null and the link remains empty.
                    List<Author> authors = authorManager.getAuthors(Arrays.asList(magazineUserId));
                    if (StringUtils.isNotEmptyList(authors)) {
                        author = authors.get(0);
                    }
                    if (author != null) {
                        story.setLink(author.getUsername());
                        ownerLink = author.getUsername();
                        SessionManager.getInstance().saveStory(story);
                    }
                }
            }

            // Sponsored accounts
            if (story.isSponsored()) {
                magazine.setVerified(true);
            }

            magazine.setOwnerLink(ownerLink);
            // The share URL and thumbnail are read from the session story again, not from the
            // local story variable.
            magazine.setShareUrl(SessionManager.getInstance().getStory().getShareUrl());
            magazine.setOwnerImage(SessionManager.getInstance().getStory().getThumbnailUrl());

            showProgress("Creating Magazine...");
            // The create result arrives in onMagazineCreated, which dismisses the progress dialog
            // shown above.
            new MagazineUpdateTask(this, magazine, null, "create", null, magazineUserId).executeOnExecutor(HttpClient.executor);
        } else {
            showProgress("Updating Magazine...");
            new MagazineUpdateTask(
                    EditMagazineActivity.this,
                    magazine,
                    null,
                    "update",
                    null,
                    magazine.getOwnerId()).executeOnExecutor(HttpClient.executor);
        }

        // Tracked as soon as the task starts, so it counts every save that passes validation,
        // whatever the server answers.
        Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("MagazineSaveTap", magazine, screenLabel));
    }


    /**
     * The container is emptied on every call, so repeated redraws never duplicate chips. An empty
     * list shows a hint text instead of chips.
     */
    public void showDelegates(List<Author> delegates) {
        if (StringUtils.isEmptyList(delegates)) {
            delegatesContainer.setVisibility(View.VISIBLE);
            delegatesContainer.removeAllViews();
            TextView textView = new TextView(this);
            textView.setTextSize(Dimension.SP, 16);
            textView.setText("Add delegates to manage Magazine");
            delegatesContainer.addView(textView);
        } else {
            delegatesContainer.setVisibility(View.VISIBLE);
            delegatesContainer.removeAllViews();
            for (Author delegate : delegates) {
                View view = createDelegateView(delegate);
                delegatesContainer.addView(view);
            }
        }
    }

    /**
     * editType 1 is the edit mode; every other value gets the create title.
     */
    public void updateTitle() {
        if (editType == 1) {
            setTitleText("Edit your Magazine");
        } else {
            setTitleText("Create Magazine");
        }
    }

    /**
     * Same redraw rule as showDelegates: it clears first, then shows either a hint or one chip per
     * tag.
     */
    public void showTags(List<PostMeta> tags) {
        if (StringUtils.isEmptyList(tags)) {
            tagsContainer.setVisibility(View.VISIBLE);
            tagsContainer.removeAllViews();
            TextView textView = new TextView(this);
            textView.setTextSize(Dimension.SP, 16);
            textView.setText("Add tags to get related news & buzz");
            tagsContainer.addView(textView);
        } else {
            tagsContainer.setVisibility(View.VISIBLE);
            tagsContainer.removeAllViews();
            for (PostMeta tag : tags) {
                View view = createTagView(tag);
                tagsContainer.addView(view);
            }
        }
    }

    /**
     * The tapped index is mapped back to its option by rebuilding the sort list, which has the
     * same order the dialog showed. The flag compares the pick with the magazine's value just
     * before this pick, and only then is the value overwritten.
     */
    public void onSortSelected(int itemId) {

        PreferenceWithOutImage sortByPref = (PreferenceWithOutImage) findViewById(R.id.pref_key_sort_by);

        CountryCode code = (CountryCode) buildSortOptions().get(itemId);

        if (SortOrder.NONE.name().equals(code.getKey())) {
            sortByPref.setSummary("default");
        } else {
            sortByPref.setSummary(code.getTitle());
        }

        String selectedSortBy = code.getKey();
        // Expects a non-null sort order on the magazine.
        if (magazine.getSortOrder().equalsIgnoreCase(selectedSortBy)) {
            sortByChanged = false;
        } else {
            sortByChanged = true;
        }

        magazine.setSortOrder(code.getKey());
    }

    /**
     * Same flow as onSortSelected, for the feed style and its flag.
     */
    public void onFeedStyleSelected(int itemId) {

        PreferenceWithOutImage feedStylePref = (PreferenceWithOutImage) findViewById(R.id.pref_key_feed_style);

        CountryCode code = (CountryCode) buildFeedStyleOptions().get(itemId);
        if (DisplayMode.NONE.name().equals(code.getKey())) {
            feedStylePref.setSummary("default");
        } else {
            feedStylePref.setSummary(code.getTitle());
        }

        code.setSelected(true);

        String selectedFeedStyle = code.getKey();
        if (magazine.getFeedStyle().equalsIgnoreCase(selectedFeedStyle)) {
            feedStyleChanged = false;
        } else {
            feedStyleChanged = true;
        }

        magazine.setFeedStyle(code.getKey());
    }


    /**
     * Hides the keyboard using the name field's window token. The result intent always carries the
     * magazine id, and the result code is OK only after a successful create, update or delete.
     */
    @Override
    public void finish() {

        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("mzid", this.magazineId);
        if (this.saved) {
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }
        super.finish();
        // Called after super.finish so the slide-out animation applies to this exit.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * Same flow as onSortSelected, for the magazine type and its flag.
     */
    public void onMagTypeSelected(int itemId) {

        PreferenceWithOutImage magTypePref = (PreferenceWithOutImage) findViewById(R.id.pref_key_mag_type);

        // The index maps into the list from buildMagazineTypeOptions, whose order follows the
        // AccountType constants.
        CountryCode code = (CountryCode) buildMagazineTypeOptions().get(itemId);

        if (SortOrder.NONE.name().equals(code.getKey())) {
            magTypePref.setSummary("default");
        } else {
            magTypePref.setSummary(code.getTitle());
        }

        String selectedMagType = code.getKey();
        if (magazine.getMagazineType().equalsIgnoreCase(selectedMagType)) {
            magTypeChanged = false;
        } else {
            magTypeChanged = true;
        }

        magazine.setMagazineType(code.getKey());
    }

    /**
     * This method and the other empty DataLoadListener callbacks below are left blank; this screen
     * only acts on create, update and delete results.
     */
    @Override
    public void onMagazineFollowed(String magazineId, int errorCode) {

    }

    @Override
    public void onStoryAdded(String magazineId, String itemId, int errorCode) {

    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    /**
     * Dismisses the dialog shown by showProgress before acting on the code. Codes 30, 31 and 33
     * show a toast and keep the screen open for another try. Code 0 marks the magazine saved,
     * tracks the event and closes the screen. Any other code leaves the screen open without a
     * message.
     */
    @Override
    public void onMagazineUpdated(String magazineId, int errorCode) {

        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        if (30 == errorCode) {
            StringUtils.showToast(getApplicationContext(), "Failed to create magazine");
        } else if (31 == errorCode) {
            StringUtils.showToast(getApplicationContext(), "Change magazine name");
        } else if (33 == errorCode) {
            StringUtils.showToast(getApplicationContext(), "Please verify url");
        } else if (errorCode == 0) {
            this.saved = true;
            // Builds the analytics payload from key/value pairs, then adds the magazine id and,
            // when set, the screen label.
            Map p = Strings.mapOf("en", "magazineUpdated", "et", "user");
            p.put("magId", magazineId);
            if (!TextUtils.isEmpty(this.screenLabel)) {
                p.put("vn", this.screenLabel);
            }
            Analytics.getInstance().track(p);
            finish();
        }
    }

    /**
     * Same handling as onMagazineUpdated. Here every unlisted nonzero code ends in a generic
     * failure toast.
     */
    @Override
    public void onMagazineCreated(String magazineId, int errorCode) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        if (30 == errorCode) {
            StringUtils.showToast(getApplicationContext(), "Failed to create magazine");
        } else if (31 == errorCode) {
            StringUtils.showToast(getApplicationContext(), "Change magazine name");
        } else if (33 == errorCode) {
            StringUtils.showToast(getApplicationContext(), "Please verify url");
        } else if (errorCode == 0) {
            this.saved = true;
            Analytics.getInstance().track(AnalyticsEvents.magazineCreatedParams(
                    this.screenLabel
                    , null
                    , magazineId));
            finish();
        } else {
            StringUtils.showToast(getApplicationContext(), "Unable to create magazine");
        }
    }

    @Override
    public void onStoryRemoved(String magazineId, String itemId, int errorCode) {

    }

    @Override
    public void onMagazineUnfollowed(String magazineId, int errorCode) {

    }

    /**
     * Every returning activity triggers updateLinkedAccounts, which reloads the magazine and
     * redraws tags and delegates. Request code 5444 triggers one more reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        updateLinkedAccounts();

        if (requestCode == 5444) {
            reloadMagazine();
        }
    }

    /**
     * The tags and delegates buttons open SearchActivity with modes 1 and 2 only when a magazine
     * is loaded. The delete and link buttons read the magazine without that check.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.mz_add_cover_image_wrapper:
                pickImage();
                Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("addMagazineCoverTap", magazine, screenLabel));
                break;

            case R.id.mz_add_tags_wrapper:
                if (magazine != null) {
                    SearchActivity.start(EditMagazineActivity.this, magazine, 1);
                    Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("addMagaineTagsTap", magazine, screenLabel));
                }
                break;

            case R.id.mz_add_delegates_wrapper:
                if (magazine != null) {
                    SearchActivity.start(EditMagazineActivity.this, magazine, 2);
                    Analytics.getInstance().track(AnalyticsEvents.magazineEventParams("addMagaineDelegatesTap", magazine, screenLabel));
                }

                break;

            // Each picker opens a list dialog of its options. The title set here is also the
            // routing key optionCallback matches on.
            case R.id.pref_key_mag_type: {
                ConfirmDialog confirmDialog = new ConfirmDialog(EditMagazineActivity.this, view);
                confirmDialog.setStyle(DialogStyle.LIST);
                confirmDialog.setItems(buildMagazineTypeOptions());
                confirmDialog.setCallback(optionCallback);
                confirmDialog.setPositiveText(ResourceUtils.getString(getApplicationContext(), R.string.text_cancel));
                confirmDialog.setTitle("Magazine Type");
                confirmDialog.show();
                break;
            }

            case R.id.pref_key_feed_style: {

                ConfirmDialog confirmDialog = new ConfirmDialog(EditMagazineActivity.this, view);
                confirmDialog.setStyle(DialogStyle.LIST);
                confirmDialog.setItems(buildFeedStyleOptions());
                confirmDialog.setCallback(optionCallback);
                confirmDialog.setPositiveText(ResourceUtils.getString(getApplicationContext(), R.string.text_cancel));
                confirmDialog.setTitle("Feed Style");
                confirmDialog.show();
                break;
            }

            case R.id.pref_key_sort_by: {
                ConfirmDialog confirmDialog = new ConfirmDialog(EditMagazineActivity.this, view);
                confirmDialog.setStyle(DialogStyle.LIST);
                confirmDialog.setItems(buildSortOptions());
                confirmDialog.setCallback(optionCallback);
                confirmDialog.setPositiveText(ResourceUtils.getString(getApplicationContext(), R.string.text_cancel));
                confirmDialog.setTitle("Feed Sorting");
                confirmDialog.show();
                break;
            }

            // The in-page save button and the toolbar save item share the same saveMagazine path.
            case R.id.save_button:
                saveMagazine();
                break;

            case R.id.delete_magazine:
                // Opens the confirmation dialog; the delete itself runs only from deleteCallback.
                confirmDelete(EditMagazineActivity.this, magazine.getName());

                break;

            // Starts the linking flow with the link URL and the magazine id. Afterwards
            // onActivityResult refreshes the shown handles.
            case R.id.link_to_twitter:
                TwitterSigninActivity.launchWithId(EditMagazineActivity.this, ApiUrls.getTwitterLinkUrl(), magazine.getMagazineId());
                break;

            case R.id.link_to_instagram:
                TwitterSigninActivity.launchWithId(EditMagazineActivity.this, ApiUrls.getInstagramLinkUrl(), magazine.getMagazineId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide-in animation before the base onCreate.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);

        nameInput = (TextInputEditText) findViewById(R.id.magazine_name);
        descInput = (TextInputEditText) findViewById(R.id.magazine_desc);
        orgUrlInput = (TextInputEditText) findViewById(R.id.mz_org_url_text);
        scrollView = (ScrollView) findViewById(R.id.edit_magazine_scroll);
        privateSwitch = (SwitchCompat) findViewById(R.id.isprivate_accessMarker);


        saveText = (CustomTextView) findViewById(R.id.save_text);
        title360Text = (CustomTextView) findViewById(R.id.mz_360_title);
        delegatesTitle = (CustomTextView) findViewById(R.id.mz_delegates);
        showFollowersTitle = (CustomTextView) findViewById(R.id.show_followers_title);
        deleteText = (TextView) findViewById(R.id.delete_magazine);


        coverWrapper = (LinearLayout) findViewById(R.id.mz_add_cover_image_wrapper);
        tagsWrapper = (LinearLayout) findViewById(R.id.mz_add_tags_wrapper);
        tagsContainer = (FlexboxLayout) findViewById(R.id.mz_add_tags_container);

        delegatesWrapper = (LinearLayout) findViewById(R.id.mz_add_delegates_wrapper);
        delegatesContainer = (FlexboxLayout) findViewById(R.id.mz_add_delegates_container);

        showFollowersLayout = (LinearLayout) findViewById(R.id.show_followers);

        TextInputLayout nameLayout = (TextInputLayout) findViewById(R.id.nameLayout);
        TextInputLayout descLayout = (TextInputLayout) findViewById(R.id.descLayout);

        saveButton = (LinearLayout) findViewById(R.id.save_button);

        // "type" defaults to 1, so a missing extra opens the edit mode. The user id is taken from
        // the app context, not from the intent.
        Intent intent = getIntent();
        this.language = intent.getStringExtra("lang");
        this.magazineId = intent.getStringExtra("mzid");
        this.userId = AppContext.getUserId();
        this.editType = intent.getIntExtra("type", 1);
        this.userSettings = SettingsModel.getInstance().getSettings();

        showStoriesSwitch = (SwitchCompat) findViewById(R.id.showStories_accessMarker);
        showBuzzSwitch = (SwitchCompat) findViewById(R.id.showBuzz_accessMarker);
        feedStylePref = (PreferenceWithOutImage) findViewById(R.id.pref_key_feed_style);
        sortByPref = (PreferenceWithOutImage) findViewById(R.id.pref_key_sort_by);
        magTypePref = (PreferenceWithOutImage) findViewById(R.id.pref_key_mag_type);
        coverAddText = (CustomTextView) findViewById(R.id.mz_add_cover_image_add_text);
        feedStyleLayout = (LinearLayout) findViewById(R.id.feedStyle);
        feedSortingLayout = (LinearLayout) findViewById(R.id.feedSorting);
        sortByLayout = (LinearLayout) findViewById(R.id.sortBy);

        // Branded builds never show the feed-style row.
        if (AppFlavor.getInstance().isBranded()) {
            this.feedStylePref.setVisibility(View.GONE);
        }

        twitterLink = (FrameLayout) findViewById(R.id.link_to_twitter);
        instagramLink = (FrameLayout) findViewById(R.id.link_to_instagram);

        twitterText = (CustomTextView) findViewById(R.id.link_to_twitter_text);
        instagramText = (CustomTextView) findViewById(R.id.link_to_instagram_text);

        // When no language came with the intent, the one in the user's settings is used.
        if (StringUtils.isEmpty(language)) {
            language = userSettings.getLanguage();
        }

        // In edit mode the stored copy is loaded, and tags and delegates are drawn. In create mode
        // a fresh magazine keeps the id from the intent, turns buzz and stories on, and reports
        // under the create screen label. Only the tags hint is drawn, because the delegates row is
        // hidden in that mode.
        if (this.editType == 1) {
            reloadMagazine();
        } else {
            this.magazine = new Magazine();
            this.magazine.setMagazineId(magazineId);
            this.magazine.setShowBuzz(true);
            this.magazine.setShowStories(true);
            this.magazine.setLanguage(language);
            this.screenLabel = AnalyticsScreen.createMagazineView.getLabel();


            showTags(new ArrayList<PostMeta>());
        }

        // contrastColor holds a color resource id, resolved through ContextCompat when it is
        // applied below.
        int contrastColor;
        // Night mode
        if (Strings.isNightMode()) {
            scrollView.setBackgroundColor(ContextCompat.getColor(this, R.color.recycle_bg_dark));
            saveButton.setBackgroundResource(R.drawable.follow_night_button);
            contrastColor = R.color.list_timeago_dark;
        } else {
            scrollView.setBackgroundColor(ContextCompat.getColor(this, R.color.recycle_bg_white));
            saveButton.setBackgroundResource(R.drawable.follow_button);
            contrastColor = R.color.list_timeago_light;
        }

        saveText.setTextColor(ContextCompat.getColor(this, R.color.White));

        title360Text.setTextColor(ContextCompat.getColor(this, contrastColor));
        delegatesTitle.setTextColor(ContextCompat.getColor(this, contrastColor));
        showFollowersTitle.setTextColor(ContextCompat.getColor(this, contrastColor));

        // Fills the form from the magazine. A description holding the text "null", in any case, is
        // treated as no description.
        if (this.magazine != null) {
            updateLinkedAccounts();
            if (!TextUtils.isEmpty(this.magazine.getName())) {
                nameInput.setText(this.magazine.getName());
            }

            if (StringUtils.isNotEmpty(this.magazine.getDescription())
                    && !this.magazine.getDescription().equalsIgnoreCase("null")) {
                descInput.setText(this.magazine.getDescription());
            }

            if (!TextUtils.isEmpty(this.magazine.getOrgUrl())) {
                orgUrlInput.setText(this.magazine.getOrgUrl());
            }

            privateSwitch.setChecked(this.magazine.isPrivate());
            showStoriesSwitch.setChecked(this.magazine.isStoriesVisible());
            showBuzzSwitch.setChecked(this.magazine.isBuzzVisible());

            if (this.magazine.getCoverImage() != null) {
                coverAddText.setText("Modify");
            } else {
                coverAddText.setText("Add");
            }

            // Turns the stored constant name into the label shown on the row. For example, "NONE"
            // becomes "none" and is shown as "default". These three lines expect non-null feed
            // style, type and sort values on the magazine.
            String feedStyle = this.magazine.getFeedStyle().replace("_", " ").toLowerCase();
            if (DisplayMode.NONE.name().equalsIgnoreCase(feedStyle)) {
                this.feedStylePref.setSummary("default");
            } else {
                this.feedStylePref.setSummary(feedStyle);
            }

            String magType = this.magazine.getMagazineType().replace("_", " ").toLowerCase();
            if (AccountType.NONE.name().equalsIgnoreCase(magType)) {
                this.magTypePref.setSummary("default");
            } else {
                this.magTypePref.setSummary(magType);
            }

            String sortBy = this.magazine.getSortOrder().replace("_", " ").toLowerCase();
            if (SortOrder.NONE.name().equalsIgnoreCase(sortBy)) {
                this.sortByPref.setSummary("default");
            } else {
                this.sortByPref.setSummary(sortBy);
            }

        }

        // Only enable in case of sponsored & delegates
        Story s = SessionManager.getInstance().getStory();
        // The org URL, tags, delegates, followers and feed-option rows appear only for a sponsored
        // session story, or for a delegate editing an existing magazine. A delegate still never
        // sees the delegates row.
        if ((s != null && s.isSponsored())
                || (isCurrentUserDelegate() && editType == 1)) {

            orgUrlInput.setVisibility(View.VISIBLE);

            tagsWrapper.setVisibility(View.VISIBLE);
            delegatesWrapper.setVisibility(View.VISIBLE);
            showFollowersLayout.setVisibility(View.VISIBLE);
            feedStyleLayout.setVisibility(View.VISIBLE);
            feedSortingLayout.setVisibility(View.VISIBLE);
            sortByLayout.setVisibility(View.VISIBLE);

            if (isCurrentUserDelegate() && editType == 1) {
                delegatesWrapper.setVisibility(View.GONE);
            }
        } else {

            orgUrlInput.setVisibility(View.GONE);

            // Gone cases
            tagsWrapper.setVisibility(View.GONE);
            delegatesWrapper.setVisibility(View.GONE);
            showFollowersLayout.setVisibility(View.GONE);
            feedStyleLayout.setVisibility(View.GONE);
            feedSortingLayout.setVisibility(View.GONE);
            sortByLayout.setVisibility(View.GONE);

        }


        // Case when delete not shown , 1. Creating a new magazine  2. Delegate management
        if (editType == 0 || (isCurrentUserDelegate() && editType == 1)) {
            deleteText.setVisibility(View.GONE);
        } else {
            deleteText.setVisibility(View.VISIBLE);
        }

        updateTitle();

        // Listeners are attached only after every view has been looked up and its visibility set.
        tagsWrapper.setOnClickListener(this);
        delegatesWrapper.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        coverWrapper.setOnClickListener(this);
        feedStylePref.setOnClickListener(this);
        magTypePref.setOnClickListener(this);
        sortByPref.setOnClickListener(this);

        twitterLink.setOnClickListener(this);
        instagramLink.setOnClickListener(this);
    }

    /**
     * Inflates the menu and turns its save item into a custom "Save" label. A tap on an action
     * view does not reach onOptionsItemSelected on its own, so the click listener forwards it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        UserSettings userSettings = SettingsModel.getInstance().getSettings();

        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        MenuItem saveItem = menu.findItem(R.id.action_save);

        saveItem.setVisible(true);
        saveItem.setEnabled(true);

        View actionView = saveItem.getActionView();

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(saveItem);
            }
        });

        ImageView tabImage = (ImageView) actionView.findViewById(R.id.tab_image);
        tabImage.setVisibility(View.GONE);

        CustomTextView tabText = (CustomTextView) actionView.findViewById(R.id.tab_text);
        tabText.setText("Save");
        tabText.setTextSize(Dimension.SP, 14);
        // The label colour follows the night-mode value in the user settings.
        tabText.setTextColor(
                ContextCompat.getColor(this, userSettings.isNightMode() ?
                        R.color.category_tab_selected_dark : R.color.Black)
        );

        return true;
    }

    /**
     * Up navigation asks whether to save only when a magazine with a name is loaded and
     * hasUnsavedChanges reports a difference; otherwise it just finishes. Delete and save reuse
     * the same paths as the buttons on the page.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {

            if (this.magazine != null && this.magazine.getName() != null && hasUnsavedChanges()) {
                confirmSave(EditMagazineActivity.this, this.magazine.getName());
            } else {
                finish();
            }
            return true;
        } else if (itemId == R.id.action_delete) {
            confirmDelete(EditMagazineActivity.this, this.magazine.getName());
            return true;
        } else if (itemId == R.id.action_save) {
            saveMagazine();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getToolbarMode() {
        // Tells the base activity which toolbar mode to use.
        return 1;

    }

    @Override
    protected int getLayoutResource() {
        // The layout resource this activity is built from.
        return R.layout.activity_edit_magazine;
    }

    @Override
    public void onStart() {
        // Tracked on every start, including when the user comes back from search, linking or image
        // picking.
        super.onStart();
        Analytics.getInstance().track(
                AnalyticsEvents.viewLoadSimpleParams(
                        screenLabel,
                        magazineId,
                        null,
                        null
                ));
    }

    /**
     * A null activity makes this a no-op. With a magazine, its language and id are passed. Without
     * one, the language comes from settings and a generated id is passed, which the new magazine
     * will use. The caller receives the result under request code 1234.
     */
    public static void start(Activity activity, Magazine magazine, int editType) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, EditMagazineActivity.class);
        if (magazine != null) {
            intent.putExtra("lang", magazine.getLanguage());
            intent.putExtra("mzid", magazine.getMagazineId());
        } else {
            intent.putExtra("lang", SettingsModel.getInstance().getSettings().getLanguage());
            intent.putExtra("mzid", ResourceUtils.generateId());
        }

        intent.putExtra("type", editType);
        activity.startActivityForResult(intent, 1234);
    }

    /**
     * A successful delete also sets saved, so the caller gets RESULT_OK with the id. finish runs
     * before the analytics call, which still fires in the same call. A failure keeps the screen
     * open and shows a toast.
     */
    @Override
    public void onMagazineDeleted(String magazineId, int errorCode) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        if (errorCode == 0) {
            this.saved = true;
            finish();
            Analytics.getInstance().track(AnalyticsEvents.magazineDeletedParams(
                    this.screenLabel
                    , magazineId
            ));
        } else {
            StringUtils.showToast(getApplicationContext(), "Unable to delete magazine");
        }
    }

    /**
     * The message is a resource text followed by a space and the magazine name. A confirmation
     * goes through saveCallback into saveMagazine.
     */
    public void confirmSave(Activity activity, String mzName) {

        ConfirmDialog confirmDialog = new ConfirmDialog(activity, null);
        confirmDialog.setStyle(DialogStyle.DEFAULT);
        confirmDialog.setTitle(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_save_magazine));
        confirmDialog.setMessage(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_save_magazine_desc) + " " + mzName);
        confirmDialog.setPositiveText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_save_magazine_sure));
        confirmDialog.setNegativeText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_delete_magazine_no));
        confirmDialog.setCallback(saveCallback);
        confirmDialog.show();
    }

    /**
     * Builds the same kind of dialog with the delete texts, and routes the answer to
     * deleteCallback.
     */
    public void confirmDelete(Activity activity, String mzName) {

        ConfirmDialog confirmDialog = new ConfirmDialog(activity, null);
        confirmDialog.setStyle(DialogStyle.DEFAULT);
        confirmDialog.setTitle(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_delete_magazine));
        confirmDialog.setMessage(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_delete_magazine_desc) + " " + mzName);
        confirmDialog.setPositiveText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_delete_magazine_sure));
        confirmDialog.setNegativeText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_delete_magazine_no));
        confirmDialog.setCallback(deleteCallback);
        confirmDialog.show();
    }

    /**
     * This progress dialog cannot be cancelled. Only the create, update and delete result
     * callbacks dismiss it.
     */
    private void showProgress(String message) {
        // Each call creates a new dialog and replaces the field, so the result callbacks dismiss
        // only the most recent one.
        this.progressDialog = new ProgressDialog(this, R.style.MyProgressDialog);
        this.progressDialog.setMessage(message);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }


    /**
     * Responses whose task id is not the current upload's are ignored. For a matching one, the
     * task reference is cleared and the response parsed on the calling thread. The result is then
     * handed to uploadWithProgress on the UI thread.
     */
    @Override
    public void onResponse(int statusCode, JSONObject response, long taskId) {
        // Ignore responses that don't belong to the image upload
        if (taskId != uploadTaskId) {
            return;
        }

        uploadTask = null;
        ImageUploadResult res = ImageUploadTask.parseUploadResponse(statusCode, response);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadWithProgress(res);
            }
        });
    }


    /**
     * Inflates a chip with no parent and adds it later to the flexbox container. Its text is the
     * tag's URL at 12sp, because setTextSize with a plain float uses scaled pixels.
     */
    public View createTagView(PostMeta tag) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.topicselected_item, null);

        TextView name = (TextView) view.findViewById(R.id.selected_name);

        name.setText(tag.getUrl());
        name.setTextSize(12);

        return view;
    }

    /**
     * Uses the same chip layout as tags. The label is the author's location value, not the
     * author's name.
     */
    public View createDelegateView(Author author) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.topicselected_item, null);

        TextView name = (TextView) view.findViewById(R.id.selected_name);
        name.setText(author.getLocation());
        name.setTextSize(12);

        return view;
    }
}
