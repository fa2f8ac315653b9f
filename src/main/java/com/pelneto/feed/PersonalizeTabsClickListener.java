/*
 * Starts ReorderTabsActivity for a result from the fragment's activity, so the result reaches that
 * activity's onActivityResult, not the fragment's.
 */
package com.pelneto.feed;

import android.content.Intent;
import android.view.View;

import com.pelneto.reordering.ReorderTabsActivity;

/**
 * The "personalize tabs" button opens the tab reorder screen; the home screen rebuilds its tabs
 * when that screen returns OK under request code 50007.
 */
class PersonalizeTabsClickListener implements View.OnClickListener {
    final TabsFragment fragment;

    PersonalizeTabsClickListener(TabsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A fragment not attached to an activity ignores the tap.
        if (fragment.getActivity() != null) {
            fragment.getActivity().startActivityForResult(
                    new Intent(fragment.getActivity(), ReorderTabsActivity.class), 50007);
        }
    }
}
