/*
 * A card view that lists the items of a topic whose id is "trends" in a single-column recycler,
 * and hides itself when that topic has no items. bindData stores the topic and calls onResume,
 * which builds a new layout manager and adapter on every call, gives the adapter the stored click
 * listener, and fills it from a copy of the topic's items. The listener is read when the adapter
 * is created, so setListener has to run before bindData or onResume for clicks to reach it.
 */
package com.pelneto.newSearch;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.Topic;
import com.pelneto.tasks.ActionListener;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.StoryCardView;

import java.util.ArrayList;
import java.util.List;

public class TrendsView extends StoryCardView {

    Topic trendData;
    private StoryCardView contentView;

    private LinearLayout container;

    private ActionListener callback;


    public TrendsView(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout to it and returns the root, so
        // the cast succeeds and contentView ends up as this view.
        contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.trends_view_layout, this);
        container = (LinearLayout) findViewById(R.id.container);
        recycler = (RecyclerView) findViewById(R.id.recyclerView);

        // The cast holds only while the container's parent in the layout is a LinearLayout; any
        // other parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        layoutParams.topMargin = ResourceUtils.dpToPx(getContext(), 2);
        ResourceUtils.dpToPx(getContext(), 10);
    }

    public void setListener(ActionListener callback) {
        this.callback = callback;
    }

    private RecyclerView recycler;

    @Override
    public void onResume() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recycler.setNestedScrollingEnabled(false);
        recycler.clearOnScrollListeners();
        recycler.setLayoutManager(layoutManager);

        adapter = new SuggestionsAdapter(getContext());
        adapter.setClickListener(callback);
        recycler.setAdapter(adapter);

        // A missing topic, or one with another id, leaves the new adapter without items from here
        // and does not change the visibility.
        if (trendData == null || !"trends".equalsIgnoreCase(trendData.getTopicId())) {
            return;
        }

        List items = trendData.getItems();
        if(StringUtils.hasItems(items)){
            // Copying the list means later changes to the topic's own list do not change what the
            // adapter holds.
            List subList = new ArrayList(items);
            adapter.items=subList;
            adapter.notifyDataSetChanged();
            recycler.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }else {
            // Hiding the whole card also hides its frame; a later bind that has items sets it back
            // to VISIBLE.
            setVisibility(GONE);
        }
    }

    private SuggestionsAdapter adapter;


    public void bindData(Object data, int position) {
        if (contentView == null) {
            return;
        }
        // The position is not used. Data that is not a Topic throws ClassCastException, while null
        // passes the cast and onResume then returns early.
        this.trendData = (Topic) data;
        onResume();
    }
}
