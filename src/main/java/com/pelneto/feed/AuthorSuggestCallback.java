/*
 * Built by one of the two search runnables; each constructor leaves the other field null, and that
 * choice decides where the results go. onResponse checks the reply, digs the author array out of
 * the JSON, parses it on the calling thread and then posts the list to the UI thread of the owning
 * fragment's activity. Every failure path ends quietly; a parse error only prints its stack trace.
 */
package com.pelneto.feed;

import com.pelneto.executors.NameCount;
import com.pelneto.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Receives the people suggested for a typed name (the "d"."aL" authors of the response) and
 * shows them in the list that asked: the magazine delegates search or the friends list. Only a
 * 200 reply counts; a reply that does not parse is dropped.
 */
class AuthorSuggestCallback implements com.pelneto.tasks.ApiClient.ResponseCallback {
    final AuthorSuggestRunnable friendsSearch;
    final AuthorSuggestionRunnable magazineSearch;
    final String query;

    AuthorSuggestCallback(AuthorSuggestRunnable runnable, String query) {
        this.friendsSearch = runnable;
        this.magazineSearch = null;
        this.query = query;
    }

    AuthorSuggestCallback(AuthorSuggestionRunnable runnable, String query) {
        this.friendsSearch = null;
        this.magazineSearch = runnable;
        this.query = query;
    }

    @Override
    public void onResponse(NameCount nameCount) {
        // A null result means no reply arrived at all.
        if (nameCount == null || nameCount.getCount() != 200) {
            return;
        }
        final List authors;
        try {
            // A body that is not JSON throws here and is caught below; a missing "d" or "aL" ends
            // the method without showing anything.
            JSONObject data = new JSONObject(nameCount.getName()).optJSONObject("d");
            JSONArray list = data != null ? data.optJSONArray("aL") : null;
            if (list == null) {
                return;
            }
            authors = android.support.v4.media.session.MiscUtils.parseAuthors(list);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A non-null magazineSearch marks the magazine constructor; otherwise friendsSearch is the
        // field that was set.
        if (magazineSearch != null) {
            final MagazineSearchFragment fragment = magazineSearch.watcher.owner;
            // A fragment that has left its activity has nowhere to show results, so they are
            // dropped.
            if (fragment.getActivity() != null) {
                // Only the view update is posted to the UI thread; parsing has already run on the
                // calling thread.
                fragment.getActivity().runOnUiThread(() -> fragment.showResults(authors));
            }
        } else {
            final FriendsFragment fragment = friendsSearch.watcher.owner;
            // An empty author list leaves the friends adapter untouched, so the earlier entries
            // stay visible, whereas the magazine branch calls showResults even with nothing in the
            // list.
            if (fragment.getActivity() != null && fragment.adapter != null && StringUtils.hasItems(authors)) {
                fragment.getActivity().runOnUiThread(() ->
                        fragment.adapter.setData(authors, fragment.adapter.getSuggestions(), true, false));
            }
        }
    }
}
