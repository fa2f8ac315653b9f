/*
 * Renders one social-feed post as a card and runs its inline video playback. The constructor
 * inflates one of three layouts by card type, init() looks up the child views, and bindStory()
 * uses the post's type name and its parent post to decide whether the card is a retweet, YouTube,
 * news, image, carousel or plain video card. From that it sets visibilities, text, images and
 * click listeners. Taps reach onClick(), which passes most actions to getWebSource(); video taps
 * start native playback in a VideoView or YouTube playback in the embedded player. The flags
 * isYouTubeCard, isNewsCard and videoPlaying and the value youtubeVideoId are shared between
 * binding and the play/stop methods, and shared Preferences keys record which position and id are
 * playing.
 */
package com.pelneto.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.celebplus.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.VideoActivity;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.OverflowMenu;
import com.pelneto.activities.ui.VideoPanelController;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.ShareIntentModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.data.Author;
import com.pelneto.data.CardType;
import com.pelneto.data.Magazine;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.images.ImageSizing;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.util.TextLinkHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pelneto.helpers.Strings;

/**
 * The card listens to its own child views: bindStory registers this instance as the click listener
 * for the like, share, author, follow, retweet and comment controls, so those taps are routed
 * through onClick.
 */
public class BuzzCardView extends StoryCardView implements View.OnClickListener {
    private TextView likesCount;
    /**
     * Pixel height chosen for the current thumbnail by bindCard or loadThumbnail; playVideo sizes
     * the VideoView to it, so the video takes the thumbnail's place without the card changing
     * height.
     */
    private int imageHeightPx;
    private TextView unLikesCount;
    private ARImageView listCardImage;
    private VideoView videoView;
    private ImageView likesIcon;
    private ImageView unLikesIcon;
    /**
     * HTTPS form of the first media URL of the last image loaded; bindStory resets it to null
     * before each bind.
     */
    private String imageUrl;
    private ImageView shareIcon;
    ImageView audioIcon;
    private CircleImageView mzAuthorImage;
    private ImageView overflowIcon;
    YouTubePlayerView youTubePlayerView;
    public YouTubePlayer youTubePlayer;
    private CustomTextView mzAuthorName;
    private CustomTextView mzName;
    private CustomTextView mzMetaText;
    private CustomTextView mzTime;
    private CustomTextView followButton;
    private CustomTextView viewCountText;
    private CustomTextView shareIconText;
    private LinearLayout viewCountWrapper;
    private CustomTextView mzDescriptionText;
    private ImageView addedToIcon;
    private ImageView followingIcon;
    private View listCardDivider;
    private TextView timerText;
    /**
     * Ticking timer for native playback; stopVideo cancels it and clears the field.
     */
    private CountDownTimer countDownTimer;
    private CustomTextView authorNameText;
    private CustomTextView buzzDescriptionText;
    private CustomTextView buzzTimeText;
    private CustomTextView listVideoTitle;
    private CustomTextView commentCountText;
    private CustomTextView retweetText;
    private CustomTextView retweetUserNameText;
    private ImageView retweetImage;
    private ImageView authorImage;
    private ImageView viewCountIcon;
    private ConstraintLayout headerWrapper;
    private ConstraintLayout bottomButtonsBar;
    private ImageView sourceImage;
    ImageView playIcon;
    private LinearLayout unLikesWrapper;
    private ImageView stackIcon;
    private LinearLayout likesWrapper;
    private LinearLayout whatsappWrapper;
    private ImageView whatsappIcon;
    private ImageView youtubePlayIcon;
    private LinearLayout audioWrapper;
    private View actionHeaderDivider;
    private LinearLayout shareWrapper;
    private LinearLayout addWrapper;
    private LinearLayout commentWrapper;
    private ImageView commentIcon;
    private LinearLayout overflowWrapper;
    /**
     * Child 0 shows the thumbnail and child 1 the native video; bindStory and stopVideo return it
     * to child 0, and playVideo switches to child 1.
     */
    ViewSwitcher simpleViewSwitcher;
    private LinearLayout actionHeaderWrapper;
    /**
     * Same two-child scheme for YouTube playback: playYouTubeVideo shows child 1, and stopVideo
     * and bindCard return to child 0.
     */
    ViewSwitcher youtubeViewSwitcher;
    private ConstraintLayout followedArticleHeader;
    private LinearLayout followWrapper;
    private FrameLayout newsBlock;
    ProgressBar progressBar;
    /**
     * True from a playVideo or playYouTubeVideo call until the next stopVideo; onClick uses it to
     * choose between starting inline playback and opening VideoActivity.
     */
    private boolean videoPlaying = false;
    /**
     * stopVideo reports the difference of these two timestamps as the watched duration; a start of
     * zero counts as no start and gives a duration of zero.
     */
    long playbackStartTime = 0;
    long playbackEndTime = 0;
    /**
     * Layout selector fixed at construction: 1 and 4 pick their own layouts and any other value
     * picks the default; bindStory also checks for 1 to set header margins.
     */
    private int cardType = 0;
    /**
     * Copy of the fixed card height taken from the view config in bindStory.
     */
    private int imageHeightDp;
    boolean compactMode = false;
    /**
     * Flag flipped on each tap of the mute control; setupMuteToggle shows how it pairs with the
     * muteVideo preference.
     */
    boolean videoMuted = false;
    /**
     * Video id parsed from the YouTube link in bindStory and passed to the player in
     * playYouTubeVideo.
     */
    String youtubeVideoId;
    /**
     * Card-kind flags that bindStory recomputes on each bind; they control visibilities, the play
     * path and which post a like acts on.
     */
    public boolean isYouTubeCard = false;
    public boolean isNewsCard = false;
    public boolean isRetweetCard = false;
    /**
     * Optional collaborator that is told to stop or refresh its timer text; each use is
     * null-checked.
     */
    VideoPanelController cardCallback = null;
    /**
     * Holds the result of inflate with this view as the root, which is this view itself; it is
     * null only if inflation threw, and bindStory then does nothing.
     */
    private StoryCardView inflatedView;

