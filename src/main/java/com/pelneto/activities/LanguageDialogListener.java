/*
 * Bound to PostAImageActivity's language dialog, which reports each row pick and the OK press
 * here.
 */
package com.pelneto.activities;

import android.app.Dialog;
import android.view.View;

import com.pelneto.data.CountryCode;
import com.pelneto.data.Language;
import com.pelneto.listeners.DialogCallback;

import java.util.List;

/**
 * The story language chooser: a picked row becomes the selected language code, and OK sets that
 * language on the story and publishes it.
 */
class LanguageDialogListener implements DialogCallback {
    final PostAImageActivity activity;
    /**
     * A one-element array, so the code picked here is seen through the same reference the caller
     * passed in.
     */
    final String[] selectedLanguage;
    /**
     * Rows of CountryCode; the dialog's row positions index this list, and each row's key is
     * compared with the language codes.
     */
    final List options;

    LanguageDialogListener(PostAImageActivity activity, String[] selectedLanguage, List options) {
        this.activity = activity;
        this.selectedLanguage = selectedLanguage;
        this.options = options;
    }

    @Override
    public void onItemSelected(View view, int position) {
        this.selectedLanguage[0] = ((CountryCode) this.options.get(position)).getKey();
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // Every Language value is compared, case-insensitively, without stopping at a match; if
        // none matches, the story keeps its current language, and publishing still runs.
        for (Language language : Language.values()) {
            if (language.getLanguageCode().equalsIgnoreCase(this.selectedLanguage[0])) {
                this.activity.article.setLanguage(language);
            }
        }
        this.activity.publishArticle();
    }
}
