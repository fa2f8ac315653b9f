/*
 * Holds a message and shows it as a toast in the magazine list fragment's context when run.
 */
package com.pelneto.feed;

import com.pelneto.util.StringUtils;

/**
 * Shows a message of the magazine list on the UI thread.
 */
class UiUpdateRunnable implements Runnable {
    final MagazineListFragment fragment;
    final String text;

    UiUpdateRunnable(MagazineListFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    public void run() {
        StringUtils.showToast(fragment.getContext(), text);
    }
}
