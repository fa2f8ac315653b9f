/*
 * Handles the mic button of SearchActivity, choosing between voice search and restoring the mic
 * icon.
 */
package com.pelneto.search;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.util.StringUtils;

class MicClickListener2 implements View.OnClickListener {
    final SearchActivity activity;

    MicClickListener2(SearchActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Example: box state GONE with empty input clears the text and restores the mic icon
        // tinted with tintColor; non-empty input, or any other box state, starts voice search.
        if (activity.searchBoxState == View.GONE) {
            if (StringUtils.isEmpty(activity.searchInput.getText().toString())) {
                activity.searchInput.setText("");
                activity.micButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_mic_icon));
                PorterDuffColorFilter iconTint = new PorterDuffColorFilter(activity.tintColor, PorterDuff.Mode.SRC_ATOP);
                activity.micButton.setColorFilter(iconTint);
            } else {
                activity.startVoiceSearch();
            }

        } else {
            activity.startVoiceSearch();
        }
    }
}
