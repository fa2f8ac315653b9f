/*
 * Puts the screen into search mode on a tap of the field; this listener never turns search mode
 * off.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * A tap on the people search field switches the screen into search.
 */
class SearchClickListener implements View.OnClickListener {
    final TossActivity activity;

    SearchClickListener(TossActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setSearchActive(true);
    }
}
