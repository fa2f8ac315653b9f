/*
 * Static helpers shared by several adapters: create inflates tossfrienditem into a
 * FriendViewHolder, and bind fills that holder from an Author. The callers pass in the checked
 * state and whether the box is shown, so the selection itself stays with them.
 */
package com.pelneto.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.celebplus.R;
import com.pelneto.data.Author;
import com.pelneto.util.StringUtils;

/**
 * The people rows shared by the follow, followers and delegates lists: a picture, the name and
 * the user id, with a check box that shows whether the person is followed or selected.
 */
final class AuthorRows {

    private AuthorRows() {
    }

    static FriendViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tossfrienditem, parent, false);
        return new FriendViewHolder(view);
    }

    static void bind(FriendViewHolder holder, Author author, boolean checked, boolean showCheck) {
        holder.nameText.setText(author.getDisplayName());
        holder.userIdText.setText(author.getUsername());
        // The user id line is hidden when empty, so such rows show only the name.
        holder.userIdText.setVisibility(StringUtils.isNotEmpty(author.getUsername()) ? View.VISIBLE : View.GONE);
        // The old listener is removed first, so setChecked on a recycled row does not report the
        // change to the previous row's listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        // Without an avatar URL a fixed image is set, which also replaces any picture left from a
        // recycled row.
        if (StringUtils.isNotEmpty(author.getAvatarUrl())) {
            android.support.v4.media.session.MiscUtils.getGlideImageLoader(holder.itemView.getContext())
                    .load(author.getAvatarUrl()).into(holder.profilePicture);
        } else {
            holder.profilePicture.setImageResource(R.drawable.ic_user_no_image);
        }
    }
}
