package com.pelneto.tasks;

import org.json.JSONObject;

import java.util.List;

/**
 * Told by a list section what the user tapped: its "view all" or "add" button, its "view more"
 * tile, or one of its items (with the screen or section it was tapped in); and by
 * FetchArticlesTask how fetching the user's articles ended; a search list's query, suggestion,
 * refresh and messages. Every method does nothing unless overridden.
 */
public interface ActionListener {

    default void onViewAllClick(String section) {
    }

    default void onAddClick(String section) {
    }

    default void onViewMore(String tag) {
    }

    default void onItemClicked(Object item, String screen) {
    }

    default void onArticlesFetched(int status, JSONObject response, List mergeIds, List extraIds, long requestTag) {
    }

    default void onSyncFailed(long requestTag) {
    }

    default void onQueryChanged(String query) {
    }

    default void onQuerySubmitted(String query) {
    }

    default void onSuggestionPicked(String suggestion) {
    }

    default void onPageRefresh() {
    }

    default void onError(String message) {
    }

    default void onWarning(String message) {
    }

    default void onInfo(String message) {
    }
}
