/*
 * Renders one feed post as a card whose thumbnail can be switched in place to an embedded YouTube
 * player, and fills and wires its header, counts and action buttons. A constructor picks the
 * layout and compact mode and calls initViews, which finds the child views, applies the day or
 * premium palette and registers the player listeners; bindStory then stores the post and position,
 * derives videoId from the post's media URL and fills the card. A tap on the content wrapper goes
 * through onClick to playVideo, which flips the ViewSwitcher to the player, while showThumbnail
 * flips it back and pauses, and videoActive records which side is showing. The mute choice, the
 * playing flag, the playing card's position and the playing id are shared with the rest of the app
 * through Preferences keys.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.media.session.MiscUtils;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pelneto.helpers.Strings;
import com.celebplus.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.OverflowMenu;
import com.pelneto.activities.ui.VideoPanelController;
import com.pelneto.analytics.Analytics;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.MediaItem;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.Magazine;
import com.pelneto.data.ContextInfo;
import com.pelneto.data.Author;
import com.pelneto.data.Language;
import com.pelneto.data.CardType;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.images.ImageSizing;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener: bindStory registers this object on each tappable child, and
 * onClick dispatches on the view id and forwards the action to getListener(), doing nothing when
 * no listener is set.
 */
public class VideoCardView extends StoryCardView implements View.OnClickListener {

    private static final String TAG = "Video";
    ARImageView cardImage;
    private ImageView overflowIcon;
    private CustomTextView metadataText;
    private TextView durationText;
    private CustomTextView titleText;
    /**
     * Read only in bindStory, where false hides the play overlay; the boolean constructor sets it
     * before initViews runs.
     */
    private boolean showPlayIcon = true;
    /**
     * Root view returned by inflate in initViews; bindStory returns without binding while it is
     * null, and initViews paints the outer card colour on it.
     */
    private StoryCardView cardLayout;
    private ImageView playIcon;
    /**
     * 1 selects the big video layout and any other value the standard one; initViews resets it to
     * 0 when the big layout fails to inflate, and bindStory reads it to choose the image URL, the
     * image request and the title padding.
     */
    private int layoutStyle = 0;
    private View listCardDivider;
    private LinearLayout contentWrapper, likesWrapper, unLikesWrapper, shareWrapper, overflowWrapper, audioWrapper, card360Wrapper, addWrapper;
    private CircleImageView authorImage;
    private CustomTextView authorNameText;
    private CustomTextView metaText;
    private CustomTextView nameText;
    private CustomTextView timeText;
    private ImageView addedToIcon;
    private ConstraintLayout followedHeader;
    private CustomTextView descriptionText;
    private LinearLayout commentLayout;
    private CustomTextView contextAuthorName;
    private ImageView contextAddIcon;
    private ImageView contextAuthorImage;
    private CustomTextView contextMagazineName;
    private CustomTextView contextBuzzTime;
    private LinearLayout contextWrapper;
    private LinearLayout followWrapper;
    private TextView likesCount;
    private TextView unLikesCount;
    ImageView audioIcon;
    private ImageView likesIcon;
    private ImageView unLikesIcon;
    private ImageView card360Icon;
    private CustomTextView card360IconText;
    private ImageView addIcon;
    private ImageView shareIcon;
    private CustomTextView shareIconText;
    private ImageView followingIcon;
    private CustomTextView followButton;
    /**
     * Set inside bindStory's followed-header branch; when true the social context row stays
     * hidden. A bind that does not reach that branch keeps the value from the earlier bind.
     */
    private boolean followedByUser = false;
    private LinearLayout commentWrapper;
    private ImageView commentIcon;
    private CustomTextView commentCount;
    private ImageView sourceImage;
    private View actionHeaderDivider;
    private LinearLayout whatsappWrapper;
    private ImageView whatsappIcon;
    /**
     * playVideo and showThumbnail touch it only when it is non-null; playVideo treats null as a
     * player that is not ready yet and then only flags autoPlayPending and requests the player UI.
     */
    public com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer player;
    /**
     * True while the ViewSwitcher shows the player child. playVideo sets it and showThumbnail
     * clears it, and onClick reads it to decide whether a content tap leaves playback or starts
     * it.
     */
    private boolean videoActive = false;
    /**
     * Derived from the media URL in bindStory; playVideo hands this field, not its own argument,
     * to the player.
     */
    String videoId;
    /**
     * Child 0 is the thumbnail and child 1 the player, as playVideo and showThumbnail switch it;
     * the methods that flip it do nothing when the layout has no switcher.
     */
    private ViewSwitcher videoFlipper;
    YouTubePlayerView youTubePlayerView;
    private ConstraintLayout bottomButtonsBar;
    private LinearLayout viewCountWrapper;
    private CustomTextView viewCount;
    private ImageView viewCountIcon;
    /**
     * Copied from the initViews argument; true hides the bottom button bar, skips the outer
     * margins, picks size-transformed image requests and keeps the social context row hidden.
     */
    boolean compactMode = false;
    /**
     * Each use is null-checked; when present, playVideo and bindStory refresh its timer text and
     * showThumbnail stops its timer.
     */
    VideoPanelController playerControls = null;
    /**
     * Set by playVideo when a play request arrives before any player exists.
     */
    boolean autoPlayPending = false;

    /**
     * Chooses the icon that carries the main share action: the whatsapp icon when isCompact() is
     * true, the share icon otherwise. onPause tints it and onDetach anchors the overflow menu on
     * it.
     */
    private View getActionView() {
        return (isCompact()) ? whatsappIcon : shareIcon;
    }

    /**
     * Standard layout (layoutStyle 0), not compact, play icon shown.
     */
    public VideoCardView(final Context context) {
        super(context);
        initViews(context, false);
    }

    /**
     * Plays at once; the argument only reaches loadPlayerUi and the videoPlayinginView preference,
     * while the video handed to the player is the videoId field filled by bindStory.
     */
    public void startPlayback(String videoId) {
        playVideo(videoId);
    }

    /**
     * Defers playback by 600 ms through a DelayedPlayRunnable that receives this card, the
     * position and the id.
     */
    public void playAfterDelay(final int autoPlayPosition, final String videoId) {

        try {

            // new Handler() binds to the calling thread's Looper and throws when that thread has
            // none; the empty catch swallows that and any other failure, so no playback is
            // scheduled in that case.
            new Handler().postDelayed(new DelayedPlayRunnable(this, autoPlayPosition, videoId), 600);

        } catch (Exception e) {
        }
    }

    /**
     * Inflates custom_player_ui into the YouTube view and registers a PlayerReadyListener holding
     * that UI and the id. Each call adds one more listener; initViews calls it once with a null
     * id, and playVideo calls it again whenever the player is still null.
     */
    private void loadPlayerUi(final String videoId) {
        if (youTubePlayerView == null)
            return;

        View playerUi = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
        youTubePlayerView.addYouTubePlayerListener(new PlayerReadyListener(this, playerUi, videoId));
    }

    /**
     * Returns the card to its resting state: thumbnail child shown, player paused when one exists,
     * videoActive false and the control timer stopped. onClick calls it after notifying the
     * listener about an active video.
     */
    public void showThumbnail() {
        if (videoFlipper != null) {
            videoFlipper.setDisplayedChild(0);
        }

        if (player != null)
            player.pause();

        videoActive = false;

        if (playerControls != null) {
            playerControls.stopTimer();
        }

    }

