/*
 * Holds the views of one blocked-topic row, or of the message card, and passes taps on to the
 * owning adapter's listener. The constructor looks up each view and wires only those the layout
 * actually contains. A tap on the user wrapper becomes onItemClick with the position and view; a
 * tap on the remove icon becomes onRemove with the position and false.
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

public class BlockedSourceViewHolder extends ViewHolder implements View.OnClickListener {

    public ImageView removeButton;
    public ImageView sourceImage;
    public CircleImageView profileImage;
    public TextView nameView;
    public TextView userIdView;
    public LinearLayout itemContainer;
    /**
     * Owning adapter; onClick reaches the listener through its package-private field.
     */
    final BlockedSourceAdapter adapter;

    public BlockedSourceViewHolder(BlockedSourceAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        sourceImage = (ImageView) v.findViewById(R.id.source_image);
        profileImage = (CircleImageView) v.findViewById(R.id.friendsProfilePicture);
        nameView = (CustomTextView) v.findViewById(R.id.tvName);
        userIdView = (CustomTextView) v.findViewById(R.id.userId);
        LinearLayout container = (LinearLayout) v.findViewById(R.id.error);


        removeButton = (ImageView) v.findViewById(R.id.remove);


        if (removeButton != null) {
            removeButton.setOnClickListener(this);
        }
        LinearLayout userWrapper = (LinearLayout) v.findViewById(R.id.user_wrpper);
        if (userWrapper != null) {
            userWrapper.setOnClickListener(this);
        }
        itemContainer = (LinearLayout) v.findViewById(R.id.friend_item_container);
        // Rows show the square source image; the circular profile image is hidden.
        if (profileImage != null)  {
            profileImage.setVisibility(View.GONE);
        }

        if (sourceImage != null)  {
            sourceImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int val = v.getId();
        // This can be RecyclerView.NO_POSITION (-1) while a data change is pending, and it is
        // passed on to the listener unchanged.
        final int POSITION = getAdapterPosition();
        switch (val) {
            case R.id.user_wrpper:
                adapter.listener.onItemClick(POSITION, v);
                break;

            case R.id.remove:
                adapter.listener.onRemove(POSITION, false);
                break;
        }

    }
}
