/*
 * Lists the blocked sources of the user named by the "userid" argument, in a pull-to-refresh
 * RecyclerView. onViewCreated binds the views, installs an adapter and starts a
 * BlockedSourcesLoadTask on the shared executor. That task is given this fragment, which
 * implements the FeedViewCallback methods onTopicsLoaded and showLoading. Row events arrive
 * through BlockedListListener. A tap opens the source's SourceActivity and logs a source tap. A
 * remove shows a confirmation dialog whose UnblockSourceListener holds this fragment and the
 * chosen topic.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.SourceActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.adapters.BlockedSourceAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.Publisher;
import com.pelneto.data.Topic;
import com.pelneto.listeners.BlockedListListener;
import com.pelneto.managers.BlockedSourcesLoadTask;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.ApiClient.FeedViewCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BlockedSourcesFragment extends Fragment implements View.OnClickListener, FeedViewCallback, BlockedListListener {
    /**
     * Replaced wholesale in onViewCreated and whenever an empty list is loaded.
     */
    com.pelneto.adapters.BlockedSourceAdapter adapter;
    String analyticsSource;
    /**
     * Captured in onViewCreated; onItemClick and onRemove use it, so both need the view to have
     * been created with an activity.
     */
    Activity activity;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    /**
     * Created in the constructor but only attached to refreshLayout in onViewCreated.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    SwipeRefreshLayout refreshLayout;
    /**
     * Stays null if the fragment has no arguments, because the read below is wrapped in a catch.
     */
    String userId;

    public BlockedSourcesFragment() {
        new ArrayList<>();
        this.analyticsSource = AnalyticsScreen.blockSourceView.getLabel();
        this.refreshListener = new BlockedSourcesRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTopicsLoaded(List list) {
        // An empty list installs a fresh adapter before the items are set, so rows from an earlier
        // load are dropped, not kept.
        if (StringUtils.isEmpty(list)) {
            adapter = new BlockedSourceAdapter(this);
            this.recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        // A non-null progressBar signals that onViewCreated ran, and refreshLayout is assigned in
        // that same block. 8 is View.GONE.
        if (progressBar != null) {
            progressBar.setVisibility(8);
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Unlike the swipe refresh listener, this load does not check userId, so it also starts when
     * userId is null.
     */
    public void loadBlockedSources() {
        AsyncTask task = new BlockedSourcesLoadTask(this, userId);
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.block_friends, container, false);
    }

    @Override
    public void showLoading(boolean refreshing) {
        // Requires refreshLayout, which only exists after onViewCreated.
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.activity = getActivity();
        // Without an attached activity, no view is bound and nothing is loaded or tracked.
        if (this.activity != null) {
            this.activity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            LinearLayout activityContainer = (LinearLayout) view.findViewById(R.id.recycleViewLayout);
            this.layoutManager = new LinearLayoutManager(getContext());
            this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
            this.progressBar = (ProgressBar) view.findViewById(R.id.content_loader);
            this.recyclerView = (RecyclerView) view.findViewById(R.id.followers_recycler_view);
            this.recyclerView.setLayoutManager(this.layoutManager);
            try {
                // With missing arguments, getArguments() returns null and the exception lands in
                // the catch, leaving userId null.
                this.userId = getArguments().getString("userid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.refreshLayout.setColorSchemeColors(-65536, -16711936, -16776961, -256);
            this.refreshLayout.setOnRefreshListener(this.refreshListener);
            // The adapter must be in place before loadBlockedSources so that onTopicsLoaded has an
            // adapter to fill.
            this.adapter = new BlockedSourceAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
            loadBlockedSources();
            Analytics.getInstance().track(AnalyticsEvents.viewLoadWithUserParams(this.analyticsSource, this.userId));
        }
    }

    @Override
    public void onItemClick(int index, View view) {
        Topic topic = this.adapter.getItem(index);
        // A null item for the index is ignored, so neither navigation nor analytics happens.
        if (topic != null) {
            Publisher publisher = android.support.v4.media.session.MiscUtils.topicToPublisher(topic);
            SourceActivity.start(this.activity, publisher, false);
            Analytics.getInstance().track(AnalyticsEvents.sourceTapParams(publisher.getSourceIdText(), this.analyticsSource, publisher.getLang()));
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRemove(int index, boolean emptySource) {
        Activity activity = this.activity;
        AppContext.init();
        Topic filter = this.adapter.getItem(index);
        ConfirmDialog dialog1 = new ConfirmDialog(activity, null);
        dialog1.setTitle(activity.getString(R.string.unblock));
        // The message is a space followed by the topic name; the title and buttons come from
        // string resources.
        dialog1.setMessage(" " + filter.getTopicName());
        dialog1.setPositiveText(activity.getString(R.string.action_unblock_author));
        dialog1.setNegativeText(activity.getString(R.string.text_cancel));
        dialog1.setImageUrl(null);
        dialog1.setCancelable(true);
        // The dialog performs no unblock itself; the listener receives this fragment and the topic
        // to act on confirmation.
        dialog1.setCallback(new UnblockSourceListener(this, filter));
        dialog1.show();
    }
}
