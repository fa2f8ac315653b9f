/*
 * Keeps the friends screen's authors in one list and binds each into an AuthorRows row, ticked
 * when its id is among the followed ids. setData either replaces the list or appends a page to it,
 * and always swaps in the followed ids and the ownList flag before redrawing everything. addItems
 * only appends, with a range insert, and leaves the followed ids as they were. The paginator is
 * only held here for the fragment to read and set. Row taps go back to the fragment with the view
 * name given at construction.
 */
package com.pelneto.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.feed.FriendsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The people list of the friends screen: the authors of the current pages, the ids of those the
 * user follows (checked on their rows), and the paginator the next pages are read from. A tap on
 * a row opens that person.
 */
public class FollowAdapter extends RecyclerView.Adapter<FriendViewHolder> {
    final FriendsFragment fragment;
    final int feedType;
    final boolean otherUser;
    final String viewName;
    final FragmentActivity activity;
    /**
     * Never reassigned: setData and addItems change it in place, so positions are always those of
     * this one list.
     */
    private final List<Author> items = new ArrayList<>();
    /**
     * setData puts an empty list in place of a null one, so the contains call in onBindViewHolder
     * always has a list to search.
     */
    private List<String> followedIds = new ArrayList<>();
    private Paginator cursor;
    private boolean ownList;

    public FollowAdapter(FriendsFragment fragment, int feedType, boolean otherUser, String viewName,
                         FragmentActivity activity) {
        this.fragment = fragment;
        this.feedType = feedType;
        this.otherUser = otherUser;
        this.viewName = viewName;
        this.activity = activity;
    }

    /**
     * Shows the authors (appended to the list when paginated) with the ids the user follows;
     * ownList tells whether the list is the user's own, where the follow state is shown.
     */
    public void setData(List authors, List followedIds, boolean ownList, boolean paginated) {
        // Without pagination the old rows go; with it the new authors follow them, e.g. 20 rows
        // plus a page of 20 gives 40.
        if (!paginated) {
            items.clear();
        }
        if (authors != null) {
            items.addAll(authors);
        }
        this.followedIds = followedIds != null ? followedIds : new ArrayList<String>();
        this.ownList = ownList;
        // A full redraw even when appending, since the followed ids and ownList may have changed
        // for rows already shown.
        notifyDataSetChanged();
    }

    public void addItems(List<Author> authors) {
        // The size before appending is the first new position: with 10 rows and 5 added, rows 10
        // to 14 are announced.
        int start = items.size();
        items.addAll(authors);
        notifyItemRangeInserted(start, authors.size());
    }

    /** The ids of the people the user follows. */
    public List<String> getSuggestions() {
        return followedIds;
    }

    public Paginator getCursor() {
        return cursor;
    }

    public void setCursor(Paginator cursor) {
        this.cursor = cursor;
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AuthorRows.create(parent);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // Final so that the click lambda keeps the author of this binding.
        final Author author = items.get(position);
        AuthorRows.bind(holder, author, followedIds.contains(author.getAuthorId()), ownList);
        // Set again on every binding, replacing a recycled row's listener, so a tap always opens
        // the author now shown.
        holder.itemView.setOnClickListener(v -> fragment.onItemClicked(author, viewName));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
