/*
 * Runnable that re-syncs the search screen with the fragment's state. It detaches the fragment's
 * text watcher first and reattaches it only when showResults is true, so a false flag leaves the
 * field unwatched. With a null load state it rebuilds the list from loadTopics; otherwise it
 * replays the current text through the watcher callbacks, or, with no text, empty interests and no
 * loaded results, starts a LocalListTask with argument 1.
 */
package com.pelneto.newSearch;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.LocalListTask;

import java.util.List;

class SearchRefresher implements Runnable {
    final TopicSearchFragment searchFragment;
    final boolean showResults;

    SearchRefresher(TopicSearchFragment searchFragment, boolean showResults) {
        this.searchFragment = searchFragment;
        this.showResults = showResults;
    }

    @Override
    public void run() {
        if (searchFragment.searchEditText == null) {
            return;
        }

        // Removing before adding keeps repeated runs from registering the fragment twice.
        searchFragment.searchEditText.removeTextChangedListener(searchFragment);

        if (showResults) {
            AppCompatEditText search = searchFragment.searchEditText;

            search.addTextChangedListener(searchFragment);

            if (searchFragment.loadState == null) {
                List loadTopics = searchFragment.loadTopics();
                searchFragment.recyclerView.invalidate();
                searchFragment.suggestionsAdapter.setItems(loadTopics);
                searchFragment.trackView();
            } else {
                Editable editable1 = search.getText();
                if (editable1 != null && editable1.toString().length() > 0) {
                    searchFragment.onTextChanged(editable1.toString(), 0, 0, 0);
                    searchFragment.afterTextChanged(search.getText());
                } else if (searchFragment.interestsHelper.isEmpty()) {
                    if (!searchFragment.resultsLoaded) {
                        new LocalListTask(searchFragment, 1).executeOnExecutor(HttpClient.executor, new String[0]);
                    }
                }
                searchFragment.trackView();
            }
        }
    }
}
