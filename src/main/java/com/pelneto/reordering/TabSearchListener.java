/*
 * Both methods receive the search text as a String: submit for a finished query, change for each
 * edit.
 */
package com.pelneto.reordering;

/**
 * Told when the tab search text changes and when a query is submitted.
 */
public interface TabSearchListener extends QueryTextListener {
    void onQuerySubmit(String query);

    void onQueryChange(String query);
}