    /**
     * Order matters: the layout must be inflated before init() looks up child views, and init()
     * must run before bindCard, applyColorTheme and initYouTubePlayer, which all dereference those
     * fields. Any exception is swallowed, so a failing step leaves the card only partly set up.
     */
    public BuzzCardView(Context context, int cardType, boolean compact) {
        super(context);
        this.cardType = cardType;
        try {
            // For example, cardType 1 inflates twitter_buzz_card, 4 inflates jrn_photo_card, and 0
            // or any other value falls back to instagram_buzz_card.
            if (this.cardType == 1)
                inflatedView = (StoryCardView) inflate(context, R.layout.twitter_buzz_card, this);
            else if (this.cardType == 4)
                inflatedView = (StoryCardView) inflate(context, R.layout.jrn_photo_card, this);
            else
                inflatedView = (StoryCardView) inflate(context, R.layout.instagram_buzz_card, this);
            compactMode = compact;
            init();
            // Binds the header block to the preview post held by SettingsModel; later, bindStory
            // rebinds that block only for YouTube and news cards.
            bindCard(SettingsModel.getInstance().getSettings().getPreviewPost());
            applyColorTheme();
            initYouTubePlayer(null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Compact cards share through the WhatsApp icon and list cards through the generic share icon;
     * onPause and onDetach both anchor to whichever view this returns.
     */
    private View getShareView() {
        if (isCompact())
            return whatsappIcon;
        else
            return shareIcon;
    }

    /**
     * Chooses a light or dark palette through isPremium() and applies it to text colors, icon
     * tints and the header background. The tint is a SRC_ATOP PorterDuff filter, which recolors an
     * icon's opaque pixels and keeps its shape.
     */
    private void applyColorTheme() {
        int colorAccent = R.color.list_summary_light;
        int commentText = R.color.comment_of_article;
        int dividerColor = R.color.list_divider_light;
        int textIconColor = R.color.bottom_btn_color_light;
        Drawable bgImage = ContextCompat.getDrawable(getContext(), R.drawable.feed_background_day);
        int whatsappColor = R.color.whatsapp_color_light;
        if (isPremium()) {
            colorAccent = R.color.list_summary_dark;
            dividerColor = R.color.list_divider_dark;
            commentText = R.color.comment_of_article_night;
            textIconColor = R.color.bottom_btn_color_dark;
            whatsappColor = R.color.bottom_btn_color_dark;
            bgImage = ContextCompat.getDrawable(getContext(), R.drawable.feed_background_night);
        }
        headerWrapper.setBackground(bgImage);
        listCardDivider.setBackgroundColor(ContextCompat.getColor(getContext(), dividerColor));
        likesCount.setTextColor(ContextCompat.getColor(getContext(), textIconColor));
        unLikesCount.setTextColor(ContextCompat.getColor(getContext(), textIconColor));
        shareIconText.setTextColor(ContextCompat.getColor(getContext(), textIconColor));
        buzzDescriptionText.setTextColor(ContextCompat.getColor(getContext(), commentText));
        authorNameText.setTextColor(ContextCompat.getColor(getContext(), colorAccent));
        buzzTimeText.setTextColor(ContextCompat.getColor(getContext(), colorAccent));
        PorterDuffColorFilter color = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), textIconColor), PorterDuff.Mode.SRC_ATOP);
        // WhatsApp gets its own filter: the light palette uses the WhatsApp color, and the dark
        // palette uses the same color as the other buttons.
        PorterDuffColorFilter colorSecondary = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), whatsappColor), PorterDuff.Mode.SRC_ATOP);
        likesIcon.setColorFilter(color);
        audioIcon.setColorFilter(color);
        unLikesIcon.setColorFilter(color);
        overflowIcon.setColorFilter(color);
        shareIcon.setColorFilter(color);
        whatsappIcon.setColorFilter(colorSecondary);
        commentIcon.setColorFilter(color);
        // findViewById returns null when the inflated layout has no such id, so the retweet and
        // view-count views are checked before use; the other fields are used unchecked and must
        // exist in all three layouts.
        if (retweetImage != null) {
            PorterDuffColorFilter colorRetweet = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), commentText), PorterDuff.Mode.SRC_ATOP);
            retweetImage.setColorFilter(colorRetweet);
        }
        if (retweetUserNameText != null)
            retweetUserNameText.setTextColor(ContextCompat.getColor(getContext(), commentText));
        if (retweetText != null)
            retweetText.setTextColor(ContextCompat.getColor(getContext(), commentText));
        commentCountText.setTextColor(ContextCompat.getColor(getContext(), textIconColor));
        mzAuthorName.setTextColor(ContextCompat.getColor(getContext(), colorAccent));
        mzMetaText.setTextColor(ContextCompat.getColor(getContext(), colorAccent));
        mzName.setTextColor(ContextCompat.getColor(getContext(), colorAccent));
        mzTime.setTextColor(ContextCompat.getColor(getContext(), colorAccent));
        actionHeaderDivider.setBackgroundColor(ContextCompat.getColor(getContext(), dividerColor));
        if (viewCountIcon != null)
            viewCountIcon.setColorFilter(color);
        if (viewCountText != null)
            viewCountText.setTextColor(ContextCompat.getColor(getContext(), textIconColor));
    }


    /**
     * Starts playback for this card. YouTube cards hand off to playYouTubeVideo; otherwise only a
     * BUZZ_VIDEO story that is not a news card plays natively, streaming getStory().getLink() in
     * the VideoView, and other story types are ignored.
     */
    public void playVideo(String id) {
        if (isYouTubeCard) {
            playYouTubeVideo(id);
            return;
        }
        if (getStory().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
            if (!isYouTubeCard && !isNewsCard) {
                videoPlaying = true;
                // The spinner appears and the switcher flips to the video child before the URI is
                // set, so the thumbnail is replaced while the stream prepares.
                progressBar.setVisibility(View.VISIBLE);
                simpleViewSwitcher.setDisplayedChild(1);
                timerText.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(getStory().getLink()));
                // Both listeners are built with this card and the same id that is stored under
                // videoPlayinginView below.
                videoView.setOnPreparedListener(new AutoplayPreparedListener(this, id));
                videoView.setOnCompletionListener(new AutoplayCompletionListener(this, id));
                simpleViewSwitcher.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Black));
                videoView.requestFocus();
                playIcon.setVisibility(View.GONE);
                // Starts the tick timer from the duration the VideoView reports at this point;
                // onMediaPrepared starts a countdown from a prepared MediaPlayer's duration.
                startCountdown(videoView.getDuration());
                // The video is sized to imageHeightPx, the thumbnail height worked out by
                // loadThumbnail, and centered, so switching to the video child keeps the card's
                // height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, imageHeightPx);
                params.gravity = Gravity.CENTER;
                videoView.setLayoutParams(params);
                videoView.setMinimumHeight(imageHeightPx);
                videoView.start();
                // These three shared preference keys record the playing card's position, that a
                // video is playing, and its id; playYouTubeVideo writes the same keys.
                Preferences.getInstance().putInt("positionvideo", getPosition());
                Preferences.getInstance().putBoolean("videoPlaying", true);
                Preferences.getInstance().putString("videoPlayinginView", id);
            }
        }
    }


    /**
     * Refreshes the like controls from the repository's copy of the story rather than the passed
     * object, so the count shown is the stored one; if the repository has no story with that id,
     * the controls are left as they are.
     */
    private void updateLikeState(Post story) {
        String storyId = story.getId();
        Post currentStory = StoryRepository.getInstance().getStory(storyId);
        if (currentStory == null) {
            return;
        }
        // Liked state comes from the per-language liked-stories set. A liked story shows the
        // unlike control with its count on unLikesCount, and an unliked story shows the like
        // control with its count on likesCount.
        if (FeedFactory.getLikedStories(currentStory.getLanguage(), null).isLiked(storyId)) {
            likesWrapper.setVisibility(View.GONE);
            unLikesWrapper.setVisibility(View.VISIBLE);
            likesCount.setVisibility(View.VISIBLE);
            unLikesCount.setText(AppContext.formatCount(currentStory.getLikeCount().longValue(), 0));
        } else {
            likesWrapper.setVisibility(View.VISIBLE);
            unLikesWrapper.setVisibility(View.GONE);
            // A zero or negative count hides the number with INVISIBLE rather than GONE, so the
            // icon keeps its place in the bar; the text is still set, for example to
            // formatCount(0, 0).
            if (currentStory.getLikeCount() <= 0) {
                likesCount.setVisibility(View.INVISIBLE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
            }
            likesCount.setText(AppContext.formatCount(currentStory.getLikeCount().longValue(), 0));
        }
    }

    /*
     *  Layout pieces
     */
    private void init() {
        // Looks up the child views into fields. The constructor runs it once, and the other
        // methods depend on it. A lookup for an id that the chosen layout lacks gives null.
        headerWrapper = findViewById(R.id.buzz_header_wrapper);
        shareWrapper = findViewById(R.id.card_share_wrapper);
        audioWrapper = findViewById(R.id.card_audio_wrapper);
        overflowWrapper = findViewById(R.id.list_card_overflow_wrapper);
        LinearLayout bottomBar = findViewById(R.id.bottombar);
        newsBlock = findViewById(R.id.buzz_news_block);
        addWrapper = findViewById(R.id.card_add_wrapper);
        likesWrapper = findViewById(R.id.likesWrapper);
        unLikesWrapper = findViewById(R.id.unLikesWrapper);
        actionHeaderWrapper = findViewById(R.id.action_header_wrapper);
        authorNameText = findViewById(R.id.author_name);
        buzzTimeText = findViewById(R.id.buzz_time);
        // The separate time text starts hidden; bindStory only sets its text and size.
        buzzTimeText.setVisibility(View.GONE);
        likesCount = findViewById(R.id.likes_count);
        unLikesCount = findViewById(R.id.unLikes_count);
        listVideoTitle = findViewById(R.id.list_video_title);
        listCardImage = findViewById(R.id.list_card_image);
        videoView = findViewById(R.id.video_view);
        sourceImage = findViewById(R.id.buzz_source_image);
        playIcon = findViewById(R.id.buzz_play_icon);
        youtubePlayIcon = findViewById(R.id.youtube_play_icon);
        progressBar = findViewById(R.id.progress_bar);
        stackIcon = findViewById(R.id.buzz_stack_icon);
        listCardDivider = findViewById(R.id.list_card_divider);
        likesIcon = findViewById(R.id.likesImage);
        unLikesIcon = findViewById(R.id.unLikesImage);
        timerText = findViewById(R.id.timer);
        authorImage = findViewById(R.id.author_image);
        overflowIcon = findViewById(R.id.list_card_overflow);
        buzzDescriptionText = findViewById(R.id.buzz_description_text);
        shareIcon = findViewById(R.id.share_icon);
        shareIconText = findViewById(R.id.share_icon_text);
        followedArticleHeader = findViewById(R.id.mz_followed_article_header_wrapper);
        mzAuthorName = findViewById(R.id.mz_author_name);
        mzAuthorImage = findViewById(R.id.mz_author_image);
        mzName = findViewById(R.id.mz_name);
        mzMetaText = findViewById(R.id.mz_meta_text);
        addedToIcon = findViewById(R.id.added_to_img);
        followingIcon = findViewById(R.id.following);
        mzDescriptionText = findViewById(R.id.mz_description_text);
        followButton = findViewById(R.id.follow);
        LinearLayout commentLayout = findViewById(R.id.comment_layout);
        followWrapper = findViewById(R.id.followWrapper);
        mzTime = findViewById(R.id.mz_time);
        actionHeaderDivider = findViewById(R.id.action_header_divider);
        whatsappWrapper = findViewById(R.id.whatsapp_wrapper);
        whatsappIcon = findViewById(R.id.whatsapp_icon);
        commentWrapper = findViewById(R.id.comment_wrapper);
        commentIcon = findViewById(R.id.comment_icon);
        commentCountText = findViewById(R.id.comment_count);
        bottomButtonsBar = findViewById(R.id.bottom_btns_bar);
        retweetText = findViewById(R.id.retweet_text);
        retweetUserNameText = findViewById(R.id.retweet_user_name);
        retweetImage = findViewById(R.id.retweet_image1);
        simpleViewSwitcher = findViewById(R.id.simpleViewSwitcher);
        youtubeViewSwitcher = findViewById(R.id.youtubeviewSwitcher);
        viewCountWrapper = findViewById(R.id.view_count_wrapper);
        viewCountText = findViewById(R.id.view_count);
        viewCountIcon = findViewById(R.id.view_count_icon);
        audioIcon = findViewById(R.id.audio_icon);
        youTubePlayerView = findViewById(R.id.player_view);
        // If in list mode
        if (!compactMode) {
            // In list mode (not compact), the header gets side margins and a bottom margin, using
            // the larger hdp dimensions on large screens, and the bottom button bar is shown;
            // compact mode hides the bar. The cast assumes the header's parent is a LinearLayout.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) headerWrapper.getLayoutParams();
            int marginSide =
                    (int)
                            (getContext()
                                    .getResources()
                                    .getDimension(R.dimen.list_card_margin_sides));
            int marginTop =
                    (int)
                            (getContext()
                                    .getResources()
                                    .getDimension(R.dimen.list_card_margin_top));
            if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                marginSide =
                        (int)
                                (getContext()
                                        .getResources()
                                        .getDimension(R.dimen.list_card_margin_sides_hdp));
                marginTop =
                        (int)
                                (getContext()
                                        .getResources()
                                        .getDimension(R.dimen.list_card_margin_top_hdp));
            }
            // The margins are marginSide on the left and right, 0 on top and marginTop at the
            // bottom; for example, side 8px and top 12px inset the header 8px on both sides and
            // leave 12px below it.
            params.setMargins(marginSide, 0, marginSide, marginTop);
            headerWrapper.setLayoutParams(params);
            bottomButtonsBar.setVisibility(View.VISIBLE);
        } else {
            bottomButtonsBar.setVisibility(View.GONE);
        }
        // Registers a PlayerViewListener on the embedded YouTube view when the card is set up.
        youTubePlayerView.addYouTubePlayerListener(new PlayerViewListener(this));
    }

    /**
     * Stops this card's playback and restores the thumbnail. YouTube cards only flip their
     * switcher back, pause the player if one exists, clear videoPlaying and stop the callback's
     * timer, then return without sending analytics.
     */
    public void stopVideo(String hash) {
        if (isYouTubeCard) {
            if (youtubeViewSwitcher != null) {
                youtubeViewSwitcher.setDisplayedChild(0);
                timerText.setVisibility(View.VISIBLE);
            }
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }
            videoPlaying = false;
            if (cardCallback != null)
                cardCallback.stopTimer();
            return;
        }
        // Cancelling first stops further ticks from writing into timerText, which is then reset to
        // the story's duration text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        simpleViewSwitcher.setDisplayedChild(0);
        timerText.setVisibility(View.VISIBLE);
        // Worked example: a start of 12000 and an end of 15000 report 3000. If no start was
        // recorded, the start is set to the end and the reported duration is 0. The start is then
        // zeroed for the next run.
        if (playbackStartTime == 0) {
            playbackStartTime = playbackEndTime;
        }
        Analytics.getInstance().track(
                AnalyticsEvents.autoplayStoppedParams(
                        getStory().getId(),
                        playbackEndTime - playbackStartTime,
                        hash));
        playbackStartTime = 0;
        videoPlaying = false;
        // Falls back to 00:00 when there is no story or no duration text.
        if (getStory() != null && getStory().getDurationText() != null) {
            timerText.setText(getStory().getDurationText());
        } else
            timerText.setText("00:00");
    }


    /*
     *  onRecycle : Free up resources here.
     */
    @Override
    public void onRecycle() {
        // Drops the thumbnail bitmap so a recycled card holds no image until loadThumbnail sets a
        // new one.
        listCardImage.setImageBitmap(null);
    }


    /*
     *  onClick : Handle all UI onclicks here.
     */
    @Override
    public void onClick(View v) {
        // Each action goes through getWebSource(), so taps are ignored when none is attached. The
        // cases are grouped by the id of the tapped view.
        if (getWebSource() == null) return;
        switch (v.getId()) {
            case R.id.buzz_description_text:
            case R.id.buzz_source_image:
                getWebSource().openStory(getStory(), getPosition());
                break;
            case R.id.author_image:
            case R.id.author_name:
                // Profile resolution order: the author meta URL, then the source meta URL; if
                // neither has text, the story's source is opened instead.
                if (getStory().getAuthorMeta() != null && StringUtils.hasText(getStory().getAuthorMeta()
                        .getUrl())) {
                    getWebSource().openAuthorProfile(getStory().getAuthorMeta().getUrl(), getPosition());
                } else if (getStory().getSourceMeta() != null && StringUtils.hasText(getStory().getSourceMeta()
                        .getUrl())) {
                    getWebSource().openAuthorProfile(getStory().getSourceMeta().getUrl(), getPosition());
                } else
                    getWebSource().openSource(getStory(), getPosition());
                break;
            // Follows by the author URL, else the source URL, then swaps the follow button for the
            // following icon locally; the swap happens even when neither URL has text.
            case R.id.follow:
                if (getStory().getAuthorMeta() != null && StringUtils.hasText(getStory().getAuthorMeta()
                        .getUrl())) {
                    getWebSource().followAuthor(getStory().getAuthorMeta().getUrl(), getPosition());
                } else if (getStory().getSourceMeta() != null && StringUtils.hasText(getStory().getSourceMeta()
                        .getUrl())) {
                    getWebSource().followAuthor(getStory().getSourceMeta().getUrl(), getPosition());
                }
                followButton.setVisibility(GONE);
                followingIcon.setVisibility(VISIBLE);
                break;
            // Mirror of follow: unfollows by the same URL order and swaps the two controls back.
            case R.id.following:
                if (getStory().getAuthorMeta() != null && StringUtils.hasText(getStory().getAuthorMeta()
                        .getUrl())) {
                    getWebSource().unfollowAuthor(getStory().getAuthorMeta().getUrl(), getPosition());
                } else if (getStory().getSourceMeta() != null && StringUtils.hasText(getStory().getSourceMeta()
                        .getUrl())) {
                    getWebSource().unfollowAuthor(getStory().getSourceMeta().getUrl(), getPosition());
                }
                followButton.setVisibility(VISIBLE);
                followingIcon.setVisibility(GONE);
                break;
            // The outer wrapper opens the current story's parent post rather than the story
            // itself.
            case R.id.list_buzzcard_wrapper:
                getWebSource().openStory(getStory().getParentPost(), getPosition());
                break;
            case R.id.buzz_header_wrapper:
                getWebSource().openStory(getStory(), getPosition());
                break;
            // For retweet cards the like applies to the secondary story, which is the retweet post
            // passed to bindStory, while getStory() holds the post it wraps; the controls are
            // refreshed from that same post.
            case R.id.likesWrapper:
                if (isRetweetCard) {
                    getWebSource().likeStory(getSecondaryStory(), getPosition());
                    updateLikeState(getSecondaryStory());
                } else {
                    getWebSource().likeStory(getStory(), getPosition());
                    updateLikeState(getStory());
                }
                break;
            case R.id.unLikesWrapper:
                if (isRetweetCard) {
                    getWebSource().unlikeStory(getSecondaryStory(), getPosition());
                    updateLikeState(getSecondaryStory());
                } else {
                    getWebSource().unlikeStory(getStory(), getPosition());
                    updateLikeState(getStory());
                }
                break;
            case R.id.card_share_wrapper:
                getWebSource().shareStory(getStory(), getPosition());
                break;
            case R.id.card_360_wrapper:
                getWebSource().open360View(getStory(), getPosition());
                break;
            case R.id.list_card_metadata:
                getWebSource().openMetadata(getStory(), getPosition());
                break;
            case R.id.card_add_wrapper:
                getWebSource().addToMagazine(getStory(), getPosition());
                break;
            // Image and video-title taps: a parent post of type VIDEO opens the video player;
            // native stories branch by type; otherwise only JRN_PHOTO opens the gallery.
            case R.id.list_card_image:
            case R.id.list_video_title:
                if (getStory().getParentPost() != null
                        && getStory()
                        .getParentPost()
                        .getTypeName()
                        .equalsIgnoreCase(CardType.VIDEO.name())) {
                    getWebSource().openVideo(getStory().getParentPost(), getPosition());
                } else if (getStory() != null && getStory().isNative()) {
                    // Native image posts open the gallery only when they carry media.
                    if (getStory().getTypeName().equalsIgnoreCase(CardType.BUZZ_IMAGE.name())) {
                        if (!getStory().getMediaList().isEmpty()) {
                            getWebSource().openImageGallery(getStory(), getPosition());
                        }
                    } else if (getStory().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
                        if (getStory() != null && StringUtils.hasText(getStory().getId())) {
                            DeviceInfo.getInstance().refresh();
                        }
                        // Sends a nativeVideoTap user event with the card position, the language
                        // when present, the video link as h, and the view name nativebuzz.
                        Analytics analytics = Analytics.getInstance();
                        String videoUrl = getStory().getLink();
                        String language = getStory().getLanguage();
                        int position = getPosition();
                        Map<String, String> params = Strings.mapOf("en", "nativeVideoTap", "et", "user");
                        params.put("position", String.valueOf(position));
                        if (!TextUtils.isEmpty(language)) {
                            params.put("l", language);
                        }
                        params.put("h", videoUrl);
                        String viewName = "nativebuzz";
                        if (!TextUtils.isEmpty(viewName)) {
                            params.put("vn", viewName);
                        }
                        analytics.track(params);
                        // Ids starting with in- do not play inline. They open the story link in a
                        // custom tab, or the share text built for the story when the link is
                        // blank, and return.
                        if (getStory() != null && StringUtils.hasText(getStory().getId()) && getStory().getId().startsWith("in-")) {
                            String landingUrl = getStory().getLink();
                            if (StringUtils.isBlank(landingUrl) || landingUrl == null) {
                                landingUrl = ShareIntentModel.getInstance(getContext()).getShareText(
                                        getStory());
                            }
                            CustomTabLauncher.openUrlWithBackButton(getActivity(), Uri.parse(landingUrl), 0, false);
                            return;
                        }

                        // A second tap while the inline video plays opens VideoActivity full
                        // screen, with orientation extra 1 and the author name (or the literal
                        // video) as the title. The card then returns to its thumbnail state
                        // through stopVideo(null), which also sends the stop analytics with a null
                        // hash. A first tap starts inline playback.
                        if (videoPlaying) {
                            Intent intent = new Intent(
                                    getActivity(), VideoActivity.class);
                            intent.putExtra("url", getStory().getLink());
                            intent.putExtra("hash", getStory().getId());
                            intent.putExtra("orientation", 1);
                            PostMeta postMeta =
                                    getStory().getAuthorMeta();
                            intent.putExtra(
                                    "title",
                                    postMeta != null ? postMeta.getName() : "video");
                            getActivity().startActivity(intent);
                            simpleViewSwitcher.setDisplayedChild(0);
                            playIcon.setVisibility(View.VISIBLE);
                            stopVideo(null);
                            videoPlaying = false;
                            progressBar.setVisibility(View.GONE);
                        } else
                            playVideo(null);
                    } else {
                        // Other native types open their link in a custom tab.
                        CustomTabLauncher.openUrlWithBackButton(
                                getActivity(),
                                Uri.parse(getStory().getLink()),
                                0,
                                false);
                    }
                    return;
                } else if (getStory()
                        .getTypeName()
                        .equalsIgnoreCase(CardType.JRN_PHOTO.name())) {
                    getWebSource().openImageGallery(getStory(), getPosition());
                }
                break;
            case R.id.mz_author_name:
            case R.id.mz_author_image:
                // Magazine header taps open the metadata when the story has neither media nor
                // comment info, and the source otherwise.
                if (getStory().getMedia() == null && getStory().getCommentInfo() == null) {
                    getWebSource().openMetadata(getStory(), getPosition());
                } else {
                    getWebSource().openSource(getStory(), getPosition());
                }
                break;
            case R.id.retweet_image:
            case R.id.retweet_text:
            case R.id.retweet_user_name:
                // Retweet header taps look up a profile from the secondary story, using the same
                // author, then source, then fallback order as the author case.
                if (getSecondaryStory().getAuthorMeta() != null && StringUtils.hasText(getSecondaryStory().getAuthorMeta()
                        .getUrl())) {
                    getWebSource().openAuthorProfile(getSecondaryStory().getAuthorMeta().getUrl(), getPosition());
                } else if (getSecondaryStory().getSourceMeta() != null && StringUtils.hasText(getSecondaryStory().getSourceMeta()
                        .getUrl())) {
                    getWebSource().openAuthorProfile(getSecondaryStory().getSourceMeta().getUrl(), getPosition());
                } else
                    getWebSource().openSource(getSecondaryStory(), getPosition());
                break;
            case R.id.comment_icon:
            case R.id.comment_wrapper:
                getWebSource().openComments(getStory(), getPosition());
                break;
            case R.id.whatsapp_wrapper:
                getWebSource().shareOnWhatsApp(getStory(), getPosition());
                break;
            default:
                break;
        }
    }

    /*
     *  onPause : Sets the share icon and its tint for the current mode.
     */
    @Override
    public void onPause() {
        // Resets the share button's drawable and tint for the current mode. Compact mode gets the
        // WhatsApp icon, and list mode gets the share icon tinted for night or day. bindStory
        // calls it at the end of each bind.
        int shareIconId =
                isCompact() ? R.drawable.whatsapp_icon : R.drawable.ic_action_share_with_friends;
        ImageView shareImage =
                (ImageView) getShareView();
        shareImage.setImageDrawable(ContextCompat.getDrawable(getContext(), shareIconId));
        int imageColor = Strings.isNightMode() ? R.color.bottom_btn_color_dark : R.color.bottom_btn_color_light;
        // Compact mode replaces the night/day tint with the fixed light WhatsApp color.
        if (isCompact())
            imageColor =
                    R.color.whatsapp_color_light;
        PorterDuffColorFilter color = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), imageColor), PorterDuff.Mode.SRC_ATOP);
        ((ImageView) getShareView()).setColorFilter(color);
    }

    /*
     *  onDetach : Shows the share hint anchored to the share icon.
     */
    @Override
    public void onDetach() {
        // Opens an overflow menu anchored to the current share view. Item clicks go through a
        // CardMenuItemClickListener that holds the story and position as they are when this runs.
        OverflowMenu overflowMenu = new OverflowMenu(getContext(), getShareView());
        overflowMenu.setCompact(isCompact());
        overflowMenu.setOnMenuItemClickListener(new CardMenuItemClickListener(new CardOverflowMenuListener(getContext(), this), getStory(), getPosition()));
        overflowMenu.show();
    }

    /**
     * Fills the list_buzzcard header block (title and image) from a post. The image comes from the
     * first media item; a BUZZ_VIDEO post with a parent uses the parent's media and the #000000
     * placeholder, and night mode replaces the placeholder with the night image background.
     */
    public void bindCard(Post story) {
        LinearLayout listBuzzcardWrapper = findViewById(R.id.list_buzzcard_wrapper);
        LinearLayout titleContainer = findViewById(R.id.list_card_title_container);

        CustomTextView buzzTitle = findViewById(R.id.list_buzzcard_title);
        ARImageView buzzImage = findViewById(R.id.list_buzzcard_image);
        buzzTitle.setText(story.getTitle());
        listVideoTitle.setText(story.getTitle());
        // The title view takes taps only when the title has text.
        if (StringUtils.hasText(story.getTitle())) {
            listVideoTitle.setOnClickListener(this);
        }
        int placeHolderColor = Color.parseColor("#eaeaea");
        Post bottomImage = story;
        if (story.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) && story.getParentPost() != null) {
            bottomImage = story.getParentPost();
            placeHolderColor = Color.parseColor("#000000");
        }
        List<MediaItem> mediaItems = bottomImage.getMediaList();
        if (!StringUtils.isEmpty(mediaItems)) {
            MediaItem firstMediaItem = mediaItems.get(0);
            String url =
                    firstMediaItem.getUrl();
            if (url != null) {
                imageUrl = url.replace("http:", "https:");
                int placeHolderColorInner = Strings.isNightMode()
                        ? ContextCompat.getColor(getContext(), R.color.list_news_night_image_bg)
                        : placeHolderColor;
                ColorDrawable placeholderColor = new ColorDrawable(placeHolderColorInner);
                buzzImage.setImageDrawable(placeholderColor);
                ResourceUtils.getInstance(getContext()).isLargeScreen();
                CardProperties cardInfo = ResourceUtils.getImageProperties(getContext(), firstMediaItem, 0);
                // Starts from the size computed for the media item; video posts instead take the
                // full card width and a fixed 200dp height with center crop.
                int maxW =
                        cardInfo
                                .imageWidth;
                int h =
                        cardInfo
                                .imageHeight;
                if (bottomImage.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
                    maxW = ResourceUtils.getScreenProperties(getContext(), 0).cardWidth;
                    buzzImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    h = ResourceUtils.dpToPx(getContext(), 200);
                }
                // Clamps the height to the width, so an image is never taller than it is wide: an
                // item reported at 1080 by 1350 becomes 1080 by 1080. A height of zero falls back
                // to 200dp.
                if (h > maxW) {
                    h = maxW;
                }
                if (h == 0)
                    h = ResourceUtils.dpToPx(getContext(), 200);
                buzzImage.setImageWidth(maxW);
                buzzImage.setImageHeight(h);
                buzzImage.setMaxHeight(h);
                buzzImage.setMinimumHeight(h);
                // Shared with playVideo, which sizes the VideoView to this height.
                imageHeightPx = h;
                // Glide loads the HTTPS URL resized to maxW by h, shows the color placeholder
                // while loading and on error, and fades the image in.
                android.support.v4.media.session.MiscUtils.getGlideImageLoader(buzzImage.getContext()).load(imageUrl)
                        .apply(Strings.placeholderOptions(placeholderColor)
                                .error(placeholderColor)
                                .override(maxW, h))
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(buzzImage);
                // Video posts show the parent's duration; setTimerText(story) below overwrites it
                // only if the story itself has duration text.
                if (bottomImage.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
                    setTimerText(bottomImage);
                }
            }
        }
        listBuzzcardWrapper.setOnClickListener(this);
        setTimerText(story);
        // Title color follows isPremium(); the size is 22sp on large screens and 20sp otherwise.
        int colorId = R.color.list_text_color_light;
        if (isPremium()) {
            colorId = R.color.list_text_color_dark;
        }
        buzzTitle.setTextColor(ContextCompat.getColor(getContext(), colorId));
        listVideoTitle.setTextColor(ContextCompat.getColor(getContext(), colorId));
        if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
            buzzTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            listVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        } else {
            buzzTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            listVideoTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        // Returns the YouTube switcher to its thumbnail child and sets its fade animations.
        if (isYouTubeCard) {
            youtubeViewSwitcher.setDisplayedChild(0);
            timerText.setVisibility(View.VISIBLE);
            youtubeViewSwitcher.setInAnimation(getContext(), R.anim.video_fade_in);
            youtubeViewSwitcher.setOutAnimation(getContext(), R.anim.video_fade_out);
        }
    }

    /**
     * Binds the audio control to the given MediaPlayer. On each tap the handler compares the
     * muteVideo preference (default true) with videoMuted: it mutes only when the preference is
     * false and videoMuted is true, and every other combination unmutes; videoMuted then flips.
     * Trace starting from preference true and videoMuted false: the first tap unmutes, sets the
     * preference to false and videoMuted to true; the second tap mutes, sets the preference to
     * true and videoMuted to false.
     */
    void setupMuteToggle(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null)
            return;
        audioWrapper.setOnClickListener(
                v -> {
                    try {
                        if (!Preferences.getInstance().getBoolean("muteVideo", true) && videoMuted) {
                            audioIcon.setImageResource(R.drawable.video_mute_icon);
                            Preferences.getInstance().putBoolean("muteVideo", true);
                            // MediaPlayer volume is given per channel on a scale from 0 (silent)
                            // to 1 (full).
                            mediaPlayer.setVolume(0, 0);
                        } else {
                            audioIcon.setImageResource(R.drawable.video_unmute_icon);
                            Preferences.getInstance().putBoolean("muteVideo", false);
                            mediaPlayer.setVolume(1, 1);
                        }
                        videoMuted = !videoMuted;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Replaces countDownTimer with a CountdownTextTimer over the given duration in milliseconds,
     * ticking every 1000 ms, and hides the static timer text.
     */
    private void startCountdown(int duration) {
        long resendTime = 1000L;
        timerText.setVisibility(View.GONE);
        countDownTimer = new CountdownTextTimer(this, duration, resendTime, timerText).start();
    }

    /**
     * Batch binding does nothing for this card; stories are bound one at a time through bindStory.
     */
    @Override
    public void bindStories(List<Post> stories, boolean refresh, boolean older, boolean bulk) {
    }


    /**
     * Story bindStory : populate all UI elements
     */
    @Override
    public void bindStory(Post story, int position) {
        // Binds one feed story. Returns without doing anything when inflation failed or the story
        // is null.
        if (inflatedView == null) {
            return;
        }

        if (story == null) return;

        // The flags are reset first because cards are recycled: a card last bound to a YouTube or
        // news story must not keep that state.
        isYouTubeCard = false;
        isNewsCard = false;
        String videoURL = null;
        imageUrl = null;
        Post localStory;
        String type = story.getTypeName();
        // A retweet shows the retweet header, keeps the wrapper as the secondary story, and binds
        // the post it wraps as the main story; isRetweetCard is true only if the layout has the
        // retweet user-name view.
        if (type.equalsIgnoreCase(CardType.BUZZ_RETWEET.name())) {
            if (retweetImage != null)
                retweetImage.setVisibility(VISIBLE);
            if (retweetText != null)
                retweetText.setVisibility(VISIBLE);
            if (retweetUserNameText != null)
                retweetUserNameText.setVisibility(VISIBLE);
            setSecondaryStory(story);
            if (retweetUserNameText != null) {
                // The retweeting account's name comes from the wrapper's author meta.
                retweetUserNameText.setText(story.getAuthorMeta().getName());
                isRetweetCard = true;
            } else {
                isRetweetCard = false;
            }
            localStory = story.getParentPost();
        } else {
            if (retweetImage != null)
                retweetImage.setVisibility(GONE);
            if (retweetText != null)
                retweetText.setVisibility(GONE);
            if (retweetUserNameText != null)
                retweetUserNameText.setVisibility(GONE);
            localStory = story;
        }
        setStory(localStory);
        setPosition(position);
        // Each bind returns the native switcher to its thumbnail child and sets its fade
        // animations.
        simpleViewSwitcher.setDisplayedChild(0);
        timerText.setVisibility(View.VISIBLE);
        simpleViewSwitcher.setInAnimation(getContext(), R.anim.video_fade_in);
        simpleViewSwitcher.setOutAnimation(getContext(), R.anim.video_fade_out);
        if (localStory.getParentPost() != null) {
            String youtubeUrl = null;
            Post inner = getStory().getParentPost();
            if (StringUtils.isNotEmpty(inner.getMediaList())) {
                youtubeUrl = inner.getMediaList().get(0).getExpandedUrl();
            }
            if (StringUtils.hasText(youtubeUrl) && youtubeUrl.contains("www.youtube.com")) {
                isYouTubeCard = true;
            } else if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_NEWS.name())) {
                isNewsCard = true;
            }
        }
        likesWrapper.setOnClickListener(this);
        unLikesWrapper.setOnClickListener(this);
        shareWrapper.setOnClickListener(this);
        listCardImage.setOnClickListener(this);
        mzAuthorName.setOnClickListener(this);
        if (retweetImage != null)
            retweetImage.setOnClickListener(this);
        if (retweetText != null)
            retweetText.setOnClickListener(this);
        if (retweetUserNameText != null)
            retweetUserNameText.setOnClickListener(this);
        sourceImage.setOnClickListener(this);
        buzzDescriptionText.setOnClickListener(this);
        authorNameText.setOnClickListener(this);
        authorImage.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followingIcon.setOnClickListener(this);
        whatsappWrapper.setOnClickListener(this);
        commentWrapper.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        commentCountText.setOnClickListener(this);

        // With a fixed-size config, the thumbnail's layout height comes from the config's
        // cardHeight; without one, image sizing is left to loadThumbnail.
        CardProperties cardProps = getViewConfig();
        int imageHeight;
        if (cardProps != null && cardProps.fixedSize) {
            int imageWidth;
            Log.d(String.format("LNCV - %s", getStory().getId()), String.format("Setting card types from card properties"));
            imageWidth = getViewConfig().cardWidth;
            imageHeightDp = getViewConfig().cardHeight;
            imageHeight = imageHeightDp;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
            listCardImage.setLayoutParams(params);
            listCardImage.setImageHeight(imageHeight);
            getViewConfig().cardHeight = imageHeight;
        }
        // The display name falls back from the author name to the source name when empty, and to
        // an empty string when both are missing.
        long timeInNSec = localStory.getTimestamp();
        String timeAgo = StringUtils.timeAgo(timeInNSec);
        PostMeta author = localStory.getAuthorMeta();
        String name = "";
        if (author != null) {
            name = author.getName();
        }
        PostMeta source = localStory.getSourceMeta();
        if (TextUtils.isEmpty(name) && source != null) {
            name = source.getName();
        }
        if (name == null) {
            name = "";
        }
        // The time text is a middle dot, a space, the timeAgo text and a trailing space.
        String time = String.format("%s %s ", "\u00b7", timeAgo);
        authorNameText.setText(name);
        buzzTimeText.setText(time);
        // Author and time text are 14sp on large screens and 13sp otherwise.
        if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
            authorNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            buzzTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            authorNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            buzzTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // The like state is read for the main story here, while onClick likes the secondary story
        // on retweet cards.
        updateLikeState(localStory);
        if (StringUtils.hasText(localStory.getTitle())) {
            buzzDescriptionText.setVisibility(View.VISIBLE);
            buzzDescriptionText.setLinkTextColor(
                    ContextCompat.getColor(
                            getContext(), R.color.link_color));
            String title = localStory.getTitle();
            // Collapses paragraph breaks: each non-overlapping pair of newlines becomes one, so
            // three newlines in a row become two, not one.
            if (StringUtils.hasText(title))
                title = title.replace("\n\n", "\n");
            buzzDescriptionText.setText(title);
            // Adds 10dp of padding on the left, top and right and none at the bottom.
            int padding = ResourceUtils.dpToPx(getContext(), 10);
            buzzDescriptionText.setPadding(padding, padding, padding, 0);

            // The CelebPlus flavor uses text one sp larger: 15 and 14 sp instead of 14 and 13 sp
            // for large and normal screens.
            if (AppFlavor.getInstance().isCelebPlus()) {
                if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                    buzzDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                } else {
                    buzzDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            } else {
                if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                    buzzDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    buzzDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
            }
            TextLinkHandler config = TextLinkHandler.linkify(15, buzzDescriptionText);
            Post finalLocalStory = localStory;
            // Opens the expanded link of a matching media item, else the clicked link itself
            config.setOnLinkClickListener(
                    (textView, clickedUrl) -> {
                        String link = clickedUrl;
                        List<MediaItem> media = finalLocalStory.getMediaList();
                        if (StringUtils.isNotEmpty(media)) {
                            for (MediaItem mediaItem : media) {
                                String plainUrl =
                                        clickedUrl.replaceAll(
                                                "http://", "");
                                String altUrl = mediaItem.getShortUrl();
                                if (StringUtils.hasText(altUrl) && altUrl.startsWith(plainUrl)) {
                                    link = mediaItem.getExpandedUrl();
                                    break;
                                }
                            }
                        }
                        CustomTabLauncher.openUrlWithBackButton(
                                getActivity(), Uri.parse(link), 0, false);
                        return true;
                    });
            // Long clicks on links are consumed and do nothing.
            config.setOnLinkLongClickListener((textView, clickedUrl) -> true);
        } else {
            buzzDescriptionText.setVisibility(View.GONE);
        }

        // The audio control is hidden first and shown again only for YouTube and plain native
        // video cards.
        audioWrapper.setVisibility(GONE);
        // Visibility by type: plain BUZZ is text only; BUZZ_IMAGE and JRN_PHOTO show the still
        // image; BUZZ_CAROUSEL adds the stack icon; BUZZ_NEWS shows only the news block. A type
        // that matches none of these branches keeps the image-area visibilities left by the
        // previous bind.
        if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ.name())) {
            listCardImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            youtubePlayIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stackIcon.setVisibility(View.GONE);
            newsBlock.setVisibility(View.GONE);
            listVideoTitle.setVisibility(GONE);
            audioWrapper.setVisibility(GONE);
            timerText.setVisibility(View.GONE);
        } else if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_IMAGE.name())) {
            simpleViewSwitcher.setVisibility(View.VISIBLE);
            listCardImage.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            youtubePlayIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stackIcon.setVisibility(View.GONE);
            newsBlock.setVisibility(View.GONE);
            listVideoTitle.setVisibility(GONE);
            audioWrapper.setVisibility(GONE);
            timerText.setVisibility(View.GONE);
        } else if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
            progressBar.setVisibility(View.GONE);
            stackIcon.setVisibility(View.GONE);
            // YouTube video cards swap the native switcher for the YouTube switcher and show the
            // YouTube play icon. News video cards show the image, the title and the news block.
            // Other videos show the native play icon, the timer and the audio control.
            if (isYouTubeCard) {
                playIcon.setVisibility(GONE);
                simpleViewSwitcher.setVisibility(GONE);
                youtubeViewSwitcher.setVisibility(VISIBLE);
                youtubePlayIcon.setVisibility(VISIBLE);
                listVideoTitle.setVisibility(GONE);
                timerText.setVisibility(View.VISIBLE);
                listCardImage.setVisibility(GONE);
                newsBlock.setVisibility(View.VISIBLE);
                audioWrapper.setVisibility(VISIBLE);
            } else if (isNewsCard) {
                playIcon.setVisibility(GONE);
                simpleViewSwitcher.setVisibility(VISIBLE);
                youtubeViewSwitcher.setVisibility(VISIBLE);
                youtubePlayIcon.setVisibility(GONE);
                listVideoTitle.setVisibility(VISIBLE);
                timerText.setVisibility(View.GONE);
                listCardImage.setVisibility(VISIBLE);
                newsBlock.setVisibility(View.VISIBLE);
                audioWrapper.setVisibility(GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
                youtubePlayIcon.setVisibility(View.GONE);
                simpleViewSwitcher.setVisibility(VISIBLE);
                youtubeViewSwitcher.setVisibility(GONE);
                listVideoTitle.setVisibility(GONE);
                timerText.setVisibility(View.VISIBLE);
                listCardImage.setVisibility(View.VISIBLE);
                newsBlock.setVisibility(View.GONE);
                audioWrapper.setVisibility(VISIBLE);
            }
        } else if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_CAROUSEL.name())) {
            simpleViewSwitcher.setVisibility(View.VISIBLE);
            listCardImage.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            youtubePlayIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stackIcon.setVisibility(View.VISIBLE);
            newsBlock.setVisibility(View.GONE);
            listVideoTitle.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
            audioWrapper.setVisibility(View.GONE);
        } else if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_NEWS.name())) {
            listCardImage.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
            youtubePlayIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stackIcon.setVisibility(View.GONE);
            listVideoTitle.setVisibility(View.GONE);
            newsBlock.setVisibility(View.VISIBLE);
            audioWrapper.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
        } else if (localStory.getTypeName().equalsIgnoreCase(CardType.JRN_PHOTO.name())) {
            simpleViewSwitcher.setVisibility(View.VISIBLE);
            listCardImage.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            youtubePlayIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            stackIcon.setVisibility(View.GONE);
            newsBlock.setVisibility(View.GONE);
            listVideoTitle.setVisibility(View.GONE);
            audioWrapper.setVisibility(View.GONE);
            timerText.setVisibility(View.GONE);
        }

        // In the following-magazine feed, a story with an author URL shows the source badge and
        // checks whether the signed-in user's followed list contains that URL; a logged-out user
        // counts as not following.
        if (getType().equalsIgnoreCase("followingmzfeed") && getStory().getAuthorMeta() != null && StringUtils.hasText(getStory()
                .getAuthorMeta()
                .getUrl())) {
            followWrapper.setVisibility(View.GONE);
            sourceImage.setVisibility(View.VISIBLE);
            AuthorManager authorManager = new AuthorManager();
            boolean followingAuthor = false;
            if (SessionManager.getInstance().isLoggedIn()) {
                // Look up the authors the signed-in user follows
                List<Author> authors = authorManager.getAuthors(Arrays.asList(new String[]{Strings.getUserId()}));
                List<String> followingAuthorList = new ArrayList<>();
                if (StringUtils.isNotEmpty(authors)) {
                    Author authorInfo = authors.get(0);
                    if (authorInfo != null) {
                        followingAuthorList = authorInfo.getFollowing();
                    }
                }
                if (StringUtils.isNotEmpty(followingAuthorList) && StringUtils.hasText(getStory().getAuthorMeta().getUrl())) {
                    followingAuthor =
                            followingAuthorList
                                    .contains(getStory().getAuthorMeta().getUrl());
                }
            }
            if (followingAuthor) {
                followButton.setVisibility(GONE);
                followingIcon.setVisibility(GONE);
            } else {
                followButton.setVisibility(GONE);
                followingIcon.setVisibility(GONE);
            }
            int followButtonTextColor;
            int followIconColor;

            // Night mode uses white for the follow text and icon tint and a night button
            // background; day mode uses the primary color for the text and black for the icon.
            if (Strings.isNightMode()) {
                followButtonTextColor = ContextCompat.getColor(
                        getContext(), R.color.White);
                followIconColor =
                        ContextCompat.getColor(
                                getContext(), R.color.White);
                followButton.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.follow_white_night_button));
            } else {
                followButtonTextColor = ContextCompat.getColor(
                        getContext(), R.color.primaryColor);
                followIconColor =
                        ContextCompat.getColor(
                                getContext(), R.color.Black);
            }
            PorterDuffColorFilter color =
                    new PorterDuffColorFilter(
                            followIconColor, PorterDuff.Mode.SRC_ATOP);

            followingIcon.setColorFilter(color);
            followButton.setTextColor(followButtonTextColor);
            String storyId = localStory.getId();
            // Ids starting with tw get the tinted Twitter vector. Others get the Instagram
            // drawable with the color filter cleared, so a recycled card does not carry the
            // Twitter tint onto it.
            if (storyId.startsWith("tw")) {
                VectorDrawableCompat vectorDrawableCompat =
                        VectorDrawableCompat.create(getResources(), R.drawable.ic_twitter, null);
                sourceImage.setImageDrawable(vectorDrawableCompat);
                PorterDuffColorFilter colorTw =
                        new PorterDuffColorFilter(
                                ContextCompat.getColor(
                                        getContext(),
                                        R.color.twitter_bg),
                                PorterDuff.Mode.SRC_ATOP);
                sourceImage.setColorFilter(colorTw);
            } else {
                sourceImage.setImageResource(R.drawable.instagram_tiny);
                sourceImage.setColorFilter(null);
            }
        } else {
            followWrapper.setVisibility(View.GONE);
            String storyId = localStory.getId();
            if (storyId.startsWith("tw")) {
                VectorDrawableCompat vectorDrawableCompat =
                        VectorDrawableCompat.create(getResources(), R.drawable.ic_twitter, null);
                sourceImage.setImageDrawable(vectorDrawableCompat);
                PorterDuffColorFilter colorTw =
                        new PorterDuffColorFilter(
                                ContextCompat.getColor(
                                        getContext(), R.color.twitter_bg),
                                PorterDuff.Mode.SRC_ATOP);
                sourceImage.setColorFilter(colorTw);
            } else {
                sourceImage.setImageResource(R.drawable.instagram_tiny);
                sourceImage.setColorFilter(null);
            }
        }
        // The author avatar loads over HTTPS, circle-cropped, with a default user image as the
        // placeholder and on error; without an image URL the view keeps its previous content.
        if (localStory.getAuthorMeta() != null && localStory.getAuthorMeta().getImage() != null) {
            String authorPic =
                    localStory.getAuthorMeta().getImage();
            if (StringUtils.hasText(authorPic)) {
                authorPic = authorPic.replace("http:", "https:");
                Strings.loadImage(authorImage, authorPic)
                        .apply(Strings.placeholderResourceOptions(
                                        R.drawable.ic_user_no_image)
                                .error(R.drawable.ic_user_no_image)
                                .circleCrop())
                        .into(authorImage);
            }
        }

        // Compact mode pins the WhatsApp button to the start, top and bottom of the bar and hides
        // the generic share button. List mode pins the share button instead.
        if (isCompact()) {
            whatsappWrapper.setVisibility(View.VISIBLE);
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(bottomButtonsBar);
            constraints.connect(whatsappWrapper.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            constraints.connect(whatsappWrapper.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            constraints.connect(whatsappWrapper.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraints.applyTo(bottomButtonsBar);
            overflowWrapper.setPadding(ResourceUtils.dpToPx(getContext(), 30), 0, 0, 0);
            shareWrapper.setVisibility(GONE);
        } else {
            whatsappWrapper.setVisibility(View.GONE);
            shareWrapper.setVisibility(View.VISIBLE);
            ConstraintSet constraints = new ConstraintSet();
            constraints.clone(bottomButtonsBar);
            constraints.connect(shareWrapper.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
            constraints.connect(shareWrapper.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            constraints.connect(shareWrapper.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraints.applyTo(bottomButtonsBar);
        }
        // The add-to-magazine control is hidden on each bind; the overflow control is shown and
        // opens the card's overflow menu.
        addWrapper.setVisibility(View.GONE);

        overflowWrapper.setVisibility(View.VISIBLE);
        CardOverflowMenuListener overflowListener =
                new CardOverflowMenuListener(getContext(), this);
        overflowWrapper.setOnClickListener(overflowListener);
        overflowWrapper.setPadding(ResourceUtils.dpToPx(getContext(), 8), 0, 0, 0);
        // YouTube and news cards rebind the header block from the wrapped parent post; news and
        // plain cards load the thumbnail into the main image.
        if (isYouTubeCard) {
            bindCard(localStory.getParentPost());
            // Extract the YouTube video id from the link
            try {
                Post youtubePost = getStory().getParentPost();
                if (StringUtils.isNotEmpty(youtubePost.getMediaList())) {
                    videoURL = youtubePost.getMediaList().get(0).getExpandedUrl();
                }
                if (StringUtils.isBlank(videoURL)) {
                    videoURL =
                            youtubePost.getLink();
                }
                if (videoURL.contains("list")) {
                    videoURL = videoURL.split("&list")[0];
                }
                if (videoURL.contains("autoplay")) {
                    String[] paths =
                            videoURL
                                    .split("\\?")[0]
                                    .split("/");
                    youtubeVideoId = paths[paths.length - 1];
                } else if (videoURL.contains("=")) {
                    String[] vs =
                            videoURL.split("=");
                    youtubeVideoId = vs[vs.length - 1].split("\\?")[0];
                } else {
                    String[] videoURLS = videoURL.split("/");
                    youtubeVideoId = videoURLS[videoURLS.length - 1];
                }
            } catch (Exception e) {
                // If no URL was found or parsing throws, the error is only logged and
                // youtubeVideoId keeps its earlier value.
                Log.d("Video", "Unable to load video");
            }
        } else if (isNewsCard) {
            loadThumbnail(localStory);
            bindCard(localStory.getParentPost());
        } else {
            loadThumbnail(localStory);
        }

        // The magazine activity header applies only in list mode and only when the story's media
        // has an owner name.
        if (followedArticleHeader != null && !compactMode) {
            if (localStory.getMedia() != null && !StringUtils.isBlank(localStory.getMedia().getOwnerName())) {
                mzAuthorImage.setVisibility(GONE);
                // The header is considered unless this is a favourites feed with a signed-in user
                // and comment info that belongs to a different user.
                if (!getType().equalsIgnoreCase("favourite") || !SessionManager.getInstance().isLoggedIn() || localStory.getCommentInfo() == null || Strings.getUserId().equals(localStory.getCommentInfo().getUserId())) {
                    followedArticleHeader.setVisibility(VISIBLE);
                    // Card type 1 gives the header 15dp top and bottom margins and a 10dp right
                    // margin.
                    if (cardType == 1) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, ResourceUtils.dpToPx(getContext(), 15), ResourceUtils.dpToPx(getContext(), 10), ResourceUtils.dpToPx(getContext(), 15));
                        followedArticleHeader.setLayoutParams(params);
                    }
                    if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                        mzName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mzAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mzMetaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mzDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        mzTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        mzName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mzAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mzMetaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mzDescriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        mzTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    Magazine magazine = localStory.getMedia();
                    // Only a liked activity keeps the header visible, showing the owner name
                    // followed by the literal text liked; any other activity type hides the header
                    // and its parts.
                    if (magazine == null || !magazine.getActivityType().equalsIgnoreCase("liked")) {
                        followedArticleHeader.setVisibility(GONE);
                        actionHeaderWrapper.setVisibility(GONE);
                        mzName.setVisibility(GONE);
                        mzMetaText.setVisibility(GONE);
                        addedToIcon.setVisibility(GONE);
                        mzAuthorName.setVisibility(GONE);
                        mzDescriptionText.setVisibility(GONE);
                        mzTime.setVisibility(GONE);
                        if (magazine != null) {
                            commentWrapper.setVisibility(GONE);
                        } else {
                            commentWrapper.setVisibility(GONE);
                        }
                    } else {
                        followedArticleHeader.setVisibility(VISIBLE);
                        actionHeaderWrapper.setVisibility(VISIBLE);
                        addedToIcon.setVisibility(GONE);
                        mzName.setVisibility(GONE);
                        mzTime.setVisibility(GONE);
                        mzAuthorName.setVisibility(VISIBLE);
                        mzAuthorName.setText(magazine.getOwnerName());
                        mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                        mzDescriptionText.setVisibility(GONE);
                        commentWrapper.setVisibility(GONE);
                        mzMetaText.setVisibility(VISIBLE);
                        mzMetaText.setText(" liked");
                    }
                } else {
                    mzName.setVisibility(GONE);
                    mzAuthorName.setVisibility(GONE);
                    mzMetaText.setVisibility(GONE);
                    addedToIcon.setVisibility(GONE);
                    followedArticleHeader.setVisibility(GONE);
                }
            } else {
                actionHeaderWrapper.setVisibility(View.GONE);
                followWrapper.setVisibility(View.GONE);
            }
        } else {
            followedArticleHeader.setVisibility(GONE);
        }

        // The view count shows only in the myStories feed and only when the count is positive.
        if (getType() != null && getType().equalsIgnoreCase("myStories") && localStory.getViewCount() > 0L) {
            if (viewCountWrapper != null) {
                viewCountWrapper.setVisibility(View.VISIBLE);
                if (viewCountText != null)
                    viewCountText.setText(AppContext.formatCount(localStory.getViewCount(), 0));
            }
        } else {
            if (viewCountWrapper != null)
                viewCountWrapper.setVisibility(View.GONE);
        }

        // In the mzP and followingmzfeed feeds the comment count text shows when it is positive;
        // the comment icon and wrapper stay hidden in every feed.
        if (getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("followingmzfeed")) {
            commentIcon.setVisibility(GONE);
            commentWrapper.setVisibility(GONE);
            if (localStory.getCommentCount() > 0) {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText(AppContext.formatCount(localStory.getCommentCount().longValue(), 0));
            } else
                commentCountText.setVisibility(View.GONE);
        } else {
            commentIcon.setVisibility(GONE);
            commentWrapper.setVisibility(GONE);
            commentCountText.setVisibility(GONE);
        }

        // Reapplies the share icon and tint for the current mode.
        onPause();
        // Only the card at position 0 schedules the share animation, after the number of seconds
        // stored under shareAnimationTime; for example, a stored 5 posts it 5000 ms later.
        if (getPosition() == 0) {
            new Handler().postDelayed(new ShareAnimationRunnable(this), TimeUnit.SECONDS.toMillis(Preferences.getInstance().getLong("shareAnimationTime")));
        }
    }

    /**
     * Plays YouTube only when this card holds a story at the given position; other positions are
     * ignored.
     */
    public void playIfPosition(int position, String hash) {
        if (getStory() != null && getPosition() == position) {
            playYouTubeVideo(hash);
        }

    }


    /**
     * Starts YouTube playback. It shows the player child and sets videoPlaying even before a
     * player exists.
     */
    private void playYouTubeVideo(String hash) {
        if (youtubeViewSwitcher == null) {
            return;
        }
        youtubeViewSwitcher.setDisplayedChild(1);
        timerText.setVisibility(View.GONE);
        videoPlaying = true;
        // When there is no player yet, a custom player UI is inflated and a VideoPlayerListener
        // with the parent post and hash is attached, and the method returns after the timer
        // update. The volume, load and preference writes run on a later call, once youTubePlayer
        // is set.
        if (youTubePlayer == null) {
            Post story = getStory().getParentPost();
            View parent = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
            youTubePlayerView.addYouTubePlayerListener(new VideoPlayerListener(this, parent, story, hash));
        }
        if (cardCallback != null)
            cardCallback.updateTimerText(true);
        if (youTubePlayer == null) {
            return;
        }
        // Keeps the player volume in step with the muteVideo preference, which defaults to true:
        // muted sets 0, otherwise 100, on the player's 0 to 100 scale.
        if (Preferences.getInstance().getBoolean("muteVideo", true)) {
            audioIcon.setImageResource(R.drawable.video_mute_icon);
            youTubePlayer.setVolume(0);
            Preferences.getInstance().putBoolean("muteVideo", true);
        } else {
            audioIcon.setImageResource(R.drawable.video_unmute_icon);
            youTubePlayer.setVolume(100);
            Preferences.getInstance().putBoolean("muteVideo", false);
        }
        // The helper receives the activity lifecycle along with the parsed id and a start of 0
        // seconds.
        android.support.v4.media.session.MiscUtils.loadOrCueVideo(youTubePlayer, getActivity().getLifecycle(), youtubeVideoId, 0f);
        Preferences.getInstance().putInt("positionvideo", getPosition());
        Preferences.getInstance().putBoolean("videoPlaying", true);
        Preferences.getInstance().putString("videoPlayinginView", hash);

        // When the host is a HomeActivity, starting playback also refreshes its banner ad.
        if (getActivity() != null) {
            if (getActivity() instanceof HomeActivity)
                ((HomeActivity) getActivity()).refreshBannerAd();
        }
    }

    /**
     * Empty or missing duration text leaves the current timer text unchanged; the callback is told
     * to update either way.
     */
    public void setTimerText(Post story) {
        String time = story.getDurationText();
        if (!TextUtils.isEmpty(time)) {
            timerText.setText(time);
        }
        if (cardCallback != null)
            cardCallback.updateTimerText(true);
    }

    /**
     * Uses the same media choice, placeholder and size rules as the image part of bindCard, but
     * targets listCardImage and applies the ImageSizing transform. Returns early when there is no
     * media or the first item has no URL.
     */
    private void loadThumbnail(Post localStory) {
        int placeHolderColor = Color.parseColor("#eaeaea");
        Post bottomImage = localStory;
        if (localStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) && localStory.getParentPost() != null) {
            bottomImage = localStory.getParentPost();
            placeHolderColor = Color.parseColor("#000000");
        }
        List<MediaItem> mediaItems = bottomImage.getMediaList();
        if (StringUtils.isEmpty(mediaItems)) {
            return;
        }
        MediaItem firstMediaItem = mediaItems.get(0);
        String url = firstMediaItem.getUrl();
        if (url == null) {
            return;
        }
        imageUrl = url.replace("http:", "https:");
        int placeHolderColorInner = Strings.isNightMode()
                ? ContextCompat.getColor(getContext(), R.color.list_news_night_image_bg)
                : placeHolderColor;
        ColorDrawable placeholderColor = new ColorDrawable(placeHolderColorInner);
        listCardImage.setImageDrawable(placeholderColor);
        ResourceUtils.getInstance(getContext()).isLargeScreen();
        CardProperties cardInfo = ResourceUtils.getImageProperties(getContext(), firstMediaItem, 0);
        int maxW =
                cardInfo
                        .imageWidth;
        int h =
                cardInfo
                        .imageHeight;
        if (bottomImage.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
            maxW = ResourceUtils.getScreenProperties(getContext(), 0).cardWidth;
            listCardImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            h = ResourceUtils.dpToPx(getContext(), 200);
        }
        if (h > maxW) {
            h = maxW;
        }
        if (h == 0)
            h = ResourceUtils.dpToPx(getContext(), 200);
        listCardImage.setImageWidth(maxW);
        listCardImage.setImageHeight(h);
        listCardImage.setMaxHeight(h);
        listCardImage.setMinimumHeight(h);
        // The native switcher takes the same height, so its thumbnail and video children share one
        // box.
        simpleViewSwitcher.getLayoutParams().height = h;
        imageHeightPx = h;
        android.support.v4.media.session.MiscUtils.getGlideImageLoader(listCardImage.getContext()).load(imageUrl)
                .apply(Strings.placeholderOptions(placeholderColor)
                        .error(placeholderColor)
                        .override(maxW, h))
                .transform(ImageSizing.create(getContext(), maxW, h)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(listCardImage);
        if (bottomImage.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
            setTimerText(bottomImage);
        }
    }

    /**
     * Starts a countdown from a prepared player's duration in milliseconds; a null player is
     * ignored.
     */
    void onMediaPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null)
            return;
        startCountdown(mediaPlayer.getDuration());
    }

    /**
     * Posts a TwitterVideoRetry for the position and hash 600 ms later on a Handler for the
     * calling thread. new Handler() throws on a thread without a Looper, and that error is
     * swallowed.
     */
    public void playVideoDelayed(int position, String hash) {
        try {
            long delay = 600L;
            Handler h = new Handler();
            TwitterVideoRetry runnable = new TwitterVideoRetry(this, position, hash);
            h.postDelayed(runnable, delay);
        } catch (Exception ignored) {
        }
    }

    /**
     * Attaches a custom player UI and a VideoPlayerListener; the constructor calls it with no
     * story and no id.
     */
    private void initYouTubePlayer(Post story, String videoId) {
        View parent = youTubePlayerView.inflateCustomPlayerUi(R.layout.custom_player_ui);
        youTubePlayerView.addYouTubePlayerListener(new VideoPlayerListener(this, parent, story, videoId));
    }
}
