/*
 * Reacts to the start of a touch on the search pager by posting a FinishRunnable 300 ms later on a
 * Handler; that runnable closes the activity only if page 0 is still showing.
 */
package com.pelneto.search;

import android.os.Handler;

import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.PagerInteractionListener;

class PagerListener implements PagerInteractionListener {
  final NewSearchActivity activity;
  final HorizontalViewPager pager;

  PagerListener(NewSearchActivity activity, HorizontalViewPager pager) {
    this.activity = activity;
    this.pager = pager;
  }

  @Override
  public void onInteractionStart() {
    // delay finish
    Handler handler = new Handler();
    handler.postDelayed(new FinishRunnable(PagerListener.this), 300);
  }

  @Override
  public void onInteractionEnd() {
  }
}
