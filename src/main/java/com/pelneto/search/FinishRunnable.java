/*
 * Closes the search activity when run, but only if its pager still shows page 0.
 */
package com.pelneto.search;

class FinishRunnable implements Runnable {
  final PagerListener listener;

  FinishRunnable(PagerListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    if (listener.pager.getCurrentItem() == 0) {
      listener.activity.finish();
    }
  }
}
