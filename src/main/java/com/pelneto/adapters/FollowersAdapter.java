/*
 * Holds a followers or following list of authors and binds each into an AuthorRows row, ticked
 * when its id is among the followed ids. Those ids come from the paginator's leading list when
 * setPaginator gets one. setItems replaces the list and records the total, and addItems appends a
 * page with a range insert. Taps pass the row's current position to the fragment, which reads the
 * author back through getItem.
 */
package com.pelneto.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.feed.FollowersFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The followers (or following) list of a magazine or person: the authors of the loaded pages,
 * the paginator of the further pages, and the ids the user follows (its leading ids), checked on
 * their rows when the list is someone else's. A tap on a row goes to the fragment.
 */
public class FollowersAdapter extends RecyclerView.Adapter<FriendViewHolder> {
    final FollowersFragment fragment;
    final boolean otherProfile;
    private final List<Author> items = new ArrayList<>();
    private Paginator pager;
    private List<String> followedIds = new ArrayList<>();
    private int total;

    public FollowersAdapter(FollowersFragment fragment, boolean otherProfile) {
        this.fragment = fragment;
        this.otherProfile = otherProfile;
    }

    public void setPaginator(Paginator paginator) {
        this.pager = paginator;
        // Only a non-null leading list replaces the ids, so followedIds is never null and a
        // paginator without one keeps the previous ids.
        if (paginator != null && paginator.getLeading() != null) {
            this.followedIds = paginator.getLeading();
        }
    }

    public Paginator getPager() {
        return pager;
    }

    /** Shows the first page of authors out of total. */
    public void setItems(List authors, int total) {
        items.clear();
        if (authors != null) {
            items.addAll(authors);
        }
        this.total = total;
        notifyDataSetChanged();
    }

    public void addItems(List<Author> authors) {
        // New rows start at the old size; the followed ids are not refreshed here, only through
        // setPaginator.
        int start = items.size();
        items.addAll(authors);
        notifyItemRangeInserted(start, authors.size());
    }

    public Author getItem(int position) {
        return items.get(position);
    }

    public List<String> getFollowedIds() {
        return followedIds;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AuthorRows.create(parent);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        Author author = items.get(position);
        AuthorRows.bind(holder, author, followedIds.contains(author.getAuthorId()), otherProfile);
        // The position is read when the row is tapped rather than at binding, so a row moved by
        // later inserts reports where it is now. RecyclerView gives NO_POSITION (-1) for a row
        // that is being removed.
        holder.itemView.setOnClickListener(v -> fragment.onItemClick(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
