/*
 * The userId goes out as the "nwI" extra together with the following flag, and extras() hands both
 * to ProfileFragment. open makes the same call as start.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.celebplus.R;
import com.pelneto.feed.LoadingStateListener;
import com.pelneto.feed.ProfileFragment;

/**
 * Shows another user's profile in ProfileFragment. When the user is followed or unfollowed there,
 * the screen finishes with OK so the caller (request code 5678) reloads its user.
 */
public class FriendsActivity extends SlideInActivity implements LoadingStateListener {
    private boolean followChanged;

    public static void start(Activity activity, String userId, boolean following) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FriendsActivity.class);
        intent.putExtra("nwI", userId);
        intent.putExtra("following", following);
        activity.startActivityForResult(intent, 5678);
    }

    public static void open(Activity activity, String userId, boolean following) {
        start(activity, userId, following);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty title is set, so the toolbar shows no text.
        setTitleText("");
        showFragment(savedInstanceState, new ProfileFragment(), extras());
    }

    @Override
    public void setLoadingState(boolean changed) {
        followChanged = changed;
    }

    @Override
    public void finish() {
        // Only the last value reported through setLoadingState counts when the screen closes.
        setResult(followChanged ? RESULT_OK : RESULT_CANCELED, new Intent());
        super.finish();
    }
}
