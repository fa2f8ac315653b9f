/*
 * Shows a RecyclerView list of friend Authors, each with a checkbox, and tracks which author ids
 * are checked. updateFriends installs the list; when it is empty, it inserts a placeholder Author
 * and switches to an empty-message view. It also gives every Author a UUID whose low bits become
 * its stable id. onBindViewHolder fills each row from its Author, sets the checkbox from
 * selectedIds, and attaches FriendCheckListener and FriendRowClickListener, which write back into
 * selectedIds, changed and listener. Colors follow the night-mode setting read on each bind.
 */
package com.pelneto.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Author;
import com.pelneto.data.UserSettings;
import com.pelneto.listeners.BlockedListListener;
import com.pelneto.listeners.FeedLoadListener;
import com.pelneto.listeners.FriendListener;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.pelneto.helpers.Strings;

public class FriendsAdapter extends Adapter {


    Context context;
    /**
     * The host activity, told when a friend is checked or unchecked.
     */
    FriendListener listener;

    private List friends = new ArrayList();
    /**
     * Author ids currently checked; returned by getSelectedIds and changed in place by
     * FriendCheckListener.
     */
    List selectedIds = new ArrayList();

    /**
     * True while the list holds only the placeholder Author; it switches both the view type and
     * binding.
     */
    boolean showEmptyMessage = false;
    /**
     * Set true by FriendCheckListener when a friend is unchecked.
     */
    boolean changed;

    public FriendsAdapter(Activity activity) {
        this.context = activity.getApplicationContext();
        // The activity must implement BlockedListListener, FeedLoadListener and FriendListener, or
        // these casts throw ClassCastException.
        BlockedListListener blockedListListener = (BlockedListListener) activity;
        FeedLoadListener feedLoadListener = (FeedLoadListener) activity;
        this.listener = (FriendListener) activity;
        // Stable ids let RecyclerView match rows across notifyDataSetChanged by getItemId.
        setHasStableIds(true);
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The empty-state check happens at view creation; the empty message has its own view
        // type, so holders created earlier with the friend layout are not reused for it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tossfrienditem, null);
        // In the empty state the inflated row is discarded and replaced by a 14sp CustomTextView
        // with the empty text and 5 pixels of top padding.
        if (showEmptyMessage) {
            String text = ResourceUtils.getString(context, R.string.toss_empty_text1);
            TextView textView = new CustomTextView(context);
            textView.setText(text);
            textView.setTextSize(14);
            textView.setPadding(0, 5, 0, 0);
            UserSettings settings = SettingsModel.getInstance().getSettings();
            boolean nightMode = settings.isNightMode();
            textView.setTextColor(ContextCompat.getColor(context, nightMode ? R.color.discoverpage_night_smalltext : R.color.discoverpage_smalltext));
            view = textView;

        }
        return new FriendViewHolder(view);
    }

    @Override public long getItemId(int position) {
        // The id is the low 64 bits of the Author's UUID. A null Author or UUID falls back to the
        // position, so position 3 gives id 3.
        Author model = (Author) friends.get(position);
        if (model == null) {
            return position;
        }
        UUID uuid = model.getUuid();
        if (uuid == null) {
            return position;
        }
        return uuid.getLeastSignificantBits();

    }

    public List getSelectedIds() {
        return selectedIds;
    }

    /**
     * Starts a fresh, empty selection list and passes false for showEmpty, so all previously
     * checked ids are dropped.
     */
    public void setFriends(List friends, boolean showEmpty) {
        List list = new ArrayList();
        selectedIds = list;
        updateFriends(friends, list, false);
    }

