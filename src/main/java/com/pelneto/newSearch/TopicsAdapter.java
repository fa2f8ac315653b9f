/*
 * Keeps its own copy of the topics plus a loading flag, and derives every position from both.
 * Positions inside the list are topics; the one extra position past the end, present only while
 * loading, is the progress row. getItemViewType picks a type per position, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder hands it the topic and its position. The
 * fragment is given to every card and trends view as their listener.
 */
package com.pelneto.newSearch;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic search results: a TopicCardViewHolder card per topic, the "trends" topic as its TrendsView, and a
 * progress row at the end while more results load. A tap on a topic goes to the search screen,
 * which opens it.
 */
public class TopicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder.
     */
    static final int TOPIC = 0;
    static final int LOADING = 1;
    static final int TRENDS = 2;

    final TopicSearchFragment fragment;
    final String language;
    final FragmentActivity activity;
    private List<Topic> items = new ArrayList<>();
    private boolean loading;

    public TopicsAdapter(TopicSearchFragment fragment, String language, FragmentActivity activity) {
        this.fragment = fragment;
        this.language = language;
        this.activity = activity;
    }

    public void setItems(List items) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        this.items = items != null ? new ArrayList<Topic>(items) : new ArrayList<Topic>();
        notifyDataSetChanged();
    }

    public void appendItems(List items) {
        // start is the old size: appending 3 items to 10 reports positions 10 to 12 as inserted.
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it bypass the
     * notifications.
     */
    public List getItems() {
        return items;
    }

    public void setLoading(boolean loading) {
        // Only a real change notifies, since the flag adds or removes the progress row.
        if (this.loading != loading) {
            this.loading = loading;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The only position past the list is the progress row.
        if (position >= items.size()) {
            return LOADING;
        }
        // A topic id of "trends", in any letter case, gets the trends row.
        return "trends".equalsIgnoreCase(items.get(position).getTopicId()) ? TRENDS : TOPIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == LOADING) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progressbar_item, parent, false)) {
            };
        }
        if (viewType == TRENDS) {
            TrendsView trendsView = new TrendsView(parent.getContext());
            trendsView.setListener(fragment);
            return new RecyclerView.ViewHolder(trendsView) {
            };
        }
        TopicCardViewHolder card = new TopicCardViewHolder(inflater.inflate(R.layout.topic_cards, parent, false));
        card.setFragment(fragment);
        return card;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Trends rows are plain holders, so they are recognised by their item view; progress rows
        // match neither test and are not bound.
        if (holder.itemView instanceof TrendsView) {
            ((TrendsView) holder.itemView).bindData(items.get(position), position);
            return;
        }
        if (holder instanceof TopicCardViewHolder) {
            ((TopicCardViewHolder) holder).bind(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 topics while loading gives 11 rows, the last being the progress row.
        return items.size() + (loading ? 1 : 0);
    }
}
