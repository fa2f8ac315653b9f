/*
 * Holds one topic row and toggles its follow state when either the card or the button is tapped.
 * The current state is the Boolean tag that CategoryAdapter.onBindViewHolder puts on the button. A
 * tap flips the icon, the tint and the tag, updates the adapter's followedSources, and calls
 * onFollow or onUnfollow on the listener with the row position.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.Topic;

public class CategoryViewHolder extends ViewHolder implements View.OnClickListener {

    public ImageView followButton;
    public CustomTextView titleView;
    public ConstraintLayout card;
    final CategoryAdapter adapter;

    public CategoryViewHolder(CategoryAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;

        card = (ConstraintLayout) v.findViewById(R.id.topicCard);
        titleView = (CustomTextView) v.findViewById(R.id.list_text);

        followButton = (ImageView) v.findViewById(R.id.list_right_image);
        View divider = v.findViewById(R.id.list_divider);

        // Both views share one handler, so tapping anywhere on the card does the same as tapping
        // the button.
        card.setOnClickListener (this);
        followButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        int val = v.getId();
        final int POSITION = getAdapterPosition();
        // Returns on NO_POSITION (-1), which getAdapterPosition() gives while the row is being
        // removed or the data changed after the last layout.
        if (POSITION < 0) {
            return;
        }
        switch (val) {
            case R.id.topicCard:
            case R.id.list_right_image:

                String topicId = ((Topic) adapter.items.get(POSITION)).getTopicId();
                // The tag is unboxed directly, so the row must have been bound first. Example: a
                // followed row has tag true; a tap sets the follow icon, calls onUnfollow, removes
                // the id, tints light grey and stores false.
                if ((boolean) followButton.getTag()) {
                    androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(adapter.context.getResources(), R.drawable.ic_action_follow, null);
                    followButton.setImageDrawable(drawable);
                    adapter.listener.onUnfollow(POSITION);
                    if (adapter.followedSources.contains(topicId)) {
                        adapter.followedSources.remove(topicId);
                    }
                    followButton.setColorFilter(adapter.unfollowedFilter);
                    followButton.setTag(Boolean.valueOf(false));
                } else {
                    androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(adapter.context.getResources(), R.drawable.ic_action_following, null);
                    followButton.setImageDrawable(drawable);
                    adapter.listener.onFollow(POSITION);
                    // Following adds the id without a duplicate check; the follow branch runs only
                    // when the tag says unfollowed.
                    adapter.followedSources.add(topicId);
                    followButton.setColorFilter(adapter.followedFilter);
                    followButton.setTag(Boolean.valueOf(true));
                }
                break;

        }

    }
}
