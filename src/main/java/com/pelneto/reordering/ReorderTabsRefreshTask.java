/*
 * Runs the activity's refreshTabs off the UI thread, then calls onTabsRefreshed on the UI thread
 * once it returns; the String result is always null.
 */
package com.pelneto.reordering;

import android.os.AsyncTask;

public class ReorderTabsRefreshTask extends AsyncTask<String, Void, String> {
    final ReorderTabsActivity activity;

    public ReorderTabsRefreshTask(ReorderTabsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {
        activity.refreshTabs();
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        activity.onTabsRefreshed();
    }
}
