package com.pelneto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.media.session.MiscUtils;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.data.Language;
import com.pelneto.data.MediaItem;
import com.pelneto.data.MediaType;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.model.ui.ArImageBinder;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * A View component to display a StoryCard
 * Inflates the xml and can be used to display a {@link Post}
 *
 * The card tries to fit the image, title, summary and bottom buttons into the card height by shrinking the image,
 * then the title and summary fonts (English only), and finally limiting the summary to the lines that fit
 */
public class NewsCardView3 extends StoryCardView implements View.OnClickListener {

    private StoryCardView inflatedView;

    RelativeLayout cardContainer;

    private PostMeta topic;

    int cardWidth;
    int cardHeight;

    int imageWidth;
    int imageHeight;
    int imageMinHeight;                                 // max-reduced allowed height for images

    private int titleHeight;                           // Actual Height of the title text based on current config
    int titleLineHeight;                                // Single Line Height of the title text based on current config
    private int summaryHeight;                         // Actual Height of the summary text based on current config
    int summaryLineHeight;                              // Single Line Height of the summary text based on current config

    private LinearLayout shareWrapper;
    private LinearLayout likesWrapper;
    private LinearLayout unLikesWrapper;

    ConstraintLayout bottomButtons;

    private FrameLayout imageHolder;                    // original small image holder
    ImageView image;                               // original small image

    private FrameLayout portraitImageHolder;            // the image holder used when switching to full image
    ImageView portraitImage;

    private GridLayout contentGrid;
    private TextView likesCount;
    private TextView unLikesCount;
    private ImageView overflowIcon;
    private ImageView likesIcon;
    private ImageView unLikesIcon;

    FrameLayout metadataWrapper;
    private CustomTextView metadataText;
    private CustomTextView topicTagView;
    CustomTextView titleText;
    CustomTextView summaryText;

    // Extra Items
    int metadataHeight;
    private LinearLayout card360Wrapper;
    private ImageView card360Icon;
    private ImageView shareIcon;
    int bottomBarHeight;

    boolean textOnlyLayoutDone;                     // Flag if we have already performed the text-only layout
    boolean portraitLayoutDone;                     // Flag if we have already performed the portrait layout
    boolean layoutSettled;                          // Flag if we have finished the layout ever

    Bitmap pendingBitmap;
    boolean noImage;
    boolean useCachedPhotoSize;
    int photoWidth;
    int photoHeight;

    public NewsCardView3(Context context) {
        super(context);
        inflatedView = (StoryCardView) inflate(context, R.layout.news_card_view, this);

        cardContainer = findViewById(R.id.card_container);
        likesWrapper = findViewById(R.id.likesWrapper);
        unLikesWrapper = findViewById(R.id.unLikesWrapper);
        shareWrapper = findViewById(R.id.card_share_wrapper);
        bottomButtons = findViewById(R.id.bottom_btns_bar);
        portraitImageHolder = findViewById(R.id.news_card_portrait_image_holder);
        portraitImage = findViewById(R.id.news_card_portrait_image);
        contentGrid = findViewById(R.id.news_card_content);
        imageHolder = findViewById(R.id.news_card_image_holder);
        image = findViewById(R.id.news_card_image);
        likesCount = findViewById(R.id.likes_count);
        unLikesCount = findViewById(R.id.unLikes_count);
        overflowIcon = findViewById(R.id.list_card_overflow);

        likesIcon = findViewById(R.id.likesImage);
        unLikesIcon = findViewById(R.id.unLikesImage);

        metadataWrapper = findViewById(R.id.news_card_metadata_wrapper);
        metadataText = findViewById(R.id.list_card_metadata);
        topicTagView = findViewById(R.id.news_card_topic_tag);
        titleText = findViewById(R.id.news_card_title);
        summaryText = findViewById(R.id.news_card_summary);

        card360Wrapper = findViewById(R.id.card_360_wrapper);
        card360Icon = findViewById(R.id.card_360_icon);
        shareIcon = findViewById(R.id.share_icon);

    }

