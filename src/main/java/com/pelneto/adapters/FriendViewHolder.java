/*
 * Caches the views of one friend row for FriendsAdapter.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;

public class FriendViewHolder extends ViewHolder {

    public TextView nameText;

    public TextView userIdText;

    public LinearLayout container;

    public CheckBox checkBox;

    CircleImageView profilePicture;

    public FriendViewHolder(View v) {
        super(v);
        // Each lookup assumes the friend layout. For the empty-message holder, which wraps a bare
        // TextView with no id, every lookup returns null, which is why binding returns early in
        // that state.
        profilePicture = (CircleImageView) v.findViewById(R.id.friendsProfilePicture);

        nameText = (CustomTextView) v.findViewById(R.id.tvName);
        userIdText = (CustomTextView) v.findViewById(R.id.userId);
        checkBox = (CheckBox) v.findViewById(R.id.chkSelected);

        container = (LinearLayout) v.findViewById(R.id.friend_item_container);

    }

}
