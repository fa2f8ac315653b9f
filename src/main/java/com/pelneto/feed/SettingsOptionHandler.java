/*
 * Routes the row chosen in a settings list dialog to one of six SettingsFragment handlers, picked
 * by comparing the view's id with the preference ids.
 */
package com.pelneto.feed;

import android.view.View;

import com.celebplus.R;
import com.pelneto.listeners.DialogCallback;

/**
 * The settings' list dialogs: the row picked goes to the setting of the preference the dialog was
 * opened from (the view's id).
 */
class SettingsOptionHandler implements DialogCallback {
    final SettingsFragment fragment;

    SettingsOptionHandler(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Without a view there is no id to route by, so the choice is dropped.
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.pref_key_autoplay) {
            // The position goes to the handler unchanged; an id matching none of the six does
            // nothing.
            fragment.onAutoplaySelected(position);
        } else if (id == R.id.pref_key_feed_style) {
            fragment.onFeedStyleSelected(position);
        } else if (id == R.id.pref_key_geo) {
            fragment.onCountrySelected(position);
        } else if (id == R.id.pref_key_language) {
            fragment.onLanguageSelected(position);
        } else if (id == R.id.pref_key_scroll_style) {
            fragment.onScrollStyleSelected(position);
        } else if (id == R.id.pref_key_secoundary_language) {
            fragment.onSecondaryLanguageSelected(position);
        }
    }
}
