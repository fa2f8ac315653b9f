/*
 * Shows a news story as a card with title, source line, an image sized to the media aspect ratio,
 * and like, unlike, share and 360 actions. bindStory resets per-story sizing state, colours the
 * views for premium or regular users, fills the text and starts the image load. Image size is
 * cached in the shared CardProperties from getViewConfig: once hasCardTypes is set, later binds
 * reuse cardWidth and imageHeight; otherwise a NewsCardPreDrawListener is attached, and the static
 * helpers measure the width, derive the height and apply a pending bitmap. Clicks go to the web
 * source with the bound story and position.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.MediaItem;
import com.pelneto.data.MediaType;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.model.ui.ArImageBinder;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;


public class NewsCardView2 extends StoryCardView implements View.OnClickListener {

    private LinearLayout contentWrapper;
    private CustomTextView titleView;
    private CustomTextView metadataView;
    LinearLayout imageWrapper;
    ARImageView cardImage;
    private View divider;
    private LinearLayout card360Wrapper;

    private ImageView card360Icon;
    private StoryCardView contentView;

    private LinearLayout likesWrapper;
    private LinearLayout unLikesWrapper;
    private LinearLayout shareWrapper;
    private ImageView likesIcon;
    private ImageView shareIcon;
    private ImageView overflowIcon;
    private TextView likesCount;
    private TextView unLikesCount;

    /**
     * Width of the image wrapper as measured, used as the base for the aspect-ratio height.
     */
    int cardWidth;
    /**
     * Height chosen for the image, capped by the image view's max height.
     */
    int imageHeight;
    /**
     * True once init has applied imageHeight to the layout; the square fallback clears it again.
     */
    boolean heightApplied;

    public NewsCardView2(Context context) {
        super(context);
        // inflate with this as root returns this card, so contentView is the card itself.
        contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.list_news_card_view, this);
        contentWrapper = findViewById(R.id.list_card_content_wrapper);
        likesWrapper = findViewById(R.id.likesWrapper);
        unLikesWrapper = findViewById(R.id.unLikesWrapper);
        shareWrapper = findViewById(R.id.card_share_wrapper);
        likesCount = findViewById(R.id.likes_count);
        unLikesCount = findViewById(R.id.unLikes_count);
        titleView = findViewById(R.id.list_card_title);
        metadataView = findViewById(R.id.list_card_metadata);
        imageWrapper = findViewById(R.id.list_card_image_wrapper);
        cardImage = findViewById(R.id.list_card_image);
        divider = findViewById(R.id.list_card_divider);
        card360Wrapper = findViewById(R.id.card_360_wrapper);

        likesIcon = findViewById(R.id.likesImage);
        card360Icon = findViewById(R.id.card_360_icon);
        shareIcon = findViewById(R.id.share_icon);
        overflowIcon = findViewById(R.id.list_card_overflow);
    }

    /**
     * Reads the wrapper's current width, so it gives 0 before layout; the value is also stored in
     * the view config so later binds can reuse it.
     */
    static void measureCardWidth(NewsCardView2 cardView) {
        cardView.cardWidth = cardView.imageWrapper.getWidth();
        cardView.getViewConfig().cardWidth = cardView.cardWidth;
    }

    /**
     * Every early exit sets hasImageSize true so the size counts as settled even though no height
     * is computed: no story, no media, or a first item that is not a photo.
     */
    static void computeImageSize(NewsCardView2 cardView) {
        Post story = cardView.getStory();
        if (story == null) {
            cardView.hasImageSize = true;
            return;
        }

        List<MediaItem> mediaList = story.getMediaList();
        if (StringUtils.isEmpty(mediaList)) {
            cardView.hasImageSize = true;
            return;
        }

        MediaItem media = mediaList.get(0);
        if (!media.getType().equalsIgnoreCase(StringUtils.normalize(MediaType.PHOTO.getValue()))) {
            cardView.hasImageSize = true;
            return;
        }

        // Media dimensions win; stored dimensions are used only when a media dimension is 0 and
        // hasStoredSize holds with both stored values non-zero.
        int width = media.getWidth();
        int height = media.getHeight();
        if (width == 0 || height == 0) {
            if (cardView.hasStoredSize && cardView.storedWidth != 0 && cardView.storedHeight != 0) {
                width = cardView.storedWidth;
                height = cardView.storedHeight;
            } else {
                // No usable size known: fall back to a square image
                cardView.hasImageSize = true;
                // Passing cardWidth as both sides gives a ratio of 1, so the height becomes
                // cardWidth capped at the max height; with cardWidth 0, computeImageHeight returns
                // early and imageHeight keeps its previous value.
                int size = cardView.cardWidth;
                cardView.computeImageHeight(size, size);
                cardView.init();
                // init just set heightApplied and hasCardTypes to true; clearing both keeps this
                // square guess out of the cache so a later bind measures again.
                cardView.heightApplied = false;
                cardView.getViewConfig().hasCardTypes = cardView.heightApplied;
                return;
            }
        }
        cardView.computeImageHeight(width, height);
        cardView.init();
    }

    static void applyPendingBitmap(NewsCardView2 cardView) {
        Bitmap bitmap = cardView.pendingBitmap;
        if (bitmap != null) {
            // The size passed is the card size minus 4 pixels on each axis, so a 1000 by 750 slot
            // gives 996 by 746; the view then draws with this matrix through ScaleType.MATRIX.
            Matrix matrix = StoryCardView.createScaleMatrix(bitmap, cardView.cardWidth - 4, cardView.imageHeight - 4);
            cardView.cardImage.setImageMatrix(matrix);
            cardView.cardImage.setScaleType(ImageView.ScaleType.MATRIX);
            ArImageBinder.bind(cardView.cardImage, cardView.getContext(), cardView.pendingBitmap);
            // Cleared so the same bitmap is applied only once.
            cardView.pendingBitmap = null;
        }
    }

    /**
     * Applies imageHeight and marks both this card and the shared view config, which makes later
     * binds take the cached path and skip the pre-draw listener.
     */
    final void init() {
        setImageHeight(imageHeight);
        heightApplied = true;

        getViewConfig().hasCardTypes = heightApplied;
    }

    @Override
    public void onClick(View v) {
        // Without a web source the click is ignored; each wrapper id maps to one callback, all
        // given the bound story and position.
        if (getWebSource() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.list_card_content_wrapper:
                getWebSource().onContentClick(getStory(), getPosition());
                break;
            case R.id.card_share_wrapper:
                getWebSource().onShareClick(getStory(), getPosition());
                break;
            case R.id.card_360_wrapper:
                getWebSource().onCard360Click(getStory(), getPosition());
                break;
            case R.id.list_card_image_wrapper:
                getWebSource().onImageClick(getStory(), getPosition());
                break;
            case R.id.likesWrapper:
                getWebSource().onLikeClicked(getStory(), getPosition());
                break;
            case R.id.unLikesWrapper:
                getWebSource().onUnlikeClicked(getStory(), getPosition());
                break;
            default:
                break;
        }
    }

    private void setImageHeight(int imageHeight) {
        // New LayoutParams replace the image's previous ones, so width matches the parent and
        // height is fixed to imageHeight; the value is mirrored into the view config for reuse.
        LinearLayout.LayoutParams imageContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);
        cardImage.setLayoutParams(imageContainerParams);
        cardImage.setImageHeight(imageHeight);

        getViewConfig().imageHeight = imageHeight;
    }

    @Override
    public void bindStory(Post story, int position) {
        if (contentView == null) {
            return;
        }

        if (story == null) {
            return;
        }

        // Per-story sizing state is reset first because a card view can be bound again to another
        // story; a leftover pending bitmap or stored size would otherwise apply to the new story.
        hasImageSize = false;
        hasStoredSize = false;

        heightApplied = false;

        storedWidth = 0;
        storedHeight = 0;

        pendingBitmap = null;

        setStory(story);
        setPosition(position);

        contentWrapper.setOnClickListener(this);
        imageWrapper.setOnClickListener(this);
        card360Wrapper.setOnClickListener(this);
        shareWrapper.setOnClickListener(this);
        likesWrapper.setOnClickListener(this);
        unLikesWrapper.setOnClickListener(this);

        int cardBgId = R.color.recycle_bg_light;
        int cardTextColorId = R.color.card_text_color_light;
        int cardDividerColorId = R.color.list_divider_light;
        int cardBottomBtnColorId = R.color.bottom_btn_color_light;
        if (isPremium()) {
            cardBgId = R.color.recycle_bg_dark;
            cardTextColorId = R.color.card_text_color_dark;
            cardDividerColorId = R.color.list_divider_dark;
            cardBottomBtnColorId = R.color.bottom_btn_color_dark;
        }

        contentView.setBackgroundColor(ContextCompat.getColor(getContext(), cardBgId));
        titleView.setTextColor(ContextCompat.getColor(getContext(), cardTextColorId));
        metadataView.setTextColor(ContextCompat.getColor(getContext(), cardTextColorId));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), cardDividerColorId));
        likesCount.setTextColor(ContextCompat.getColor(getContext(), cardBottomBtnColorId));

        int colorCode = ContextCompat.getColor(getContext(), cardBottomBtnColorId);
        // SRC_ATOP tints the opaque pixels of each icon with the button colour while keeping their
        // alpha.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
        likesIcon.setColorFilter(filter);
        card360Icon.setColorFilter(filter);
        shareIcon.setColorFilter(filter);
        overflowIcon.setColorFilter(filter);

        CardProperties cardProperties = getViewConfig();
        boolean hasCardType = cardProperties != null && cardProperties.hasCardTypes;
        // A cached width and height from an earlier card let the image take its final height now,
        // before any measuring.
        if (hasCardType) {
            Log.d(String.format("LPCV - %s", getStory().getId())
                    , String.format("Setting card types from card properties"));
            cardWidth = getViewConfig().cardWidth;
            imageHeight = getViewConfig().imageHeight;
            setImageHeight(imageHeight);
        }
        
        titleView.setLanguage(story.getLanguage());
        titleView.setText(story.getTitle());

        String ageText;
        PostMeta sourceMeta = story.getSourceMeta();
        // The age text comes from the source meta's URL; a missing source meta leaves it empty.
        ageText = sourceMeta != null ? sourceMeta.getUrl() : "";

        String sourceText = "";
        PostMeta authorMeta = story.getAuthorMeta();
        if (authorMeta != null) {
            sourceText = authorMeta.getUrl();
            if (sourceText == null) {
                sourceText = "";
            }
            // The author text is shown upper-cased; with no author meta it stays empty.
            sourceText = sourceText.toUpperCase();
        }

        // With author URL "abc" and source URL "xyz" this gives "ABC · xyz  · ", and both
        // separators stay even when the parts are empty.
        String meta = String.format("%s %s %s  %s ", sourceText, "\u00b7", ageText, "\u00b7");
        metadataView.setText(meta);

        List<MediaItem> mediaList = story.getMediaList();
        // With no media, or a first item without a URL, the image comes from the author's category
        // path instead.
        if (StringUtils.isEmpty(mediaList)) {
            loadCardImage(story);
        } else {
            String imageUrl = mediaList.get(0).getUrl();
            if (imageUrl == null) {
                loadCardImage(story);
            } else {
                // Position 0 uses palette index 5, any other position its own index; the colour
                // shows until Glide delivers the image.
                int index = getPosition() == 0 ? 5 : getPosition();
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(ColorPalette.colorAt(index)));
                cardImage.setImageDrawable(colorDrawable);

                ((ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(cardImage.getContext())
                        .asDrawable()
                        .load(imageUrl))
                        .into(cardImage);
            }
        }

        CardProperties currentProperties = getViewConfig();
        // Only when no cached card types exist does the card wait for the pre-draw pass to measure
        // and size the image.
        boolean needPreDraw = !(currentProperties != null && currentProperties.hasCardTypes);
        if (needPreDraw) {
            getViewTreeObserver().addOnPreDrawListener(new NewsCardPreDrawListener(this));
        }

        String storyId = story.getId();
        // Like state comes from the repository copy of the story, not the bound one; if the
        // repository has no entry, the like views keep whatever the previous bind left.
        Post post = StoryRepository.getInstance().getStory(storyId);
        if (post != null) {
            // A liked story shows the unlike action with its count; otherwise the like action is
            // shown.
            if (FeedFactory.getLikedStories(post.getLanguage(), null).isLiked(storyId)) {
                likesWrapper.setVisibility(View.GONE);
                unLikesWrapper.setVisibility(View.VISIBLE);

                unLikesCount.setText(AppContext.formatCount(post.getLikeCount(), 0));
            } else {
                likesWrapper.setVisibility(View.VISIBLE);
                unLikesWrapper.setVisibility(View.GONE);

                // INVISIBLE rather than GONE keeps the count's space, so the like button does not
                // shift when the count is 0 or negative.
                if (post.getLikeCount() <= 0) {
                    likesCount.setVisibility(View.INVISIBLE);
                } else {
                    likesCount.setVisibility(View.VISIBLE);
                }
                likesCount.setText(AppContext.formatCount(post.getLikeCount(), 0));
            }
        }
    }

    private void loadCardImage(Post story) {
        String imageUrl = "";
        PostMeta authorMeta = story.getAuthorMeta();
        if (authorMeta != null && authorMeta.getCategory() != null) {
            imageUrl = authorMeta.getCategory().getPath();
        }

        // Same palette rule as bindStory; the colour drawable also serves as placeholder and error
        // image, so a failed load still shows it.
        int index = getPosition() == 0 ? 5 : getPosition();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(ColorPalette.colorAt(index)));
        cardImage.setImageDrawable(colorDrawable);

        // An empty category path skips the request and leaves only the colour drawable.
        if (!TextUtils.isEmpty(imageUrl)) {
            android.support.v4.media.session.MiscUtils.getGlideImageLoader(cardImage.getContext())
                    .load(imageUrl)
                    .apply(((com.bumptech.glide.request.RequestOptions) com.bumptech.glide.request.RequestOptions.placeholderOf(colorDrawable)).error(colorDrawable))
                    .into(cardImage);
        }
    }

    private void computeImageHeight(int width, int height) {
        // A zero dimension would give a zero or undefined ratio, so imageHeight is left unchanged.
        if (width == 0 || height == 0) {
            return;
        }

        int imageHeight = cardImage.getMaxHeight();
        // Height follows the media aspect ratio at card width: 400 by 300 media on a 1000-pixel
        // card gives 0.75 × 1000 = 750, then capped, e.g. to 600 if getMaxHeight returns 600.
        float imageRatio = (float) height / width;
        int computedImageHeight = (int)(imageRatio * cardWidth);

        imageHeight = Math.min(imageHeight, computedImageHeight);
        this.imageHeight = imageHeight;
    }

    /**
     * Set when the image size no longer needs computing.
     */
    boolean hasImageSize;
    boolean hasStoredSize;
    int storedWidth;
    int storedHeight;
    /**
     * Bitmap waiting for applyPendingBitmap; cleared on each bind and after it is applied.
     */
    Bitmap pendingBitmap;
}
