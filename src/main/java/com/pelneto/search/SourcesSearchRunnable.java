/*
 * Deferred body of SourcesSearchFragment.setUserVisibleHint. When the fragment sits in a
 * NewSearchActivity, it re-attaches the fragment to the activity's search box and, if the tab is
 * shown, either rebuilds the list, replays the current query, or starts a cache-only load.
 */
package com.pelneto.search;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelneto.executors.HttpClient;

class SourcesSearchRunnable implements Runnable {
    final SourcesSearchFragment fragment;
    final boolean show;

    SourcesSearchRunnable(SourcesSearchFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public void run() {
        // Any other host activity makes this a no-op; the text watcher is always removed first, so
        // a shown tab ends up registered once and a hidden one not at all.
        if (fragment.getActivity() != null && fragment.getActivity() instanceof NewSearchActivity) {
            ((NewSearchActivity) fragment.getActivity()).getSearchBox().removeTextChangedListener(fragment);
            if (show) {
                AppCompatEditText et = ((NewSearchActivity) fragment.getActivity()).getSearchBox();
                et.addTextChangedListener(fragment);
                et.setHint("Search Sources");
                // A null loadState means a load is pending, so the list is rebuilt from
                // buildDefaultTabs and the query is not replayed.
                if (fragment.loadState == null) {
                    fragment.adapter.setItems(fragment.buildDefaultTabs());
                    fragment.trackView();
                    return;
                }
                Editable e = et.getText();
                // A non-empty query is replayed through the fragment's TextWatcher methods with
                // zero offsets.
                if (e != null && e.toString().length() > 0) {
                    fragment.onTextChanged(e.toString(), 0, 0, 0);
                    fragment.afterTextChanged(et.getText());
                } else if (!fragment.listFilter.isExpired()) {
                    if (!fragment.hasLoaded) {
                        new SuggestionLoadTask(fragment, fragment.listFilter,
                                1).executeOnExecutor(HttpClient.executor, new String[0]);
                    }
                }
                fragment.trackView();
            }
        }
    }
}