    /**
     * Nothing happens without a ViewSwitcher. When no player exists yet it flips to the player
     * child, marks videoActive and autoPlayPending, requests the player UI and refreshes the timer
     * text, then returns before volume and loading.
     */
    private void playVideo(String videoId) {
        if (videoFlipper == null)
            return;

        videoFlipper.setDisplayedChild(1);
        videoActive = true;

        // Records that play was asked for before a player existed, and asks for the player UI that
        // a ready player needs.
        if (player == null) {
            autoPlayPending = true;
            loadPlayerUi(videoId);
        }

        if (playerControls != null)
            playerControls.updateTimerText(true);

        // Volume, loading and the shared playback keys below all need a live player.
        if (player == null)
            return;

        // The mute choice defaults to muted when the key is absent; writing the same value back
        // stores that default, so later reads agree. The icon follows it: volume 0 with the mute
        // icon, volume 100 with the unmute icon.
        if (Preferences.getInstance().getBoolean("muteVideo", true)) {
            audioIcon.setImageResource(R.drawable.video_mute_icon);
            player.setVolume(0);
            Preferences.getInstance().putBoolean("muteVideo", true);

        } else {
            audioIcon.setImageResource(R.drawable.video_unmute_icon);
            player.setVolume(100);
            Preferences.getInstance().putBoolean("muteVideo", false);

        }

        // Starts this.videoId at 0 seconds through MiscUtils.loadOrCueVideo, which receives the
        // hosting activity's lifecycle.
        MiscUtils.loadOrCueVideo(player, getActivity().getLifecycle(), this.videoId, 0.0F);

        // Publishes which card is playing: its position, a playing flag and the id argument, which
        // is null when the content tap calls playVideo(null).
        Preferences.getInstance().putInt("positionvideo", getPosition());
        Preferences.getInstance().putBoolean("videoPlaying", true);
        Preferences.getInstance().putString("videoPlayinginView", videoId);
        // Only a HomeActivity host gets its banner ad refreshed when playback starts.
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshBannerAd();
        }
    }

    @Override
    public void onClick(View view) {

        // Without a listener no tap has any effect, including starting playback from the content
        // wrapper.
        if (getListener() == null) {
            return;
        }

        switch (view.getId()) {

            // A content tap toggles playback: an active video notifies the listener of a video
            // click and a story click, then returns to the thumbnail; an idle card logs an
            // analytics event and starts playback.
            case R.id.list_card_content_wrapper:
                DeviceInfo.getInstance().refresh();
                if (videoActive) {
                    getListener().onVideoCardClick(this);
                    getListener().onStoryClick(getStory(), getPosition());
                    showThumbnail();
                    videoActive = false;
                    break;
                }

                Analytics analytics = Analytics.getInstance();
                String storyId = getStory().getId();
                String storyLanguage = getStory().getLanguage();
                // Event map: "en" names the event, "et" the actor type, "position" is always "0",
                // "l" carries the post language only when it is non-empty, and "h" the post id.
                Map map = Strings.mapOf("en", "inlineVideoTap", "et", "user");
                map.put("position", String.valueOf(0));
                if (!TextUtils.isEmpty(storyLanguage)) {
                    map.put("l", storyLanguage);
                }
                map.put("h", storyId);
                if (!TextUtils.isEmpty(null)) {
                    map.put("vn", null);
                }
                analytics.track(map);
                // Flushing sends the tap event at once; a failure is printed and playback still
                // starts.
                try {
                    Analytics.getInstance().flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The null argument matters only to loadPlayerUi and the videoPlayinginView key;
                // the video handed to the player is the videoId field.
                playVideo(null);

                break;

            // Like and unlike forward to the listener first, then updateLikeCounts redraws both
            // wrappers from the copy of the post held by StoryRepository after that call.
            case R.id.unLikesWrapper: {
                getListener().onUnlikeClick(getStory(), getPosition());
                updateLikeCounts(getStory());
                break;
            }
            case R.id.likesWrapper: {
                getListener().onLikeClick(getStory(), getPosition());
                updateLikeCounts(getStory());
                break;
            }

            case R.id.card_share_wrapper:
                getListener().onShareClick(getStory(), getPosition());
                break;

            case R.id.whatsapp_wrapper:
                getListener().onWhatsappShare(getStory(), getPosition());
                break;

            case R.id.card_360_wrapper:
                getListener().on360Click(getStory(), getPosition());
                break;

            case R.id.card_add_wrapper:
                getListener().onAddClick(getStory(), getPosition());
                break;

            // Follow prefers the author meta URL and falls back to the source meta URL; the button
            // swaps to the following icon even when neither URL exists and no listener call was
            // made.
            case R.id.follow:
                if(getStory().getAuthorMeta() != null && StringUtils.isNotEmpty(getStory().getAuthorMeta().getUrl()))
                    getListener().onFollow(getStory().getAuthorMeta().getUrl(), getPosition());
                else if(getStory().getSourceMeta() != null && StringUtils.isNotEmpty(getStory().getSourceMeta().getUrl()))
                    getListener().onFollow(getStory().getSourceMeta().getUrl(), getPosition());
                followButton.setVisibility(View.GONE);
                followingIcon.setVisibility(View.VISIBLE);
                break;

            // Mirrors follow: same URL choice, and the follow button comes back whether or not a
            // listener call was made.
            case R.id.following:
                if(getStory().getAuthorMeta() != null && StringUtils.isNotEmpty(getStory().getAuthorMeta().getUrl()))
                    getListener().onUnfollow(getStory().getAuthorMeta().getUrl(), getPosition());
                else if(getStory().getSourceMeta() != null && StringUtils.isNotEmpty(getStory().getSourceMeta().getUrl()))
                    getListener().onUnfollow(getStory().getSourceMeta().getUrl(), getPosition());
                followButton.setVisibility(View.VISIBLE);
                followingIcon.setVisibility(View.GONE);
                break;

            // The comment wrapper and the comment icon open comments the same way.
            case R.id.comment_wrapper:
            case R.id.comment_icon:
                getListener().onCommentClick(getStory(), getPosition());
                break;

            // A context author tap needs a social context with a non-empty author id; otherwise
            // nothing is sent.
            case R.id.context_author_name:
            case R.id.context_author_image:
                if (getStory().getSocialContext() != null) {
                    if(StringUtils.isNotEmpty(getStory().getSocialContext().getAuthorId()))
                    getListener().onContextAuthorClick(getStory().getSocialContext().getAuthorId(), getPosition());
                }
            break;
            // A post that carries a magazine or comment info opens the magazine author; any other
            // post opens the article author.
            case R.id.mz_author_name:
            case R.id.mz_author_image:
            if (getStory().getMedia() != null || getStory().getCommentInfo() != null) {
                getListener().onMagazineAuthorClick(getStory(), getPosition());
            } else {
                getListener().onAuthorClick(getStory(), getPosition());
            }
                break;
            case R.id.mz_name:
                getListener().onMagazineNameClick(getStory(), getPosition());
                break;
            // Same guard as the context author, keyed on the social context's magazine id.
            case R.id.context_magazine_name:
                if (getStory().getSocialContext() != null) {
                    if(StringUtils.isNotEmpty(getStory().getSocialContext().getMagazineId()))
                    getListener().onContextMagazineClick(getStory().getSocialContext().getMagazineId(), getPosition());
                }
            break;

        }
    }

    /**
     * Restyles the action icon from getActionView: sets the whatsapp or share drawable and tints
     * it. bindStory calls it at the end of every bind, so each bind applies the tint for the
     * current mode.
     */
    @Override
    public void onPause() {

        int icon = (isCompact()) ? R.drawable.whatsapp_icon : R.drawable.ic_action_share_with_friends;
        Drawable shareButton = ContextCompat.getDrawable(getContext(), icon);
        ((ImageView) getActionView()).setImageDrawable(shareButton);

        // Not compact: night mode picks the dark button colour and day the light one; compact
        // always uses whatsapp_color_light. SRC_ATOP then paints that colour over the icon's
        // opaque pixels only.
        int colorResId = !isCompact() ? Strings.isNightMode() ? R.color.bottom_btn_color_dark : R.color.bottom_btn_color_light : R.color.whatsapp_color_light;
        int shareButtonColor = ContextCompat.getColor(getContext(), colorResId);
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(shareButtonColor, PorterDuff.Mode.SRC_ATOP);
        ((ImageView) getActionView()).setColorFilter(porterDuffColorFilter);

    }

    /**
     * Opens the card's overflow menu anchored on the action icon, styled by isCompact(), with a
     * CardMenuItemClickListener built around a CardOverflowMenuListener plus the bound story and
     * position.
     */
    @Override
    public void onDetach() {
        OverflowMenu overflowMenu = new OverflowMenu(getContext(), getActionView());
        overflowMenu.setCompact(isCompact());
        overflowMenu.setOnMenuItemClickListener(new CardMenuItemClickListener(new CardOverflowMenuListener(getContext(), this), getStory(), getPosition()));
        overflowMenu.show();
    }


    /**
     * Must run after layoutStyle is set, because it picks the layout from that field; the
     * constructors assign it first for that reason. Steps: inflate, look up children, set margins,
     * register the state listener, draw the preview post's likes, apply the palette, then request
     * the player UI.
     */
    private void initViews(final Context context, boolean compactMode) {

        try {
            // A failure while inflating either layout falls back to the standard one and resets
            // layoutStyle to 0, so later layoutStyle checks in bindStory match the layout actually
            // inflated.
            if (layoutStyle == 1) {
                cardLayout = (StoryCardView) inflate(context, R.layout.list_big_video_card_view, this);
            } else {
                cardLayout = (StoryCardView) inflate(context, R.layout.list_video_card_view, this);
            }
        } catch (Exception e) {
            cardLayout = (StoryCardView) inflate(context, R.layout.list_video_card_view, this);
            layoutStyle = 0;
        }

        this.compactMode = compactMode;

        // Every view field below stays null until this lookup, which needs the inflated layout; a
        // view missing from a layout yields null, which is why the switcher, player view and view
        // count views are null-checked before use.
        contentWrapper = (LinearLayout) findViewById(R.id.list_card_content_wrapper);
        likesWrapper = (LinearLayout) findViewById(R.id.likesWrapper);
        audioWrapper = (LinearLayout) findViewById(R.id.card_audio_wrapper);
        unLikesWrapper = (LinearLayout) findViewById(R.id.unLikesWrapper);
        card360Wrapper = (LinearLayout) findViewById(R.id.card_360_wrapper);
        shareWrapper = (LinearLayout) findViewById(R.id.card_share_wrapper);
        overflowWrapper = (LinearLayout) findViewById(R.id.list_card_overflow_wrapper);
        addWrapper = (LinearLayout) findViewById(R.id.card_add_wrapper);
        followedHeader = (ConstraintLayout) findViewById(R.id.mz_followed_article_header_wrapper);
        cardImage = (ARImageView) findViewById(R.id.list_card_image);
        overflowIcon = (ImageView) findViewById(R.id.list_card_overflow);
        playIcon = (ImageView) findViewById(R.id.list_card_video_play_icon);

        metadataText = (CustomTextView) findViewById(R.id.list_card_metadata);
        titleText = (CustomTextView) findViewById(R.id.video_card_title);
        authorNameText = (CustomTextView) findViewById(R.id.mz_author_name);
        nameText = (CustomTextView) findViewById(R.id.mz_name);
        metaText = (CustomTextView) findViewById(R.id.mz_meta_text);
        addedToIcon = (ImageView) findViewById(R.id.added_to_img);
        likesCount = (TextView) findViewById(R.id.likes_count);
        unLikesCount = (TextView) findViewById(R.id.unLikes_count);
        sourceImage = (ImageView) findViewById(R.id.video_card_source_image);
        likesIcon = (ImageView) findViewById(R.id.likesImage);
        unLikesIcon = (ImageView) findViewById(R.id.unLikesImage);
        card360Icon = (ImageView) findViewById(R.id.card_360_icon);
        card360IconText = (CustomTextView) findViewById(R.id.card_360_icon_text);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareIconText = (CustomTextView) findViewById(R.id.share_icon_text);
        addIcon = (ImageView) findViewById(R.id.add_icon);
        durationText = (TextView) findViewById(R.id.list_card_video_duration);
        listCardDivider = (View) findViewById(R.id.list_card_divider);
        authorImage = (CircleImageView) findViewById(R.id.mz_author_image);

        overflowIcon = (ImageView) findViewById(R.id.list_card_overflow);
        descriptionText = (CustomTextView) findViewById(R.id.mz_description_text);
        timeText = (CustomTextView) findViewById(R.id.mz_time);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        contextAuthorImage = (ImageView) findViewById(R.id.context_author_image);
        contextAuthorName = (CustomTextView) findViewById(R.id.context_author_name);
        contextBuzzTime = (CustomTextView) findViewById(R.id.context_buzz_time);
        contextWrapper = (LinearLayout) findViewById(R.id.context_wrapper);
        contextAddIcon = (ImageView) findViewById(R.id.context_add_img);
        contextMagazineName = (CustomTextView) findViewById(R.id.context_magazine_name);
        followWrapper = (LinearLayout) findViewById(R.id.followWrapper);
        followingIcon = (ImageView) findViewById(R.id.following);
        followButton = (CustomTextView) findViewById(R.id.follow);
        actionHeaderDivider = (View) findViewById(R.id.action_header_divider);
        whatsappWrapper = (LinearLayout) findViewById(R.id.whatsapp_wrapper);
        whatsappIcon = (ImageView) findViewById(R.id.whatsapp_icon);
        commentWrapper = (LinearLayout) findViewById(R.id.comment_wrapper);
        commentIcon = (ImageView) findViewById(R.id.comment_icon);
        commentCount = (CustomTextView) findViewById(R.id.comment_count);
        videoFlipper = (ViewSwitcher) findViewById(R.id.videoFlipper);
        bottomButtonsBar = findViewById(R.id.bottom_btns_bar);
        viewCountWrapper = findViewById(R.id.view_count_wrapper);
        viewCount = findViewById(R.id.view_count);
        viewCountIcon = findViewById(R.id.view_count_icon);
        audioIcon = findViewById(R.id.audio_icon);
        youTubePlayerView = findViewById(R.id.player_view);

        // Non-compact cards get side and bottom margins on the content wrapper, using the larger
        // _hdp dimensions on large screens, and show the bottom button bar; compact cards hide the
        // bar and keep the layout's own margins.
        if (!this.compactMode) {
            LinearLayout.LayoutParams contentWrapperParams = (LinearLayout.LayoutParams) contentWrapper.getLayoutParams();
            int cardHzMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_sides);
            int cardBottomMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_top);
            if(ResourceUtils.from(getContext()).isLargeScreen()){
                cardHzMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_sides_hdp);
                cardBottomMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_top_hdp);
            }
            contentWrapperParams.setMargins(cardHzMargin, 0, cardHzMargin, cardBottomMargin);
            contentWrapper.setLayoutParams(contentWrapperParams);
            bottomButtonsBar.setVisibility(View.VISIBLE);
        } else {
            bottomButtonsBar.setVisibility(View.GONE);
        }

        // The state listener is registered once per card here; loadPlayerUi adds its
        // PlayerReadyListener separately on each call.
        if (youTubePlayerView != null) {
            youTubePlayerView.addYouTubePlayerListener(new PlayerStateListener(this));
        }


        // Before any post is bound, the like row shows the preview post from settings; bindStory
        // redraws it for the real post.
        updateLikeCounts(SettingsModel.getInstance().getSettings().getPreviewPost());

        // Day palette defaults. When isPremium() is true the branch below swaps all ten values for
        // their dark variants, including the night feed background, and loads the dark 360 icon.
        int cardBgColorId = R.color.recycle_bg_light;
        int bodyTextColorId = R.color.card_text_color_light;
        int listDividerId = R.color.list_divider_light;
        int sourceTextColorId = R.color.list_source_text_light;
        int iconColorId = R.color.bottom_btn_color_light;
        int actionTextColorId = R.color.bottom_btn_color_light;
        int commentColorId = R.color.comment_of_article;
        int whatsappColoeId = R.color.whatsapp_color_light;
        int infoTextColorId = R.color.list_summary_light;
        int lyBackground = R.drawable.feed_background_day;
        Drawable lyBackground2;

        if (isPremium()) {
            cardBgColorId = R.color.recycle_bg_dark;
            bodyTextColorId = R.color.list_text_color_dark;
            listDividerId = R.color.list_divider_dark;
            sourceTextColorId = R.color.bottom_btn_color_dark;
            actionTextColorId = R.color.bottom_btn_color_dark;
            commentColorId = R.color.comment_of_article_night;
            iconColorId = R.color.bottom_btn_color_dark;
            whatsappColoeId = R.color.bottom_btn_color_dark;
            infoTextColorId = R.color.list_summary_dark;
            lyBackground = R.drawable.feed_background_night;
            lyBackground2 = ContextCompat.getDrawable(getContext(), lyBackground);

            Drawable drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getContext().getResources (), R.drawable.ic_action_360_list_dark, null);
            card360Icon.setImageDrawable(drawable);

        } else {
            lyBackground2 = ContextCompat.getDrawable(getContext(), lyBackground);

            Drawable drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getContext().getResources (), R.drawable.ic_action_360_list, null);
            card360Icon.setImageDrawable(drawable);
        }

        // The content wrapper gets the feed background drawable; the outer layout's background is
        // cleared and then filled with the plain card colour.
        contentWrapper.setBackground(lyBackground2);
        cardLayout.setBackground(null);
        //Outer card Background
        cardLayout.setBackgroundColor(ContextCompat.getColor(getContext(), cardBgColorId));

        Strings.setTextColor(VideoCardView.this, bodyTextColorId, titleText);
        Strings.setTextColor(VideoCardView.this, sourceTextColorId, metadataText);
        listCardDivider.setBackgroundColor(ContextCompat.getColor(getContext(), listDividerId));
        likesCount.setTextColor(ContextCompat.getColor(getContext(), iconColorId));
        Strings.setTextColor(VideoCardView.this, actionTextColorId, shareIconText);
        Strings.setTextColor(VideoCardView.this, actionTextColorId, card360IconText);
        unLikesCount.setTextColor(ContextCompat.getColor(getContext(), actionTextColorId));
        Strings.setTextColor(VideoCardView.this, commentColorId, descriptionText);
        Strings.setTextColor(VideoCardView.this, infoTextColorId, authorNameText);
        Strings.setTextColor(VideoCardView.this, infoTextColorId, metaText);
        Strings.setTextColor(VideoCardView.this, infoTextColorId, nameText);
        Strings.setTextColor(VideoCardView.this, infoTextColorId, contextAuthorName);
        Strings.setTextColor(VideoCardView.this, infoTextColorId, contextMagazineName);
        Strings.setTextColor(VideoCardView.this, infoTextColorId, contextBuzzTime);

        // The source image gets the divider colour as backdrop only when the inflated layout shows
        // it.
        if (sourceImage.getVisibility() == View.VISIBLE) {
            sourceImage.setBackgroundColor(ContextCompat.getColor(getContext(), listDividerId));
        }

        // One SRC_ATOP filter tints the action icons, audio icon and overflow icon; the whatsapp
        // icon gets its own colour, which in the premium palette equals the button colour.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), iconColorId), PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter whatsAppcolour = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), whatsappColoeId), PorterDuff.Mode.SRC_ATOP);
        likesIcon.setColorFilter(porterDuffColorFilter);
        audioIcon.setColorFilter(porterDuffColorFilter);
        unLikesIcon.setColorFilter(porterDuffColorFilter);
        overflowIcon.setColorFilter(porterDuffColorFilter);
        shareIcon.setColorFilter(porterDuffColorFilter);
        whatsappIcon.setColorFilter(whatsAppcolour);
        addIcon.setColorFilter(porterDuffColorFilter);
        commentIcon.setColorFilter(porterDuffColorFilter);
        commentCount.setTextColor(ContextCompat.getColor(getContext(), iconColorId));

        if (viewCountIcon != null) {
            viewCountIcon.setColorFilter(porterDuffColorFilter);
        }
        if (viewCount != null) {
            Strings.setTextColor(VideoCardView.this, iconColorId, viewCount);
        }

        int contextBtnTextColor;
        int followIconColor;
        // Follow controls follow night mode, not the premium flag: white text and icon plus a
        // night button background at night, primary-colour text and a black icon by day, when the
        // button keeps the layout's own background.
        if (Strings.isNightMode()) {
            contextBtnTextColor = ContextCompat.getColor(getContext(), R.color.White);
            followIconColor = ContextCompat.getColor(getContext(), R.color.White);
            followButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.follow_white_night_button));
        } else {
            contextBtnTextColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
            followIconColor = ContextCompat.getColor(getContext(), R.color.Black);
        }


        PorterDuffColorFilter followporterDuffColorFilter = new PorterDuffColorFilter(followIconColor, PorterDuff.Mode.SRC_ATOP);
        followingIcon.setColorFilter(followporterDuffColorFilter);
        followButton.setTextColor(contextBtnTextColor);
        actionHeaderDivider.setBackgroundColor(ContextCompat.getColor(getContext(), listDividerId));

        // Requests the player UI with no id; bindStory fills videoId later and playVideo hands it
        // to the player.
        loadPlayerUi(null);
    }

    /**
     * Redraws the like row from the copy of the post held by StoryRepository; only the id of the
     * post passed in is used. When no stored copy exists nothing changes. A liked post shows the
     * unlike wrapper with its count, any other post the like wrapper.
     */
    private void updateLikeCounts(Post story) {
        String storyId = story.getId();

        Post _story = StoryRepository.getInstance().loadStory(storyId);
        if (_story == null) {
            return;
        }

        String language = _story.getLanguage();
        // The liked-story lookup is per language, so a post without one uses the default language.
        language = (language == null) ? Strings.getDefaultLanguage() : language;

        // Both wrappers start hidden so that the branch below shows exactly one of them.
        likesWrapper.setVisibility(View.GONE);
        unLikesWrapper.setVisibility(View.GONE);

        if (FeedFactory.getLikedStories(language, null).isLiked(storyId)) {
            likesWrapper.setVisibility(View.GONE);
            unLikesWrapper.setVisibility(View.VISIBLE);
            likesCount.setVisibility(View.VISIBLE);
            unLikesCount.setText(AppContext.formatCount(_story.getLikeCount(), 0));
        } else {
            likesWrapper.setVisibility(View.VISIBLE);
            unLikesWrapper.setVisibility(View.GONE);
            // A zero or negative count hides the number but keeps its space.
            if (_story.getLikeCount() <= 0) {
                likesCount.setVisibility(View.INVISIBLE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
            }
            likesCount.setText(AppContext.formatCount(_story.getLikeCount(), 0));
        }

    }

    /**
     * Sets the layout style before initViews so the matching layout inflates; not compact.
     */
    public VideoCardView(Context context, int layoutStyle) {
        super(context);
        this.layoutStyle = layoutStyle;
        initViews(context, false);
    }

    /**
     * Adds compact mode, passed straight to initViews.
     */
    public VideoCardView(Context context, int layoutStyle, boolean isCompact) {
        super(context);
        this.layoutStyle = layoutStyle;
        initViews(context, isCompact);
    }

    /**
     * Keeps the standard layout; showPlayIcon takes effect when bindStory runs.
     */
    public VideoCardView(final Context context, boolean showPlayIcon) {
        super(context);
        this.showPlayIcon = showPlayIcon;
        initViews(context, false);
    }

    /**
     * Preloads thumbnails into Glide at the size each post's card would use. It walks the list in
     * order and returns at the first post without media, without a thumbnail URL, or whose type
     * resolves to neither card kind. The flags decide whether a news post with media counts as a
     * video card.
     */
    @Override
    public void bindStories(List<Post> storyList, boolean isPremium, boolean isNewsPage, boolean isTopStory) {

        Context context = getContext();

        int cardWidth = 0;
        int cardHeight = 0;
        int cardType = -1;
        // Local card kinds: -1 unresolved, 0 image card, 1 video card; cardType resets to -1 for
        // each post.
        int NORMAL_CARD = 0;
        int VIDEO_CARD = 1;
        for (Post story : storyList) {

            List<MediaItem> mediaItems = story.getMediaList();
            if (StringUtils.isEmpty(mediaItems)) {
                return;
            }

            MediaItem mediaItem = mediaItems.get(0);
            String thumbnailUrl = mediaItem.getThumbnailUrl();

            if (thumbnailUrl == null) {
                return;
            }

            ResourceUtils.from(context).isLargeScreen();

            String placement = getType();
            cardType = -1;

            if (StringUtils.isNotEmpty(story.getTypeName())) {
                if (story.getTypeName().equalsIgnoreCase(CardType.NEWS.name())) {
                    if (StringUtils.isEmpty(story.getMediaList())) {
                        cardType = NORMAL_CARD;
                    } else {

                        // Video preference: placement "mzP" on a news page, or "followingmzfeed"
                        // on any page. Java's && binds tighter than ||, so isNewsPage only
                        // qualifies "mzP"; for example placement "followingmzfeed" with isNewsPage
                        // false and isPremium true gives VIDEO_CARD.
                        boolean preference = StringUtils.isNotEmpty(placement) &&
                                ("mzP".equals(placement) && isNewsPage || "followingmzfeed".equals(placement));
                        if (preference && isPremium) {
                            cardType = VIDEO_CARD;
                        } else {
                            // Without that preference a news post becomes an image card unless it
                            // is blocked and not a top story, in which case it is a video card.
                            if (!story.isBlocked() || isTopStory) {
                                cardType = NORMAL_CARD;
                            } else {
                                DeviceInfo.getInstance().refresh();
                                cardType = VIDEO_CARD;
                            }
                        }
                    }
                } else if (story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                    DeviceInfo.getInstance().refresh();
                    cardType = VIDEO_CARD;
                }
            }

            // An unresolved type stops the whole walk; otherwise the size comes from video card
            // properties for the first media item, or from image card properties.
            if (cardType == -1) {
                return;
            } else if (cardType == VIDEO_CARD) {

                CardProperties videoCardProperties = ResourceUtils.getVideoCardProperties(context, mediaItem, 0);

                cardWidth = videoCardProperties.videoWidth;
                cardHeight = videoCardProperties.videoHeight;
            } else {

                CardProperties imageCardProperties =
                        ResourceUtils.getImageCardProperties(context, 0);

                cardWidth = imageCardProperties.imageWidth;
                cardHeight = imageCardProperties.imageHeight;
            }

            // A preload is issued only when width and height are both zero or less; the first post
            // that yields any positive dimension ends the loop.
            if (!(cardWidth > 0 || cardHeight > 0)) {
                ((ImageRequestBuilder) MiscUtils.getGlideImageLoader(context)
                        .asDrawable()
                        .load(thumbnailUrl))
                        .preload(cardWidth, cardHeight);
            } else {
                break;
            }
        }
    }


    /**
     * Fills the card for one post, returning without effect when the layout failed or the post is
     * null. Story and position are stored first because onClick, updateLikeCounts and the overflow
     * listeners read them back through getStory and getPosition.
     */
    @Override
    public void bindStory(final Post story, final int position) {
        if (cardLayout == null) {
            return;
        }

        if (story == null) {
            return;
        }

        setStory(story);
        setPosition(position);

        // Each tappable child routes to onClick; bottomButtonsBar and commentCount are registered
        // too but have no case there, so their taps change nothing.
        contentWrapper.setOnClickListener(this);
        card360Wrapper.setOnClickListener(this);
        shareWrapper.setOnClickListener(this);
        likesWrapper.setOnClickListener(this);
        unLikesWrapper.setOnClickListener(this);
        addWrapper.setOnClickListener(this);
        authorImage.setOnClickListener(this);
        authorNameText.setOnClickListener(this);
        nameText.setOnClickListener(this);
        contextAuthorName.setOnClickListener(this);
        contextAuthorImage.setOnClickListener(this);
        contextMagazineName.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followingIcon.setOnClickListener(this);
        commentWrapper.setOnClickListener(this);
        whatsappWrapper.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCount.setOnClickListener(this);
        bottomButtonsBar.setOnClickListener(this);


        // Extract the YouTube video id from the media URL
        try {
            Post video = getStory();
            String videoUrl = null;
            // The first media URL wins; an empty one falls back to the post link.
            if (StringUtils.isNotEmpty(video.getMediaList())) {
                videoUrl = video.getMediaList().get(0).getUrl();
            }

            if (StringUtils.isEmpty(videoUrl)) {
                videoUrl = video.getLink();
            }

            // Any "&list" suffix is cut, so "watch?v=ID3&list=PL" becomes "watch?v=ID3"; a URL
            // that contains "list" elsewhere passes through unchanged, since split then yields the
            // whole string.
            if (videoUrl.contains("list")) {
                String videoArray[] = videoUrl.split("&list");
                videoUrl = videoArray[0];
            }

            // Three shapes: with "autoplay", drop the query and take the last path segment
            // ("e/ID1?autoplay=1" gives "ID1"); with "=", take the text after the last "=" up to
            // any "?" ("watch?v=ID2" gives "ID2"); otherwise the last path segment ("b/ID3" gives
            // "ID3").
            if (videoUrl.contains("autoplay")) {
                String videoURLArray[] = (videoUrl.split("\\?")[0]).split("/");
                videoId = videoURLArray[videoURLArray.length - 1];
            } else if (videoUrl.contains("=")) {
                String videoURLArray[] = videoUrl.split("=");
                videoId = (videoURLArray[videoURLArray.length - 1]).split("\\?")[0];
            } else {
                String videoURLArray[] = videoUrl.split("/");
                videoId = videoURLArray[videoURLArray.length - 1];
            }


        } catch (Exception e) {
            // A null URL or any other failure lands here; videoId keeps the value from the earlier
            // bind.
            Log.d(TAG, "Unable to load video");
        }

        titleText.setLanguage(story.getLanguage());
        titleText.setText(story.getTitle());
        // Every branch of this tree sets the title to 22 sp on large screens and 20 sp otherwise,
        // whatever the language or type.
        if (story.getLanguage().equalsIgnoreCase(Language.MALAYALAM.getLanguageCode()) || story.getLanguage().equalsIgnoreCase(Language.TAMIL.getLanguageCode())) {
            if (StringUtils.isNotEmpty(getType()) && getType().equals("mzP")) {
                if (ResourceUtils.from(getContext()).isLargeScreen()) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            } else {
                if (ResourceUtils.from(getContext()).isLargeScreen()) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            }

        } else {
            if (StringUtils.isNotEmpty(getType()) && getType().equals("mzP")) {
                if (ResourceUtils.from(getContext()).isLargeScreen()) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            } else {
                if (ResourceUtils.from(getContext()).isLargeScreen()) {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                } else {
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                }
            }

        }

        // Premium cards outside the CelebPlus flavor get a normal title; all others a bold one.
        if (isPremium() && !AppFlavor.getInstance().isCelebPlus()) {
            titleText.setLanguage(story.getLanguage(), Typeface.NORMAL);
        } else {
            titleText.setLanguage(story.getLanguage(), Typeface.BOLD);
        }
        // Big-layout titles in any language other than English get 2 px of bottom padding.
        if(layoutStyle == 1){
            if(!story.getLanguage().equalsIgnoreCase(Language.ENGLISH.getLanguageCode())){
                titleText.setPadding(0,0,0,2);
            }
        }

        // Bind Timestamp info
        String timeAgo;
        long timestamp = story.getTimestamp();
        Context context = getContext();
        timeAgo = StringUtils.getTimeAgo(timestamp);

        // Bind Source Info
        PostMeta sourceInfo = story.getAuthorMeta();
        String sourceText = "";

        if (sourceInfo != null) {
            sourceText = sourceInfo.getName();
            if (sourceText == null) {
                sourceText = "";
            }
            // The source name is upper-cased; a missing meta or name leaves an empty string, so
            // the format below never prints "null".
            sourceText = sourceText.toUpperCase();
        }

        String textToShow = String.format("%s", sourceText);
        // Expanded cards append a middle dot and the relative time: source "daily" with time T
        // shows "DAILY · T " with a trailing space.
        if (isExpanded()) {
            textToShow = String.format("%s %s %s ", sourceText, "\u00b7", timeAgo);
        }
        metadataText.setText(textToShow);
        if (ResourceUtils.from(getContext()).isLargeScreen()) {
            metadataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            metadataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        // Bind Image info
        List<MediaItem> list = story.getMediaList();

        if (!StringUtils.isEmpty(list)) {
            MediaItem mediaItem = list.get(0);
            String imageUrl = mediaItem.getThumbnailUrl();
            // Layout 0 prefers the media URL as the image and other layouts the thumbnail; an
            // empty pick falls back to the thumbnail.
            if (layoutStyle == 0) {
                imageUrl = mediaItem.getUrl();
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = mediaItem.getThumbnailUrl();
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                // "hqdefault" anywhere in the URL becomes "mqdefault"; a URL without it is
                // unchanged.
                imageUrl = imageUrl.replace("hqdefault", "mqdefault");
                String videoThumbnailUrl = imageUrl;

                // A black drawable is shown at once and doubles as placeholder and error image, so
                // a failed load leaves a black frame rather than the previous post's image.
                int cardBgColor = ContextCompat.getColor(getContext(), R.color.Black);
                ColorDrawable colorDrawable = new ColorDrawable(cardBgColor);

                ResourceUtils.from(getContext()).isLargeScreen();
                cardImage.setImageDrawable(colorDrawable);


                // Big layout: compact cards get a transform sized from the compact card properties
                // plus a cross-fade; "followingmzfeed" and "mzP" load plainly with no listener;
                // others attach a VideoImageLoadListener.
                if (layoutStyle == 1) {

                    if (compactMode) {
                        CardProperties cardProperties = ResourceUtils.getCompactCardProperties(getContext(), 0);

                        int cardWidth = cardProperties.width;
                        int cardHeight = cardProperties.height;

                        MiscUtils.getGlideImageLoader(getContext())
                                .load(videoThumbnailUrl)
                                .apply(Strings.requestOptions(colorDrawable)
                                        .error(colorDrawable)
                                        .transform(ImageSizing.create(getContext(), cardWidth, cardHeight)))
                                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                                .listener(new VideoImageLoadListener(this))
                                .into(cardImage);

                    } else if (StringUtils.isNotEmpty(getType()) && (getType().equalsIgnoreCase("followingmzfeed")
                            || getType().equalsIgnoreCase("mzP"))) {
                        MiscUtils.getGlideImageLoader(getContext())
                                .load(videoThumbnailUrl)
                                .apply(Strings.requestOptions(colorDrawable)
                                        .error(colorDrawable))
                                .into(cardImage);
                    } else {

                        MiscUtils.getGlideImageLoader(getContext())
                                .load(videoThumbnailUrl)
                                .apply(Strings.requestOptions(colorDrawable)
                                        .error(colorDrawable))
                                .listener(new VideoImageLoadListener(this))
                                .into(cardImage);
                    }
                } else {
                    // Standard layout: the image view is given the image card size before loading,
                    // and in compact mode the bitmap is also transformed to that size.
                    CardProperties cardProperties = ResourceUtils.getImageCardProperties(getContext(), 0);

                    int cardWidth = cardProperties.imageWidth;
                    int cardHeight = cardProperties.imageHeight;

                    cardImage.setImageWidth(cardWidth);
                    cardImage.setImageHeight(cardHeight);

                    if (compactMode) {
                        MiscUtils.getGlideImageLoader(getContext())
                                .load(videoThumbnailUrl)
                                .apply(Strings.requestOptions(colorDrawable)
                                        .error(colorDrawable)
                                        .transform(ImageSizing.create(getContext(), cardWidth, cardHeight)))
                                .listener(new VideoImageLoadListener(this))
                                .into(cardImage);
                    } else {
                        MiscUtils.getGlideImageLoader(getContext())
                                .load(videoThumbnailUrl)
                                .apply(Strings.requestOptions(colorDrawable)
                                        .error(colorDrawable))
                                .listener(new VideoImageLoadListener(this))
                                .into(cardImage);
                    }
                }

            }
        }

        // The source logo loads only when the layout shows sourceImage and the author meta has an
        // image; a failed load shows the default source icon after a 300 ms cross-fade.
        if (sourceImage.getVisibility() == View.VISIBLE) {

            sourceInfo = story.getAuthorMeta();
            if (sourceInfo != null && sourceInfo.getImage() != null) {
                String sourceImageUrl = sourceInfo.getImage();

                if (sourceImageUrl != null) {
                    ImageRequestBuilder requestInfo =
                            (ImageRequestBuilder) MiscUtils.getGlideImageLoader(sourceImage.getContext())
                                    .asDrawable()
                                    .load(sourceImageUrl);
                    requestInfo
                            .apply(
                                    new com.bumptech.glide.request.RequestOptions()
                                            .dontAnimate()
                                            .error(R.drawable.ic_news_source_icon)
                            )
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300))
                            .into(sourceImage);
                }
            }
        }

        // The string returned by getVideoUrl fills the duration label; when empty the label turns
        // INVISIBLE and keeps its space.
        String metaDuration = story.getVideoUrl();
        if (!TextUtils.isEmpty(metaDuration)) {
            durationText.setText(metaDuration);
            durationText.setVisibility(View.VISIBLE);
        } else {
            durationText.setVisibility(View.INVISIBLE);
        }

        if (playerControls != null)
            playerControls.updateTimerText(true);

        // Hidden only for cards built with showPlayIcon false.
        if (!showPlayIcon) {
            playIcon.setVisibility(View.GONE);
        }

        updateLikeCounts(story);

        // The view count shows only for type "myStories" with a positive read count; a layout
        // without the wrapper skips both steps.
        if (getType() != null && getType().equalsIgnoreCase("myStories") && story.getNpReadCount() > 0) {
            if (viewCountWrapper != null) {
                viewCountWrapper.setVisibility(View.VISIBLE);
                if (viewCount != null) {
                    viewCount.setText(AppContext.formatCount(story.getNpReadCount(), 0));
                }
            }
        } else if (viewCountWrapper != null) {
            viewCountWrapper.setVisibility(GONE);
        }

        // The comment icon and wrapper are hidden for every type; only "followingmzfeed" and "mzP"
        // show the numeric count, and only when it is above zero.
        if (StringUtils.isNotEmpty(getType()) && (getType().equalsIgnoreCase("followingmzfeed") || getType().equalsIgnoreCase("mzP"))) {
            commentIcon.setVisibility(View.GONE);
            commentWrapper.setVisibility(View.GONE);
            if (story.getCommentCount() > 0) {
                commentCount.setVisibility(View.VISIBLE);
                commentCount.setText(AppContext.formatCount(story.getCommentCount(), 0));
            } else {
                commentCount.setVisibility(View.GONE);
            }
        } else {
            commentIcon.setVisibility(View.GONE);
            commentWrapper.setVisibility(View.GONE);
            commentCount.setVisibility(View.GONE);
        }


        // The followed header applies to four types: "followingmzfeed", "mzP", "foryou" and
        // "favourite"; any other type hides it.
        if (StringUtils.isNotEmpty(getType()) && (getType().equalsIgnoreCase("followingmzfeed") ||
                getType().equalsIgnoreCase("mzP") ||
                getType().equalsIgnoreCase("foryou") ||
                getType().equalsIgnoreCase("favourite"))) {

            if (followedHeader != null) {
                // In "favourite", a logged-in user looking at a comment by someone else sees no
                // header at all.
                if (getType().equalsIgnoreCase("favourite") && SessionManager.getInstance().isLoggedIn()
                        && story.getCommentInfo() != null
                        && !Strings.getUserId().equals(story.getCommentInfo().getUserId())) {
                    nameText.setVisibility(GONE);
                    authorNameText.setVisibility(GONE);
                    metaText.setVisibility(GONE);
                    addedToIcon.setVisibility(GONE);
                    followedHeader.setVisibility(GONE);
                } else {
                    followedHeader.setVisibility(VISIBLE);

                    if (layoutStyle == 1) {
                        // Big-layout header margins: 0 left, 15 dp top, 10 dp right and 15 dp
                        // bottom, converted to px.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, ResourceUtils.dpToPx(getContext(), 15), ResourceUtils.dpToPx(getContext(), 10), ResourceUtils.dpToPx(getContext(), 15));
                        followedHeader.setLayoutParams(layoutParams);
                    }
                    SettingsModel.getInstance().getSettings().getPreviewPost();

                    if (ResourceUtils.from(getContext()).isLargeScreen()) {
                        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        authorNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        metaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        authorNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        metaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }

                    Magazine magazine = story.getMedia();
                    ArticleSource artcileCommentInfo = story.getCommentInfo();
                    // The id to match is the commenter's, else the magazine owner's, else empty,
                    // which never counts as followed.
                    String FollowingUserId = "";
                    if (artcileCommentInfo != null) {
                        FollowingUserId = artcileCommentInfo.getUserId();
                    } else if (magazine != null) {
                        FollowingUserId = magazine.getOwnerId();
                    }

                    // followedByUser is set only when the social context author matches the
                    // followed user id.
                    if (story.getSocialContext() == null) {
                        followedByUser = false;
                    } else {
                        followedByUser = StringUtils.isNotEmpty(FollowingUserId) && story.getSocialContext().getAuthorId().equals(FollowingUserId);
                    }

                    if (artcileCommentInfo != null) {

                        // A comment with a user id but no name is filled from AuthorManager:
                        // display name, avatar and website are written into the ArticleSource from
                        // getCommentInfo, so the name check below and the avatar lookup further
                        // down can use them.
                        if (StringUtils.isEmpty(artcileCommentInfo.getUsername()) && StringUtils.isNotEmpty(artcileCommentInfo.getUserId())) {
                            List<String> followingIds = Arrays.asList(artcileCommentInfo.getUserId());
                            List<Author> authors = new AuthorManager().getAuthors(followingIds);
                            if (StringUtils.isNotEmpty(authors) && authors.get(0) != null) {
                                Author author = authors.get(0);
                                artcileCommentInfo.setUsername(author.getDisplayName());
                                artcileCommentInfo.setImageUrl(author.getAvatarUrl());
                                artcileCommentInfo.setUrl(author.getWebsite());
                            }
                        }

                        if (StringUtils.isNotEmpty(artcileCommentInfo.getUsername())) {
                            authorNameText.setVisibility(View.VISIBLE);
                            // Header text by activity type, compared case-insensitively: ownerId
                            // plus "-post" (owner "u7" with activity "U7-POST" matches) shows the
                            // owner alone; "published" and "liked" append that word; any other
                            // magazine shows the owner and keeps the magazine name hidden but
                            // capped at the card width; no magazine shows the commenter's name.
                            if (magazine != null && magazine.getActivityType().equalsIgnoreCase(magazine.getOwnerId() + "-post")) {
                                authorNameText.setText(magazine.getOwnerName());
                                metaText.setVisibility(View.GONE);
                                addedToIcon.setVisibility(View.GONE);
                                authorNameText.setMaxWidth(Integer.MAX_VALUE);
                                nameText.setVisibility(View.GONE);
                                commentWrapper.setVisibility(View.GONE);
                            } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("published")) {
                                authorNameText.setText(magazine.getOwnerName());
                                metaText.setVisibility(View.VISIBLE);
                                addedToIcon.setVisibility(View.GONE);
                                metaText.setText(" published");
                                authorNameText.setMaxWidth(Integer.MAX_VALUE);
                                nameText.setVisibility(View.GONE);
                                commentWrapper.setVisibility(View.GONE);
                            } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("liked")) {
                                authorNameText.setText(magazine.getOwnerName());
                                metaText.setVisibility(View.VISIBLE);
                                addedToIcon.setVisibility(View.GONE);
                                authorNameText.setMaxWidth(Integer.MAX_VALUE);
                                metaText.setText(" liked");
                                nameText.setVisibility(View.GONE);
                                commentWrapper.setVisibility(View.GONE);
                            } else if (magazine != null) {
                                authorNameText.setText(magazine.getOwnerName());
                                metaText.setVisibility(View.GONE);
                                addedToIcon.setVisibility(View.GONE);
                                nameText.setVisibility(View.GONE);
                                nameText.setText(magazine.getName());
                                CardProperties cardProperties = ResourceUtils.getCardProperties
                                        (getContext());

                                nameText.setMaxWidth(cardProperties.width);
                                commentWrapper.setVisibility(View.GONE);
                            } else {
                                nameText.setVisibility(View.GONE);
                                metaText.setVisibility(View.GONE);
                                addedToIcon.setVisibility(View.GONE);
                                authorNameText.setMaxWidth(Integer.MAX_VALUE);
                                authorNameText.setText(artcileCommentInfo.getUsername());
                                if (getType().equalsIgnoreCase("mzP")) {
                                    commentWrapper.setVisibility(View.GONE);
                                } else {
                                    commentWrapper.setVisibility(View.GONE);
                                }
                                if (getType().equalsIgnoreCase("foryou")) {
                                    metaText.setVisibility(View.GONE);
                                    addedToIcon.setVisibility(View.GONE);
                                    nameText.setVisibility(View.GONE);
                                    authorNameText.setMaxWidth(Integer.MAX_VALUE);
                                    commentWrapper.setVisibility(View.GONE);
                                }
                            }
                            // With a commenter name the time is hidden and the comment body shown,
                            // unless the comment text is empty, which hides both the body and its
                            // layout.
                            timeText.setVisibility(GONE);

                            descriptionText.setVisibility(VISIBLE);
                            commentLayout.setVisibility(VISIBLE);

                            if (StringUtils.isNotEmpty(artcileCommentInfo.getComment())) {
                                SpannableString str = new SpannableString(artcileCommentInfo.getComment());
                                descriptionText.setText(TextUtils.concat(str));
                            } else {
                                descriptionText.setVisibility(GONE);
                                commentLayout.setVisibility(GONE);
                            }

                            // "mzP" and "favourite" reduce the header to the author name at full
                            // width.
                            if (getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("favourite")) {
                                nameText.setVisibility(View.GONE);
                                authorNameText.setMaxWidth(Integer.MAX_VALUE);
                                metaText.setVisibility(View.GONE);
                                addedToIcon.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Without comment info there is no body or time; the same activity rules
                        // decide the text, "followingmzfeed" falls back to the source name, and
                        // with nothing to show the header is hidden.
                        descriptionText.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);


                        if (magazine != null && magazine.getActivityType().equalsIgnoreCase(magazine.getOwnerId() + "-post")) {
                            authorNameText.setText(magazine.getOwnerName());
                            metaText.setVisibility(View.GONE);
                            addedToIcon.setVisibility(View.GONE);
                            authorNameText.setMaxWidth(Integer.MAX_VALUE);
                            nameText.setVisibility(View.GONE);
                            commentWrapper.setVisibility(View.GONE);
                        } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("published")) {
                            authorNameText.setText(magazine.getOwnerName());
                            metaText.setVisibility(View.VISIBLE);
                            metaText.setText(" published");
                            authorNameText.setMaxWidth(Integer.MAX_VALUE);
                            addedToIcon.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            commentWrapper.setVisibility(View.GONE);
                        } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("liked")) {
                            authorNameText.setText(magazine.getOwnerName());
                            metaText.setVisibility(View.VISIBLE);
                            metaText.setText(" liked");
                            authorNameText.setMaxWidth(Integer.MAX_VALUE);
                            addedToIcon.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            commentWrapper.setVisibility(View.GONE);
                        } else if (magazine != null) {
                            authorNameText.setText(magazine.getOwnerName());
                            metaText.setVisibility(View.GONE);
                            addedToIcon.setVisibility(View.GONE);
                            nameText.setVisibility(View.GONE);
                            nameText.setText(magazine.getName());
                            CardProperties cardProperties = ResourceUtils.getCardProperties
                                    (getContext());

                            nameText.setMaxWidth(cardProperties.width);
                            commentWrapper.setVisibility(View.GONE);
                        } else if (getType().equalsIgnoreCase("followingmzfeed") && story.getSourceMeta() != null) {
                            authorNameText.setText(story.getSourceMeta().getName());
                            nameText.setVisibility(View.GONE);
                            metaText.setVisibility(View.GONE);
                            addedToIcon.setVisibility(View.GONE);
                            descriptionText.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.GONE);
                            authorNameText.setMaxWidth(Integer.MAX_VALUE);
                            commentWrapper.setVisibility(View.GONE);

                        } else {
                            if (getType().equalsIgnoreCase("mzP")) {
                                commentWrapper.setVisibility(View.GONE);
                            } else {
                                commentWrapper.setVisibility(View.GONE);
                            }
                            followedHeader.setVisibility(GONE);
                        }
                        if (getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("favourite")) {
                            nameText.setVisibility(View.GONE);
                            authorNameText.setMaxWidth(Integer.MAX_VALUE);
                            metaText.setVisibility(View.GONE);
                            addedToIcon.setVisibility(View.GONE);
                        }

                    }
                }
            }

            // Header avatar URL: "followingmzfeed" uses the magazine image, or the author meta
            // image when there is no magazine; "mzP" and "favourite" use the commenter's image;
            // "foryou" leaves it null.
            String thumbnailUrl = null;
            int defaultLogoId = R.drawable.ic_action_default_user;
            if (getType().equalsIgnoreCase("followingmzfeed")) {
                Magazine magazine = story.getMedia();

                if (magazine == null) {
                    PostMeta sourceMeta = story.getAuthorMeta();
                    if (sourceMeta != null && sourceMeta.getImage() != null) {
                        thumbnailUrl = sourceMeta.getImage();
                    } else {
                        thumbnailUrl = "";
                    }
                } else {
                    thumbnailUrl = magazine.getImageUrl();

                    if (!TextUtils.isEmpty(thumbnailUrl)) {
                        String artist_image_HQ = thumbnailUrl;

                        // Owner ids starting with "fb" get a scheme and a size query: a URL X not
                        // starting with "https" becomes "https:" + X + "?type=large"; other ids
                        // use the URL as given.
                        if (magazine.getOwnerId().startsWith("fb")) {
                            if (!artist_image_HQ.startsWith("https")) {
                                artist_image_HQ = Strings.concat("https:", artist_image_HQ);

                            }
                            thumbnailUrl = Strings.concat(artist_image_HQ, "?type=large");

                        } else {
                            thumbnailUrl = artist_image_HQ;
                        }
                    } else {
                        thumbnailUrl = null;
                    }
                }

            } else if (getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("favourite")) {
                ArticleSource commentInfo = story.getCommentInfo();

                if (commentInfo != null) {
                    thumbnailUrl = commentInfo.getImageUrl();
                    if (!TextUtils.isEmpty(thumbnailUrl)) {


                        String artist_image_HQ = thumbnailUrl;

                        // Same "fb" rule as above, keyed on the commenter's user id.
                        if (commentInfo.getUserId().startsWith("fb")) {
                            if (!artist_image_HQ.startsWith("https")) {
                                artist_image_HQ = Strings.concat("https:", artist_image_HQ);
                            }
                            thumbnailUrl = Strings.concat(artist_image_HQ, "?type=large");

                        } else {
                            thumbnailUrl = artist_image_HQ;
                        }
                    } else {
                        thumbnailUrl = null;
                    }
                }
            }

            // Both branches load with the default user image as placeholder and error image; the
            // empty branch adds Glide's fallback, which is shown when the model is null.
            if (StringUtils.isNotEmpty(thumbnailUrl)) {
                Strings
                        .load(authorImage, thumbnailUrl)
                        .apply(Strings.requestOptions(R.drawable.ic_action_default_user)
                                .error(defaultLogoId))
                        .into(authorImage);
            } else {
                Strings
                        .load(authorImage, thumbnailUrl)
                        .apply(Strings.requestOptions(R.drawable.ic_action_default_user)
                                .fallback(defaultLogoId).error(defaultLogoId))
                        .into(authorImage);

            }

            // The context row replaces the avatar only for "followingmzfeed" cards that are not
            // compact, have a social context, and whose context author is not the followed user.
            if (!compactMode && (!followedByUser && getType().equalsIgnoreCase("followingmzfeed") && story.getSocialContext() != null)) {
                authorImage.setVisibility(View.GONE);
                ContextInfo contextInfo = story.getSocialContext();

                String contextImageUrl = contextInfo.getImageUrl();
                if (StringUtils.isNotEmpty(contextImageUrl)) {
                    Strings
                            .load(contextAuthorImage, contextImageUrl)
                            .apply(Strings.requestOptions(R.drawable.ic_action_default_user)
                                    .error(defaultLogoId).circleCrop())
                            .into(contextAuthorImage);
                } else {
                    Strings
                            .load(contextAuthorImage, contextImageUrl)
                            .apply(Strings.requestOptions(R.drawable.ic_action_default_user)
                                    .fallback(defaultLogoId).error(defaultLogoId))
                            .into(contextAuthorImage);
                }

                contextWrapper.setVisibility(View.VISIBLE);
                long postTime = story.getTimestamp();
                Context context1 = getContext();
                timeAgo = StringUtils.getTimeAgo(postTime);

                String contextMagazineText = contextInfo.getMagazineName();
                String contextAuthorText = contextInfo.getAuthorName();

                // The context time reuses the middle-dot format with the post's relative time, for
                // example "· T ".
                String contextBuzzTimeText = String.format("%s %s ", "\u00b7", timeAgo);


                contextAuthorName.setText(contextAuthorText);
                contextBuzzTime.setText(contextBuzzTimeText);
                contextMagazineName.setText(contextMagazineText);
                // Each branch of this and the later checks hides the magazine name, the add icon
                // and the follow wrapper; only the author name's visibility depends on its text,
                // hidden when empty.
                if (!(StringUtils.isEmpty(contextMagazineText) || contextMagazineText.equalsIgnoreCase("posts"))) {
                    contextMagazineName.setVisibility(View.GONE);

                } else {
                    contextMagazineName.setVisibility(View.GONE);
                    contextAddIcon.setVisibility(View.GONE);
                    followWrapper.setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(contextAuthorText)) {
                    contextAuthorName.setVisibility(View.GONE);
                    contextAddIcon.setVisibility(View.GONE);
                    followWrapper.setVisibility(View.GONE);

                } else {
                    contextAuthorName.setVisibility(View.VISIBLE);
                }

                if (StringUtils.isNotEmpty(contextMagazineText) && !contextMagazineText.equalsIgnoreCase("posts") && StringUtils.isNotEmpty(contextAuthorText)) {
                    contextAddIcon.setVisibility(View.GONE);
                    followWrapper.setVisibility(View.GONE);
                } else {
                    contextAddIcon.setVisibility(View.GONE);
                    followWrapper.setVisibility(View.GONE);
                }

                // Follow state comes from the signed-in user's following list, looked up by
                // getUserId; the post counts as followed when that list contains its author meta
                // URL, and a missing user, list or URL counts as not followed.
                List<Author> authors = new AuthorManager().getAuthors(Arrays.asList(new String[]{Strings.getUserId()}));
                List<String> followingList = new ArrayList<>();
                if (StringUtils.isNotEmpty(authors)) {
                    Author author = authors.get(0);
                    if (author != null) {
                        followingList = author.getFollowing();
                    }
                }
                boolean isFollowed = (StringUtils.isNotEmpty(followingList) &&
                        getStory() != null &&
                        getStory().getAuthorMeta() != null &&
                        StringUtils.isNotEmpty(getStory().getAuthorMeta().getUrl())) ? followingList.contains(getStory().getAuthorMeta().getUrl()) : false;

                if(isFollowed){
                    followButton.setVisibility(GONE);
                    followingIcon.setVisibility(VISIBLE);
                }else {
                    followButton.setVisibility(VISIBLE);
                    followingIcon.setVisibility(GONE);
                }
                // Context row text is 14 sp on large screens and 13 sp otherwise, matching the
                // header sizes above.
                if (ResourceUtils.from(getContext()).isLargeScreen()) {
                    contextAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    contextMagazineName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    contextBuzzTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    contextAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    contextMagazineName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    contextBuzzTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            } else {
                // Outside that case the avatar is shown and the context row hidden.
                contextWrapper.setVisibility(View.GONE);
                authorImage.setVisibility(View.VISIBLE);

            }
        } else {
            // Types outside the four header types never show the followed header.
            followedHeader.setVisibility(GONE);
        }

        // Compact cards share through whatsapp_wrapper and others through card_share_wrapper,
        // matching the icon getActionView returns.
        if (isCompact()) {
            whatsappWrapper.setVisibility(View.VISIBLE);
            shareWrapper.setVisibility(View.GONE);
        } else {
            whatsappWrapper.setVisibility(View.GONE);
            shareWrapper.setVisibility(View.VISIBLE);
        }

        overflowWrapper.setVisibility(View.VISIBLE);
        CardOverflowMenuListener overflowListener = new CardOverflowMenuListener(getContext(), this);

        // Only a logged-in curator gets push enabled in the overflow listener.
        if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser().isCurator()) {
            overflowListener.setPushEnabled(true);
        } else {
            overflowListener.setPushEnabled(false);
        }

        overflowWrapper.setOnClickListener(overflowListener);
        addWrapper.setVisibility(View.VISIBLE);
        audioWrapper.setVisibility(View.VISIBLE);

        // The 360 button shows when the post reports isHidden().
        if (story.isHidden()) {
            card360Wrapper.setVisibility(View.VISIBLE);
        } else {
            card360Wrapper.setVisibility(View.GONE);
        }

        // Each bind starts on the thumbnail child, so a card bound after playback shows the new
        // post's image rather than the player.
        if (videoFlipper != null) {
            videoFlipper.setDisplayedChild(0);
        }

        // Applies the action icon drawable and tint for the current mode.
        onPause();

        // Only the card at position 0 schedules the share animation; the delay is the
        // shareAnimationTime preference in seconds, so 3 becomes 3000 ms.
        if (getPosition() == 0)
            new Handler().postDelayed(new ShareAnimationRunnable(this),
                    TimeUnit.SECONDS.toMillis(Preferences.getInstance().getLong("shareAnimationTime")));
    }
}
