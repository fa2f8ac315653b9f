/*
 * On each touch event, calls hideKeyboard on NewSearchActivity or SearchActivity when the host is
 * one of them, and returns false so the touched view still handles the event.
 */
package com.pelneto.search;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final MyInterestsFragment fragment;
    SearchTouchListener(MyInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(fragment.getActivity() instanceof NewSearchActivity) {
            NewSearchActivity.hideKeyboard(fragment.getActivity());
        }
        if(fragment.getActivity() instanceof SearchActivity) {
            SearchActivity.hideKeyboard(fragment.getActivity());
        }
        return false;
    }
}
