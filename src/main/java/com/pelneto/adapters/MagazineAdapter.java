package com.pelneto.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.Magazine;
import com.pelneto.feed.MagazineListFragment;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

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
    private boolean showHeader;

    public MagazineAdapter(MagazineListFragment fragment, String language, boolean showFollow, int listType) {
        this.fragment = fragment;
        this.language = language;
        this.showFollow = showFollow;
        this.listType = listType;
    }

    public void setItems(List items) {
        this.items = items != null ? items : new ArrayList<Magazine>();
        notifyDataSetChanged();
    }

    public Magazine getItem(int position) {
        return items.get(position);
    }

    /** Whether the list opens with its header (the list of the user's own magazines). */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return AuthorRows.create(parent);
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        Magazine magazine = items.get(position);
        holder.nameText.setText(magazine.getName());
        holder.userIdText.setText(magazine.getOwnerName());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(showFollow ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotEmpty(magazine.getImageUrl())) {
            android.support.v4.media.session.MiscUtils.getGlideImageLoader(holder.itemView.getContext())
                    .load(magazine.getImageUrl()).into(holder.profilePicture);
        } else {
            holder.profilePicture.setImageResource(R.drawable.ic_user_no_image);
        }
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                fragment.onFollow(holder.getAdapterPosition());
            } else {
                fragment.onUnfollow(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> fragment.onItemClick(holder.getAdapterPosition(), v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
