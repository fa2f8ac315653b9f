package com.pelneto.reordering;

/**
 * What a {@link MaterialSearchView} can be given to hear of a submitted search.
 */
public interface SearchSubmitListener {
}
