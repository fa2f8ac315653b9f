/*
 * Holds one row of BlockedUserAdapter's list and routes taps: the user wrapper reports an item
 * click and the remove button a remove request, both with the row's current adapter position.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;

public class UserRowHolder extends ViewHolder implements View.OnClickListener {

    final BlockedUserAdapter owner;

    public ImageView removeButton;

    public TextView nameText;

    public TextView userIdText;

    public LinearLayout container;

    public CircleImageView profilePicture;

    public UserRowHolder(BlockedUserAdapter owner, View v) {
        super(v);
        this.owner = owner;
        profilePicture = (CircleImageView) v.findViewById(R.id.friendsProfilePicture);

        nameText = (CustomTextView) v.findViewById(R.id.tvName);
        userIdText = (CustomTextView) v.findViewById(R.id.userId);

        // crownLayout and wrapper are looked up but not kept.
        LinearLayout crownLayout = (LinearLayout) v.findViewById(R.id.error);

        removeButton = (ImageView) v.findViewById(R.id.remove);
        // Either view may be missing from the layout; the null checks leave those taps unhandled
        // instead of throwing.
        if (null != removeButton)
            removeButton.setOnClickListener(this);

        LinearLayout wrapper = (LinearLayout) v.findViewById(R.id.user_wrpper);
        if (null != wrapper)
            wrapper.setOnClickListener(this);
        container = (LinearLayout) v.findViewById(R.id.friend_item_container);

    }

    @Override public void onClick(View view) {
        int id = view.getId();

        // The position is read at click time and may be RecyclerView.NO_POSITION (-1) if the row
        // is leaving the list.
        int index = getAdapterPosition();
        switch (id) {
            case R.id.user_wrpper:
                owner.listener.onItemClick(index, view);
                break;
            case R.id.remove:
                // The false argument is passed to onRemove as is.
                owner.listener.onRemove(index, false);
                break;
        }

    }

}
