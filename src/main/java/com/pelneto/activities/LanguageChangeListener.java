/*
 * A Runnable, not a view listener, that carries the detected code to PostAImageActivity's chooser
 * when run.
 */
package com.pelneto.activities;

/**
 * Lets the user change the detected story language: opens the chooser on that language.
 */
class LanguageChangeListener implements Runnable {
    final PostAImageActivity activity;
    final String languageCode;

    LanguageChangeListener(PostAImageActivity activity, String languageCode) {
        this.activity = activity;
        this.languageCode = languageCode;
    }

    public void run() {
        // Unlike PostAImageRunnable, which passes null, a known code is handed over here.
        this.activity.showLanguageChooser(this.languageCode);
    }
}