    /**
     * Stores both lists by reference, so a non-null caller list gets the placeholder and the UUIDs
     * written into it.
     */
    public void updateFriends(List list, List model, boolean showEmpty) {
        this.friends = list;
        this.selectedIds = model;

        if (StringUtils.isEmpty(friends)) {
            friends = new ArrayList();
        }
        if (StringUtils.isEmpty(selectedIds)) {
            selectedIds = new ArrayList();
        }
        // Clears the empty state before the check below, so a non-empty list after an empty one
        // goes back to friend rows.
        if (StringUtils.isNotEmpty(friends) && showEmptyMessage) {
            showEmptyMessage = false;
        }
        // Empty input gives a one-item list holding an Author with id message_card, so
        // getItemCount returns 1 and that single row shows the message.
        if (StringUtils.isEmpty(friends)) {
            final String messageCardId = "message_card";
            Author messageCard = new Author();
            messageCard.setAuthorId(messageCardId);
            friends.add(0, messageCard);
            showEmptyMessage = true;
        }

        // Gives a random UUID to any Author without one, the placeholder included, so getItemId
        // returns the same id for the same object on later calls.
        for (Object o : friends) {
            Author friend = (Author) o;
            UUID friendUuid = friend.getUuid();
            if (friendUuid == null) {
                friend.setUuid(UUID.randomUUID());
            }
        }

        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // In the empty state the holder wraps the message TextView, whose fields are null, so
        // nothing is bound.
        if (showEmptyMessage) {
            return;
        }
        FriendViewHolder holder = (FriendViewHolder) viewHolder;
        // The name view shows the Author's location and the id view shows its username.
        holder.nameText.setText(((Author) friends.get(position)).getLocation());
        holder.userIdText.setText(((Author) friends.get(position)).getUsername());

        // The checkbox is always reset from selectedIds because holders are recycled.
        if (selectedIds.contains(((Author) friends.get(position)).getAuthorId())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // FriendCheckListener reads this Author back from the tag.
        holder.checkBox.setTag(friends.get(position));

        if (((Author) friends.get(position)).getAvatarUrl() != null) {

            Author author = ((Author) friends.get(position));

            String avatarUrl = null;
            if (author != null && !TextUtils.isEmpty(author.getAvatarUrl())) {
                if (author.getAuthorId().startsWith("fb\t")) {
                    avatarUrl = author.getAvatarUrl();
                    if (!avatarUrl.startsWith("https")) {
                        avatarUrl = Strings.concat("https:", avatarUrl);
                    }
                    avatarUrl = Strings.concat(avatarUrl, "?type=large");
                } else {
                    avatarUrl = author.getAvatarUrl();
                }
            }
            // Both the placeholder and the error image are the default user icon.
            Strings.loadImage(holder.profilePicture, avatarUrl)
                .apply(Strings.placeholderOptions(R.drawable.ic_action_default_user)
                    .error(R.drawable.ic_action_default_user))
                .into(holder.profilePicture);

        } else {
            holder.profilePicture.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_default_user));
        }

        // Both listeners reach the row's Author through the checkbox tag, so a recycled holder
        // acts on whichever Author it was last bound to.
        holder.checkBox.setOnClickListener(new FriendCheckListener(this));
        holder.container.setOnClickListener(new FriendRowClickListener(this, holder));

        int userCardTitleTextColor = R.color.userName_text;
        int userCardSubTitleTextColor = R.color.userId_text;
        int userItemBG = R.color.friendBgColor;

        // Night mode is read on each bind and picks the night text and background colors.
        UserSettings settings = SettingsModel.getInstance().getSettings();
        boolean nightMode = settings.isNightMode();
        if (nightMode) {
            userCardTitleTextColor = R.color.userName_night_text;
            userCardSubTitleTextColor = R.color.userId_night_text;
            userItemBG = R.color.friendNightBgColor;
        }
        holder.nameText.setTextColor(ContextCompat.getColor(context, userCardTitleTextColor));
        holder.userIdText.setTextColor(ContextCompat.getColor(context, userCardSubTitleTextColor));

        // Clearing the background first removes any drawable before the flat color is set.
        holder.container.setBackground(null);
        holder.container.setBackgroundColor(ContextCompat.getColor(context, userItemBG));
    }

    @Override public int getItemCount() {
        // Includes the placeholder, so an empty friend list still counts 1.
        return friends.size();
    }

    @Override public int getItemViewType(int position) {
        // Each position is its own view type and the empty message has its own type, so recycled
        // views are never shared across positions or between friend rows and the empty message.
        return showEmptyMessage ? -2 : position;
    }
}
