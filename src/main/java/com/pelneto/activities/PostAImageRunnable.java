/*
 * Passes null as the language code, unlike LanguageChangeListener, which hands over the detected
 * code.
 */
package com.pelneto.activities;

/**
 * Opens the language chooser for a story whose language could not be detected; the chooser
 * falls back to English.
 */
class PostAImageRunnable implements Runnable {
    final PostAImageActivity activity;

    PostAImageRunnable(PostAImageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.showLanguageChooser(null);
    }
}
