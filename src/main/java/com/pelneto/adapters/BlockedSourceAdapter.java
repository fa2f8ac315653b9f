/*
 * Feeds a RecyclerView with the Topic objects passed to setItems(), or with a single message card
 * when that list is empty. setItems() handles the empty case by swapping in a one-element
 * placeholder list and setting messageCardShown. getItemViewType() reads that flag, and
 * onCreateViewHolder() and onBindViewHolder() branch on the type it returns. Rows are
 * BlockedSourceViewHolder instances, whose taps reach the BlockedListListener taken from the
 * hosting fragment. Each bind of a real row also recolours it for night or day mode.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Topic;
import com.pelneto.listeners.BlockedListListener;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardViewType;
import com.pelneto.views.StoryCardView;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class BlockedSourceAdapter extends Adapter {

    /**
     * Elements are cast to Topic whenever they are read, so this list must hold only Topic objects
     * or a ClassCastException follows at bind time.
     */
    private List items = new ArrayList<>();


    /**
     * Application context taken from the fragment; it resolves the message string and every theme
     * colour.
     */
    Context context;
    BlockedListListener listener;
    /**
     * True only while items holds the placeholder Topic and nothing else; it is the one signal
     * getItemViewType() has for telling the placeholder apart from a real row at position 0.
     */
    boolean messageCardShown = false;

    /**
     * The fragment must implement BlockedListListener, or the cast throws ClassCastException. It
     * must also be attached, because getContext() is dereferenced at once.
     */
    public BlockedSourceAdapter(androidx.fragment.app.Fragment fragment) {
        this.context = fragment.getContext().getApplicationContext();
        this.listener = (BlockedListListener) fragment;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, unless it is empty. Example: an
     * empty list gives items of size 1, holding a Topic whose id is message_card, with the flag
     * set; getItemCount() is then 1 and position 0 reports type 1. A list of three Topics clears
     * the flag, giving three type 0 rows.
     */
    public void setItems(List items) {
        this.items = items;
        // The placeholder goes at index 0 to match getItemViewType(), which reports type 1 only for position 0.
        if (StringUtils.isEmpty(items)) {
            this.items  = new ArrayList<>();
            Topic emptyItem = new Topic();
            emptyItem.setTopicId("message_card");
            this.items.add(0, emptyItem);
            messageCardShown = true;;
        } else {
            if (messageCardShown) {
                messageCardShown = false;
            }
        }
        // Full refresh: every visible row is rebound and view types are asked for again.
        notifyDataSetChanged();
    }

    /**
     * Type 1 builds a message card in code instead of inflating blockitem. BlockedSourceViewHolder
     * null-checks the views it looks up, which lets it wrap that card as well.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                // If there is no item data to display, an empty CardView is displayed instead.
                // This CardView represents an empty message.
                String emptyMsg = context.getString(R.string.blocked_source);

                StoryCardView emptyCard = ResourceUtils.createCard(
                        context,
                        CardViewType.MESSAGE_CARD,
                        emptyMsg, null, null);
                // The premium flag is read only when the card is created; onBindViewHolder does
                // nothing for type 1, so later binds never update it.
                emptyCard.setPremium(SettingsModel.getInstance().getSettings().isPremium());
                emptyCard.onResume();
                return new BlockedSourceViewHolder(this, emptyCard);

            case 0:
                View view;
                view = Strings.inflate(parent, R.layout.blockitem, parent, false);
                return new BlockedSourceViewHolder(this, view);

            // getItemViewType() returns only 0 or 1, so this branch is not reached.
            default:
                return null;
        }
    }
    @Override
    public long getItemId(int position) {
        return System.currentTimeMillis();
    }
    /**
     * Example: with the placeholder in place, position 0 gives 1. With real items the flag is
     * false, so every position, 0 included, gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && messageCardShown) {
            return 1;
        }
        return 0;
    }

    /**
     * Positions outside the list throw IndexOutOfBoundsException. While the message card shows,
     * position 0 returns the placeholder Topic.
     */
    public Topic getItem(int position) {
        return (Topic) items.get(position);
    }


    /**
     * Returns the live list, which holds the placeholder Topic with id message_card when the list
     * was set empty.
     */
    public List getItems() {
        return items;
    }


    /**
     * Branches on the holder's own view type, fixed when the holder was created, rather than on
     * the position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch(viewType) {

            case 0:
                BlockedSourceViewHolder blockedSourceViewHolder = (BlockedSourceViewHolder) holder;
                Topic topic = (Topic) items.get(position);

                String topicName = topic.getTopicName();
                blockedSourceViewHolder.nameView.setText(topicName);
                blockedSourceViewHolder.nameView.setAllCaps(false);
                String topicId = topic.getTopicId();
                blockedSourceViewHolder.userIdView.setText(topicId);

                // An image load starts only when the topic has a small image URL. The news-source
                // icon serves both as the request's base options and as its error drawable, and
                // the image cross-fades in over 300 ms.
                if (topic.getSmallImageUrl() != null) {
                    String smallImageUrl = topic.getSmallImageUrl();
                    Strings.load(blockedSourceViewHolder.sourceImage, smallImageUrl)
                            .apply(((com.bumptech.glide.request.RequestOptions) Strings.loadResource(R.drawable.ic_news_source_icon))
                                    .error(R.drawable.ic_news_source_icon))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300))
                            .into(blockedSourceViewHolder.sourceImage);
                }


                int themeUserNameTextColor;
                int themeUserIdTextColor;
                int themeAllowIconTextColor;
                int themeBackground;
                int themeSmallDivider;

                // Only resource ids are chosen here; they are resolved to colours through the
                // application context below.
                if (Strings.isNightMode()) {
                    themeUserNameTextColor = R.color.userName_night_text;
                    themeUserIdTextColor = R.color.userId_night_text;
                    themeAllowIconTextColor = R.color.White;
                    themeBackground = R.color.recycle_bg_dark;
                    themeSmallDivider = R.color.list_divider_dark;

                } else {
                    themeUserNameTextColor = R.color.userName_text;
                    themeUserIdTextColor = R.color.userId_text;
                    themeAllowIconTextColor = R.color.about_us_textColor;
                    themeBackground = R.color.recycle_bg_white;
                    themeSmallDivider = R.color.list_divider_light;

                }

                // Unlike the holder's constructor, this code uses the views without null checks,
                // so the blockitem layout must contain all of them.
                blockedSourceViewHolder.nameView.setTextColor(ContextCompat.getColor(context, themeUserNameTextColor));
                blockedSourceViewHolder.userIdView.setTextColor(ContextCompat.getColor(context, themeUserIdTextColor));

                int unfollowedColor = ContextCompat.getColor(context, themeAllowIconTextColor);
                // SRC_ATOP paints the theme colour over the icon's opaque pixels only, so the
                // icon's shape and transparency are kept.
                PorterDuffColorFilter unfollowedFilter = new PorterDuffColorFilter(unfollowedColor, PorterDuff.Mode.SRC_ATOP);

                blockedSourceViewHolder.removeButton.setColorFilter(unfollowedFilter);
                blockedSourceViewHolder.itemContainer.setBackground(null);
                blockedSourceViewHolder.itemContainer.setBackgroundColor(ContextCompat.getColor(context, themeBackground));
                blockedSourceViewHolder.profileImage.setBorderColor(ContextCompat.getColor(context, themeSmallDivider));
                break;

            // View type 1 is for the Empty msg view holder; nothing to be done in the method.
        }

    }



    /**
     * The placeholder is counted, so an empty blocked list reports 1.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

}
