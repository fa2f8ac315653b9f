/*
 * Shows one row of mixed search results: topics, publishers, authors, magazines and articles. The
 * constructor looks up the row views, wires clicks on the card and the right-hand icon, and fixes
 * colors, text sizes and right-image visibility from night mode, tablet config and showRightImage.
 * bind pulls a title, subtitle, image URL and flags from whichever type the item is and hides the
 * card when there is no title. It then sets the type icon, overlays, clear icon, a letter avatar
 * and an optional Glide image load. onClick hides the keyboard, then removes a topic from history
 * or forwards the item to the ActionListener with sectionName.
 */
package com.pelneto.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.Author;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Language;
import com.pelneto.data.Magazine;
import com.pelneto.data.Publisher;
import com.pelneto.data.Topic;
import com.pelneto.tasks.ActionListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.helpers.Strings;

public class SearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ConstraintLayout topicCard;
    public View divider;
    public CustomTextView subText;
    public CustomTextView titleText;
    public ImageView leftImage;
    public ImageView rightImage;
    public LinearLayout rightImageWrapper;
    public ImageView videoOverlay;
    public ImageView verifiedImage;
    public ImageView typeImage;
    /**
     * Right clear icon size in pixels, recomputed as 16dp on every bind.
     */
    int iconSize;
    /**
     * Gates the network image load in bind; with false, only the letter avatar is shown.
     */
    boolean loadImages = true;
    boolean showRightImage = true;
    /**
     * Item from the last bind, read by onClick.
     */
    Object boundItem;
    /**
     * Must be set through setClickListener before a card click, since onClick calls it without a
     * null check.
     */
    private ActionListener clickListener;
    String sectionName;
    Activity activity;

    Context context;
    String defaultFont;
    PorterDuffColorFilter lightGrayFilter;
    PorterDuffColorFilter primaryFilter;
    /**
     * Built once in the constructor as a 300 ms cross-fade and reused for every image load in
     * bind.
     */
    DrawableCrossFadeFactory imageTransition;

    public SearchResultHolder(View itemView, String sectionName, Activity activity, boolean showRightImage) {
        super(itemView);
        this.sectionName = sectionName;
        context = itemView.getContext();
        this.activity = activity;
        this.showRightImage = showRightImage;
        divider = (itemView.findViewById(R.id.list_divider));
        topicCard = (ConstraintLayout) itemView.findViewById(R.id.topicCard);

        // Clicks on both the card and the right icon wrapper come to onClick, which tells them
        // apart by view id.
        topicCard.setOnClickListener(this);
        rightImageWrapper = (LinearLayout) itemView.findViewById(R.id.list_right_image_wrapper);
        rightImageWrapper.setOnClickListener(this);
        titleText = (CustomTextView) itemView.findViewById(R.id.list_text);
        subText = (CustomTextView) itemView.findViewById(R.id.list_sub_text);
        leftImage = (ImageView) itemView.findViewById(R.id.list_left_image);
        videoOverlay = (ImageView) itemView.findViewById(R.id.video_image_overlay);
        rightImage = (ImageView) itemView.findViewById(R.id.list_right_image);
        verifiedImage = (ImageView) itemView.findViewById(R.id.list_verified_image);
        typeImage = (ImageView) itemView.findViewById(R.id.item_type_image);
        FrameLayout typeImageContainer = (FrameLayout) itemView.findViewById(R.id.item_type_image_container);
        DrawableCrossFadeFactory.Builder transitionOptions = new DrawableCrossFadeFactory.Builder(300);
        transitionOptions.setCrossFadeEnabled(true);
        imageTransition = transitionOptions.build();
        defaultFont = Strings.defaultFontName();
        int colorLightGray = ContextCompat.getColor(context, R.color.light_gray);
        int colorPrimary = ContextCompat.getColor(context, R.color.primaryColor);
        lightGrayFilter = new PorterDuffColorFilter(colorLightGray, PorterDuff.Mode.SRC_ATOP);
        primaryFilter = new PorterDuffColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
        if (Strings.isNightMode()) {
            topicCard.setBackgroundColor(ContextCompat.getColor(context, R.color.recycle_bg_dark));
            titleText.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_text_dark));
            subText.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_subtext_dark));
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_dark));
        } else {
            topicCard.setBackgroundColor(ContextCompat.getColor(context, R.color.recycle_bg_light));
            titleText.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_text_light));
            subText.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_subtext_light));
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_light));
        }
        // Tablets get 19sp titles and phones 16sp; the subtitle is 14sp on both.
        if (ResourceUtils.getConfig(context).isTablet()) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        // This only sets the starting visibility; bind hides the wrapper again whenever the item
        // shows no clear icon.
        if (!showRightImage) {
            rightImageWrapper.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        } else {
            rightImageWrapper.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public void setClickListener(ActionListener oneClickListener) {
        this.clickListener = oneClickListener;
    }

    /**
     * Every flag starts false and every string null on each call, so values from the previous item
     * do not carry over.
     */
    public void bind(Object item) {
        boundItem = item;
        String topicName = null;
        String subTitle = null;
        String imageUrl = null;
        boolean showCross = false;
        boolean verified = false;
        boolean trending = false;
        boolean recent = false;
        boolean showVideo = false;
        boolean selected = false;
        String tsmrId = null;
        // Selection is checked against the interests for the language in the user settings, read
        // again on every bind.
        MyInterests interests = MyInterests.forUser(AppContext.getContext(),
                SettingsModel.getInstance().getSettings().getLanguage());
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            topicName = topic.getTopicName();
            subTitle = topic.getEventType();
            imageUrl = topic.getImageUrl();
            // For topics, isVisible() sets both the clear icon and the recent icon.
            showCross = topic.isVisible();
            topic.isGroup();
            tsmrId = topic.getTopicId();
            showVideo = topic.isVideoSource();
            selected = interests.isInterested(tsmrId);
            recent = topic.isVisible();
            trending = topic.isFeatured();
        } else if (item instanceof Publisher) {
            Publisher publisher = (Publisher) item;
            topicName = publisher.getSourceName();
            subTitle = publisher.getEventType();
            imageUrl = publisher.getImageUrl();
            showCross = publisher.isVisible();
            tsmrId = publisher.getSourceIdText();
            showVideo = publisher.isVideoSource();
            selected = interests.isInterested(tsmrId);
        } else if (item instanceof Author) {
            Author author = (Author) item;
            // Authors show getLocation() as the title and the username as the subtitle.
            topicName = author.getLocation();
            subTitle = author.getUsername();
            imageUrl = author.getAvatarUrl();
            String provider = author.getAuthorId();
            // An empty avatar URL becomes null, so no image is requested. For an author id
            // starting with "fb\t", a URL p without the https prefix becomes "https:" + p, and
            // "?type=large" is then appended in every such case.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = null;
            } else if (!TextUtils.isEmpty(provider)) {
                if (provider.startsWith("fb\t")) {
                    if (!imageUrl.startsWith("https")) {
                        imageUrl = Strings.concat("https:", imageUrl);
                    }
                    imageUrl = Strings.concat(imageUrl, "?type=large");
                }
            }
            tsmrId = author.getAuthorId();
            // The verified badge follows isDeleted() for authors.
            verified = author.isDeleted();
            // Authors are matched with isFollowingPublisher, the other types with isInterested.
            selected = interests.isFollowingPublisher(tsmrId);
        } else if (item instanceof Magazine) {
            Magazine magazine = (Magazine) item;
            topicName = magazine.getName();
            subTitle = magazine.getDescription();
            imageUrl = magazine.getImageUrl();
            // Magazines leave tsmrId null; the magazine id goes straight to isInterested.
            verified = magazine.isVerified();
            selected = interests.isInterested(magazine.getMagazineId());
        } else if (item instanceof ArticleItem) {
            ArticleItem article = (ArticleItem) item;
            topicName = article.getTitle(context);
            tsmrId = article.getId();
            selected = interests.isInterested(tsmrId);
        }
        // An empty title hides the card and returns early, so every view below keeps whatever the
        // previous bind of this recycled holder set.
        if (TextUtils.isEmpty(topicName)) {
            topicCard.setVisibility(View.GONE);
            return;
        }
        topicCard.setVisibility(View.VISIBLE);
        titleText.setText(topicName);
        titleText.setLanguage(defaultFont);
        if (!TextUtils.isEmpty(subTitle)) {
            subText.setLanguage(Language.ENGLISH.getLanguageCode());
            subText.setText(subTitle);
            subText.setVisibility(View.VISIBLE);
            subText.setAlpha(0.8f);
        } else {
            subText.setVisibility(View.GONE);
        }
        topicCard.setClickable(true);
        Drawable typeDrawable;
        // Priority is trending, then recent, then the search icon; only topics set trending or
        // recent, so other types always get the search icon.
        if (trending) {
            typeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_trending_topics);
        } else if (recent) {
            typeDrawable = ContextCompat.getDrawable(context, R.drawable.icon_recent);
        } else {
            typeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_action_search);
        }
        typeImage.setImageDrawable(typeDrawable);
        // 20dp converted to pixels, for a square type icon tinted light gray.
        int dp = ResourceUtils.dpToPx(context, 20);
        typeImage.getLayoutParams().height = dp;
        typeImage.getLayoutParams().width = dp;
        typeImage.setColorFilter(lightGrayFilter);

        // Left image visibility set here can still be hidden by the clear-icon branch below, and
        // videoOverlay is finally decided by the showVideo check after that.
        if (item instanceof Topic) {
            if (((Topic) item).isSource()) {
                leftImage.setVisibility(View.VISIBLE);
                videoOverlay.setVisibility(View.VISIBLE);
            } else {
                leftImage.setVisibility(View.INVISIBLE);
                videoOverlay.setVisibility(View.INVISIBLE);
            }
        } else if (item instanceof Publisher) {
            videoOverlay.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.VISIBLE);
        } else {
            leftImage.setVisibility(View.INVISIBLE);
            videoOverlay.setVisibility(View.INVISIBLE);
        }
        // With the clear icon the wrapper is clickable and the left image is hidden; without it
        // the wrapper and icon are gone and not clickable.
        if (showCross) {
            VectorDrawableCompat rightImageDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_clear, null);
            rightImage.setImageDrawable(rightImageDrawable);
            iconSize = ResourceUtils.dpToPx(context, 16);
            rightImage.getLayoutParams().height = iconSize;
            rightImage.getLayoutParams().width = iconSize;
            rightImage.setColorFilter(lightGrayFilter);
            rightImageWrapper.setClickable(true);
            rightImageWrapper.setBackground(null);
            leftImage.setVisibility(View.INVISIBLE);
            videoOverlay.setVisibility(View.INVISIBLE);
        } else {
            VectorDrawableCompat rightImageDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_clear, null);
            rightImage.setImageDrawable(rightImageDrawable);
            iconSize = ResourceUtils.dpToPx(context, 16);
            rightImage.getLayoutParams().height = iconSize;
            rightImage.getLayoutParams().width = iconSize;
            rightImageWrapper.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            rightImageWrapper.setClickable(false);
            rightImageWrapper.setBackground(null);
        }
        // Example: a video publisher without a clear icon shows the overlay, while a topic whose
        // isVisible() is true never does.
        if (showVideo && !showCross) {
            videoOverlay.setVisibility(View.VISIBLE);
        } else {
            videoOverlay.setVisibility(View.GONE);
        }
        if (verified) {
            verifiedImage.setVisibility(View.VISIBLE);
        } else {
            verifiedImage.setVisibility(View.GONE);
        }
        if (selected) {
            // The selected state is stored as a Boolean tag on the right icon wrapper.
            rightImageWrapper.setTag(true);
        } else {
            rightImageWrapper.setTag(false);
        }
        // The avatar letter is the first character, or the second when the title starts with # and
        // is longer. Example: "#news" gives n, while "#" alone gives #.
        char c = topicName.charAt(0);
        if (topicName.startsWith("#") && topicName.length() > 1) {
            c = topicName.charAt(1);
        }
        // The color string from ColorPalette.randomColor() goes through Color.parseColor, and the
        // corners are 5dp.
        String color = ColorPalette.randomColor();
        int corner = ResourceUtils.dpToPx(context, 5);
        LetterAvatarDrawable letterDrawable = new LetterAvatarDrawable(String.valueOf(c), Color.parseColor(color), corner);
        leftImage.setImageDrawable(letterDrawable);
        // The letter avatar serves as placeholder, fallback and error image; the loaded image is
        // resized to 60dp square, center-cropped and rounded by 15 pixels.
        if (!TextUtils.isEmpty(imageUrl) && loadImages) {
            RequestOptions options = new RequestOptions()
                    .placeholder(letterDrawable).fallback(letterDrawable).error(letterDrawable)
                    .override(ResourceUtils.dpToPx(context, 60), ResourceUtils.dpToPx(context, 60))
                    .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(15));
            Strings.requestImage(leftImage, imageUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade(imageTransition)).into(new SearchImageTarget(this, leftImage));
        }

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first on any click; with no focused view, a new View supplies the
        // window token.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = new View(activity);
            }
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        switch (v.getId()) {
            case R.id.list_right_image_wrapper:
                // Removal happens only for topics; other items ignore a clear icon click. History
                // is looked up for the language in the user settings.
                TsmrIdHistory storage = TsmrIdHistory.forLocale(SettingsModel.getInstance().getSettings().getLanguage());
                if (boundItem instanceof Topic) {
                    storage.removeEntry((Topic) boundItem, true);
                }
                break;
            case R.id.topicCard:
                // Passes the bound item with the section name given at construction.
                clickListener.onItemClicked(boundItem, sectionName);
                break;
        }


    }

    public void setHighlighted(boolean isHighlighted) {

    }
}
