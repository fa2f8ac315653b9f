/*
 * Holds the views of one comment row for CommentsAdapter and handles taps on the avatar and the
 * user name. If NetworkManager reports no connection, the tap shows the offline dialog and goes no
 * further. Otherwise the row's adapter position and the tapped view go to the listener's
 * onUserClick.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

class CommentViewHolder extends ViewHolder implements View.OnClickListener {
    CustomTextView userNameView;
    CustomTextView timeView;
    CustomTextView commentTextView;
    LinearLayout commentContainer;

    LinearLayout emptyCommentContainer;

    CircleImageView avatarView;
    final CommentsAdapter adapter;

    CommentViewHolder(CommentsAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.userNameView = (CustomTextView) v.findViewById(R.id.user_name);
        this.timeView = (CustomTextView) v.findViewById(R.id.commented_time);
        this.commentTextView = (CustomTextView) v.findViewById(R.id.comment_text);
        commentContainer = (LinearLayout) v.findViewById(R.id.comment_item_container);
        emptyCommentContainer = (LinearLayout) v.findViewById(R.id.empty_comment_item_container);
        LinearLayout userWrapper = (LinearLayout) v.findViewById(R.id.userdetails_container);
        LinearLayout commentTextWrapper = (LinearLayout) v.findViewById(R.id.comment_text_wrapper);

        avatarView = (CircleImageView) v.findViewById(R.id.user_img);
        // Only the avatar and the name respond to taps; the comment text has no listener.
        this.avatarView.setOnClickListener(this);
        this.userNameView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int val = v.getId();
        final int POSITION = getAdapterPosition();
        switch (val) {
            case R.id.user_name:
            case R.id.user_img:
                // Connectivity is checked at tap time, not at bind time.
                if (!NetworkManager.getInstance(adapter.context).isConnected()) {
                    StringUtils.showDialog(adapter.context, adapter.context.getString(R.string.dialog_title_offline));
                    break;
                }
                adapter.listener.onUserClick(POSITION, v);
                break;
        }
    }
}
