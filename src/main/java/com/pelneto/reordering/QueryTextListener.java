package com.pelneto.reordering;

/**
 * A listener for the text typed in the {@link MaterialSearchView}; see {@link TabSearchListener}.
 */
public interface QueryTextListener {
}
