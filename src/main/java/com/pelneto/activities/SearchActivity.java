/*
 * Starts a magazine picker for a result and shows one of two search fragments in it, choosing by
 * the mode extra and handing the fragment the launch extras as its arguments.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelneto.data.Magazine;
import com.pelneto.feed.MagazineSearchFragment;
import com.pelneto.feed.MagazineSearchFragment2;

/**
 * Picks what goes into one magazine: its topics (mode 1, MagazineSearchFragment2) or its
 * delegates (mode 2, MagazineSearchFragment). The fragment brings its own search bar and back
 * button, so the toolbar is hidden.
 */
public class SearchActivity extends SlideInActivity {

    /**
     * Values of the mode extra; onCreate treats any value other than MODE_DELEGATES, including a
     * missing one, as MODE_TAGS.
     */
    public static final int MODE_TAGS = 1;
    public static final int MODE_DELEGATES = 2;

    /** Opens the picker for the magazine; the caller reloads the magazine when it returns (5444). */
    public static void start(Activity activity, Magazine magazine, int mode) {
        // With no caller or no magazine nothing starts and no result comes back.
        if (activity == null || magazine == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        // lang, mzid and mode reach the fragment as its arguments through extras().
        intent.putExtra("lang", magazine.getLanguage());
        intent.putExtra("mzid", magazine.getMagazineId());
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 5444);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("mode", MODE_TAGS) == MODE_DELEGATES) {
            showFragment(savedInstanceState, new MagazineSearchFragment(), extras());
        } else {
            showFragment(savedInstanceState, new MagazineSearchFragment2(), extras());
        }
    }

    @Override
    protected int getToolbarMode() {
        // Overrides SlideInActivity's mode 1.
        return 3;
    }
}
