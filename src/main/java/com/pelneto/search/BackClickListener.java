/*
 * Closes the search screen when the header back button is tapped, through the activity's finish.
 */
package com.pelneto.search;

import android.view.View;

class BackClickListener implements View.OnClickListener {
  final NewSearchActivity activity;

  BackClickListener(NewSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
