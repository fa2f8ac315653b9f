/*
 * Receives the result of a topic suggestion request. If the result's count is 200 and the
 * suggestions fragment's search box still holds text, it posts the result's name to the UI thread
 * as a SuggestionResultRunnable.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import com.pelneto.executors.NameCount;

class SuggestionCallback implements com.pelneto.tasks.ApiClient.ResponseCallback {
    final SuggestionRequestRunnable parent;
    final String text;

    SuggestionCallback(SuggestionRequestRunnable suggestionRequestRunnable, String str) {
        this.parent = suggestionRequestRunnable;
        this.text = str;
    }

    @Override
    public void onResponse(NameCount nameCount) {
        // Checking the box again drops answers that arrive after the user has cleared the query.
        if (nameCount != null && nameCount.getCount() == 200 && !TextUtils.isEmpty(this.parent.parent.owner.searchInput.getText().toString())) {
            SuggestionsFragment fragment = this.parent.parent.owner;
            String response = nameCount.getName();
            // A detached fragment has no activity, so the answer is discarded.
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new SuggestionResultRunnable(fragment, response));
            }
        }
    }
}
