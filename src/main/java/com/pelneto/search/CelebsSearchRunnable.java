/*
 * Deferred body of CelebsSearchFragment.setUserVisibleHint: it attaches the fragment to the
 * activity's search box. When the tab is shown, it then either rebuilds the list, replays the
 * current query, or starts a cache-only load.
 */
package com.pelneto.search;

import android.text.Editable;

import com.pelneto.executors.HttpClient;

class CelebsSearchRunnable implements Runnable {
    final CelebsSearchFragment fragment;
    final boolean show;

    CelebsSearchRunnable(CelebsSearchFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            if (fragment.getActivity() instanceof NewSearchActivity) {
                fragment.searchEditText = ((NewSearchActivity) fragment.getActivity()).getSearchBox();
                // Removed before being re-added below, so a shown tab has a single text-watcher
                // registration and a hidden one has none.
                fragment.searchEditText.removeTextChangedListener(fragment);
            }
            if (show) {
                fragment.searchEditText.addTextChangedListener(fragment);
            }
            if (show) {
                // A null loadState means a load is pending, so the list is rebuilt from
                // buildDefaultTabs and the hint and query are skipped.
                if (fragment.loadState == null) {
                    fragment.adapter.setItems(fragment.buildDefaultTabs());
                    fragment.trackView();
                    return;
                }
                fragment.searchEditText.setHint("Search Celebs");
                Editable e = fragment.searchEditText.getText();
                // A non-empty query is replayed through the fragment's TextWatcher methods with
                // zero offsets.
                if (e != null && e.toString().length() > 0) {
                    fragment.onTextChanged(e.toString(), 0, 0, 0);
                    fragment.afterTextChanged(fragment.searchEditText.getText());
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
