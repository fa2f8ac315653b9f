/*
 * Builds a card that invites the user to follow topics. The constructor inflates the layout into
 * this view and caches its parts. bindStory stores the post and position and colours the card for
 * the premium or standard theme. A tap on the content wrapper is passed to the web source's
 * follow-topics handler with the stored post and position.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.data.Post;
import com.pelneto.util.ResourceUtils;

/**
 * A card view inviting the user to follow topics.
 */
public class FollowTopicsCardView extends StoryCardView implements View.OnClickListener {

    /**
     * Holds the result of the inflate call, which returns this view as the root it attached to;
     * bindStory does nothing while it is null.
     */
    private StoryCardView rootView;

    private LinearLayout contentWrapper;

    private CircleImageView iconView;

    private TextView topicsTextView;

    private View dividerView;

    public FollowTopicsCardView(Context context) {
        super(context);
        rootView = (StoryCardView)
                LinearLayout.inflate(context, R.layout.follow_topics_layout, this);

        contentWrapper = (LinearLayout)
                findViewById(R.id.followTopicsWrapper);

        topicsTextView = (TextView)
                findViewById(R.id.follow_topics_text);

        iconView = (CircleImageView)
                findViewById(R.id.follow_topics_icon);

        dividerView = findViewById(R.id.list_card_divider);

        ViewGroup.LayoutParams params = dividerView.getLayoutParams();
        // Makes the divider one dp high, converted to pixels by ResourceUtils, by changing the
        // layout params object the divider already holds.
        params.height = ResourceUtils.dpToPx(getContext(), 1);
    }

    @Override
    public void bindStory(Post story, int position) {
        if (rootView == null) return;
        if (story == null) return;

        setStory(story);
        setPosition(position);
        // The listener is attached on each bind, so onClick only reacts after a post has been
        // bound.
        contentWrapper.setOnClickListener(this);

        int rootBgColor;
        int topicColor;
        int dividerColor;

        if (isPremium()) {
            rootBgColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            topicColor = ContextCompat.getColor(getContext(), R.color.White);
            dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_dark);
        } else {
            rootBgColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
            topicColor = ContextCompat.getColor(getContext(), R.color.Black);
            dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_light);
        }

        // The icon tint is white in both themes; SRC_ATOP paints it over the icon's opaque pixels
        // only.
        int iconColor =  ContextCompat.getColor(getContext(), R.color.White);

        contentWrapper.setBackgroundColor(rootBgColor);
        topicsTextView.setTextColor(topicColor);
        dividerView.setBackgroundColor(dividerColor);

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP );
        iconView.setColorFilter(colorFilter);

        topicsTextView.setText(getStory().getTitle());
    }

    @Override
    public void onClick(View view) {
        // Without a web source the tap is ignored; only the wrapper id is routed, since the
        // wrapper is the only view given this listener.
        if (getWebSource() == null) return;
        int clickId = view.getId();
        if (clickId == R.id.followTopicsWrapper) {
            getWebSource().onFollowTopicsClick(getStory(), getPosition());
        }
    }
}
