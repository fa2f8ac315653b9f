/*
 * Displays wallpaper cards in a swipe-refresh grid with 5 columns on tablets and 3 otherwise.
 * Views and settings are bound in onCreateView and onViewCreated, but the adapter is created
 * lazily. Each setUserVisibleHint call posts a DelayedLoadRunnable, which on the first visible
 * pass creates the adapter, shows placeholder cards and then sets loadState. sendAnalytics runs
 * from onStart and from that runnable, and tracks a screen view only after a load state exists
 * while the fragment is visible. Tapping a card opens its image URL in ImageViewActivity.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.adapters.WallpaperAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.CardItem;
import com.pelneto.data.LoadState;
import com.pelneto.data.UserSettings;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;

import java.util.ArrayList;
import java.util.List;

public class MagazineGridFragment extends androidx.fragment.app.Fragment implements CategoryListener {
    /**
     * Last value passed to setUserVisibleHint; it gates both adapter creation and analytics.
     */
    boolean visible;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private GridLayoutManager gridManager;
    /**
     * Null until DelayedLoadRunnable creates it; showItems does nothing to the grid while it is
     * null.
     */
    WallpaperAdapter adapter;
    private String screenName;
    private UserSettings settings;
    private Activity activity;
    SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * True until the first visible DelayedLoadRunnable run that has a view.
     */
    boolean firstLoad;
    /**
     * Null until a posted run finds an adapter; sendAnalytics stays silent until then.
     */
    LoadState loadState;

    public MagazineGridFragment() {
        this.visible = false;
        this.refreshListener = new OfflineRefreshListener(this);
        this.firstLoad = true;
    }

    /**
     * Builds 22 cards (i runs 1 to 22), each with only an image URL whose numbered suffix goes
     * from -1 to -22.
     */
    final List createPlaceholderItems() {
        List cards = new ArrayList();

        for(int i = 1; i < 23; ++i) {
            CardItem card = new CardItem(null, null, "https://apps.mediaportal.example/assets/images/trs/trs-poster-small-" + i + ".jpg");
            cards.add(card);
        }

        return cards;
    }

    final void sendAnalytics() {
        // loadState is set only after the adapter exists, which requires recyclerView, so settings
        // has already been assigned in onCreateView when this tracks.
        if(this.loadState != null && this.visible) {
            Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(this.screenName, null, null, null, this.settings.getLanguage()));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.sendAnalytics();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        Log.d("UserVisibleHint Source ", visible + "");
        this.visible = visible;
        // The no-argument Handler posts to the calling thread's looper. A post happens on every
        // call, including visible == false, which can still mark the fragment LOADED once an
        // adapter exists.
        Handler handler = new Handler();
        DelayedLoadRunnable runnable = new DelayedLoadRunnable(this, visible);
        handler.postDelayed(runnable, 10L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    public void showItems(List items) {
        // The refresh spinner is stopped before the null check, so a null result still ends the
        // refresh; refreshLayout must already be bound by onCreateView.
        this.refreshLayout.setRefreshing(false);
        if(items == null) {
            return;
        } else if(this.adapter != null) {
            // A fresh layout manager is set on each call, with the same column rule as
            // onViewCreated.
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            if(deviceInfo.isTablet()) {
                this.gridManager = new GridLayoutManager(this.activity, 5);
            } else {
                this.gridManager = new GridLayoutManager(this.activity, 3);
            }

            this.recyclerView.setLayoutManager(this.gridManager);
            this.refreshLayout.setOnRefreshListener(this.refreshListener);
            this.adapter.setItems(items);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        this.activity = this.getActivity();
        this.settings = SettingsModel.getInstance().getSettings();
        ((LinearLayout) view.findViewById(R.id.progress_container)).setVisibility(8);
        this.recyclerView = view.findViewById(R.id.recycle_list);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        // ARGB ints for opaque red, green, blue and yellow, used as the spinner colors.
        this.refreshLayout.setColorSchemeColors(-65536, -16711936, -16776961, -256);
        this.screenName = AnalyticsScreen.magazinesList.getLabel();
        return view;
    }

    @Override
    public void onItemClick(int position, View view) {
        // Assumes the adapter exists; a card can only be tapped after DelayedLoadRunnable has
        // installed it.
        CardItem item = this.adapter.getItem(position);
        ImageViewActivity.open(this.getActivity(), null, item.getImageUrl(), null, null);
    }

    @Override
    public void onFollow(int position) {
    }

    @Override
    public void onUnfollow(int position) {
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        boolean isNightMode = this.settings.isNightMode();
        int recycleViewBckg = R.color.recycle_bg_light;
        int searchBackground = R.color.search_bg_light;
        ContextCompat.getColor(this.getContext(), recycleViewBckg);
        ContextCompat.getColor(this.getContext(), searchBackground);
        if(isNightMode) {
            recycleViewBckg = R.color.recycle_bg_dark;
            searchBackground = R.color.search_bg_dark;
            ContextCompat.getColor(this.getContext(), recycleViewBckg);
            ContextCompat.getColor(this.getContext(), searchBackground);
        }

        // Sets the grid up before any adapter exists, so the list has a layout manager from the
        // start.
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        if(deviceInfo.isTablet()) {
            this.gridManager = new GridLayoutManager(this.activity, 5);
        } else {
            this.gridManager = new GridLayoutManager(this.activity, 3);
        }

        this.recyclerView.setLayoutManager(this.gridManager);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
    }
}
