/*
 * Holds one topic card's views for SuggestionsAdapter and reports card taps to the adapter's
 * CategoryListener with the tapped position. The overlay and right images are hidden when the
 * holder is created, and SuggestionsAdapter's binding does not touch them, so cards show only the
 * left letter tile.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;

public class TopicViewHolder extends ViewHolder implements View.OnClickListener {
    final SuggestionsAdapter owner;

    public CustomTextView titleText;
    public CustomTextView subtitleText;
    public ImageView leftImage;
    public ImageView overlayImage;
    public ImageView rightImage;
    public View divider;
    public ConstraintLayout cardView;

    public TopicViewHolder(SuggestionsAdapter owner, View v) {
        super(v);
        this.owner = owner;
        divider = v.findViewById(R.id.list_divider);
        cardView = v.findViewById(R.id.topicCard);
        // Only the card gets this listener.
        cardView.setOnClickListener(this);

        // titleContainer is looked up but not kept.
        LinearLayout titleContainer = v.findViewById(R.id.title_container);
        titleText = v.findViewById(R.id.list_text);
        subtitleText = v.findViewById(R.id.list_sub_text);

        leftImage = v.findViewById(R.id.list_left_image);
        overlayImage = v.findViewById(R.id.video_image_overlay);
        overlayImage.setVisibility(View.GONE);

        rightImage = v.findViewById(R.id.list_right_image);
        rightImage.setVisibility(View.GONE);
    }

    @Override public void onClick(final View view) {
        // Any view id other than topicCard does nothing.
        switch (view.getId()) {
            case R.id.topicCard:
                // getAdapterPosition() gives the holder's position at click time, passed to the listener with the
                // clicked view.
                owner.listener.onItemClick(getAdapterPosition(), view);
                break;
        }
    }
}
