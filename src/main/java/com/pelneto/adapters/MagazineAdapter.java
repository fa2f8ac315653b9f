/*
 * Binds a list of magazines into AuthorRows rows, optionally preceded by one header row that moves
 * every magazine down one position. The follow state lives only in checkedItems, filled by ticks
 * made in this adapter. Each tick or untick also calls the fragment's follow or unfollow with the
 * row's position, header included. setItems copies the given list and drops null entries, so
 * positions map onto the copy. setShowHeader does not redraw, so it has to come before setItems or
 * be followed by a redraw.
 */
package com.pelneto.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.Magazine;
import com.pelneto.feed.MagazineListFragment;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of magazines: picture, name and owner on each row. Lists that offer following show a
 * check box; ticking it follows the magazine and unticking unfollows it. A tap on a row opens the
 * magazine through the fragment.
 */
public class MagazineAdapter extends RecyclerView.Adapter<FriendViewHolder> {
    final MagazineListFragment fragment;
    final String language;
    final boolean showFollow;
    final int listType;
    private List<Magazine> items = new ArrayList<>();
    /**
     * Matched through Magazine's equals and hashCode. setItems does not clear it, so ticks carry
     * over to reloaded magazines that compare equal.
     */
    private final Set<Magazine> checkedItems = new HashSet<>();
    private boolean showHeader;

    public MagazineAdapter(MagazineListFragment fragment, String language, boolean showFollow, int listType) {
        this.fragment = fragment;
        this.language = language;
        this.showFollow = showFollow;
        this.listType = listType;
    }

    public void setItems(List items) {
        // A copy, so removing the null entries below leaves the caller's list unchanged.
        this.items = items != null ? new ArrayList<Magazine>(items) : new ArrayList<Magazine>();
        // A magazine whose record the list could not read is a null slot: no row.
        this.items.removeAll(Collections.singleton(null));
        notifyDataSetChanged();
    }

    /** The magazine of the row; null for the header row. */
    public Magazine getItem(int position) {
        // With the header, row 0 maps to index -1 and so to null, and row 1 to magazine 0; without
        // it, row and index are equal.
        int index = showHeader ? position - 1 : position;
        return index < 0 ? null : items.get(index);
    }

    /**
     * Whether the list opens with its header (the list of the user's own magazines to add a story
     * to), the row that saves the story instead (MagazineListFragment.onItemClick's row 0).
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AuthorRows.create(parent);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        // Set before the header check so that the header row also reaches the fragment on a tap.
        holder.itemView.setOnClickListener(v -> fragment.onItemClick(holder.getAdapterPosition(), v));
        // Cleared first: otherwise a recycled row's old listener would fire on the setChecked
        // below and follow or unfollow the magazine of its previous binding.
        holder.checkBox.setOnCheckedChangeListener(null);
        Magazine magazine = getItem(position);
        if (magazine == null) {
            // The header row: fixed title, empty second line, no check box and the placeholder
            // image.
            holder.nameText.setText(R.string.savedtories_signined_title);
            holder.userIdText.setText(null);
            holder.checkBox.setVisibility(View.GONE);
            holder.profilePicture.setImageResource(R.drawable.ic_user_no_image);
            return;
        }
        holder.nameText.setText(magazine.getName());
        holder.userIdText.setText(magazine.getOwnerName());
        holder.checkBox.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        // Shows only ticks made in this adapter; no follow data of the fragment is read here.
        holder.checkBox.setChecked(checkedItems.contains(magazine));
        if (StringUtils.isNotEmpty(magazine.getImageUrl())) {
            android.support.v4.media.session.MiscUtils.getGlideImageLoader(holder.itemView.getContext())
                    .load(magazine.getImageUrl()).into(holder.profilePicture);
        } else {
            holder.profilePicture.setImageResource(R.drawable.ic_user_no_image);
        }
        // Attached last, after setChecked, so restoring the tick state is not taken for a user's
        // tick. It keeps this binding's magazine but passes the position at tap time.
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                checkedItems.add(magazine);
                fragment.onFollow(holder.getAdapterPosition());
            } else {
                checkedItems.remove(magazine);
                fragment.onUnfollow(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 3 magazines with the header give 4 rows, with the
        // magazines at positions 1 to 3.
        return items.size() + (showHeader ? 1 : 0);
    }
}
