/*
 * Feeds a RecyclerView with a mixed list of CardItem, Topic, Magazine, Author and Post entries,
 * drawn in the layout family picked by mode. getItemViewType turns mode and the entry into a view
 * type, and onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills
 * each holder by its class: Post rows go to TopStoryViewHolder, and name-and-image cards get a
 * letter avatar, a Glide image and follow buttons driven by the interest tracker. "viewMore"
 * topics get a promo tile in mode 16. Until setItems runs, ten placeholder CardItems are shown.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Author;
import com.pelneto.data.CardItem;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.Topic;
import com.pelneto.tasks.ActionListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.TopStoryViewHolder;
import com.pelneto.web.handlers.StoryActionHandler;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends Adapter {

    Context context;
    List items;
    ActionListener listener;
    StoryActionHandler webCallback;
    /**
     * Cross-fade settings built once in the constructor (300 ms, with the old drawable also
     * fading) and reused for every Glide load in onBindViewHolder.
     */
    com.bumptech.glide.request.transition.DrawableCrossFadeFactory imageOptions;
    /**
     * Read by getItemViewType and onBindViewHolder; the default 0 matches none of the named modes,
     * so rows get view type 1, or 0 for a "viewMore" topic.
     */
    int mode = 0;
    /**
     * Follow-state store for the current user; onBindViewHolder reloads it before each card bind.
     */
    MyInterests readTracker;
    String tag;

    public FeedAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
        // Placeholders named "Item 0" to "Item 9" with empty other fields, so the list has ten
        // rows before setItems supplies real data.
        for (int i = 0; i < 10; i++) {
            CardItem item = new CardItem("Item " + i, "", "");
            items.add(item);
        }

        // Ids are positions (see getItemId), so a row keeps its id only while it stays at the same
        // index.
        setHasStableIds(true);
        // The tracker is keyed by the user id from the current settings and loaded once here, then
        // again on each card bind.
        readTracker = MyInterests.getOrCreate(AppContext.get(), SettingsModel.getInstance().getSettings().getUserId());
        readTracker.loadFromStore();
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder aVar = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        aVar.setCrossFadeEnabled(true);
        imageOptions = aVar.build();
    }

    public void setItems(List items) {
        // The caller's list is kept as is, not copied, and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return new Integer(position).longValue();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_image_text_menu, parent, false);
                return new TopicCardViewHolder(this, view);
            case 13:
            case 16:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_topics_card, parent, false);
                return new TopicCardViewHolder(this, view);
            case 15:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_top_videos_card_view, parent, false);
                TopStoryViewHolder vHolder = new TopStoryViewHolder(view, viewType);
                // The web callback is handed over only when a holder is created, so setWebCallback
                // must be called before the list first lays out for these holders to get it.
                vHolder.setListener(webCallback);
                return vHolder;
            case 14:
            case 20:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_top_stories_card_view, parent, false);
                TopStoryViewHolder mHolder = new TopStoryViewHolder(view, viewType);
                mHolder.setListener(webCallback);
                return mHolder;
            default:
                // View type 0, returned for "viewMore" topics, and any other unmatched type get
                // the view-more card.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_more, parent, false);
                return new ViewMoreViewHolder(this, view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only takes effect on the next layout pass, since getItemViewType() reads mode per row.
     */
    public void setMode(int imageOnTop) {
        this.mode = imageOnTop;
    }

    // Fixed layout modes use their own view type; in grid modes the "viewMore" entry gets view type 0.
    @Override
    public int getItemViewType(int position) {
        // Modes 20, 14 and 15 give every row a TopStoryViewHolder, so every entry must then be a
        // Post, which onBindViewHolder casts to.
        if (mode == 20) {
            return 20;
        } else if (mode == 14) {
            return 14;
        } else if (mode == 15) {
            return 15;
        } else if (mode == 13 || mode == 16) {
            // Mode 16 also maps ordinary rows to 13, so both modes share the trending-topics
            // layout; the id match ignores case, and a Topic here needs a non-null id.
            if (items.get(position) instanceof Topic && ((Topic) items.get(position)).getTopicId().equalsIgnoreCase("viewMore"))
                return 0;
            return 13;
        } else {
            if (items.get(position) instanceof Topic && ((Topic) items.get(position)).getTopicId().equalsIgnoreCase("viewMore"))
                return 0;
            return 1;
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setWebCallback(StoryActionHandler webCallback) {
        this.webCallback = webCallback;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof TopStoryViewHolder) {
            TopStoryViewHolder vh = (TopStoryViewHolder) holder;
            Post post = (Post) items.get(position);
            vh.bind(post, position);
            // The rest of the list after this row is passed for preloading; for the last row, e.g.
            // position 9 of 10, subList(10, 10) is empty.
            vh.preloadImages(items.subList(position + 1, items.size()));
            return;
        }

        // These defaults mean: no image URL shows only the letter avatar, no title becomes "##",
        // and follow state starts as not followed.
        String imageUrl = null;
        String topicTitle = null;
        boolean alreadyInterested = false;

        if (holder instanceof TopicCardViewHolder) {
            TopicCardViewHolder cardHolder = (TopicCardViewHolder) holder;
            Object item = items.get(position);
            // Reloaded on every card bind, so isInterested below reads what the store holds at
            // bind time rather than at construction.
            readTracker.loadFromStore();
            cardHolder.position = position;

            if (item instanceof CardItem) {
                CardItem cItem = (CardItem) item;
                // A CardItem shows its image as the text view's icon, so imageUrl stays null and
                // the card image gets just the letter avatar; it is never shown as followed.
                cardHolder.nameText.setIcon(cItem.getImageUrl());
                cardHolder.nameText.setText(cItem.getName());
                topicTitle = cItem.getName();
            } else if (item instanceof Topic) {
                Topic topic = (Topic) item;
                imageUrl = topic.getImageUrl();
                cardHolder.nameText.setText(topic.getTopicName());
                topicTitle = topic.getTopicName();
                alreadyInterested = readTracker.isInterested(topic.getTopicId());

            } else if (item instanceof Magazine) {
                Magazine mItem = (Magazine) item;
                imageUrl = mItem.getImageUrl();
                cardHolder.nameText.setText(mItem.getName());
                topicTitle = mItem.getName();
                alreadyInterested = readTracker.isInterested(mItem.getMagazineId());
            } else if (item instanceof Author) {
                Author author = (Author) item;
                imageUrl = author.getAvatarUrl();
                String authorId = author.getAuthorId();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // For ids with the prefix checked here, a non-empty avatar URL gets "https:"
                    // in front unless it already starts with "https", then "?type=large" appended;
                    // a value starting with two slashes thus becomes a full https address.
                    if (!TextUtils.isEmpty(authorId) && authorId.startsWith("fb\t")) {
                        if (!imageUrl.startsWith("https")) {
                            imageUrl = "https:" + imageUrl;
                        }
                        imageUrl += "?type=large";
                    }
                }
                // Authors are titled by location, which also supplies the avatar letter.
                cardHolder.nameText.setText(author.getLocation());
                alreadyInterested = readTracker.isInterested(author.getAuthorId());
                topicTitle = author.getLocation();
            }

            // "##" makes the avatar letter '#'; a title that starts with '#' uses its second
            // character, e.g. "#news" gives 'n'. A title of just "#" keeps '#'.
            if (StringUtils.isEmpty(topicTitle)) topicTitle = "##";
            char letter = topicTitle.charAt(0);
            if (topicTitle.startsWith("#") && topicTitle.length() > 1) letter = topicTitle.charAt(1);

            // Only layouts with follow controls have followHolder; the state is stored as its tag,
            // and exactly one of the two buttons is visible.
            if (cardHolder.followHolder != null) {
                cardHolder.followHolder.setTag(alreadyInterested);
                if (alreadyInterested) {
                    cardHolder.followButton.setVisibility(View.GONE);
                    cardHolder.unFollowButton.setVisibility(View.VISIBLE);
                } else {
                    cardHolder.followButton.setVisibility(View.VISIBLE);
                    cardHolder.unFollowButton.setVisibility(View.GONE);
                }
            }

            // The avatar color is picked by position, so it follows the row index rather than the
            // entry; its corner radius is 5 dp converted to pixels.
            Drawable drawable = new LetterAvatarDrawable(String.valueOf(letter),
                    Color.parseColor(ColorPalette.colorAt(position)), ResourceUtils.dpToPx(context, 5));

            // Cleared first because a recycled holder would otherwise keep the previous row's
            // image until the new one is set.
            cardHolder.cardImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(imageUrl)) {
                // Glide shows the letter avatar while loading and on failure, sizes the request to
                // the holder's imageWidth and imageHeight, center-crops then rounds corners by 5
                // pixels, cross-fades with imageOptions, and hands the result to CardImageTarget.
                android.support.v4.media.session.MiscUtils.getGlideImageLoader(cardHolder.cardImage.getContext())
                        .load(imageUrl)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(drawable).error(drawable).override(cardHolder.imageWidth, cardHolder.imageHeight)
                                .transform(new com.bumptech.glide.load.Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(5)}))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(imageOptions))
                        .into(new CardImageTarget(this, cardHolder));
            } else {
                cardHolder.cardImage.setImageDrawable(drawable);
            }

            // Only mode 13 sets text size, 12 sp on tablets and 11 sp otherwise; other modes keep
            // the size from the layout.
            if (mode == 13) {
                if (ResourceUtils.from(context).isTablet())
                    cardHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                else
                    cardHolder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
        } else if (holder instanceof ViewMoreViewHolder) {
            ViewMoreViewHolder tHolder = (ViewMoreViewHolder) holder;
            // View type 0 is produced only for Topic entries, so this cast holds.
            Topic topic = (Topic) items.get(position);
            tHolder.item = topic;
            tHolder.viewAllText.setText(topic.getTopicName());
            // Promo styling applies only in mode 16; in other modes only the title is set.
            if (topic.getTopicId().equalsIgnoreCase("viewMore")
                    && tHolder.adapter.mode == 16 && topic.getTopicId().equalsIgnoreCase("viewMore")) {
                androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(tHolder.adapter.context.getResources(), R.drawable.ic_action_search, null);
                PorterDuffColorFilter filter = new PorterDuffColorFilter(
                        androidx.core.content.ContextCompat.getColor(tHolder.adapter.context, R.color.White), PorterDuff.Mode.SRC_ATOP);
                tHolder.viewAllImage.setColorFilter(filter);
                tHolder.container.setBackground(androidx.core.content.ContextCompat.getDrawable(tHolder.adapter.context, R.drawable.view_more_promo_style));
                tHolder.viewAllImage.setImageDrawable(drawable);
                // For this flavor the promo background is recolored dark, and the text and icon
                // take the primary color, replacing the white filter set above; the cast needs
                // view_more_promo_style to load as a GradientDrawable.
                if (AppFlavor.getInstance().isCelebPlus()) {
                    ((GradientDrawable) tHolder.container.getBackground())
                            .setColor(androidx.core.content.ContextCompat.getColor(tHolder.adapter.context, R.color.recycle_bg_dark));
                    tHolder.viewAllText.setTextColor(androidx.core.content.ContextCompat.getColor(tHolder.adapter.context, R.color.primaryColor));
                    PorterDuffColorFilter primaryFilter = new PorterDuffColorFilter(
                            androidx.core.content.ContextCompat.getColor(tHolder.adapter.context, R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
                    tHolder.viewAllImage.setColorFilter(primaryFilter);
                } else {
                    tHolder.viewAllText.setTextColor(androidx.core.content.ContextCompat.getColor(tHolder.adapter.context, R.color.White));
                }
                tHolder.viewAllImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
