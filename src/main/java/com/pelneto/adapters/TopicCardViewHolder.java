/*
 * Builds and sizes one card in a FeedAdapter list and handles its taps. The constructor styles the
 * card according to adapter.mode. Modes 13 and 16 get a transparent card whose holder is exactly
 * as tall as the image. Mode 16 also gets a taller portrait image and a visible follow toggle.
 * Image size is kept in dp for CardImageTarget and in px for layout. A card tap opens the item
 * through the adapter's webCallback or listener. A follow tap flips the Boolean in the follow
 * holder's tag, swaps the buttons, updates readTracker by item type and logs analytics.
 */
package com.pelneto.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.data.Author;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.ResourceUtils;

import com.pelneto.helpers.Strings;

public class TopicCardViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * Index into adapter.items that onClick uses; this class never changes it from 0, so it must
     * be set to the bound row.
     */
    public int position = 0;
    /**
     * Image size in dp; CardImageTarget reports these two values to Glide as the load size.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;
    public LinearLayout topicCard;
    public LinearLayout followHolder;
    public RelativeLayout cardHolder;
    public LinearLayout nameHolder;
    /**
     * The same size converted to pixels, used for the layout params.
     */
    public int imageWidthPx;
    public int imageHeightPx;
    public CustomTextView nameText;
    public CustomTextView followButton;
    public ImageView unFollowButton;
    public ARImageView cardImage;


    /**
     * Supplies mode, context, items, callbacks, tag and readTracker; mode is read only here in the
     * constructor, so a holder keeps the styling of the mode in force when it was created.
     */
    final FeedAdapter adapter;

    public TopicCardViewHolder(FeedAdapter adapter, View vi) {
        super(vi);
        this.adapter = adapter;
        topicCard = vi.findViewById(R.id.topicCard);
        followHolder = vi.findViewById(R.id.topicCardFollowHolder);
        cardHolder = vi.findViewById(R.id.topicCardHolder);
        nameHolder = vi.findViewById(R.id.topicNameHolder);
        nameText = vi.findViewById(R.id.topicCardName);
        followButton = vi.findViewById(R.id.followBtn);
        unFollowButton = vi.findViewById(R.id.unFollowBtn);
        cardImage = vi.findViewById(R.id.topicCardImage);

        // The follow toggle is wired only in mode 16; elsewhere it is hidden and a null holder is
        // skipped.
        if ((adapter.mode == 16) && ((followHolder) != null)) {
            followHolder.setVisibility(View.VISIBLE);

            followHolder.setOnClickListener(this);
        } else {
            if (followHolder != null) {
                followHolder.setVisibility(View.GONE);
            }
        }

        topicCard.setOnClickListener(this);
        if ((adapter.mode == 13) || (adapter.mode == 16)) {
            topicCard.setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.trans));
            nameText.setTextColor(ContextCompat.getColor(adapter.context, R.color.hzv_item_text_dark));
            // Primary-themed apps override the dark text color just set.
            if(AppFlavor.getInstance().isPrimaryThemed()){
                nameText.setTextColor(ContextCompat.getColor(adapter.context, R.color.primaryColor));
            }

            if (adapter.mode == 16) {
                ((RecyclerView.LayoutParams) topicCard.getLayoutParams()).setMarginEnd(ResourceUtils.dpToPx(adapter.context, 8));
            }
            // The follow button's background is a GradientDrawable; here its outline is set to 1px
            // black, and its text and the unfollow icon are tinted black to match.
            if (AppFlavor.getInstance().isPrimaryThemed() && adapter.mode==16) {
                ((GradientDrawable)followButton.getBackground()).setStroke(1, ContextCompat.getColor(adapter.context, R.color.Black));
                followButton.setTextColor(ContextCompat.getColor(adapter.context, R.color.Black));
                PorterDuffColorFilter blackFilter = new PorterDuffColorFilter(ContextCompat.getColor(adapter.context, R.color.Black), PorterDuff.Mode.SRC_ATOP);
                unFollowButton.setColorFilter(blackFilter);
            }


        } else {
            topicCard.setBackground(ContextCompat.getDrawable(adapter.context, R.drawable.feed_background_night));
            nameText.setTextColor(ContextCompat.getColor(adapter.context, R.color.hzv_item_text_dark));
        }

        // 14sp when large text is on, otherwise 13sp.
        if (((ResourceUtils.getInstance(adapter.context)).isLargeText())) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        int screenWidth = (int) (DeviceInfo.getInstance().getScreenWidthDp());
        int paddingHorizontal = 5;
        // Four 5dp paddings come off the screen width and the card takes 31% of the rest. On a
        // 360dp screen: 360 - 20 = 340, 340 * 0.31 = 105.4, so width is 105dp.
        int margin = ((screenWidth - (paddingHorizontal * 4)));
        int width = (int) (margin * 0.31);
        int height = width;

        if (adapter.mode == 16) {
            // Mode 16 is portrait: 105 * 1.28 = 134.4 gives 134dp; other modes stay square.
            height = (int) (width * 1.28f);
        }

        imageWidth = width;
        imageHeight = height;
        imageWidthPx = ResourceUtils.dpToPx(adapter.context, width);
        imageHeightPx = ResourceUtils.dpToPx(adapter.context, height);


        cardImage.getLayoutParams().width = imageWidthPx;
        cardImage.getLayoutParams().height = imageHeightPx;

        if (adapter.mode == 16) {
            // 0.78 is about 1 / 1.28, matching the portrait height set above.
            cardImage.setAspectRatio(0.78f);
        }

        cardHolder.getLayoutParams().width = imageWidthPx;

        // In modes 13 and 16 the holder matches the image height; in other modes it gets an extra
        // 36dp below the image.
        if ((adapter.mode == 13) || (adapter.mode == 16) ) {
            cardHolder.getLayoutParams().height = imageHeightPx;
            if (adapter.mode == 16) {
                // In mode 16 the name strip covers 65% of the image height, for example 261px of a
                // 402px image.
                nameHolder.getLayoutParams().height =  (int) (imageHeightPx * 0.65);
            }
            if (adapter.mode == 16){
                nameHolder.setBackground(ContextCompat.getDrawable(cardHolder.getContext(), R.drawable.promo_background));
            }else {
                nameHolder.setBackground(ContextCompat.getDrawable(cardHolder.getContext(), R.drawable.trends_background));
            }

        } else {
            cardHolder.getLayoutParams().height = imageHeightPx + ResourceUtils.dpToPx(adapter.context, 36);
        }
    }


    @Override
    public void onClick(View view) {

        // Both the card and the follow holder use this listener and are told apart by id.
        switch (view.getId()) {


            case R.id.topicCard:
                // When webCallback is set it takes priority and also gets the mode; otherwise the
                // listener, if any, gets the item and the adapter tag.
                if (adapter.webCallback != null) {
                    adapter.webCallback.handle(adapter.items.get(position), position, adapter.mode);
                } else {
                    if (adapter.listener != null) {
                        adapter.listener.onItemClicked(adapter.items.get(position), adapter.tag);
                    }
                }
                break;

            case R.id.topicCardFollowHolder:

                // The tag must already hold a Boolean for the row; this class only writes it after
                // reading it here, so whoever binds the row must set it first.
                boolean follow = (boolean) followHolder.getTag();

                // follow is the state before the tap. If it was true, the tap unfollows, so the
                // follow button comes back and the unfollow icon hides; the else branch does the
                // reverse.
                if (follow == true) {
                    followHolder.setTag(!follow);
                    followButton.setVisibility(View.VISIBLE);
                    unFollowButton.setVisibility(View.GONE);

                }else {
                    followHolder.setTag(!follow);
                    followButton.setVisibility(View.GONE);
                    unFollowButton.setVisibility(View.VISIBLE);
                }



                // Handling differs by item type: Topic, Magazine or Author. Any other type only
                // toggles the buttons and notifies listeners.
                Object object = adapter.items.get(position);
                String source = Strings.getSource();

                if (object instanceof Topic) {
                    Topic topic = (Topic)object;

                    if (follow == true) {
                        adapter.readTracker.unfollow(topic);
                        Analytics.getInstance().track(AnalyticsEvents.unfollowTopicParams(topic.getTopicId(), adapter.tag, source));
                    } else {
                        adapter.readTracker.follow(topic);
                        Analytics.getInstance().track(AnalyticsEvents.followTopicParams(topic.getTopicId(), adapter.tag, source));
                    }


                } else if (adapter.items.get(position) instanceof Magazine) {
                    Magazine publisher = (Magazine)object;

                    // The publisher's stored state becomes the new state, which is the opposite of
                    // the previous one.
                    adapter.readTracker.setPublisherFollowed(adapter.context, publisher, !follow);

                    if (follow == false) { //If previous state isn't follow -- this action is follow publisher
                        Analytics.getInstance().track(AnalyticsEvents.magazineFollowTapParams(publisher.getMagazineId(), adapter.tag, source));
                    } else {
                        Analytics.getInstance().track(AnalyticsEvents.magazineUnfollowTapParams(publisher.getMagazineId(), adapter.tag, source));
                    }

                } else if (adapter.items.get(position) instanceof Author) {
                    Author authorObj = (Author)object;

                    if (follow == true) {
                        // Unfollowing an author removes the stored follow instead of setting it to
                        // false.
                        adapter.readTracker.removeUserFollow(adapter.context, authorObj);
                        Analytics.getInstance().track(AnalyticsEvents.unfollowPeopleTapParams(adapter.tag, authorObj.getAuthorId()));
                    } else {
                        // Here follow is false, so the author is stored as followed and
                        // follow analytics are tracked.
                        adapter.readTracker.setUserFollowed(adapter.context, authorObj, !follow);
                        Analytics.getInstance().track(AnalyticsEvents.followPeopleTapParams(adapter.tag, authorObj.getAuthorId()));
                    }

                }

                // Listeners get the state before the tap, not the new one.
                adapter.readTracker.notifyListeners(null, follow);
                break;
        }

    }

}
