/*
 * Feeds a RecyclerView with the Author objects passed to setItems(), or with one message card when
 * that list is empty. The flow matches BlockedSourceAdapter: setItems() puts in a placeholder and
 * sets messageCardShown, getItemViewType() turns that into type 1 for position 0, and creation and
 * binding branch on the type. Real rows show the author's location and an @username line, load an
 * avatar whose URL is adjusted for some author ids, and are themed for night or day mode. Taps go
 * to the BlockedListListener taken from the hosting fragment.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.listeners.BlockedListListener;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardViewType;
import com.pelneto.views.StoryCardView;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class BlockedUserAdapter extends Adapter {

    /**
     * Elements are cast to Author on every read, so this list must hold only Author objects.
     */
    private List items = new ArrayList<>();
    Context context;
    BlockedListListener listener;
    boolean messageCardShown = false;

    /**
     * The fragment must implement BlockedListListener and be attached; both the cast and
     * getContext() run at once.
     */
    public BlockedUserAdapter(androidx.fragment.app.Fragment fragment) {
        new Paginator();
        context = fragment.getContext().getApplicationContext();
        this.listener = (BlockedListListener) fragment;
    }

    /**
     * Keeps the caller's list object itself when it is non-empty. Example: an empty list leaves
     * items as one Author with id message_card and the flag set, so getItemCount() is 1. Two
     * Authors clear the flag and give two type 0 rows.
     */
    public void setItems(List items) {
        this.items = items;

        // The placeholder must sit at index 0 because getItemViewType() only reports the message view type for
        // position 0 while messageCardShown is set.
        if (StringUtils.isEmpty(items)) {
            this.items  = new ArrayList<>();
            Author emptyItem = new Author();
            emptyItem.setAuthorId("message_card");
            this.items.add(0, emptyItem);
            messageCardShown = true;;
        } else {
            if (messageCardShown) {
                messageCardShown = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Type 1 builds a message card in code with the blocked_people text; type 0 inflates the same
     * blockitem layout as the source list.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                String emptyMsg = context.getString(R.string.blocked_people);

                StoryCardView emptyCard = ResourceUtils.createCard(
                        context,
                        CardViewType.MESSAGE_CARD,
                        emptyMsg, null, null);
                // The premium flag is read once at creation, because type 1 holders are never
                // bound.
                emptyCard.setPremium(SettingsModel.getInstance().getSettings().isPremium());
                emptyCard.onResume();
                return new UserRowHolder(this, emptyCard);

            case 0:
                View view;
                view = Strings.inflate(parent, R.layout.blockitem, parent, false);
                return new UserRowHolder(this, view);

            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return System.currentTimeMillis();
    }

    /**
     * Position 0 is the message card only while the placeholder is the sole item.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && messageCardShown) {
            return 1;
        }
        return 0;
    }

    /**
     * Positions outside the list throw IndexOutOfBoundsException. While the card shows, position 0
     * returns the placeholder Author.
     */
    public Author getItem(int position) {
        return (Author) items.get(position);
    }


    /**
     * Returns the live list, including the placeholder when the list was set empty.
     */
    public List getItems() {
        return items;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch(viewType) {

            case 0:
                UserRowHolder UserRowHolder = (UserRowHolder) holder;

                Author author = (Author) items.get(position);


                // The title line comes from getLocation(). The second line puts @ before the
                // username, so the username reader shows as @reader.
                String displayName = author.getLocation();
                UserRowHolder.nameText.setText(displayName);
                UserRowHolder.nameText.setAllCaps(false);
                String userId = Strings.concat("@", author.getUsername());
                UserRowHolder.userIdText.setText(userId);

                if (author.getAvatarUrl() != null) {
                    // Facebook avatar urls get "?type=large" appended and need an https scheme.
                    String url = author.getAvatarUrl();
                    // An empty URL becomes null here, so the prefix handling below only ever sees
                    // a non-empty URL.
                    if (TextUtils.isEmpty(url)) {
                        url = null;
                    } else if (author.getAuthorId().startsWith("fb\t")) {
                        if (!url.startsWith("https")) {
                            url = Strings.concat("https:", url);
                        }

                        url = Strings.concat(url, "?type=large");
                    }


                    // The default-user icon serves both as the base request options and as the
                    // error drawable, with a 300 ms cross-fade.
                    Strings.load(UserRowHolder.profilePicture, url)
                            .apply(((com.bumptech.glide.request.RequestOptions) Strings.loadResource(R.drawable.ic_action_default_user))
                                    .error(R.drawable.ic_action_default_user))
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300))
                            .into(UserRowHolder.profilePicture);
                }


                int themeUserNameTextColor;
                int themeUserIdTextColor;
                int themeAllowIconTextColor;
                int themeBackground;
                int themeSmallDivider;

                // Only resource ids are chosen here; they are resolved to colours below.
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


                // These views are used without null checks, so the blockitem layout must supply
                // each of them.
                UserRowHolder.nameText.setTextColor(ContextCompat.getColor(context, themeUserNameTextColor));
                UserRowHolder.userIdText.setTextColor(ContextCompat.getColor(context, themeUserIdTextColor));

                int unfollowedColor = ContextCompat.getColor(context, themeAllowIconTextColor);
                // SRC_ATOP tints only the opaque pixels of the remove icon.
                PorterDuffColorFilter unfollowedFilter = new PorterDuffColorFilter(unfollowedColor, PorterDuff.Mode.SRC_ATOP);

                UserRowHolder.removeButton.setColorFilter(unfollowedFilter);
                UserRowHolder.container.setBackground(null);
                UserRowHolder.container.setBackgroundColor(ContextCompat.getColor(context, themeBackground));
                UserRowHolder.profilePicture.setBorderColor(ContextCompat.getColor(context, themeSmallDivider));
                break;

            // View type 1 is for the Empty msg view holder; nothing to be done in the method.
        }

    }

    /**
     * The placeholder is counted, so an empty list reports 1.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onEvent(Paginator paginator) {
    }
}
