/*
 * Lists topics with a follow toggle on each row. followedSources keeps the ids of the topics
 * followed through this adapter. CategoryViewHolder changes that list, the icon and the button's
 * Boolean tag on each tap, and onBindViewHolder rebuilds the button from the list, so recycled
 * rows stay correct. Both tints are built once in the constructor. Item ids are positions.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.data.Topic;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class CategoryAdapter extends Adapter {

    /**
     * Package-private because CategoryViewHolder reads topics from it directly by adapter
     * position.
     */
    List items = new ArrayList<>();

    Context context;

    CategoryListener listener;
    PorterDuffColorFilter unfollowedFilter;
    PorterDuffColorFilter followedFilter;

    /**
     * Holds topic ids, not Topic objects, and starts empty, so every row binds as unfollowed until
     * it is tapped. getSelectedSources() hands out this same list.
     */
    List followedSources = new ArrayList<>();
    int imageSize;

    /**
     * The light grey and primary colour filters built here are shared by every row and by
     * CategoryViewHolder's taps.
     */
    public CategoryAdapter(Context context, CategoryListener listener) {
        this.context = context;
        this.listener = listener;
        setHasStableIds(true);
        imageSize = ResourceUtils.dpToPx(this.context, 20);
        int unfollowedColor = ContextCompat.getColor(this.context, R.color.light_gray);
        unfollowedFilter = new PorterDuffColorFilter(unfollowedColor, PorterDuff.Mode.SRC_ATOP);
        int followedColor = ContextCompat.getColor(this.context, R.color.primaryColor);
        followedFilter = new PorterDuffColorFilter(followedColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Null or empty lists are ignored and the previous items are kept. No notify call is made
     * here, so the caller has to refresh the view.
     */
    public void setItems(List items) {
        if (items != null) {
            if (!items.isEmpty()) {
                this.items = items;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = Strings.inflate(parent, R.layout.category_item, parent, false);
        return new CategoryViewHolder(this, view);
    }

    /**
     * The id is the position, which meets setHasStableIds(true) only as long as a topic keeps its
     * position.
     */
    @Override
    public long getItemId(int position) {
        return new Integer(position).longValue();
    }

    public Topic getItem(int position) {
        return (Topic) items.get(position);
    }

    public List getSelectedSources() {
        return followedSources;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every bind sets the button from followedSources, so a recycled row keeps its state.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        Topic topic = (Topic) items.get(position);

        String text = topic.getTopicName();
        categoryViewHolder.titleView.setText(text);
        categoryViewHolder.followButton.setClickable(true);
        // The check uses equals on the topic id strings in followedSources.
        boolean followed = followedSources.contains(topic.getTopicId());
        androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(context.getResources(), followed ? R.drawable.ic_action_following : R.drawable.ic_action_follow, null);
        categoryViewHolder.followButton.setVisibility(View.VISIBLE);
        categoryViewHolder.followButton.setImageDrawable(drawable);
        // The icon is forced to an imageSize square, 20 dp converted to pixels, on every bind.
        categoryViewHolder.followButton.getLayoutParams().height = imageSize;
        categoryViewHolder.followButton.getLayoutParams().width = imageSize;
        categoryViewHolder.followButton.setColorFilter(followed ? followedFilter : unfollowedFilter);
        // This tag is the state that CategoryViewHolder.onClick reads to decide between following
        // and unfollowing.
        categoryViewHolder.followButton.setTag(Boolean.valueOf(followed));

    }
}
