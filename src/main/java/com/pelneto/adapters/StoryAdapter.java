/*
 * Turns a feed's posts into story cards. getItemViewType picks a type from the post's id for the
 * placeholder and header cards, and from the feed type for the two notification feeds. Otherwise
 * it uses the post's CardType ordinal, and createCard builds the matching card. Binding hands each
 * card the display flags, the fragment as listener when enabled, whether its row is the video row,
 * and a CardProperties kept per story id. It then reports the card as shown and resumes or pauses
 * it. Setters other than setVideoPosition do not redraw, so they apply from the next binding.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.comments.CardProperties;
import com.pelneto.data.CardType;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.Post;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.feed.FeedFragment;
import com.pelneto.model.ui.CommentViewHolder;
import com.pelneto.util.StringUtils;
import com.pelneto.views.AdCardView;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.ChangeCityView;
import com.pelneto.views.FollowTopicsCardView;
import com.pelneto.views.FollowingCardView;
import com.pelneto.views.MessageCardView;
import com.pelneto.views.MessageCardView2;
import com.pelneto.views.NewsCardView;
import com.pelneto.views.NotificationCardView;
import com.pelneto.views.PhotoCardView;
import com.pelneto.views.ProgressItemView;
import com.pelneto.views.StoryCardView;
import com.pelneto.views.VideoCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The story list of a feed screen: one card per post, the card chosen by the post's type (news,
 * video, buzz, photo, ad, message...), a progress row for the "LOAD_MORE" placeholder and the header
 * cards (change city, follow topics, social message) by their ids. Each card reports its taps to
 * the fragment, and each card bound is reported to it as shown. The display flags set here are
 * handed to the cards.
 */
