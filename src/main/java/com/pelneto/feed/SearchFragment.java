/*
 * Runs the local places screen: onViewCreated looks up the views, puts a fresh SuggestionsAdapter
 * on the list, wires the listeners and starts the first load. Loaders report through showLoading,
 * which may be called off the main thread and so posts RefreshTask to the UI thread, and through
 * onTopicsLoaded, which keeps the places in pendingResults. The places are shown only while the
 * search box is empty; clearSuggestions replaces the adapter and refills it from pendingResults.
 */
package com.pelneto.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.LocationActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.adapters.SuggestionsAdapter;
import com.pelneto.data.Topic;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.tasks.ApiClient.FeedViewCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The "local" tab: the places of the user's region as a list, with a box to search other places
 * and a button to choose a location. Pull-to-refresh reloads the places (FeedRefreshListener).
 */
public class SearchFragment extends Fragment implements FeedViewCallback, CategoryListener, View.OnClickListener {
    /**
     * Taken from the "viewName" argument; stays null when the fragment has no arguments.
     */
    String screenName;
    EditText searchInput;
    ImageView clearButton;
    View locationButton;
    SwipeRefreshLayout refreshLayout;
    SuggestionsAdapter suggestionsAdapter;
    /** The places last loaded, shown whenever the search box is empty. */
    List pendingResults;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_local_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            screenName = getArguments().getString("viewName");
        }
        searchInput = (EditText) view.findViewById(R.id.search_input);
        clearButton = (ImageView) view.findViewById(R.id.clear_button);
        locationButton = view.findViewById(R.id.location_button);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        // clearResults sets the adapter on recyclerView, so this lookup must come before it.
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        clearResults();
        searchInput.addTextChangedListener(new PlacesSearchTextWatcher(this));
        searchInput.setOnClickListener(new ArticleClickListener(this));
        clearButton.setOnClickListener(new ClearTextClickListener(this));
        locationButton.setOnClickListener(this);
        FeedRefreshListener refreshListener = new FeedRefreshListener(this);
        refreshLayout.setOnRefreshListener(refreshListener);
        // Calling onRefresh directly starts the first load without a pull from the user.
        refreshListener.onRefresh();
    }

    @Override
    public void onClick(View view) {
        LocationActivity.start(getActivity(), false);
    }

    /**
     * Called by the loaders, also off the main thread.
     */
    @Override
    public void showLoading(boolean loading) {
        if (getActivity() != null) {
            // A detached fragment has no activity, so the loading change is dropped.
            getActivity().runOnUiThread(new RefreshTask(this, loading));
        }
    }

    @Override
    public void onTopicsLoaded(List<Topic> list) {
        // The places are always kept; they are shown now only if the view exists and the box is
        // empty, otherwise they wait for clearSuggestions.
        pendingResults = list;
        if (searchInput != null && searchInput.getText().length() == 0) {
            showDefaultList();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        Topic topic = suggestionsAdapter.getItemAt(position);
        // A null topic at the position opens nothing.
        if (topic != null) {
            TopicActivity.start(getActivity(), topic, true, "topic");
        }
    }

    /**
     * Empties the list; the adapter ignores empty lists, so a fresh one replaces it.
     */
    void clearResults() {
        suggestionsAdapter = new SuggestionsAdapter(this);
        recyclerView.setAdapter(suggestionsAdapter);
    }

    /**
     * Empties the list before a reload.
     */
    void resetResults() {
        clearResults();
    }

    /**
     * The search box was emptied: the suggestions give way to the places.
     */
    void clearSuggestions() {
        clearResults();
        showDefaultList();
    }

    void showDefaultList() {
        if (pendingResults != null && !pendingResults.isEmpty()) {
            // The adapter gets a copy of pendingResults; a null or empty pendingResults leaves the
            // adapter unchanged, which is why clearSuggestions makes a fresh adapter first.
            suggestionsAdapter.setSuggestions(new ArrayList(pendingResults));
        }
    }
}
