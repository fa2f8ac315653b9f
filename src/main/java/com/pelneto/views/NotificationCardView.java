/*
 * Fills a notification card with a shared post. The constructor inflates the layout once and
 * caches its child views. bindStory stores the story and position, registers this view as the
 * click handler, and picks a light or premium color set. It then sizes the image from card
 * properties, builds the title through bindTitle and buildTitle, and loads the avatar and first
 * media image with Glide. Last, it sets the comment, 360 button, save/delete toggle and video
 * overlay. onClick forwards taps to the listener and re-reads the favourites store after a save or
 * delete.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.SettingsModel;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.data.CardType;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Language;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.UserSettings;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

public class NotificationCardView extends StoryCardView implements View.OnClickListener {

    public StoryCardView cardRoot;
    public LinearLayout contentWrapper;
    public CustomTextView titleView;
    public CustomTextView summaryView;
    public CustomTextView metadataView;
    public CustomTextView commentView;
    public ARImageView cardImage;
    public LinearLayout saveWrapper;
    public LinearLayout deleteWrapper;
    public LinearLayout shareWrapper;
    public LinearLayout wrapper360;
    public ImageView saveIcon;
    public ImageView shareIcon;
    public ImageView icon360;
    public ImageView notifyImage;
    public ImageView videoOverlay;
    public View dividerView;
    /**
     * Image height taken from enabled card properties in bindStory; it keeps its previous value
     * when the properties are absent or disabled.
     */
    public int cardHeight;
    CircleImageView profilePicture;


    public NotificationCardView(Context context) {
        super(context);
        // When a root is given, inflate attaches the layout to it and returns that root, so
        // cardRoot is this card itself.
        cardRoot = (StoryCardView) inflate(context, R.layout.list_notifications_card_view, this);
        contentWrapper = (LinearLayout) findViewById(R.id.list_card_content_wrapper);
        LinearLayout contentWrapper1 = (LinearLayout) findViewById(R.id.list_card_text_wrapper);
        titleView = (CustomTextView) findViewById(R.id.list_card_title);
        summaryView = (CustomTextView) findViewById(R.id.list_card_summary);
        metadataView = (CustomTextView) findViewById(R.id.list_card_metadata);
        LinearLayout contentWrapper2 = (LinearLayout) findViewById(R.id.content_wrapper);
        cardImage = (ARImageView) findViewById(R.id.list_card_image);
        saveWrapper = (LinearLayout) findViewById(R.id.card_save_wrapper);
        deleteWrapper = (LinearLayout) findViewById(R.id.card_delete_wrapper);
        shareWrapper = (LinearLayout) findViewById(R.id.card_share_wrapper);
        wrapper360 = (LinearLayout) findViewById(R.id.card_360_wrapper);
        saveIcon = (ImageView) findViewById(R.id.card_img_save);
        shareIcon = (ImageView) findViewById(R.id.card_img_share);
        icon360 = (ImageView) findViewById(R.id.card_360_icon);
        ImageView deleteIcon = (ImageView) findViewById(R.id.card_img_delete);
        notifyImage = (ImageView) findViewById(R.id.notify_image);
        videoOverlay = (ImageView) findViewById(R.id.notification_video_overlay);
        dividerView = findViewById(R.id.list_card_divider);
        profilePicture = (CircleImageView) findViewById(R.id.friendProfilePicture);
        commentView = (CustomTextView) findViewById(R.id.list_card_comment);
    }

    /**
     * Builds the bold sharer prefix. For a three-letter name "abc" with share count 3, the text is
     * "abc and 2 more shared" (21 chars) and the bold span covers 0 to 21 - 7 = 14, so only "abc
     * and 2 more" is bold. With no sharer name the result is empty and carries no span.
     */
    private SpannableString buildTitle(Post story) {
        String name = story.getSharerName();
        String title = "";
        SpannableString ss;
        if (!TextUtils.isEmpty(name)) {
            if (story.getShareCount() > 1) {
                name = name + " and " + (story.getShareCount() - 1) + " more";
            }
            title = name + " shared";
        }
        ss = new SpannableString(title);
        if (StringUtils.hasText(title)) {
            int boldEnd = ss.length();
            if (!TextUtils.isEmpty(name)) {
                boldEnd = ss.length() - " shared".length();
            }
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, boldEnd, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    /**
     * Shows exactly one of the two buttons: delete when the favourites store already holds the
     * story id, save otherwise.
     */
    private void updateSaveState(Post story) {
        String id = story.getId();
        boolean isFav = FeedFactory.getFavourite().containsStory(id);
        if (isFav) {
            saveWrapper.setVisibility(View.GONE);
            deleteWrapper.setVisibility(View.VISIBLE);
        } else {
            saveWrapper.setVisibility(View.VISIBLE);
            deleteWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindStory(Post story, int position) {
        // Returns without binding when the layout or the story is missing, so the views keep
        // whatever an earlier bind put in them.
        if (cardRoot == null) {
            return;
        }
        if (story == null) {
            return;
        }

        // These must be stored first, because onClick, the palette lookup and the preview check
        // read them back through getStory and getPosition.
        setStory(story);
        setPosition(position);

        contentWrapper.setOnClickListener(this);
        saveWrapper.setOnClickListener(this);
        deleteWrapper.setOnClickListener(this);
        shareWrapper.setOnClickListener(this);
        wrapper360.setOnClickListener(this);
        profilePicture.setOnClickListener(this);

        // Light-theme color ids by default; a premium card swaps each of the seven for its dark
        // counterpart. iconFilterColor tints the comment text, not the icons.
        int bg = R.color.recycle_bg_white;
        int titleColor = R.color.list_text_color_light;
        int summaryColor = R.color.list_summary_light;
        int sourceColor = R.color.list_source_text_light;
        int iconFilterColor = R.color.list_btns_dark;
        int iconColor = R.color.bottom_btn_color_light;
        int dividerColor = R.color.list_divider_light;

        boolean isPremium = isPremium();
        if(isPremium) {
            bg = R.color.recycle_bg_dark;
            titleColor = R.color.list_text_color_dark;
            summaryColor = R.color.list_summary_dark;
            sourceColor = R.color.list_source_text_dark;
            iconColor = R.color.bottom_btn_color_dark;
            iconFilterColor = R.color.list_source_text_dark;
            dividerColor =R.color.list_divider_dark;
        }

        // Dropping the old background first makes setBackgroundColor install a fresh color
        // drawable instead of recoloring the previous one.
        cardRoot.setBackground(null);
        cardRoot.setBackgroundColor(ContextCompat.getColor(getContext(), bg));
        titleView.setTextColor(ContextCompat.getColor(getContext(), titleColor));
        summaryView.setTextColor(ContextCompat.getColor(getContext(), summaryColor));
        metadataView.setTextColor(ContextCompat.getColor(getContext(), sourceColor));
        commentView.setTextColor(ContextCompat.getColor(getContext(), iconFilterColor));
        dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), dividerColor));
        // The image area shows the divider color while an image loads or when none is set.
        cardImage.setBackgroundColor(ContextCompat.getColor(getContext(), dividerColor));
        // SRC_ATOP paints the icon color only over the icon's own opaque pixels, keeping their
        // shape and alpha.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
                ContextCompat.getColor(getContext(), iconColor), PorterDuff.Mode.SRC_ATOP);
        saveIcon.setColorFilter(colorFilter);
        shareIcon.setColorFilter(colorFilter);
        icon360.setColorFilter(colorFilter);

        // Enabled card properties fix the image height: the image gets match-parent width with
        // that height, and the image view is told the same value.
        CardProperties cardProperty = getViewConfig();
        if(cardProperty != null && cardProperty.enabled)
        {
            Log.d("LNCV - " + getStory().getId(), "Setting card types from card properties");
            int sourceType = getViewConfig().sourceType;
            cardHeight = getViewConfig().imageHeight;
            int h = cardHeight;

            LinearLayout.LayoutParams imgMargin = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h);
            cardImage.setLayoutParams(imgMargin);
            cardImage.setImageHeight(h);

            getViewConfig().imageHeight = h;
        }

        bindTitle(story);
        loadAvatar(story);

        long timestamp = story.getTimestamp();
        getContext();
        String metadata = StringUtils.formatTimestamp(timestamp);
        metadataView.setText(metadata);
        // Metadata text is 12 sp when the large font setting is on, 11 sp otherwise.
        if (ResourceUtils.getInstance(getContext()).isLargeFont()) {
            metadataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            metadataView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        List<MediaItem> items = story.getMediaList();
        cardImage.setVisibility(View.VISIBLE);

        // Only the first media item supplies the image. With no items, init hides the image but
        // keeps its space.
        if(!StringUtils.isEmpty(items)) {
            MediaItem item = items.get(0);

            String imageUrl;
            imageUrl = item.getUrl();

            String cardType = story.getTypeName();

            // getTypeName() never returns null: a story with no known card type gives "none".
            if(cardType.equalsIgnoreCase(CardType.VIDEO.toString()))
                imageUrl = item.getThumbnailUrl();

            // A missing URL, for example a video item without a thumbnail, hides the image just
            // like an empty media list.
            if (imageUrl == null) {
                init();
            }
            else {
                // Placeholder and error colors come from the palette by card position, so position
                // 3 uses entry 3.
                int colorIndex = getPosition();

                // position 0 falls back to palette entry 5
                if (getPosition() == 0) {
                    colorIndex = 5;
                }

                String colorString = ColorPalette.colorAt(colorIndex);
                // Color.parseColor throws IllegalArgumentException if the palette string is not a
                // valid color.
                ColorDrawable cd = new ColorDrawable(Color.parseColor(colorString));

                ((com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable>) android.support.v4.media.session.MiscUtils.getGlideImageLoader(cardImage.getContext()).asDrawable().load(imageUrl))
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(cd).error(cd)).centerCrop()
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300)).into(cardImage);
            }
        } else {
            init();
        }

        String comment = story.getComment();
        // A non-empty comment is shown in italics across its full length; an empty or null comment
        // removes the view from layout.
        if (!TextUtils.isEmpty(comment)) {
            commentView.setVisibility(View.VISIBLE);
            SpannableString ss = new SpannableString(comment);
            ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            commentView.setText(ss);
        } else {
            commentView.setVisibility(View.GONE);
        }

        // Preview cards never show the 360 button. Since cardRoot is this card, the flag is this
        // view's own.
        boolean preView = cardRoot.isPreview();

        if (preView) {
            wrapper360.setVisibility(View.GONE);
        } else {
            // Video stories show the 360 button. Its tint repeats the light/premium choice made
            // above for the other icons.
            boolean cVideo = story.isVideo();
            if (cVideo) {
                wrapper360.setVisibility(View.VISIBLE);
                boolean is360 = story.is360();
                if (is360) {
                    icon360.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_360_list, null));
                } else {
                    icon360.setImageDrawable(androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_360_list, null));
                }

                int filterColor = ContextCompat.getColor(icon360.getContext(), R.color.bottom_btn_color_light);
                boolean isPremium1 = isPremium();
                if(isPremium1) {
                    filterColor = ContextCompat.getColor(icon360.getContext(), R.color.bottom_btn_color_dark);
                }
                PorterDuffColorFilter cf = new PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
                icon360.setColorFilter(cf);
            } else {
                wrapper360.setVisibility(View.GONE);
            }

            invalidate();
        }
        // Save state is refreshed on every bind, so a reused card does not keep a previous story's
        // toggle.
        updateSaveState(story);
        // The overlay appears only when the type name equals "video", ignoring case.
        if (story.getTypeName().equalsIgnoreCase("video")) {
            videoOverlay.setVisibility(VISIBLE);
        }else {
            videoOverlay.setVisibility(GONE);
        }
    }

    public void loadAvatar(Post story) {
        String avatarUrl = story.getAvatarUrl();
        String url = null;
        if(!TextUtils.isEmpty(avatarUrl)) {
            if(!avatarUrl.startsWith("https")) {
                avatarUrl =  "https:" + avatarUrl;
            }
            url = avatarUrl + "?type=large";
        }

        // There are three outcomes, each showing exactly one of the profile picture or
        // notifyImage. With a URL, Glide loads it with the default-user drawable as placeholder
        // and error. With an id starting "shr", the default-user drawable is set directly.
        // Otherwise, notifyImage is shown instead.
        if (!TextUtils.isEmpty(url)) {
            notifyImage.setVisibility(View.GONE);
            profilePicture.setVisibility(View.VISIBLE);
            // Exceptions thrown while building or starting the request are printed and swallowed,
            // so avatar failures do not abort binding.
            try {
                android.support.v4.media.session.MiscUtils.getGlideImageLoader(profilePicture.getContext()).load(url)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_action_default_user).error(R.drawable.ic_action_default_user).dontAnimate())
                        .into(profilePicture);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (story.getId().startsWith("shr")) {
            notifyImage.setVisibility(View.GONE);
            profilePicture.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_default_user);
            profilePicture.setImageDrawable(drawable);
        }else {
            profilePicture.setVisibility(View.GONE);
            notifyImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Title text is: the bold sharer prefix, the story title in quotes with a leading space, then
     * " · " and the time. An example is: abc shared "T" · time.
     */
    public void bindTitle(Post story) {
        UserSettings userSetting = SettingsModel.getInstance().getSettings();
        String language = story.getLanguage();
        String storyTitle = story.getTitle();
        titleView.setLanguage(language);
        storyTitle = " \"" + storyTitle + "\"";
        long timestamp = story.getTimestamp();
        getContext();
        String timeString = StringUtils.formatTimestamp(timestamp);
        // Time color follows the user's night-mode setting, not the premium flag used for the rest
        // of the card.
        int colorId = userSetting.isNightMode() ? R.color.list_btns_dark : R.color.list_source_text_light;
        SpannableString titleSpannable = new SpannableString(storyTitle);
        SpannableString timeSpannable = new SpannableString(timeString);
        // The time is drawn at 0.9 relative size in medium sans-serif; when the formatted time is
        // empty, the separator and time are left out.
        if (!TextUtils.isEmpty(timeSpannable)) {
            timeSpannable.setSpan(new RelativeSizeSpan(0.9f), 0, timeSpannable.length(), 0);
            timeSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), colorId)), 0, timeString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            timeSpannable.setSpan(new TypefaceSpan("sans-serif-medium"), 0, timeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(TextUtils.concat(buildTitle(story), titleSpannable, " " + "·" + " ", timeSpannable));
        } else {
            titleView.setText(TextUtils.concat(buildTitle(story), titleSpannable));
        }
        // The language must be non-null here. Malayalam/Tamil and all other languages get the same
        // sizes: 15 sp with large font, 14 sp otherwise.
        if (story.getLanguage().equalsIgnoreCase(Language.MALAYALAM.getLanguageCode()) || story.getLanguage().equalsIgnoreCase(Language.TAMIL.getLanguageCode())) {
            if (ResourceUtils.getInstance(getContext()).isLargeFont()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else {
            if (ResourceUtils.getInstance(getContext()).isLargeFont()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
        // Bottom padding is 5 px, raised to 8 px only when spacing is enabled and set to large.
        titleView.setPadding(0, 0, 0, 5);
        if (userSetting.isSpacingEnabled() && userSetting.isLargeSpacing()) {
            titleView.setPadding(0, 0, 0, 8);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while no listener is set. Otherwise the tapped view's id picks the
        // callback, each receiving the current story and position.
        if (getListener() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.card_360_wrapper:
                getListener().on360Clicked(getStory(), getPosition());
                break;
            case R.id.card_delete_wrapper:
                getListener().onDeleteClicked(getStory(), getPosition());
                // updateSaveState reads the favourites store right after the callback, so the
                // toggle flips only if the listener changed the store before returning.
                updateSaveState(getStory());
                break;
            case R.id.card_save_wrapper:
                getListener().onSaveClicked(getStory(), getPosition());
                updateSaveState(getStory());
                break;
            case R.id.card_share_wrapper:
                getListener().onShareClicked(getStory(), getPosition());
                break;
            case R.id.friendProfilePicture:
                getListener().onProfileClicked(getStory(), getPosition());
                break;
            case R.id.list_card_content_wrapper:
                getListener().onCardClicked(getStory(), getPosition());
                break;
            case R.id.list_card_image_wrapper:
                getListener().onImageClicked(getStory(), getPosition());
                break;
            case R.id.list_card_metadata:
                getListener().onMetadataClicked(getStory(), getPosition());
                break;
        }
    }

    /**
     * INVISIBLE hides the image but keeps its layout space, unlike GONE.
     */
    public void init() {
        cardImage.setVisibility(View.INVISIBLE);
    }
}
