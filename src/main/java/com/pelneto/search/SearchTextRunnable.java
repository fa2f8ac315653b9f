/*
 * Connects a TopicsSearchFragment to the search field of its host activity, using the same steps
 * for NewSearchActivity and SearchActivity. The fragment is first removed as a text listener, so
 * running this again does not register it twice. Only when hintEnabled is set is it added back and
 * the hint set. It then shows default tabs when loadState is null, starts LocalListTask 1 for an
 * empty query when topics exist but are not loaded, or replays the current text through the
 * fragment's text callbacks, and records the view.
 */
package com.pelneto.search;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.LocalListTask;

class SearchTextRunnable implements Runnable {
    final boolean hintEnabled;
    final TopicsSearchFragment owner;

    SearchTextRunnable(TopicsSearchFragment owner, boolean aHintEnabled) {
        this.owner = owner;
        this.hintEnabled = aHintEnabled;
    }

    @Override
    public void run() {
        AppCompatEditText searchView;
        // With no activity attached, or with a host of another type, nothing happens.
        if (this.owner.getActivity() != null && (this.owner.getActivity()) instanceof NewSearchActivity) {
            ((NewSearchActivity) this.owner.getActivity()).getSearchBox().removeTextChangedListener(this.owner);
            // With hintEnabled false the fragment stays detached from the field.
            if (this.hintEnabled) {
                searchView = ((NewSearchActivity) this.owner.getActivity()).getSearchBox();
                searchView.addTextChangedListener(this.owner);
                searchView.setHint("Search Topics");
                // A null load state means default tabs are shown and any typed text is not
                // replayed.
                if (this.owner.loadState == null) {
                    this.owner.adapter.setItems(this.owner.buildDefaultTabs());
                    this.owner.trackView();
                    return;
                }
                Editable text = searchView.getText();
                // An empty query loads the local topic list only once, when the topic store has
                // data and hasLoaded is still false.
                if (text == null || text.toString().length() <= 0) {
                    if (!(this.owner).topicStore.isEmpty() && !this.owner.hasLoaded) {
                        (new LocalListTask(this.owner, 1)).executeOnExecutor(HttpClient.executor, new String[0]);
                    }
                } else {
                    // Feeds the existing text through the same callbacks a keystroke would
                    // trigger, with zero start and count values.
                    this.owner.onTextChanged(text.toString(), 0, 0, 0);
                    this.owner.afterTextChanged(searchView.getText());
                }
                this.owner.trackView();
            }
        } else if (this.owner.getActivity() != null && this.owner.getActivity() instanceof SearchActivity) {
            (((SearchActivity) this.owner.getActivity()).getSearchInput()).removeTextChangedListener(this.owner);
            // The same steps as above, for the SearchActivity input field.
            if (this.hintEnabled) {
                searchView = ((SearchActivity) this.owner.getActivity()).getSearchInput();
                searchView.addTextChangedListener(this.owner);
                searchView.setHint("Search Topics");
                if (this.owner.loadState == null) {
                    this.owner.adapter.setItems(this.owner.buildDefaultTabs());
                    this.owner.trackView();
                    return;
                }
                Editable text = searchView.getText();
                if (text == null || text.toString().length() <= 0) {
                    if (!(this.owner).topicStore.isEmpty() && !this.owner.hasLoaded) {
                        (new LocalListTask(this.owner, 1)).executeOnExecutor(HttpClient.executor, new String[0]);
                    }
                } else {
                    this.owner.onTextChanged(text.toString(), 0, 0, 0);
                    this.owner.afterTextChanged(searchView.getText());
                }
                this.owner.trackView();
            }
        }
    }
}
