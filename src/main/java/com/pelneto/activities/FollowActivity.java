/*
 * The userid and type extras are passed unchanged to FriendsFragment through extras(). The
 * fragment reports follow changes through setLoadingState, and finish turns the last reported
 * value into the result.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.celebplus.R;
import com.pelneto.feed.FriendsFragment;
import com.pelneto.feed.LoadingStateListener;

/**
 * Lists a user's followers (type 0) or the people they follow (type 1) in FriendsFragment. A
 * follow change made there finishes the screen with OK (request code 7890).
 */
public class FollowActivity extends SlideInActivity implements LoadingStateListener {
    /** The followers list; FriendsFragment and FeedBuildTask know it by each of these names. */
    public static final int FOLLOWERS = 0;
    public static final int TYPE_FOLLOWERS = FOLLOWERS;
    public static final int TAB_FOLLOWERS = FOLLOWERS;
    public static final int TYPE_USERS = FOLLOWERS;

    private boolean followChanged;

    public static void start(Activity activity, String userId, int type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FollowActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 7890);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than 0 gets the title Following.
        setTitleText(getIntent().getIntExtra("type", FOLLOWERS) == FOLLOWERS ? "Followers" : "Following");
        showFragment(savedInstanceState, new FriendsFragment(), extras());
    }

    @Override
    public void setLoadingState(boolean changed) {
        followChanged = changed;
    }

    @Override
    public void finish() {
        // The latest report wins: true followed by false gives RESULT_CANCELED.
        setResult(followChanged ? RESULT_OK : RESULT_CANCELED, new Intent());
        super.finish();
    }
}
