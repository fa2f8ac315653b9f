/*
 * Hides the soft keyboard whenever the user touches the magazine list, without taking over any
 * touch.
 */
package com.pelneto.feed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.activities.HomeActivity;

class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    final MagazineListFragment fragment;

    RecyclerTouchListener(MagazineListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        fragment.hideKeyboard();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        fragment.hideKeyboard();
        // The host activity is also asked to hide the keyboard, but only when it is a
        // HomeActivity.
        if (fragment.getActivity() instanceof HomeActivity) {
            ((HomeActivity) fragment.getActivity()).hideKeyboard();
        }
        // Returning false leaves every gesture with the RecyclerView, so scrolling and item taps
        // work as usual.
        return false;
    }
}
