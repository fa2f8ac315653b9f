package com.pelneto.search;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the list hides the soft keyboard in either search activity. It returns false so
 * scrolling and clicks still work.
 */
class SearchTouchListener implements View.OnTouchListener {
    final MyInterestsFragment fragment;
    SearchTouchListener(MyInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(fragment.x() instanceof NewSearchActivity) {
            NewSearchActivity.hideKeyboard(fragment.x());
        }
        if(fragment.x() instanceof SearchActivity) {
            SearchActivity.hideKeyboard(fragment.x());
        }
        return false;
    }
}
