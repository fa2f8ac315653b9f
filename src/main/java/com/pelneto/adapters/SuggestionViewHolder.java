/*
 * Row for one suggestion in SuggestionsAdapter2. It caches the row's views and listens for taps on
 * the whole card and on the right-hand follow icon. A card tap goes to the adapter's listener as
 * an item click. An icon tap toggles the follow state kept in the wrapper's tag, swaps the icon
 * and its tint, and reports onFollow or onUnfollow with the current adapter position. It reads
 * context, fragment, listener and both color filters from the adapter, so those must be set before
 * any holder is built.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

public class SuggestionViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public LinearLayout rightImageWrapper;

    public CustomTextView textView;
    public CustomTextView subTextView;

    public ImageView leftImage;
    public ImageView videoOverlay;
    public ImageView rightImage;
    public ConstraintLayout topicCard;
    public View divider;
    /**
     * Owning adapter; it supplies the context, listener and tint filters used when handling
     * clicks.
     */
    final SuggestionsAdapter2 adapter;


    public SuggestionViewHolder(SuggestionsAdapter2 adapter, View vi) {
        super(vi);
        this.adapter = adapter;
        this.divider =  vi.findViewById(R.id.list_divider);
        topicCard = vi.findViewById(R.id.topicCard);
        topicCard.setOnClickListener(this);
        rightImageWrapper = vi.findViewById(R.id.list_right_image_wrapper);
        textView = vi.findViewById(R.id.list_text);
        subTextView = vi.findViewById(R.id.list_sub_text);
        leftImage =  vi.findViewById(R.id.list_left_image);
        videoOverlay =  vi.findViewById(R.id.video_image_overlay);
        rightImage =  vi.findViewById(R.id.list_right_image);
        // Both the card and the icon wrapper route to the same onClick, which tells them apart by
        // view id.
        rightImageWrapper.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.list_right_image_wrapper:

                // When offline, only the toast is shown; the icon, tint and tag are left unchanged
                // and no follow callback fires.
                if (!NetworkManager.getInstance(adapter.fragment.getActivity()).isConnected()) {
                    StringUtils.showToast(adapter.context, ResourceUtils.getString(adapter.context, R.string.dialog_title_offline));
                    return;
                }

                // The tag holds the Boolean that onBindViewHolder sets from
                // followManager.isInterested; true means the topic is followed now, so this tap
                // unfollows it.
                if ((boolean)rightImageWrapper.getTag()) {
                    VectorDrawableCompat vectorDrawable =
                            VectorDrawableCompat.create(adapter.context.getResources(), R.drawable.ic_action_follow, null);
                    rightImage.setImageDrawable(vectorDrawable);
                    // The position is read at tap time, so it matches the row's current place in
                    // the adapter, not the place it had when bound.
                    adapter.listener.onUnfollow(getAdapterPosition());
                    rightImage.setColorFilter(adapter.lightFilter);
                    // Flipping the tag lets the next tap take the other branch without waiting for
                    // a rebind.
                    rightImageWrapper.setTag(false);
                } else {
                    VectorDrawableCompat vectorDrawable =
                            VectorDrawableCompat.create(adapter.context.getResources(), R.drawable.ic_action_following, null);
                    rightImage.setImageDrawable(vectorDrawable);
                    adapter.listener.onFollow(getAdapterPosition());
                    rightImage.setColorFilter(adapter.primaryFilter);
                    rightImageWrapper.setTag(true);
                }

                break;


            case R.id.topicCard:
                // The clicked view is passed on, so the listener can tell which view was tapped.
                adapter.listener.onItemClick(getAdapterPosition(),view);
                break;
        }
    }
}