    /**
     * image height is capped to the card height
     * Summary height = 3 lines
     * dark theme is applied
     * content is aligned to the bottom of the card
     * imageHolder hidden, portraitImageHolder shown
     */
    private void switchToPortrait() {
        portraitLayoutDone = true;
        // Persisted so that a rebind with stored properties calls switchToPortrait directly.
        getViewConfig().portraitLayout = portraitLayoutDone;

        // The image never exceeds the card, so the portrait card does not scroll.
        imageHeight = Math.min(imageHeight, cardHeight);
        setImageHeight(portraitImage, imageHeight);

        // Over a full image, the summary is limited to 3 lines regardless of the space computed
        // elsewhere.
        summaryText.setMaxLines(3);

        // The dark theme keeps text readable over the image.
        applyTheme(true);

        RelativeLayout.LayoutParams bb_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content grid is pinned to the card bottom so the text sits over the lower part of
        // the image.
        bb_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentGrid.setLayoutParams(bb_params);

        // Only one holder is visible at a time. The small image holder would otherwise still take
        // space in the grid.
        imageHolder.setVisibility(GONE);
        portraitImageHolder.setVisibility(VISIBLE);
    }

    /**
     * PRE REQUISITE: the card has been measured/laid-out
     * <p>
     * CASES:
     * [S1] <b>AR Image height is at least the card height minus the bottom buttons</b>
     * -- card switched to portrait
     * <p>
     * [S2] <b>Image is such that image, full summary, and BB can easily be accommodated </b> i.e. AR Image height is small
     * -- image height set to actual-scaled value
     * <p>
     * [S3] <b>AR Image height larger than available picture size when full summary visible</b> but, <b>full sized summary </b> can be accommodated by shrinking image towards its minimum
     * <p>
     * [S4] <b>English only: full summary can't be accommodated with image at min height</b>
     * -- title font reduced, then summary font reduced as well if still needed
     * <p>
     * [S5] <b>Full summary still can't be accommodated</b>
     * -- max-lines set on summary to the lines that fit, image takes the remaining space
     */
    @SuppressWarnings("SpellCheckingInspection")
    final void fitImageToCard() {

        // These are the heights from the last layout pass, at the current font sizes and max
        // lines.
        titleHeight = titleText.getHeight();
        summaryHeight = summaryText.getHeight();

        int availableHeight = cardHeight - bottomBarHeight;
        // [S1] The scaled image alone would fill the area above the bottom bar, so the card shows
        // the image full-bleed with the text laid over it instead of stacking them.
        if (imageHeight >= availableHeight) {

            // [S1]
            switchToPortrait();

        } else {

            Post story = getStory();
            String TAG_LOCAL = String.format("NCV - %s", story.getId());

            Log.d(TAG_LOCAL, "Separator ---------------------------------------------------------------------------- Separator");

            Log.d(TAG_LOCAL, String.format("URLHash=%s, Title: %s", story.getId(), story.getTitle()));

            Log.d(TAG_LOCAL, String.format("CardWidth=%s, CardHeight=%s", cardWidth, cardHeight));
            Log.d(TAG_LOCAL, String.format("ImageWidth=%s, ImageHeight=%s, ImageMinHeight=%s", imageWidth, imageHeight, imageMinHeight));
            Log.d(TAG_LOCAL, String.format("TitleLineHeight=%s, TitleHeight=%s", titleLineHeight, titleHeight));
            Log.d(TAG_LOCAL, String.format("SummaryLineHeight=%s, SummaryHeight=%s", summaryLineHeight, summaryHeight));
            Log.d(TAG_LOCAL, String.format("BBHeight=%s", bottomBarHeight));


            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) titleText.getLayoutParams();
            // Vertical margins are part of the stack height, so they are subtracted from the
            // available space.
            int titleMargin = layoutParams.topMargin + layoutParams.bottomMargin;

            layoutParams = (GridLayout.LayoutParams) summaryText.getLayoutParams();
            int summaryMargin = layoutParams.topMargin + layoutParams.bottomMargin;

            int totalMargin = titleMargin + summaryMargin;
            Log.d(TAG_LOCAL, String.format("TitleMargin=%s, SummaryMargin=%s, TotalMargin=%s", titleMargin, summaryMargin, totalMargin));

            // extra buffer space, currently none
            int extraPadding = 0;
            Log.d(TAG_LOCAL, String.format("Extra Buffer Space Removed = %s", extraPadding));

            // Space left for the image when title, summary, bottom bar and margins all keep their
            // measured heights. For example, card 1200, title 150, summary 300, bar 120 and
            // margins 30 leave 600 px, so an image taller than 600 triggers shrinking.
            int availableDeltaHeight = cardHeight - titleHeight - summaryHeight - bottomBarHeight - totalMargin - extraPadding;
            if (imageHeight > availableDeltaHeight) {

                // SpaceForSummary is the space left for the summary if the image is reduced to its min height
                int spaceForSummary = cardHeight - imageMinHeight - titleHeight - bottomBarHeight - totalMargin - extraPadding;
                Log.d(TAG_LOCAL, String.format("ARImageHeight=%s > SpaceForPicture=%s", imageHeight, availableDeltaHeight));
                Log.d(TAG_LOCAL, String.format("SpaceForSummary=%s, PhotoMaxHeight=%s", spaceForSummary, imageMinHeight));
                Log.d(TAG_LOCAL, String.format("AR image height larger than available picture size when full summary visible"));

                // spaceForSummary assumes the image is already at imageMinHeight. With card 1200,
                // min 400, title 150, bar 120 and margins 30, the summary gets 500 px.
                if (summaryHeight <= spaceForSummary) {
                    // summary can be fully shown when we shrink image to its min size
                    // [S3]

                    Log.d(TAG_LOCAL, String.format("SummaryHeight=%s <= SpaceForSummary=%s", summaryHeight, spaceForSummary));
                    Log.d(TAG_LOCAL, String.format("Full summary fits when we use least allowed height for image"));

                    // Any summary slack goes back to the image. With 500 px of space and a 300 px
                    // summary, the image may grow to 200 + 400 = 600, and the next two lines clamp
                    // it into [imageMinHeight, 600].
                    int maxAvailableHeight = (spaceForSummary - summaryHeight) + imageMinHeight;
                    // Raise to the minimum before capping, so that a cap below the minimum still
                    // wins and the stack never exceeds the card.
                    imageHeight = Math.max(imageHeight, imageMinHeight);
                    imageHeight = Math.min(imageHeight, maxAvailableHeight);
                    setImageHeight(image, imageHeight);

                } else {

                    /*
                     * Full summary can't be shown even when the image is at its min height.
                     * For English, shrink the title, then the summary, and try again.
                     */

                    String contentLang = story.getLanguage();
                    if (Language.ENGLISH.getLanguageCode().equalsIgnoreCase(contentLang)) {
                        // language is English
                        // [S4]
                        Log.d(TAG_LOCAL, String.format("Reducing title font-size"));
                        shrinkTitleText();

                        // setTextSize changes the line height and wrapping, so both values are
                        // read again. getHeight() would still report the old layout pass.
                        titleLineHeight = titleText.getLineHeight();
                        // measureTextHeight re-measures synchronously. It does not wait for a new
                        // layout pass.
                        titleHeight = measureTextHeight(titleText);

                        spaceForSummary = cardHeight - imageMinHeight - titleHeight - bottomBarHeight - totalMargin + extraPadding;

                        Log.d(TAG_LOCAL, String.format("New TitleLineHeight=%s, TitleHeight=%s", titleLineHeight, titleHeight));
                        Log.d(TAG_LOCAL, String.format("New SpaceForSummary=%s, PhotoMaxHeight=%s", spaceForSummary, imageMinHeight));

                        // The summary font is shrunk only if the smaller title alone did not free
                        // enough room.
                        if (summaryHeight > spaceForSummary) {

                            Log.d(TAG_LOCAL, String.format("Reducing summary font-size also"));
                            shrinkSummaryText();

                            summaryLineHeight = summaryText.getLineHeight();
                            summaryHeight = measureTextHeight(summaryText);

                            Log.d(TAG_LOCAL, String.format("New SummaryLineHeight=%s, SummaryHeight=%s", summaryLineHeight, summaryHeight));

                        }

                        if (summaryHeight <= spaceForSummary) {

                            Log.d(TAG_LOCAL, String.format("After shrinking, Full summary fits when we use least allowed height for image"));

                            int maxAvailableHeight = (spaceForSummary - summaryHeight) + imageMinHeight;
                            imageHeight = Math.max(imageHeight, imageMinHeight);
                            imageHeight = Math.min(imageHeight, maxAvailableHeight);
                            setImageHeight(image, imageHeight);

                            // This early return skips the common tail, so the settled flag is
                            // stored here as well.
                            layoutSettled = true;
                            getViewConfig().layoutDone = layoutSettled;
                            Log.d(TAG_LOCAL, String.format("FinalImageHeight=%s", imageHeight));
                            return;


                        } else {
                            Log.d(TAG_LOCAL, String.format("After Shrinking, Full summary won't fit even when we use least allowed height for image"));
                        }
                    }

                    // Limit the summary to the lines that fit
                    // [S5]
                    // NOTE: integer division floors, so partial lines are not shown
                    int summaryLines = spaceForSummary / summaryLineHeight;
                    // Floor division drops partial lines. For example, 500 px of space at 48 px
                    // per line gives 10 lines, which use 480 px.
                    summaryText.setMaxLines(summaryLines);
                    // The line count is stored so that a rebind can restore it without measuring
                    // again.
                    getViewConfig().summaryMaxLines = summaryLines;

                    // The unused remainder of the floored lines goes to the image. In the example
                    // above, 500 - 480 = 20, so the image may grow to min + 20.
                    int maxAvailableHeight = (spaceForSummary - (summaryLineHeight * summaryLines)) + imageMinHeight;
                    imageHeight = Math.max(imageHeight, imageMinHeight);
                    imageHeight = Math.min(imageHeight, maxAvailableHeight);
                    setImageHeight(image, imageHeight);

                    Log.d(TAG_LOCAL, String.format("FinalImageHeight=%s, SummaryMaxLines=%s", imageHeight, summaryLines));

                }

            } else {
                // [S2]
                Log.d(TAG_LOCAL, String.format("Full AR Image fits with full summary visible"));
                setImageHeight(image, imageHeight);
                // Only the image height is recorded in this case; title and summary keep their
                // default sizes.
                getViewConfig().imageHeight = imageHeight;
            }
        }

