/*
 * Opens the settings list for a result and reports back whether the user went from signed out to
 * signed in during the visit; a sign-in done from a settings row also refreshes the profile rows
 * in place.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.celebplus.R;
import com.pelneto.comments.SessionManager;
import com.pelneto.feed.SettingsFragment;

/**
 * Hosts the settings list. The caller gets its result under request code 9999, with "isLoggedin"
 * set when the user signed in while the screen was open.
 */
public class SettingsActivity extends SlideInActivity {
    /**
     * The sign-in state read in onCreate and compared with the state at finish; a recreated screen
     * reads it again.
     */
    private boolean loggedInAtStart;

    /**
     * A null caller is ignored.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 9999);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Settings");
        loggedInAtStart = SessionManager.getInstance().isLoggedIn();
        // On a restored screen the fragment manager brings the settings fragment back itself, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, SettingsFragment.newInstance(this));
            transaction.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sign-in screen, started from the settings' sign-in row, closes with 2000 once signed
        // in (MiscUtils.handleSessionLogin): the rows then show the signed-in user.
        if (requestCode == 2000 && resultCode == 2000) {
            ((SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).updateProfileSection();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // True only for a signed-out start and a signed-in finish: signed in at both ends gives
        // false, and so does signing out.
        data.putExtra("isLoggedin", !loggedInAtStart && SessionManager.getInstance().isLoggedIn());
        // The result code is always RESULT_OK; callers read the extra, not the code.
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }
}
