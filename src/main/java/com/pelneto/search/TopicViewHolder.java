/*
 * RecyclerView holder for one topic card. The constructor looks up the card's views, prepares a
 * 300 ms cross-fade for image loads and sizes the name text for tablet or phone. Clicks on the
 * card holder are passed, with the bound item, to the ActionListener set through setCallback.
 */
package com.pelneto.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.tasks.ActionListener;
import com.pelneto.util.ResourceUtils;

public class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout cardHolder;
    public LinearLayout nameHolder;
    public CustomTextView nameView;
    public ImageView imageView;
    public ImageView overlayImage;
    public ImageView addRemoveImage;
    Context context;
    /**
     * Stays null unless set from outside this class, and is passed to the callback as is.
     */
    Object item = null;
    /**
     * Cross-fade settings built once per holder; with cross-fade enabled, the old drawable fades
     * out while the new one fades in.
     */
    com.bumptech.glide.request.transition.DrawableCrossFadeFactory imageOptions;
    private ActionListener callback;

    public TopicViewHolder(View v) {
        super(v);
        context = v.getContext();

        LinearLayout offsetLayout = (LinearLayout) v.findViewById(R.id.topicCard);
        cardHolder = (RelativeLayout) v.findViewById(R.id.topicCardHolder);
        // Only the card holder uses this listener, so onClick receives only that view.
        cardHolder.setOnClickListener(this);

        nameHolder = (LinearLayout) v.findViewById(R.id.topicNameHolder);
        nameView = (CustomTextView) v.findViewById(R.id.topicCardName);
        imageView = (ImageView) v.findViewById(R.id.topicCardImage);

        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder builder = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        builder.setCrossFadeEnabled(true);
        imageOptions = builder.build();

        overlayImage = (ImageView) v.findViewById(R.id.video_image_overlay);

        addRemoveImage = (ImageView) v.findViewById(R.id.add_remove_topic);

        // 14 sp on tablets and 13 sp otherwise; sp units keep the user's font scale in effect.
        ResourceUtils utils = ResourceUtils.from(nameView.getContext());
        if (utils.isTablet()) {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
    }

    /**
     * Takes a MyInterestsFragment, which is assigned to an ActionListener field, so the fragment
     * type implements it; this must be called before the first card click, since callback starts
     * out null.
     */
    public void setCallback(MyInterestsFragment fragment) {
        this.callback = fragment;
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the clicked view's id; any id other than the card holder's is ignored.
        switch (view.getId()) {
            case R.id.topicCardHolder:
                callback.onItemClicked(item, null);
                break;
        }
    }

}
