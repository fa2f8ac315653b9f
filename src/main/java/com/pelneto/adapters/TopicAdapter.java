/*
 * Shows a list of mixed objects as grid_card tiles, writing the name of each card item, topic or
 * magazine into the tile's text. The onboarding constructor fills the list at once. The
 * suggestions constructor starts it empty, and addItems appends pages with a range insert. Each
 * constructor sets exactly one of the two fragments, and a tap goes to that one with the tile's
 * current position.
 */
package com.pelneto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.CardItem;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.feed.SuggestionsFragment2;
import com.pelneto.popup.FollowOnboardFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of named tiles: the topics offered on the follow onboarding screen, or the suggested
 * topics and magazines of a suggestions screen. A tap goes to the screen that shows the grid.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TileHolder> {
    static class TileHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        TileHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.topicCardName);
        }
    }

    final FollowOnboardFragment onboardFragment;
    final SuggestionsFragment2 suggestionsFragment;
    final String language;
    /**
     * Object, so card items, topics and magazines can sit in one list; onBindViewHolder tells them
     * apart by class.
     */
    private final List<Object> items = new ArrayList<>();

    public TopicAdapter(FollowOnboardFragment fragment, List<CardItem> items) {
        this.onboardFragment = fragment;
        this.suggestionsFragment = null;
        this.language = null;
        // Copied into the adapter's own list, so the caller's list is not held.
        this.items.addAll(items);
    }

    public TopicAdapter(SuggestionsFragment2 fragment, String language) {
        this.onboardFragment = null;
        this.suggestionsFragment = fragment;
        this.language = language;
    }

    public void addItems(List<Object> contents) {
        // New tiles begin at the old size: 12 tiles plus 6 more announce positions 12 to 17.
        int start = items.size();
        items.addAll(contents);
        notifyItemRangeInserted(start, contents.size());
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_card, parent, false);
        return new TileHolder(view);
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof CardItem) {
            holder.nameView.setText(((CardItem) item).getName());
        } else if (item instanceof Topic) {
            holder.nameView.setText(((Topic) item).getTopicName());
        } else if (item instanceof Magazine) {
            holder.nameView.setText(((Magazine) item).getName());
        }
        holder.itemView.setOnClickListener(v -> {
            // Read when the tile is tapped, so a tile shifted by later inserts reports its current
            // place.
            int at = holder.getAdapterPosition();
            // Each constructor sets exactly one fragment, so the suggestions fragment is set
            // whenever the onboarding one is null.
            if (onboardFragment != null) {
                onboardFragment.onItemClick(at, v);
            } else {
                suggestionsFragment.onItemClick(at, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
