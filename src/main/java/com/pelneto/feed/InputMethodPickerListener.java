/*
 * Dialog callback for a language list where only item selection acts. The selected index picks a
 * language from the array given at construction. An ArticleLanguageRunnable then sends that
 * language to the editor on the UI thread, and the system input method picker is shown so the user
 * can switch keyboards.
 */
package com.pelneto.feed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelneto.listeners.DialogCallback;

/**
 * Sets the chosen article language and shows the input method picker
 */
class InputMethodPickerListener implements DialogCallback {
    final ArticleEditorFragment owner;
    private final String[] languages;

    InputMethodPickerListener(ArticleEditorFragment fragment, String[] languages) {
        owner = fragment;
        this.languages = languages;
    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // Nothing to do
    }

    @Override
    public void onCancel(Dialog dialog) {
        // Nothing to do
    }

    @Override
    public void onShow(Dialog dialog) {
        // Nothing to do
    }

    @Override
    public void onDismiss(Dialog dialog) {
        // Nothing to do
    }

    @Override
    public void onItemSelected(View v, int pos) {
        // pos must lie within the languages array, or this lookup throws.
        String language = languages[pos];
        owner.activity.runOnUiThread(new ArticleLanguageRunnable(this, language));

        InputMethodManager imeManager = (InputMethodManager) owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }
    }
}