public class StoryAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    /**
     * Negative, like all the constants below, so none of them can equal a CardType ordinal, which
     * starts at 0.
     */
    static final int LOAD_MORE_VIEW_TYPE = -1;
    /** The header cards a feed puts on top, known by their ids. */
    static final int CHANGE_CITY_VIEW_TYPE = -2, FOLLOW_TOPICS_VIEW_TYPE = -3, SOCIAL_MESSAGE_VIEW_TYPE = -4;
    /** The card styles a post's own fields pick: BuzzCardView's Twitter layout, NewsCardView's top news layout. */
    static final int TWITTER_BUZZ_VIEW_TYPE = -5, TOP_NEWS_VIEW_TYPE = -6;
    /**
     * The cards of the notifications and shared-with-you lists: a story shared or notified
     * (NotificationCardView), or a new follower, whose post carries the card item that names them
     * (FollowingCardView).
     */
    static final int NOTIFICATION_VIEW_TYPE = -7, FOLLOWER_VIEW_TYPE = -8;

    final FeedFragment fragment;
    /**
     * The adapter's own copy from setItems. getItems returns it directly, so a caller that changes
     * it must notify the adapter itself.
     */
    private List<Post> items = new ArrayList<>();
    private String feedType;
    private String userId;
    private String screenName;
    private String source;
    private boolean enabled = true;
    private boolean active = true;
    private boolean compact;
    private boolean fullWidth;
    private boolean newUser;
    private boolean showRemoveMenuItem;
    private boolean sourceType;
    private boolean fromRelated;
    /**
     * Added to the ad config's first index in findPositionOf.
     */
    private int adOffset;
    private int baseOffset;
    private int startPosition;
    /**
     * -1 while no row is selected. removeStory shifts it so that it keeps pointing at the same
     * post.
     */
    private int videoPosition = -1;
    /** Each story's card sizes, kept so that a card bound to the story again reuses them. */
    private final Map<String, CardProperties> cardConfigs = new HashMap<>();

    public StoryAdapter(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public void setItems(List items) {
        // Copied, so removing the null slots, and any later appends or removals, change only this
        // list and not the caller's.
        this.items = items != null ? new ArrayList<Post>(items) : new ArrayList<Post>();
        // Stories the sync could not fetch are null slots (StoryRepository.getStoriesForPage): no card.
        this.items.removeAll(Collections.singleton(null));
        notifyDataSetChanged();
    }

    /**
     * Appends a page of posts to the list, in place of the "LOAD_MORE" progress row that ended it
     * (the page brings its own when more pages follow).
     */
    public void addStories(List stories) {
        // When StringUtils.isEmpty reports the page empty, nothing changes and a trailing progress
        // row stays.
        if (StringUtils.isEmpty(stories)) {
            return;
        }
        int start = items.size();
        // Pre-decrement: with 21 rows whose last is the progress row, row 20 is removed and the
        // page is inserted from 20.
        if (start > 0 && "LOAD_MORE".equals(items.get(start - 1).getId())) {
            items.remove(--start);
            notifyItemRemoved(start);
        }
        // The range announced is the size after null removal, so it matches exactly what was
        // appended.
        List<Post> page = new ArrayList<Post>(stories);
        // As in setItems: a story the sync could not fetch gets no card.
        page.removeAll(Collections.singleton(null));
        items.addAll(page);
        notifyItemRangeInserted(start, page.size());
    }

    public List<Post> getItems() {
        return items;
    }

    public Post getItem(int position) {
        return items.get(position);
    }

    public void removeStory(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // A removal above the video row moves that row up one: video at 5 and removing 2
            // leaves it at 4.
            if (position < videoPosition) {
                videoPosition--;
            }
            notifyItemRemoved(position);
        }
    }

    /**
     * Where the first ad of the feed goes: the first ad index of the feed type's ad config,
     * within the posts shown.
     */
    public int findPositionOf(SlotConfigCache config, List<String> postIds) {
        // Without a config or post ids the ad goes at position 0.
        if (config == null || postIds == null) {
            return 0;
        }
        // Reads the feed type given to setFeedType. First index 3, adOffset 2 and 4 posts give
        // min(5, 4) = 4, which caps the spot at the end of the list.
        int first = config.getConfigFor(feedType).getFirstIndex();
        return Math.min(first + adOffset, postIds.size());
    }

    /** The position of the first post whose id is a key of the map, or -1. */
    public int findPositionOfItem(KeyValueMap item, List<String> postIds) {
        // Scans in post order, so the earliest matching post wins; a null map matches nothing and
        // the result is -1.
        for (int i = 0; i < postIds.size(); i++) {
            if (item.getMap() != null && item.getMap().containsKey(postIds.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** A disabled list binds no cards' taps. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the screen is in front; cards are paused while it is not. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setShowRemoveMenuItem(boolean showRemoveMenuItem) {
        this.showRemoveMenuItem = showRemoveMenuItem;
    }

    public void setSourceType(boolean sourceType) {
        this.sourceType = sourceType;
    }

    public void setFromRelated(boolean fromRelated) {
        this.fromRelated = fromRelated;
    }

    public void setAdOffset(int adOffset) {
        this.adOffset = adOffset;
    }

    public void setBaseOffset(int baseOffset) {
        this.baseOffset = baseOffset;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    /** The row whose video plays; the card at that row is the selected one. */
    public void setVideoPosition(int videoPosition) {
        // The one setter that redraws, since every card must learn whether it is now the selected
        // one.
        this.videoPosition = videoPosition;
        notifyDataSetChanged();
    }

    /** Forgets that the video of the row was playing. */
    public void removeVideoState(int position) {
        // The row is redrawn whether or not it was the video row, as long as it lies within the
        // list.
        if (position == videoPosition) {
            videoPosition = -1;
        }
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    /** Stops the playing video: no row stays selected. */
    public void pauseVideo() {
        // The old row is kept before clearing, so only it is redrawn, now unselected; with no
        // video row (-1) nothing is redrawn.
        int playing = videoPosition;
        videoPosition = -1;
        if (playing >= 0 && playing < items.size()) {
            notifyItemChanged(playing);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run from most to least specific: placeholder and header ids first, then the two
        // notification feeds whatever the post's type, then the card type.
        Post post = items.get(position);
        if ("LOAD_MORE".equals(post.getId())) {
            return LOAD_MORE_VIEW_TYPE;
        }
        if ("changeCityCard".equals(post.getId())) return CHANGE_CITY_VIEW_TYPE;
        if ("addInterests".equals(post.getId())) return FOLLOW_TOPICS_VIEW_TYPE;
        if ("socialSignInMsg".equals(post.getId()) || "socialEmptyMsg".equals(post.getId())) return SOCIAL_MESSAGE_VIEW_TYPE;
        if ("appnotifications".equalsIgnoreCase(feedType) || "sharedwithmz".equalsIgnoreCase(feedType)) {
            // In those two feeds a post carrying ad info gets the follower card and every other
            // post the notification card.
            return post.getAdInfo() != null ? FOLLOWER_VIEW_TYPE : NOTIFICATION_VIEW_TYPE;
        }
        CardType type = StringUtils.toStoryType(post.getTypeName());
        // A news story with media flagged as NewsCardView's preload reads it (Post.isBlocked) is a
        // top card; a buzz post whose hash starts with "tw" (BuzzCardView's Twitter badge) is a tweet.
        if (type == CardType.NEWS && StringUtils.isNotEmpty(post.getMediaList()) && post.isBlocked()) return TOP_NEWS_VIEW_TYPE;
        if (type != null && type.name().startsWith("BUZZ") && post.getId().startsWith("tw")) return TWITTER_BUZZ_VIEW_TYPE;
        // A null card type falls back to NEWS's ordinal, so createCard always receives a valid
        // CardType index here.
        return type != null ? type.ordinal() : CardType.NEWS.ordinal();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StoryCardView card = createCard(parent.getContext(), viewType);
        // Full width, height wrapping its content, because the card was built without a parent to
        // take layout params from.
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CommentViewHolder(card);
    }

    private StoryCardView createCard(Context context, int viewType) {
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            return new ProgressItemView(context);
        }
        if (viewType == CHANGE_CITY_VIEW_TYPE) return new ChangeCityView(context);
        if (viewType == FOLLOW_TOPICS_VIEW_TYPE) return new FollowTopicsCardView(context);
        if (viewType == SOCIAL_MESSAGE_VIEW_TYPE) return new MessageCardView2(context);
        if (viewType == TWITTER_BUZZ_VIEW_TYPE) return new BuzzCardView(context, 1, compact);
        if (viewType == TOP_NEWS_VIEW_TYPE) return new NewsCardView(context, 1);
        if (viewType == NOTIFICATION_VIEW_TYPE) return new NotificationCardView(context);
        if (viewType == FOLLOWER_VIEW_TYPE) return new FollowingCardView(context);
        // Reached only for a non-negative type, which getItemViewType always takes from an
        // ordinal, so the index is in range.
        CardType type = CardType.values()[viewType];
        switch (type) {
            case ADVERTISEMENT:
            case SPONSORED:
                return new AdCardView(context);
            case BUZZ:
            case BUZZ_IMAGE:
            case BUZZ_VIDEO:
            case BUZZ_CAROUSEL:
            case BUZZ_NEWS:
            case BUZZ_RETWEET:
                return new BuzzCardView(context, 0, compact);
            case JRN_PHOTO:
                return new BuzzCardView(context, 4, compact);
            case PHOTO:
                return new PhotoCardView(context);
            case VIDEO:
                // Both cards' preloads size every video as the big video card.
                return new VideoCardView(context, 1, compact);
            case MESSAGE:
            case RATING:
            case LIKE_FEEDBACK:
                return new MessageCardView(context);
            case ACTION:
                return new ChangeCityView(context);
            case RECOMMENDATIONS:
                return new FollowTopicsCardView(context);
            default:
                return new NewsCardView(context);
        }
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        StoryCardView card = holder.card;
        // Flags are all set before bindStory, so they are in place when the story is bound.
        card.setType(feedType);
        card.setCompact(compact);
        card.setActivity((androidx.appcompat.app.AppCompatActivity) fragment.getActivity());
        // A disabled list clears both, so a recycled card keeps no listener from an earlier
        // enabled binding.
        if (enabled) {
            card.setListener(fragment);
            card.setWebSource(fragment);
        } else {
            card.setListener(null);
            card.setWebSource(null);
        }
        // Set on every binding, so a recycled card that was selected at another row is reset.
        card.setCardSelected(position == videoPosition);
        card.onSelectionChanged(position == videoPosition);
        // Looked up by story id, so a story bound again, at another position or after a reload,
        // gets back the same properties object; one is made the first time an id is seen.
        CardProperties config = cardConfigs.get(items.get(position).getId());
        if (config == null) {
            config = new CardProperties();
            cardConfigs.put(items.get(position).getId(), config);
        }
        card.setViewConfig(config);
        card.bindStory(items.get(position), position);
        // The progress row is only a placeholder, so it is not reported to the fragment as a shown
        // story.
        if (getItemViewType(position) != LOAD_MORE_VIEW_TYPE) {
            fragment.onCardShown(items.get(position), position);
            fragment.onStoryShown(items.get(position), position);
        }
        // Last, after binding, so the card starts or stops with the story it now shows.
        if (active) {
            card.onResume();
        } else {
            card.onPause();
        }
    }
}
