/*
 * Lets a language picker report the chosen language and changes in its loading state.
 */
package com.pelneto.feed;

public interface LanguageSelectionCallback {
    void onLanguageSelected(String lang);
    void onLoadingChanged(boolean loading);
};
