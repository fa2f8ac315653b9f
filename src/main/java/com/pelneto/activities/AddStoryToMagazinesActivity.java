/*
 * Hosts MagazineListFragment in the slide-in frame with the caller's extras as its arguments.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.celebplus.R;
import com.pelneto.feed.MagazineListFragment;

/**
 * Lists the user's magazines so a story can be saved or added to one of them: MagazineListFragment
 * in its add mode (type 0), with the caller's extras ("link", "lang", "nwI", "CT") as arguments.
 * The fragment closes the screen once the story is added.
 */
public class AddStoryToMagazinesActivity extends SlideInActivity {

    /**
     * The caller builds the intent, so its target and extras are up to the caller; only a null
     * activity is filtered out.
     */
    public static void start(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Add to Magazine");
        Bundle args = extras();
        // Any "type" already in these arguments is replaced with 0.
        args.putInt("type", 0);
        showFragment(savedInstanceState, new MagazineListFragment(), args);
    }
}
