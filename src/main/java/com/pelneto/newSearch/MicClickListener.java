/*
 * Click handler for the mic button: with text in the search field it clears the field and resets
 * the mic icon, otherwise it hides the keyboard, clears recent searches and starts voice input.
 * Voice input first needs the record-audio permission; without it the handler only requests the
 * permission, and with it the fragment starts listening, shows a listening hint and tints the mic
 * in the primary color.
 */
package com.pelneto.newSearch;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.util.StringUtils;

class MicClickListener implements View.OnClickListener {
    final TopicSearchFragment fragment;

    MicClickListener(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppCompatEditText searchEdit = fragment.searchEditText;
        // With text present the button clears it, otherwise it starts voice input
        if (searchEdit != null && StringUtils.hasText(searchEdit.getText().toString())) {
            fragment.searchEditText.setText("");
            fragment.resetMicIcon();
        } else {
            fragment.hideKeyboard();
            fragment.clearRecentSearches();

            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager
                    .PERMISSION_GRANTED) {
                // The fragment receives the user's answer with request code 1111; voice input is
                // not started on this click.
                fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        1111);
            } else {
                TopicSearchFragment.startListening(fragment);
                fragment.showListeningHint();

                int pColor = ContextCompat.getColor(fragment.getContext(), R.color.primaryColor);
                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(pColor, PorterDuff.Mode.SRC_ATOP);
                fragment.micButton.setColorFilter(colorFilter);
            }
        }
    }
}
