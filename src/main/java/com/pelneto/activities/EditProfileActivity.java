/*
 * Prefills the name and bio from the session user and opens the date picker when the date line is
 * tapped. On submit it builds a ProfileData from the edited fields plus the user's other stored
 * fields and runs ProfileUpdateTask on HttpClient's executor. This activity is the task's
 * callback. Each request is tagged with requestId so only replies to the latest one are handled,
 * and the task field blocks a second submit until a reply or cancel arrives. On success the
 * session user takes the new name and bio.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.account.ProfileData;
import com.pelneto.account.ProfileUpdateCallback;
import com.pelneto.account.ProfileUpdateTask;
import com.pelneto.comments.SessionManager;
import com.pelneto.data.UserProfile;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.DobPickerDialogFragment;
import com.pelneto.util.StringUtils;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Edits the signed-in user's name, bio and date of birth (picked in DobPickerDialogFragment) and
 * sends them with ProfileUpdateTask. A saved profile finishes the screen with OK (request code
 * 22222). A focused field is scrolled into view.
 */
public class EditProfileActivity extends SlideInActivity implements ProfileUpdateCallback, View.OnFocusChangeListener {
    private ScrollView scrollView;
    private EditText nameEdit;
    private EditText bioEdit;
    private TextView dobText;
    /** The picked date of birth (epoch millis), 0 until one is picked. */
    private long dateOfBirth;
    /**
     * Non-null while a request is in flight; save returns early during that time.
     */
    private ProfileUpdateTask task;
    /**
     * Time of the latest submit, compared with the id each callback brings back.
     */
    private long requestId;

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, EditProfileActivity.class), 22222);
    }

    /**
     * Package-private and static so other classes in this package can scroll the private
     * scrollView; the horizontal position is always 0.
     */
    static void scrollTo(EditProfileActivity activity, int y) {
        activity.scrollView.smoothScrollTo(0, y);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Edit Profile");
        scrollView = (ScrollView) findViewById(R.id.profile_scroll);
        nameEdit = (EditText) findViewById(R.id.profile_name);
        bioEdit = (EditText) findViewById(R.id.profile_bio);
        UserProfile user = SessionManager.getInstance().getUser();
        // With no session user, the fields start empty.
        if (user != null) {
            nameEdit.setText(user.getName());
            bioEdit.setText(user.getDescription());
        }
        nameEdit.setOnFocusChangeListener(this);
        bioEdit.setOnFocusChangeListener(this);
        dobText = (TextView) findViewById(R.id.profile_dob);
        dobText.setOnClickListener(v -> pickDateOfBirth());
        findViewById(R.id.submit_btn).setOnClickListener(v -> save());
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // Posted instead of scrolling at once, so the scroll runs after the current focus
            // event has been handled.
            scrollView.post(new ScrollRunnable(this, view.getTop()));
        }
    }

    /** The picker reports the day, the month (1 to 12) and the year picked. */
    private void pickDateOfBirth() {
        DobPickerDialogFragment picker = new DobPickerDialogFragment();
        picker.setOnDateSetListener((view, year, month, day) -> {
            Calendar calendar = Calendar.getInstance();
            // clear() wipes the time of day, so the millis mark midnight of the picked day in the
            // default time zone.
            calendar.clear();
            // Calendar months start at 0, so a picked month 3 is set as 2.
            calendar.set(year, month - 1, day);
            dateOfBirth = calendar.getTimeInMillis();
            dobText.setText(DateFormat.getDateInstance().format(calendar.getTime()));
        });
        picker.show(getSupportFragmentManager(), "dob");
    }

    private void save() {
        if (task != null) {
            return;
        }
        // An offline submit only shows a toast and leaves task null, so the user can try again.
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), "You're offline!");
            return;
        }
        UserProfile user = SessionManager.getInstance().getUser();
        ProfileData profile = new ProfileData();
        profile.name = nameEdit.getText().toString().trim();
        profile.description = bioEdit.getText().toString().trim();
        // Fields not on this screen are copied from the session user, so the data sent carries
        // their current values; with no user they stay null.
        if (user != null) {
            profile.handle = user.getHandle();
            profile.email = user.getEmail();
            profile.phoneNumber = user.getPhoneNumber();
            profile.gender = user.getGender();
            profile.dateOfBirth = user.getDateOfBirth();
            profile.imageUrl = user.getThumbnailUrl();
            profile.coverImageUrl = user.getCoverImageUrl();
            profile.loginType = user.getLoginType();
        }
        // A picked date replaces the stored one and is sent as its epoch millis in decimal; with
        // no pick, the user's stored value is sent unchanged.
        if (dateOfBirth != 0) {
            profile.dateOfBirth = String.valueOf(dateOfBirth);
        }
        // Each submit gets a new id; a callback that brings an older id is dropped.
        requestId = System.currentTimeMillis();
        task = new ProfileUpdateTask(profile, this, requestId, null);
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor);
    }

    @Override
    public void onProfileUpdated(int statusCode, ProfileData profile, long id) {
        // A stale reply is dropped before anything is posted to the main thread.
        if (id != requestId) {
            return;
        }
        // Clearing task and touching the UI happen on the main thread, because the callback may
        // arrive on another one.
        runOnUiThread(() -> {
            // Cleared for either outcome, so a failed save can be retried.
            task = null;
            if (statusCode == 200) {
                UserProfile user = SessionManager.getInstance().getUser();
                if (user != null) {
                    // The session user is updated from the profile the callback hands back, not
                    // from the input fields.
                    user.setName(profile.name);
                    user.setDescription(profile.description);
                }
                StringUtils.showToast(getApplicationContext(), "Updated Successfully!");
                // RESULT_OK tells the caller under request code 22222 that the profile changed.
                setResult(RESULT_OK);
                finish();
            } else {
                StringUtils.showToast(getApplicationContext(), "Couldn't update the profile, please try again");
            }
        });
    }

    @Override
    public void onProfileUpdateCancelled(long id) {
        // Only a cancel of the current request unblocks save; a cancel for an older id leaves task
        // as it is.
        if (id == requestId) {
            task = null;
        }
    }

    /**
     * Progress is not shown; both progress callbacks do nothing.
     */
    @Override
    public void onDownloadProgress(float progress, long id) {
    }

    @Override
    public void onUploadProgress(float progress, long id) {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_edit_profile;
    }
}
