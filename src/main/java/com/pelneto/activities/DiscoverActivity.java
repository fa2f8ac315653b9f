/*
 * Builds one FriendsFragment per type, each given the user id and its type, plus a custom tab view
 * for each, then attaches the pager and its listeners. DiscoverPageListener and
 * DiscoverTabSelectedListener receive this activity, and DiscoverInteractionRunnable reads
 * viewPager through that listener. The tab matching the "type" extra is selected last, after the
 * listeners are attached. Fragments set followChanged through setLoadingState, and finish reports
 * it to the caller.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.feed.FriendsFragment;
import com.pelneto.feed.LoadingStateListener;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds people to follow, in FriendsFragment tabs: Facebook friends (type 2), the app's users
 * (type 3) and contacts (type 4); the given type's tab opens first. A follow change made there
 * finishes the screen with OK (request code 7890).
 */
public class DiscoverActivity extends SlideInActivity implements LoadingStateListener {
    /**
     * TYPES and TITLES are parallel arrays: index 0 pairs type 2 with "Friends", 1 pairs 3 with
     * "People", 2 pairs 4 with "Contacts". They must stay the same length.
     */
    private static final int[] TYPES = {2, 3, 4};
    private static final String[] TITLES = {"Friends", "People", "Contacts"};
    /**
     * Filled in tab order, so position i holds the fragment for TYPES[i].
     */
    final List fragments = new ArrayList();
    HorizontalViewPager viewPager;
    /**
     * Stays false until a fragment reports a change, so closing without one returns
     * RESULT_CANCELED.
     */
    private boolean followChanged;

    public static void start(Activity activity, String userId, int type) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DiscoverActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 7890);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Discover");
        hideTabbedExtras();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.toolbar_tabs);
        // If the extra matches no type, first stays 0 and the Friends tab opens.
        int first = 0;
        for (int i = 0; i < TYPES.length; i++) {
            Bundle args = new Bundle();
            args.putString("userid", getIntent().getStringExtra("userid"));
            args.putInt("type", TYPES[i]);
            FriendsFragment fragment = new FriendsFragment();
            fragment.setArguments(args);
            fragments.add(fragment);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_text, null);
            ((CustomTextView) view.findViewById(R.id.tab_text)).setText(TITLES[i]);
            // Every tab starts in the unselected color.
            unselectTabView(view);
            // Passing false stops addTab from selecting the first tab it adds, so the only initial
            // selection is the one made at the end.
            tabLayout.addTab(tabLayout.newTab().setCustomView(view), false);
            // Defaults to 2 when there is no "type" extra; with type 4, i = 2 matches and the
            // Contacts tab opens.
            if (TYPES[i] == getIntent().getIntExtra("type", 2)) {
                first = i;
            }
        }
        viewPager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);
        viewPager.setAdapter(new DiscoverPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setInteractionListener(new DiscoverPageListener(this));
        tabLayout.addOnTabSelectedListener(new DiscoverTabSelectedListener(this));
        // Selected after the listener is added, so the listener receives this first selection.
        tabLayout.getTabAt(first).select();
    }

    void selectTabView(View view) {
        // Both tab color helpers choose their color from night mode at the time of the call, so
        // already colored tabs are not updated on a mode change.
        int color = Strings.isNightMode() ? R.color.category_tab_selected_dark : R.color.category_tab_selected_light;
        ((CustomTextView) view.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), color));
    }

    void unselectTabView(View view) {
        int color = Strings.isNightMode() ? R.color.category_tab_default_light : R.color.category_tab_default_dark;
        ((CustomTextView) view.findViewById(R.id.tab_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), color));
    }

    @Override
    public void setLoadingState(boolean changed) {
        followChanged = changed;
    }

    @Override
    public void finish() {
        // Set in finish, so the last reported value wins.
        setResult(followChanged ? RESULT_OK : RESULT_CANCELED, new Intent());
        super.finish();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_360_buzz;
    }
}
