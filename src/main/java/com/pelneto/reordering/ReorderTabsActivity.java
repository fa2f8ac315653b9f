/*
 * onCreate adds the search view to the fragment container, gives it the fragment manager, and
 * opens it at once. finish is the single exit. With tabs picked, it starts ReorderTabsRefreshTask
 * and returns, and the real close happens in onTabsRefreshed. With nothing picked, it closes
 * straight away with no result set.
 */
package com.pelneto.reordering;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.celebplus.R;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.comments.TabLoader;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.HomeTabs;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * Hosts the tab search view (MaterialSearchView), opened on its ReorderTabsFragment, where the
 * user picks tabs to add to the home screen. Leaving the screen adds the picked tabs after the
 * saved home tabs and reports RESULT_OK, so the home screen rebuilds its tabs (request code 50007).
 */
public class ReorderTabsActivity extends ToolbarActivity {
    private MaterialSearchView searchView;
    /**
     * Set once a save starts, so further finish calls, such as repeated up taps, do not start a
     * second save.
     */
    private boolean saving = false;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_block;
    }

    @Override
    protected int getToolbarMode() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entry uses the left-in animations; both exit paths use the matching right-in ones.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
        setTitleText("Personalize tabs");
        searchView = new MaterialSearchView(this);
        ((ViewGroup) findViewById(R.id.fragment_container)).addView(searchView);
        searchView.setFragmentManager(getSupportFragmentManager());
        searchView.openSearch();
    }

    /**
     * Runs off the main thread: appends the picked tabs to the saved home tabs and stores them.
     */
    void refreshTabs() {
        // The picked tabs are appended, so the saved tabs keep their order and the new ones land
        // at the end.
        List tabs = TabLoader.loadHomeTabs(getApplicationContext(), false);
        tabs.addAll(searchView.getTabs());
        CouchbaseManager.getInstance().save(new HomeTabs(tabs, getApplicationContext()));
    }

    /**
     * Calls the superclass finish directly, because this class's finish would see the picked tabs
     * again and wait for another save.
     */
    void onTabsRefreshed() {
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    /**
     * With tabs picked, they are saved first and the screen closes once that is done.
     */
    @Override
    public void finish() {
        // Decided by whether any tabs are picked; with none, the screen closes at once and no
        // result is set.
        if (StringUtils.isNotEmpty(searchView.getTabs())) {
            if (!saving) {
                saving = true;
                // Runs on the shared HttpClient executor.
                new ReorderTabsRefreshTask(this).executeOnExecutor(HttpClient.executor);
            }
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button goes through the same finish path, so picked tabs are saved here too.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
