/*
 * Shows the available languages as a two-column grid of tiles built from LanguageInfoModel. A
 * tapped tile is logged to analytics and then reported through LanguageSelectionCallback. onCreate
 * sets up the analytics instance and screen name that every resume and tap use. onViewCreated
 * builds the grid and its adapter.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.adapters.GridAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.CardItem;
import com.pelneto.language.LanguageInfoModel;
import com.pelneto.language.LanguageNode;
import com.pelneto.listeners.CategoryListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LanguageTilesFragment extends Fragment implements CategoryListener {
    private RecyclerView tilesList;
    private Button moreButton;

    private GridLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    /**
     * Set by the host through setCallback. onItemClick calls it directly, so it must be set before
     * any tile can be tapped.
     */
    private LanguageSelectionCallback callback;

    private Analytics analytics;
    private String screenName;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view on every resume, using the analytics instance and screen name set in
        // onCreate.
        analytics.track(AnalyticsEvents.viewLoadSimpleParams(screenName, null, null, null));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lang_tiles, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = Analytics.getInstance();
        screenName = AnalyticsScreen.selectLanguage.getLabel();
    }

    public void setCallback(LanguageSelectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        moreButton = (Button) view.findViewById(R.id.btn_more);
        tilesList = (RecyclerView) view.findViewById(R.id.topic_tilas);

        Activity activity = getActivity();
        // Two columns, laid out vertically in normal (non-reversed) order.
        layoutManager = new NonScrollingGridLayoutManager(this, activity, 2, GridLayoutManager.VERTICAL, false);
        tilesList.setLayoutManager(layoutManager);

        List<CardItem> items = new ArrayList<>();
        // Each language node becomes one tile built from its value and key. The click handler
        // treats the tile id as the language key.
        for (LanguageNode item : (List<LanguageNode>) LanguageInfoModel.getInstance().getLanguages()) {
            items.add(new CardItem(item.value, item.key, null));
        }

        adapter = new GridAdapter(this, items);
        tilesList.setAdapter(adapter);
    }

    @Override
    public void onUnfollow(int index) {

    }

    @Override
    public void onItemClick(int index, View view) {
        // The tile id is sent as a combined event and as a named languageSelected event, both with
        // the same parameters, before the callback receives the key.
        if (adapter instanceof GridAdapter) {
            GridAdapter gridAdapter = (GridAdapter) adapter;
            CardItem item = gridAdapter.getItem(index);
            String key = item.getId();

            Map<String, String> params = AnalyticsEvents.languageEventParams("userLanguageSelected", key, screenName, "user");
            analytics.track(params);
            analytics.track("languageSelected", params);

            callback.onLanguageSelected(key);
        }
    }

    @Override
    public void onFollow(int index) {

    }
}