        // Reached by S1, S2, S3 and S5. The stored flag lets bindStory replay the stored layout
        // instead of measuring again.
        layoutSettled = true;
        getViewConfig().layoutDone = layoutSettled;
    }

    /**
     * PRE REQUISITE: the card has been measured/laid-out
     * <p>
     * CASES:
     * [T1] <b>Full summary fits in the card</b>
     * -- nothing changed
     * <p>
     * [T2] <b>Full summary can't be accommodated </b>
     * -- English only: title font reduced, then summary font reduced as well if still needed
     * <p>
     * [T3] <b>Full summary still can't be accommodated</b>
     * -- max-lines set on summary to the lines that fit
     */
    @SuppressWarnings("SpellCheckingInspection")
    final void fitTextOnlyCard() {

        // The flag is set before fitting, so it is recorded even if no shrinking happens.
        textOnlyLayoutDone = true;
        getViewConfig().textOnly = textOnlyLayoutDone;

        titleHeight = titleText.getHeight();
        summaryHeight = summaryText.getHeight();

        Post story = getStory();
        String TAG_LOCAL = String.format("NCV - %s", story.getId());

        Log.d(TAG_LOCAL, "Separator ---------------------------------------------------------------------------- Separator");

        Log.d(TAG_LOCAL, String.format("URLHash=%s, Title: %s", story.getId(), story.getTitle()));

        Log.d(TAG_LOCAL, String.format("CardWidth=%s, CardHeight=%s", cardWidth, cardHeight));
        Log.d(TAG_LOCAL, String.format("ImageWidth=%s, ImageHeight=%s, ImageMinHeight=%s", imageWidth, imageHeight, imageMinHeight));
        Log.d(TAG_LOCAL, String.format("TitleLineHeight=%s, TitleHeight=%s", titleLineHeight, titleHeight));
        Log.d(TAG_LOCAL, String.format("SummaryLineHeight=%s, SummaryHeight=%s", summaryLineHeight, summaryHeight));
        Log.d(TAG_LOCAL, String.format("BBHeight=%s", bottomBarHeight));


        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) metadataWrapper.getLayoutParams();
        int metadataMargin = frameLayoutParams.topMargin + frameLayoutParams.bottomMargin;


        GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) titleText.getLayoutParams();
        int titleMargin = layoutParams.topMargin + layoutParams.bottomMargin;

        layoutParams = (GridLayout.LayoutParams) summaryText.getLayoutParams();
        int summaryMargin = layoutParams.topMargin + layoutParams.bottomMargin;

        int totalMargin = metadataMargin + titleMargin + summaryMargin;
        Log.d(TAG_LOCAL, String.format("MetadataMargin=%s, TitleMargin=%s, SummaryMargin=%s, TotalMargin=%s", metadataMargin, titleMargin, summaryMargin, totalMargin));

        // extra buffer space, currently none
        int extraPadding = 0;

        Log.d(TAG_LOCAL, String.format("Extra Buffer Space Removed = %s", extraPadding));
        // A text-only card also stacks the metadata row, whose height and margins count against
        // the summary.
        int spaceForSummary = cardHeight - metadataHeight - titleHeight - bottomBarHeight - totalMargin - extraPadding;

        if (summaryHeight > spaceForSummary) {

            // [T2]
            Log.d(TAG_LOCAL, String.format("Full summary won't fit in this text-only news card"));

            /*
             * Full summary can't be shown in the card.
             * For English, shrink the title, then the summary, and try again.
             */

            String contentLang = story.getLanguage();
            if (Language.ENGLISH.getLanguageCode().equalsIgnoreCase(contentLang)) {
                // language is English
                Log.d(TAG_LOCAL, String.format("Reducing title font-size"));
                shrinkTitleText();

                titleLineHeight = titleText.getLineHeight();
                titleHeight = measureTextHeight(titleText);

                spaceForSummary = cardHeight - metadataHeight - titleHeight - bottomBarHeight - totalMargin + extraPadding;

                Log.d(TAG_LOCAL, String.format("New TitleLineHeight=%s, TitleHeight=%s", titleLineHeight, titleHeight));
                Log.d(TAG_LOCAL, String.format("New SpaceForSummary=%s", spaceForSummary));

                if (summaryHeight > spaceForSummary) {

                    Log.d(TAG_LOCAL, String.format("Reducing summary font-size also"));
                    shrinkSummaryText();

                    summaryLineHeight = summaryText.getLineHeight();
                    summaryHeight = measureTextHeight(summaryText);

                    Log.d(TAG_LOCAL, String.format("New SummaryLineHeight=%s, SummaryHeight=%s", summaryLineHeight, summaryHeight));

                }

                // Both shrinks succeeded, so the summary keeps unlimited lines and the card
                // settles here.
                if (summaryHeight <= spaceForSummary) {

                    Log.d(TAG_LOCAL, String.format("Full summary fits in the card when title/summary are shrunk"));

                    layoutSettled = true;
                    getViewConfig().layoutDone = layoutSettled;
                    return;

                } else {
                    Log.d(TAG_LOCAL, String.format("Full summary won't fit in the card even when title/summary are shrunk"));
                }
            }

            // Limit the summary to the lines that fit
            // [T3]
            int summaryLines = spaceForSummary / summaryLineHeight;
            summaryText.setMaxLines(summaryLines);
            getViewConfig().summaryMaxLines = summaryLines;

            Log.d(TAG_LOCAL, String.format("SummaryMaxLines=%s", summaryLines));

        }

        layoutSettled = true;
        getViewConfig().layoutDone = layoutSettled;

    }

    /**
     * Simply set the shrunk font size value
     */
    private void shrinkSummaryText() {
        // The dimension resolves to pixels, so the size is set in COMPLEX_UNIT_PX to avoid scaling
        // twice.
        int shrunkSize = (int) getResources().getDimension(R.dimen.card_summary_shrunk_text_size);
        summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, shrunkSize);
        // Recorded so that a rebind reapplies the smaller font before any measuring.
        getViewConfig().summaryShrunk = true;
    }

    /**
     * Simply set the shrunk font size value
     */
    private void shrinkTitleText() {
        int shrunkSize = (int) getResources().getDimension(R.dimen.card_title_shrunk_text_size);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, shrunkSize);
        getViewConfig().titleShrunk = true;
    }

    /**
     * Reads the measured sizes of the card parts and stores the card size in the card properties
     */
    void measureCard() {
        // This must run after layout; before that, getWidth() and getHeight() return 0 and every
        // derived value would be 0.
        cardWidth = cardContainer.getWidth();
        cardHeight = cardContainer.getHeight();
        metadataHeight = metadataWrapper.getHeight();
        titleLineHeight = titleText.getLineHeight();
        summaryLineHeight = summaryText.getLineHeight();
        bottomBarHeight = bottomButtons.getHeight();
        // The image always spans the full card width.
        imageWidth = cardWidth;

        String contentLang = getStory().getLanguage();
        if (Language.ENGLISH.getLanguageCode().equalsIgnoreCase(contentLang)) {
            // English cards allow the image to shrink further (40% of the width) than other
            // languages (50%). For a 1000 px wide card, that is 400 px versus 500 px.
            imageMinHeight = (int) (cardWidth * 0.4);
        } else {
            imageMinHeight = (int) (cardWidth * 0.5);
        }

        getViewConfig().setCardWidth(cardWidth);
        getViewConfig().setCardHeight(cardHeight);
        getViewConfig().imageWidth = imageWidth;
    }

    /**
     * Lays the card out as text-only or with an image, depending on the first media item of the story
     */
    void layoutCard() {
        Post story = getStory();
        // Without a story there is nothing to fit. The card is marked as having no image and is
        // left unsettled.
        if (story == null) {
            noImage = true;
            return;
        }

        List<MediaItem> mediaItemList = story.getMediaList();
        // Cards with no media are laid out as text only.
        if (StringUtils.isEmpty(mediaItemList)) {
            fitTextOnlyCard();
            return;
        }

        MediaItem mediaItem = mediaItemList.get(0);
        // Only a photo as the first media item gets an image layout; other media types fall back
        // to text only.
        if (!mediaItem.getType().equalsIgnoreCase(StringUtils.normalize(MediaType.PHOTO.getValue()))) {
            fitTextOnlyCard();
            return;
        }

        int width = mediaItem.getWidth();
        int height = mediaItem.getHeight();
        // A zero dimension means the size is unknown. A size cached by an earlier pass is used if
        // one is allowed and valid.
        if (width == 0 || height == 0) {
            if (useCachedPhotoSize && photoWidth != 0 && photoHeight != 0) {
                width = photoWidth;
                height = photoHeight;
            } else {
                // photo size unknown, use the minimum image height and lay out again later
                noImage = true;
                // The image is laid out at the minimum height so the text still fits around a
                // placeholder.
                scaleImageHeight(imageWidth, imageMinHeight);
                fitImageToCard();
                // Cleared after fitImageToCard set it, so the stored properties do not count this
                // provisional layout as final.
                layoutSettled = false;
                getViewConfig().layoutDone = layoutSettled;
                return;
            }
        }

        scaleImageHeight(width, height);
        fitImageToCard();
    }

    private int measureTextHeight(TextView textView) {
        if (textView == null) return 0;
        // The width is fixed at the current view width (AT_MOST) and the height is left unbounded,
        // so the text wraps to its real line count.
        textView.measure(MeasureSpec.makeMeasureSpec(textView.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        return textView.getMeasuredHeight();
    }

        @Override
        public void onClick(View v) {
            // Without a listener, clicks are ignored.
            if (getListener() == null) return;

            switch (v.getId()) {
                case R.id.news_card_title:
                    getListener().onTitleClicked(getStory(), getPosition());
                    break;

                case R.id.news_card_summary:
                    getListener().onSummaryClicked(getStory(), getPosition());
                    break;

                case R.id.list_card_metadata:
                    getListener().onMetadataClicked(getStory(), getPosition());
                    break;

                case R.id.news_card_image:
                    getListener().onImageClicked(getStory(), getPosition());
                    break;

                case R.id.news_card_topic_tag:
                    getListener().onTopicClicked(getStory(), topic, getPosition());
                    break;
                case R.id.card_share_wrapper:
                    getListener().onShareClicked(getStory(), getPosition());
                    break;
                case R.id.card_360_wrapper:
                    getListener().onCard360Clicked(getStory(), getPosition());
                    break;
                case R.id.likesWrapper:
                    getListener().onLikeClicked(getStory(), getPosition());
                    // Runs after the listener so the counts and icons reflect the state the
                    // listener just saved.
                    updateLikeState(getStory());
                    break;
                case R.id.unLikesWrapper:
                    getListener().onUnlikeClicked(getStory(), getPosition());
                    updateLikeState(getStory());
                    break;
                default:
                    getListener().onCardClicked(getStory(), getPosition());
                    break;
        } }

        /**
         * Updates the like state
         * reads the saved story from the repository
         * @param post object passed in StoryCardView
         */
        private void updateLikeState(Post post) {
            String urHash = post.getId();

            Post story = StoryRepository.getInstance().loadStory(urHash);
            // If the story is not in the repository, the card shows an un-liked state with a
            // hidden zero count.
            if(story == null) {
                likesWrapper.setVisibility(VISIBLE);
                unLikesWrapper.setVisibility(GONE);
                likesCount.setVisibility(INVISIBLE);
                likesCount.setText("0");
                return;
            }
            String lang = story.getLanguage();


            // A liked story shows the unlike button carrying the like count, and hides the like
            // button.
            if(FeedFactory.getLikedStories(lang, null).isLiked(urHash)) {

                likesWrapper.setVisibility(GONE);
                unLikesWrapper.setVisibility(VISIBLE);

                unLikesCount.setText(AppContext.formatCount(story.getLikeCount(), 0));
            }
            else {

                likesWrapper.setVisibility(VISIBLE);
                unLikesWrapper.setVisibility(GONE);

                // A count of zero or less is hidden but still set, so the view keeps its space.
                if (story.getLikeCount() <= 0) {
                    likesCount.setVisibility(INVISIBLE);
                } else {
                    likesCount.setVisibility(VISIBLE);
                }
                likesCount.setText(AppContext.formatCount(story.getLikeCount(), 0));
            }
        }

    @Override
    public void bindStory(Post story, int pos) {
        // Inflation happens in the constructor; without the inflated view none of the child fields
        // are usable.
        if(inflatedView == null)
            return;

        if(story == null)
            return;

        // Views are recycled, so per-story state from a previous bind is reset before the new
        // story is applied.
        noImage = false;
        useCachedPhotoSize = false;
        layoutSettled = false;
        photoWidth = 0;
        photoHeight = 0;
        pendingBitmap = null;

        // set position and story
        setPosition(pos);
        setStory(story);

        cardContainer.setOnClickListener(this);
        topicTagView.setOnClickListener(this);
        titleText.setOnClickListener(this);
        summaryText.setOnClickListener(this);
        card360Wrapper.setOnClickListener(this);
        shareWrapper.setOnClickListener(this);
        likesWrapper.setOnClickListener(this);
        unLikesWrapper.setOnClickListener(this);
        applyTheme(isPremium());

        CardProperties localProps = getViewConfig();
        // A layout already settled for this card is replayed from the stored properties in the
        // same order as fitting: fonts first, then max lines, then image height.
        if(localProps != null && localProps.layoutDone) {

            String TAG_LOCAL = String.format("NCV - %s", getStory().getId());
            Log.d(TAG_LOCAL, String.format("Setting card types from card properties"));

            cardWidth = getViewConfig().getCardWidth();
            cardHeight = getViewConfig().getCardHeight();

            imageWidth = getViewConfig().imageWidth;
            imageHeight = getViewConfig().imageHeight;


            if (localProps.titleShrunk) {
                shrinkTitleText();
                Log.d(TAG_LOCAL, String.format("Card Title shrunk from card properties"));

            }
            if (localProps.summaryShrunk) {
                shrinkSummaryText();
                Log.d(TAG_LOCAL, String.format("Card Summary shrunk from card properties"));

            }

            // Zero means no limit was stored, so the summary keeps the XML default.
            if (localProps.summaryMaxLines > 0) {
                summaryText.setMaxLines(localProps.summaryMaxLines);
                Log.d(TAG_LOCAL, String.format("Card Summary MaxLines=%s from card properties", localProps.summaryMaxLines));

            }

            // Text-only cards have no image height to restore.
            if (!localProps.textOnly) {
                Log.d(TAG_LOCAL, String.format("Card Not TextOnly, from card properties"));

                if (localProps.isPortrait()) {
                    switchToPortrait();
                    Log.d(TAG_LOCAL, String.format("Card converted to portrait from card properties"));
                }
                else {
                    setImageHeight(image, localProps.imageHeight);
                    Log.d(TAG_LOCAL, String.format("Card is simple, from card properties. FinalImageHeight=%s", localProps.imageHeight));
                }
            }
        }


        long time = story.getTimestamp();
        String timeText = StringUtils.getRelativeTime(time);

        String source = "";
        PostMeta sourceMeta = story.getSourceMeta();
        if(sourceMeta != null) {
            source = sourceMeta.getUrl();
            if(source == null) {
                source = "";
            }
            source = source.toUpperCase();
        }

        // A middle dot separates the source from the time.
        String DASH = "\u00b7";
        String sourceItem = String.format("%s  %s ", source, DASH);
        String timeSourceItem = String.format("%s %s %s ", source, DASH, timeText);
        // Only the expanded form includes the relative time.
        String finalString = (isExpanded()) ? timeSourceItem : sourceItem;

        metadataText.setText(finalString);

        // Handle topic tag view
        List<PostMeta> tagList = story.getTagList();
        if (!StringUtils.isEmpty(tagList)) {
            topic = tagList.get(0);

            topicTagView.setLanguage(topic.getLanguage());
            topicTagView.setText(topic.getUrl());
            topicTagView.setVisibility(VISIBLE);
        }

        // text-only title, summary
        titleText.setLanguage(story.getLanguage());
        titleText.setText(story.getTitle());

        summaryText.setLanguage(story.getLanguage());
        if (StringUtils.isNotEmpty(story.getFeed())) {
            // The feed text is HTML, so it is converted to styled text. The plain slug is the
            // fallback.
            summaryText.setText(Html.fromHtml(story.getFeed()));
        } else {
            summaryText.setText(story.getSlug());
        }

        if(story.isHidden()){
            card360Wrapper.setVisibility(VISIBLE);
        } else {
            card360Wrapper.setVisibility(GONE);
        }

        // Handle image view
        List<MediaItem> mediaItemList = story.getMediaList();
        if (!StringUtils.isEmpty(mediaItemList)) {
            String imgUrl = mediaItemList.get(0).getUrl();
            if(imgUrl != null) {
                ((ImageRequestBuilder) MiscUtils.getGlideImageLoader(image.getContext()).asDrawable().load(imgUrl)).into(image);
            }
        }

        //Set end icons
        updateLikeState(story);

        CardProperties tempProperties = getViewConfig();
        // Null properties count as not settled, which leads to measuring.
        boolean layoutDone = tempProperties != null && tempProperties.layoutDone;

        // measure and fit the card once it is about to be drawn
        if (!layoutDone) {
            // Measuring needs real sizes, which exist only once the card is about to draw, so the
            // fitting is deferred to a pre-draw listener.
            getViewTreeObserver().addOnPreDrawListener(new NewsCardPreDrawListener(this));
        }

    }

    public void applyTheme(boolean nightMode) {
        int bottomButtonColor;
        int cardBackgroundColor;
        int textColor;
        int summaryColor;
        int metadataColor;
        int iconTint;
        // Night mode also serves portrait cards, whose text sits over a full image.
        if (nightMode) {
            cardBackgroundColor = ContextCompat.getColor(getContext(), R.color.night_webview_color);
            bottomButtonColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_dark);
            textColor = ContextCompat.getColor(getContext(), R.color.card_text_color_dark);
            summaryColor = ContextCompat.getColor(getContext(), R.color.card_summary_dark);
            metadataColor = ContextCompat.getColor(getContext(), R.color.card_metadata_color_dark);
            iconTint = bottomButtonColor;
        } else {
            cardBackgroundColor = ContextCompat.getColor(getContext(), R.color.White);
            bottomButtonColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_light);
            textColor = ContextCompat.getColor(getContext(), R.color.card_text_color_light);
            summaryColor = ContextCompat.getColor(getContext(), R.color.card_summary_light);
            iconTint = ContextCompat.getColor(getContext(), R.color.primaryColor);
            metadataColor = ContextCompat.getColor(getContext(), R.color.card_metadata_color_light);
        }

        metadataText.setTextColor(metadataColor);
        titleText.setTextColor(textColor);
        likesCount.setTextColor(bottomButtonColor);
        unLikesCount.setTextColor(bottomButtonColor);
        summaryText.setTextColor(summaryColor);
        // SRC_ATOP recolours only the opaque pixels of each icon and keeps their shapes.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
        card360Icon.setColorFilter(colorFilter);
        PorterDuffColorFilter imageColorFilter = new PorterDuffColorFilter(bottomButtonColor, PorterDuff.Mode.SRC_ATOP);
        likesIcon.setColorFilter(imageColorFilter);
        unLikesIcon.setColorFilter(imageColorFilter);
        overflowIcon.setColorFilter(imageColorFilter);
        shareIcon.setColorFilter(imageColorFilter);
        cardContainer.setBackgroundColor(cardBackgroundColor);
    }

    /**
     * Helper Functions
     */

    /**
     * Helper function that takes in the image size from the properties and tries to scale it to the available width
     * The final imageHeight is updated according to the ratio of the original sizes
     *
     * @param width  Original Width of the image
     * @param height Original Height of the image
     */
    private void scaleImageHeight(int width, int height) {
        // An unknown size leaves the current imageHeight unchanged.
        if (width == 0 || height == 0) {
            return; // No Changes keep image as is
        }

        // Height-to-width ratio. For example, a 1600x900 photo gives 0.5625, and on a 1000 px card
        // that is 562 px.
        float ARatio = (float) height / (float) width;

        // width to which we should transform it to
        int yWidth = imageWidth;

        // based on AR Ratio, calculate the height we need to transform to
        int yHeight = (int) (ARatio * yWidth);
        imageHeight = yHeight;
    }

    /**
     * Helper functions to manage view heights
     */
    private void setImageHeight(ImageView imageView, int height) {
        FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        imageView.setLayoutParams(imgParams);
        // Stores the imageHeight field, not the height argument.
        getViewConfig().imageHeight = imageHeight;
    }

    /**
     * Shows the pending bitmap, if any, in the given view scaled to the current image size
     */
    void applyPendingBitmap(ImageView view) {
        Bitmap bitmap = pendingBitmap;
        if (bitmap != null) {
            // The crop matrix is built from the current image size, so this must run after fitting
            // has set imageHeight.
            view.setImageMatrix(StoryCardView.createScaleMatrix(bitmap, imageWidth, imageHeight));
            view.setScaleType(ImageView.ScaleType.MATRIX);
            ArImageBinder.bind(view, getContext(), pendingBitmap);
            // Cleared so the same bitmap is applied only once.
            pendingBitmap = null;
        }
    }

    final void init() { }

}
