/*
 * Hides the soft keyboard, refocuses the search field of SuggestionsFragment2 and, on first use,
 * attaches a topic adapter and starts loading.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

import com.pelneto.adapters.TopicAdapter;
import com.pelneto.data.LoadState;

class HideKeyboardAndShowListRunnable implements Runnable {
    final SuggestionsFragment2 fragment;
    final boolean attachAdapter;

    HideKeyboardAndShowListRunnable(final SuggestionsFragment2 f, final boolean a) {
        this.fragment = f;
        this.attachAdapter = a;
    }

    @Override
    public void run() {
        // Hiding the keyboard needs a window token, so this step is skipped when there is no
        // activity or no focused view.
        if (fragment.getActivity() != null && fragment.getActivity().getCurrentFocus() != null) {
            Activity context = fragment.getActivity();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        fragment.refocusSearch();

        // autoLoad is cleared before loading, so the adapter is created and the first load started
        // only once for each time the flag is true.
        if (attachAdapter && fragment.autoLoad && fragment.topicList != null) {
            fragment.autoLoad = false;
            fragment.adapter = new TopicAdapter(fragment, fragment.language);
            fragment.topicList.setAdapter(fragment.adapter);
            fragment.loadFeed(false);
        }

        // Any adapter, new or existing, marks the feed LOADED and logs visible-item analytics.
        if (fragment.adapter != null) {
            fragment.feed = LoadState.LOADED;
            fragment.logVisibleAnalytics();
        }
    }
}
