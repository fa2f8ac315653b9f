/*
 * The list loads when the view is created and again on each swipe refresh, both times through
 * BlockedPeopleLoadTask on the shared executor. The task calls onBlockedPeopleLoaded on the main
 * thread, which stops both loading indicators and replaces the adapter's items. The adapter
 * reports row taps and remove taps back through BlockedListListener. A remove opens a confirm
 * dialog whose outcome is handled by an UnblockPeopleListener built with this fragment, the person
 * and the user id. The user id comes from the "userid" argument and also tags the analytics view
 * event.
 */
package com.pelneto.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.BlockActivity;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.adapters.BlockedUserAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.Author;
import com.pelneto.executors.HttpClient;
import com.pelneto.listeners.BlockedListListener;

import java.util.List;

/**
 * Lists the people the user has blocked, with pull-to-refresh; a row opens the person, and its
 * remove button asks before unblocking them.
 */
public class BlockedPeopleFragment extends Fragment implements BlockedListListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onViewCreated; the row callbacks look people up in it by position.
     */
    BlockedUserAdapter peopleAdapter;
    /** The host screen, told when an unblock means the screens behind should reload. */
    BlockActivity refreshListener;
    String viewName = AnalyticsScreen.blockPeopleView.getLabel();
    /**
     * Read from the "userid" argument; it stays null when the fragment has no arguments.
     */
    String userId;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept only when the host is a BlockActivity; with any other host refreshListener stays
        // null.
        if (context instanceof BlockActivity) {
            refreshListener = (BlockActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.block_friends, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            userId = getArguments().getString("userid");
        }
        progressBar = (ProgressBar) view.findViewById(R.id.content_loader);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        // The fragment is its own refresh listener, so a swipe reruns the same load as the first
        // one.
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.followers_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        peopleAdapter = new BlockedUserAdapter(this);
        recyclerView.setAdapter(peopleAdapter);
        // Started only after the adapter and views exist, because the result callback writes to
        // them.
        loadBlockedPeople();
        Analytics.getInstance().track(AnalyticsEvents.viewLoadWithUserParams(viewName, userId));
    }

    @Override
    public void onRefresh() {
        loadBlockedPeople();
    }

    void loadBlockedPeople() {
        // Needs HttpClient.executor to be set already by HttpClient.init or getInstance, since the
        // field is read directly here.
        new BlockedPeopleLoadTask(this).executeOnExecutor(HttpClient.executor);
    }

    /**
     * A null list (nothing blocked, or the fetch failed) shows the empty-list card.
     */
    void onBlockedPeopleLoaded(List people) {
        // A result can arrive after the fragment has left its activity; the views are then left
        // alone.
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Both indicators are cleared because either the first load's spinner or a swipe may be
        // what started this load.
        refreshLayout.setRefreshing(false);
        peopleAdapter.setItems(people);
    }

    @Override
    public void onItemClick(int position, View view) {
        // When getItem gives null for the position, nothing opens.
        Author person = peopleAdapter.getItem(position);
        if (person != null) {
            FriendsActivity.start(getActivity(), person.getAuthorId(), false);
        }
    }

    @Override
    public void onRemove(int position, boolean flag) {
        Author person = peopleAdapter.getItem(position);
        // The dialog is built with these texts; the unblock itself happens only through the
        // callback set below, so cancelling leaves the list unchanged.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), null);
        dialog.setTitle(getString(R.string.unblock));
        dialog.setMessage(" " + person.getDisplayName());
        dialog.setPositiveText(getString(R.string.action_unblock_author));
        dialog.setNegativeText(getString(R.string.text_cancel));
        dialog.setCancelable(true);
        dialog.setCallback(new UnblockPeopleListener(this, person, userId));
        dialog.show();
    }
}
