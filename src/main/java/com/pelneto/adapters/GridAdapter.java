/*
 * Shows CardItems in a grid, each as a name with an icon, and reports taps to the hosting
 * fragment, which must implement CategoryListener. While hasLoadMore is true the last entry is
 * held back from the count; holders are styled once when created and get only text and icon on
 * bind.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.data.CardItem;
import com.pelneto.listeners.CategoryListener;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends Adapter {

    Context context;
    /**
     * When true, getItemCount leaves out the last entry, e.g. 21 entries show as 20 cards.
     */
    public boolean hasLoadMore = true;
    List items = new ArrayList();
    CategoryListener callback;

    public GridAdapter(androidx.fragment.app.Fragment activity, List networks) {
        // Only the application context is kept; onCreateViewHolder resolves colors from it.
        this.context = activity.getContext().getApplicationContext();
        // The given list is used directly, not copied.
        this.items = networks;
        // Throws ClassCastException if the fragment does not implement CategoryListener;
        // GridViewHolder calls onItemClick on it.
        this.callback = (CategoryListener) activity;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        if (hasLoadMore)
            return items.size() - 1;
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GridViewHolder curr = (GridViewHolder) holder;
        CardItem item = (CardItem) items.get(position);
        curr.nameView.setIcon(item.getImageUrl());
        curr.nameView.setText(item.getName());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids on, each id is tied to an index rather than an
        // entry.
        return new Integer(position).longValue();
    }

    public CardItem getItem(int position) {
        return (CardItem) items.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_card, parent, false);
        GridViewHolder vHolder = new GridViewHolder(this, v);
        // Applied once per holder: card background and black 16 sp text on the name, and a plain
        // white card.
        vHolder.nameView.setBackgroundResource(R.drawable.card_background);
        vHolder.nameView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.Black));
        vHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        vHolder.card.setBackground(null);
        vHolder.card.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.White));
        return vHolder;
    }
}
