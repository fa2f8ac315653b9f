/*
 * Shows a list of Topic suggestions, with a spinner row for each null entry. Each topic row gets a
 * name, an optional event-type subtitle and a left image. The left image is loaded with Glide when
 * a URL exists and the network allowed images at construction; otherwise it is a colored letter
 * avatar. The right icon depends on the topic: an arrow for groups, a follow or following toggle
 * for followable topics, and nothing otherwise. Follow state is read from followManager and left
 * in the icon wrapper's tag for SuggestionViewHolder to toggle on tap.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.request.RequestOptions;
import com.celebplus.R;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Language;
import com.pelneto.data.Topic;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.SuggestionsFragment;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuggestionsAdapter2 extends RecyclerView.Adapter {
    /**
     * Side of the follow icon in pixels, from 20dp.
     */
    final int iconSize;
    /**
     * Gray SRC_ATOP tint for the arrow and not-followed icons; primaryFilter is the tint for
     * followed ones.
     */
    final PorterDuffColorFilter lightFilter;
    /**
     * Set once in the constructor from whether the device is on Wi-Fi or mobile data; it is not
     * refreshed when the network changes later.
     */
    boolean loadImages;
    MyInterests followManager;

    /**
     * Mixed list of Topic objects and nulls; a null marks a loading row (view type 0).
     */
    List items = new ArrayList();
    String source;
    SuggestionsFragment fragment;
    CategoryListener listener;
    final PorterDuffColorFilter primaryFilter;
    Context context;

    /**
     * Needs fragment.getActivity() to be non-null, so the adapter must be built while the fragment
     * is attached; the fragment is also used as the CategoryListener.
     */
    public SuggestionsAdapter2(SuggestionsFragment fragment, String source) {
        new HashMap<>();
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
        this.source = source;
        listener = fragment;
        int colorId = ContextCompat.getColor(context, R.color.light_gray);
        lightFilter =
                new PorterDuffColorFilter(colorId, PorterDuff.Mode.SRC_ATOP);
        int colorIdPrimary = ContextCompat.getColor(context, R.color.primaryColor);
        primaryFilter =
                new PorterDuffColorFilter(colorIdPrimary, PorterDuff.Mode.SRC_ATOP);
        // Item ids come from getItemId, which returns the position.
        setHasStableIds(true);
        loadImages = NetworkManager.getInstance(this.fragment.getActivity()).isWifi() ||
                NetworkManager.getInstance(this.fragment.getActivity()).isMobile();
        followManager = MyInterests.forUser(AppContext.getInstance(), source);
        iconSize = ResourceUtils.dpToPx(fragment.getActivity(), 20);
    }

    /**
     * Rebuilds the list without its null loading entries, then appends the new page. For example,
     * [A, B, null] plus [C, D] becomes [A, B, C, D]. A null argument leaves the list as it was and
     * sends no notification.
     */
    public void appendItems(List newItems) {

        if (items == null) {
            items = new ArrayList();
        }

        if (newItems != null) {
            List newModels = new ArrayList();

            for (Topic model : (List<Topic>) items) {
                if (model != null) {
                    newModels.add(model);
                }
            }
            // Replacing items with the copy leaves the list previously held untouched by the
            // addAll below.
            items = newModels;

            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public void setItems(List itemz) {
        // A null or empty list is ignored, so the old contents stay on screen; otherwise the given
        // list object itself becomes the adapter's list.
        if (itemz != null && !itemz.isEmpty()) {
            this.items = itemz;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so the item at index 3 has id 3 whatever topic it holds.
        return (long) new Integer(i);
    }

    @Override
    public int getItemViewType(int i) {
        // 1 is a topic row and 0 a progress row; onCreateViewHolder picks the holder class from
        // the same values.
        return items.get(i) != null ? 1 : 0;
    }

    public Topic getItem(int index) {
        return (Topic) items.get(index);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh = null;
        // Any type other than 1 gets the progress layout.
        if (i == 1) {
            vh = new SuggestionViewHolder(this, Strings.inflate(viewGroup, R.layout.suggestions_list_cards, viewGroup, false));
        } else {
            vh = new ProgressViewHolder2(Strings.inflate(viewGroup, R.layout.progressbar_item, viewGroup, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Fetched before the type check; for progress rows it is null and not used.
        final Topic item = (Topic) this.items.get(position);
        if (viewHolder instanceof SuggestionViewHolder) {
            final SuggestionViewHolder vi = (SuggestionViewHolder) viewHolder;
            String toShow = item.getTopicName();

            // A topic with an empty name shows its id instead, and the avatar letter below is
            // taken from that same text.
            if (TextUtils.isEmpty(toShow)) {
                toShow = item.getTopicId();
            }

            boolean isDark = Strings.isDarkMode();

            vi.textView.setText(toShow);
            vi.textView.setLanguage(source);
            // The subtitle is always set as English, whatever source language the title uses.
            if (!TextUtils.isEmpty(item.getEventType())) {
                vi.subTextView.setLanguage(Language.ENGLISH.getLanguageCode());
                vi.subTextView.setText(item.getEventType());
                vi.subTextView.setVisibility(View.VISIBLE);
                vi.subTextView.setAlpha(0.8f);
            } else {
                vi.subTextView.setVisibility(View.GONE);
            }

            // Reset on every bind because a recycled row may still carry primaryFilter; only the
            // followed branch below puts it back.
            vi.rightImage.setColorFilter(lightFilter);

            if (item.isGroup()) {
                vi.rightImageWrapper.setVisibility(View.VISIBLE);
                VectorDrawableCompat vectorDrawable =
                        VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_right_arrow, null);
                vi.rightImage.setImageDrawable(vectorDrawable);
                // Group rows show an arrow that does not take taps, so the card tap handles them.
                vi.rightImageWrapper.setClickable(false);
                vi.topicCard.setClickable(true);
            } else if (item.isFollowable()) {
                vi.rightImageWrapper.setClickable(true);
                vi.topicCard.setClickable(true);
                vi.rightImageWrapper.setVisibility(View.VISIBLE);

                // A followed topic gets the "following" icon in primary color; otherwise the
                // "follow" icon keeps the gray tint set above.
                if (followManager.isInterested(item.getTopicId())) {
                    VectorDrawableCompat vectorDrawable =
                            VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_following, null);
                    vi.rightImage.setImageDrawable(vectorDrawable);
                    vi.rightImage.setColorFilter(primaryFilter);
                } else {
                    VectorDrawableCompat vectorDrawable =
                            VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_follow, null);
                    vi.rightImage.setImageDrawable(vectorDrawable);
                }

                vi.rightImage.getLayoutParams().height = iconSize;
                vi.rightImage.getLayoutParams().width = iconSize;
            } else {
                vi.rightImageWrapper.setVisibility(View.GONE);
                vi.rightImageWrapper.setClickable(false);
                vi.topicCard.setClickable(true);
            }

            if (item.isVideoSource()) {
                vi.videoOverlay.setVisibility(View.VISIBLE);
            } else {
                vi.videoOverlay.setVisibility(View.GONE);
            }
            // Set for every row, including groups and plain rows; SuggestionViewHolder casts this
            // Boolean when the icon is tapped.
            vi.rightImageWrapper.setTag(followManager.isInterested(item.getTopicId()));

            final String imageUrl = item.getSmallImageUrl();

            DeviceInfo.getInstance().isDisabled();

            char letter = toShow.charAt(0);

            // For hashtags the letter after "#" is used, so "#news" shows "n"; a lone "#" keeps
            // '#'.
            if (toShow.startsWith("#") && toShow.length() > 1) {
                letter = toShow.charAt(1);
            }
            int position_updated = position;

            // Row 0 uses palette index 5, so rows 0 and 5 get the same avatar color and every
            // other row uses its own position.
            if (position == 0) {
                position_updated = 5;

            }
            LetterAvatarDrawable letterAvatarDrawable =
                    new LetterAvatarDrawable(String.valueOf(letter), Color.parseColor(ColorPalette.colorAt(position_updated)));

            // No URL, or images off, shows the avatar directly; otherwise the same avatar is the
            // Glide placeholder and error image, so a recycled row shows it while loading or after
            // a failure.
            if (TextUtils.isEmpty(imageUrl) || !loadImages) {
                vi.leftImage.setImageDrawable(letterAvatarDrawable);
            } else {
                RequestOptions option = new RequestOptions()
                        .placeholder(letterAvatarDrawable)
                        .error(letterAvatarDrawable);
                Strings.loadImage(vi.leftImage, imageUrl)
                        .apply(option)
                        .into(vi.leftImage);
            }

            vi.topicCard.setBackground(null);

            // Text and divider colors are picked on each bind, so a dark-mode change shows on rows
            // as they are rebound.
            if (isDark) {
                vi.textView.setTextColor(ContextCompat.getColor(context, R.color.card_text_color_dark));
                vi.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_dark));
            } else {
                vi.textView.setTextColor(ContextCompat.getColor(context, R.color.card_text_color_light));
                vi.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_light));
            }
        } else {
            ((ProgressViewHolder2) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the loading entries as well, since each null is a row.
        return items.size();
    }
}
