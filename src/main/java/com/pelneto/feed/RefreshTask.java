/*
 * Clears the search fragment's results and then sets its refresh spinner to the given state, so
 * both UI changes happen together in one run.
 */
package com.pelneto.feed;

class RefreshTask implements Runnable {
    final SearchFragment owner;
    final boolean refresh;

    RefreshTask(SearchFragment searchFragment, boolean refresh) {
        this.owner = searchFragment;
        this.refresh = refresh;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.resetResults();
        this.owner.refreshLayout.setRefreshing(this.refresh);
    }
}
