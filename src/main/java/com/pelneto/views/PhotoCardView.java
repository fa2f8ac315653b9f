/*
 * Binds a Post as a photo card. It fills the title, author, source, icon, likes and image, and
 * routes clicks to getWebSource(). Card and image sizes are kept in the CardProperties from
 * getViewConfig(). When that config is already ready, bindStory reapplies the stored sizes
 * directly; otherwise it registers a ViewPreDrawListener. measureCard records the card size, and
 * layoutImage scales the image to the content width or switches to portrait when the image cannot
 * fit above the footer. Both then mark the config ready.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Language;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.model.ui.ArImageBinder;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.List;

public class PhotoCardView extends StoryCardView implements View.OnClickListener {
  /**
   * Inflating with a root returns that root, so this refers to the card itself. bindStory does
   * nothing while it is null.
   */
  private StoryCardView inflatedView;
  private ImageView icon360;
  /**
   * Pixel height the image is shown at. It is computed by layoutImage or restored from the config.
   */
  int imageDisplayHeight;
  ImageView image;
  private ImageView portraitImage;
  private CustomTextView titleText, metadataText, timeAgoText;
  private CustomTextView authorText, sourceText, middotText;
  private ImageView overflowIcon, sourceImage, likesIcon, shareIcon;
  private LinearLayout shareWrapper, likesWrapper, wrapper360;
  private FrameLayout imageHolder, portraitImageHolder;
  RelativeLayout cardContainer;
  private LinearLayout contentWrapper;
  /**
   * Layout params from the inflated layout. Each bind restores them, because switchToPortrait
   * replaces them.
   */
  private ViewGroup.LayoutParams defaultContentLayout;
  /**
   * layoutImage does nothing until this is true.
   */
  boolean pendingLayout;
  /**
   * Bitmap waiting to be shown. applyBitmap consumes it once and clears it.
   */
  private Bitmap pendingBitmap;
  boolean imageReady;
  boolean measured;
  int cardWidth, cardHeight, contentWidth;
  int imageWidth, imageHeight;
  /**
   * minImageHeight is 40% of the content width. footerHeight is subtracted from the card height to
   * find the room for the image.
   */
  int minImageHeight, footerHeight;
  private boolean portraitMode;
  private TextView likesCount;

  public PhotoCardView(Context context) {
    super(context);

    inflatedView = (StoryCardView) LinearLayout.inflate(context, R.layout.photo_card_view, this);
    cardContainer = (RelativeLayout) findViewById(R.id.card_container);
    likesWrapper = (LinearLayout) findViewById(R.id.likesWrapper);
    shareWrapper = (LinearLayout) findViewById(R.id.card_share_wrapper);
    portraitImageHolder = (FrameLayout) findViewById(R.id.photo_card_portrait_image_holder);
    portraitImage = (ImageView) findViewById(R.id.photo_card_portrait_image);
    contentWrapper = (LinearLayout) findViewById(R.id.photo_card_content);
    defaultContentLayout = contentWrapper.getLayoutParams();
    imageHolder = (FrameLayout) findViewById(R.id.photo_card_image_holder);
    image = (ImageView) findViewById(R.id.photo_card_image);
    sourceImage = (ImageView) findViewById(R.id.photo_card_source_image);
    authorText = (CustomTextView) findViewById(R.id.photo_card_author);
    sourceText = (CustomTextView) findViewById(R.id.photo_card_source);
    middotText = (CustomTextView) findViewById(R.id.photo_card_middot);
    metadataText = (CustomTextView) findViewById(R.id.list_card_metadata);
    likesCount = (TextView) findViewById(R.id.likes_count);
    overflowIcon = (ImageView) findViewById(R.id.list_card_overflow);
    likesIcon = (ImageView) findViewById(R.id.likesImage);
    timeAgoText = (CustomTextView) findViewById(R.id.photo_card_timeago);
    titleText = (CustomTextView) findViewById(R.id.photo_card_title);
    wrapper360 = (LinearLayout) findViewById(R.id.card_360_wrapper);
    icon360 = (ImageView) findViewById(R.id.card_360_icon);
    shareIcon = (ImageView) findViewById(R.id.share_icon);
  }

  // Stores the measured card size; the content width is the card width.
  static void measureCard(PhotoCardView view) {
    view.cardWidth = view.cardContainer.getWidth();
    view.cardHeight = view.cardContainer.getHeight();
    view.minImageHeight = (int) ((view.contentWidth = view.cardWidth) * 0.4);
    view.measured = true;
    view.getViewConfig().setCardWidth(view.cardWidth);
    view.getViewConfig().setCardHeight(view.cardHeight);
    view.getViewConfig().contentWidth = view.contentWidth;
  }

  // Scales the image to the content width; switches to portrait when it does not fit above the footer.
  static void layoutImage(PhotoCardView view) {
    if (view.pendingLayout) {
      // A zero width or height keeps the previous display height and avoids dividing by zero.
      if (view.imageWidth != 0 && view.imageHeight != 0) {
        view.imageDisplayHeight = (int) ((float) view.imageHeight / view.imageWidth * view.contentWidth);
        view.imageDisplayHeight = Math.max(view.imageDisplayHeight, view.minImageHeight);
      }
      int availableHeight = view.cardHeight - view.footerHeight;
      if (view.imageDisplayHeight >= availableHeight) {
        view.switchToPortrait();
      } else {
        // In landscape the height is also capped at the image view's max height.
        view.imageDisplayHeight = Math.min(view.imageDisplayHeight, view.image.getMaxHeight());
        view.setImageHeight(view.image, view.imageDisplayHeight);
        view.applyBitmap(view.image);
      }
      // Readiness is set on both paths, so later binds with this config skip measuring.
      view.imageReady = true;
      view.getViewConfig().ready = view.imageReady;
    }
  }

  /**
   * In portrait the image fills the card, capped at the card height, and uses the dark palette.
   * The content is pinned to the bottom over the image, and the portrait holder replaces the
   * normal one.
   */
  final void switchToPortrait() {
    portraitMode = true;
    getViewConfig().portrait = portraitMode;
    imageDisplayHeight = Math.min(imageDisplayHeight, cardHeight);
    setImageHeight(portraitImage, imageDisplayHeight);

    setNightMode(true);

    RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    contentWrapper.setLayoutParams(contentLayout);

    applyBitmap(portraitImage);

    imageHolder.setVisibility(GONE);
    portraitImageHolder.setVisibility(VISIBLE);
  }

  /**
   * Colours the card's texts and icons. The 360 icon takes iconColor, while the like, overflow and
   * share icons take buttonColor. SRC_ATOP tints only the icons' opaque pixels.
   */
  public void setNightMode(boolean nightModeOn) {
    int bgColor;
    int titleColor;
    int buttonColor;
    int iconColor;

    if (nightModeOn) {
      bgColor = ContextCompat.getColor(getContext(), R.color.night_webview_color);
      buttonColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_dark);
      titleColor = ContextCompat.getColor(getContext(), R.color.card_summary_dark);
      iconColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_dark);
    }
    else {
      bgColor = ContextCompat.getColor(getContext(), R.color.White);
      buttonColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_light);
      titleColor = ContextCompat.getColor(getContext(), R.color.card_summary_light);
      iconColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
    }

    authorText.setTextColor(titleColor);
    sourceText.setTextColor(titleColor);
    middotText.setTextColor(titleColor);
    timeAgoText.setTextColor(titleColor);
    titleText.setTextColor(titleColor);
    likesCount.setTextColor(buttonColor);

    PorterDuffColorFilter iconFilterColor = new PorterDuffColorFilter(iconColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
    icon360.setColorFilter(iconFilterColor);

    PorterDuffColorFilter filterColor = new PorterDuffColorFilter(buttonColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
    likesIcon.setColorFilter(filterColor);
    overflowIcon.setColorFilter(filterColor);
    shareIcon.setColorFilter(filterColor);

    cardContainer.setBackgroundColor(bgColor);
  }

  @Override
  public void onClick(View v) {
    // Clicks are ignored while no web source is set.
    if (getWebSource()==null) return;
    switch (v.getId()) {
      // Author, source icon and source text all open the source. The card itself and any unlisted
      // id fall through to openStory.
      case R.id.photo_card_author:
      case R.id.photo_card_source_image:
      case R.id.photo_card_source:
        getWebSource().openSource(getStory(), getPosition());
        break;
      case R.id.photo_card_image:
        getWebSource().openImage(getStory(), getPosition());
        break;
      case R.id.card_share_wrapper:
        getWebSource().share(getStory(), getPosition());
        break;
      case R.id.photo_card_title:
        getWebSource().openStory(getStory(), getPosition());
        break;
      case R.id.card_360_wrapper:
        getWebSource().open360(getStory(), getPosition());
        break;
      default:
        getWebSource().openStory(getStory(), getPosition());
    }
  }

  @Override
  public void bindStory(Post story, int position) {
    if (inflatedView == null) return;
    if (story == null) return;

    //Reset State
    measured = false;
    pendingLayout = false;
    imageReady = false;
    imageWidth = imageHeight = 0;
    pendingBitmap = null;
    portraitMode = false;
    imageHolder.setVisibility(VISIBLE);
    portraitImageHolder.setVisibility(GONE);
    contentWrapper.setLayoutParams(defaultContentLayout);

    setPosition(position);
    setStory(story);

    inflatedView.setOnClickListener(this);
    image.setOnClickListener(this);
    sourceImage.setOnClickListener(this);
    sourceText.setOnClickListener(this);
    titleText.setOnClickListener(this);
    wrapper360.setOnClickListener(this);
    shareWrapper.setOnClickListener(this);

    // Premium cards use the night palette, the others the day palette.
    setNightMode(isPremium());

    CardProperties properties = getViewConfig();
    // A ready config supplies the stored sizes, so no measuring pass is needed.
    if (properties!=null && properties.ready) {
      String LOG_TAG = String.format("PCV - %s", getStory().getId());
      Log.d(LOG_TAG, String.format("Setting card types from card properties"));

      cardWidth = getViewConfig().getCardWidth();
      cardHeight = getViewConfig().getCardHeight();
      contentWidth = getViewConfig().contentWidth;
      imageDisplayHeight = getViewConfig().imageHeight;

      if (properties.isPortrait()) {
        switchToPortrait();
        Log.d(LOG_TAG, String.format("Card converted to portrait from card properties"));
      }
      else {
        // The non-portrait path applies the stored image height directly.
        setImageHeight(image, properties.imageHeight);
        Log.d(LOG_TAG, String.format("Card is simple, from card properties. FinalImageHeight=%s", properties.imageHeight));
      }
    }

    PostMeta categoryMeta = story.getAuthorMeta();
    if (categoryMeta != null && categoryMeta.getCategory() != null) {
      String icon = categoryMeta.getCategory().getIconUrl();
      if (icon != null) {
        // The category icon loads through Glide, with the same news-source drawable as placeholder
        // and as error image.
        ImageRequestBuilder builder = (ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(sourceImage.getContext()).asDrawable().load(icon);
        builder.apply(Strings.placeholderOptions(R.drawable.ic_news_source_icon)
                .error(R.drawable.ic_news_source_icon)).into(sourceImage);
      }
    }

    PostMeta authorMetadata = story.getAuthorMeta();
    if (authorMetadata!=null) {
      // The author text shows the author meta URL in the story's language; the source text below
      // shows the same value in English.
      String author = authorMetadata.getUrl();
      if (!(author==null)) {
        authorText.setLanguage(story.getLanguage());
        authorText.setText(author);
      }
    }

    PostMeta sourceMetadata = story.getAuthorMeta();
    if (sourceMetadata!=null) {
      String source = sourceMetadata.getUrl();
      if (!(source ==null)) {
        sourceText.setLanguage(Language.ENGLISH.getLanguageCode());
        sourceText.setText(source);
      }
    }

    timeAgoText.setLanguage(Language.ENGLISH.getLanguageCode());
    timeAgoText.setText(StringUtils.formatTimeAgo(story.getTimestamp()));
    // The time-ago text is filled but then hidden.
    timeAgoText.setVisibility(View.GONE);

    titleText.setLanguage(story.getLanguage());
    titleText.setText(story.getTitle());

    // The 360 entry point is shown only when the story reports isHidden().
    if (story.isHidden()) wrapper360.setVisibility(View.VISIBLE);
    else wrapper360.setVisibility(View.GONE);

    //Image

    List<MediaItem> mediaList = story.getMediaList();
    if (!StringUtils.isEmpty(mediaList)) {
      // Only the first media item's URL is loaded; an empty list or a null URL leaves the image
      // unloaded.
      String url = mediaList.get(0).getUrl();
      if (url != null) {
        ((ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(image.getContext())
                .asDrawable()
                .load(url))
                .into(image);
      }
    }

    String id = story.getId();
    // Like state and count come from the repository copy of the story, looked up by id, not from
    // the bound post.
    Post post = StoryRepository.getInstance().loadStory(id);

    if (FeedFactory.getLikedStories(post.getLanguage(), null).isLiked(id)) {
      // Already-liked stories hide the like control. A count of 0 makes the number INVISIBLE, so
      // it still keeps its space.
      likesWrapper.setVisibility(View.GONE);
    }
    else {
      likesWrapper.setVisibility(View.VISIBLE);

      if (post.getLikeCount() > 0) {
        likesCount.setText(String.valueOf(post.getLikeCount()));
        likesCount.setVisibility(View.VISIBLE);
      }
      else
        likesCount.setVisibility(View.INVISIBLE);
    }

    // The pre-draw listener is added only when no ready config was reused above.
    if (!(properties!=null && properties.ready))
      getViewTreeObserver().addOnPreDrawListener(new ViewPreDrawListener(this));

    metadataText.setVisibility(GONE);
  }

  /**
   * Replaces the view's params with a full-width frame of the given height. The config records
   * imageDisplayHeight.
   */
  private void setImageHeight(ImageView imageView, int imageHeight) {
    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));

    getViewConfig().imageHeight = imageDisplayHeight;
  }

  /**
   * Does nothing without a pending bitmap. Otherwise it scales the bitmap to contentWidth ×
   * imageDisplayHeight and clears it, so each bitmap is applied once.
   */
  private void applyBitmap(ImageView imageView) {
    if (pendingBitmap==null) return;

    imageView.setImageMatrix(StoryCardView.createScaleMatrix(pendingBitmap, contentWidth, imageDisplayHeight));
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
    ArImageBinder.bind(imageView, getContext(), pendingBitmap);
    pendingBitmap = null;
  }
}
