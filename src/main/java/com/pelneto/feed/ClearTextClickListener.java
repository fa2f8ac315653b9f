/*
 * Resets the search: it empties the input, clears the results, hides the clear button (4 is
 * View.INVISIBLE) and shows the default list.
 */
package com.pelneto.feed;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
  final SearchFragment fragment;

  ClearTextClickListener(SearchFragment searchFragment) {
    this.fragment = searchFragment;
  }

  @Override
  public void onClick(View view) {
    fragment.searchInput.setText("");
    fragment.clearResults();
    fragment.clearButton.setVisibility(4);
    fragment.showDefaultList();
  }
}
