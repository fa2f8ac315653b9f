/*
 * Holds and binds one row of a top-stories list. The constructor finds the row's views, builds a
 * 300 ms cross-fade and sets text sizes by display size. bind lays the row out in one of three
 * shapes: a small square image when layoutMode is 15, a hero card with the title on a scrim for
 * position 0, or a thumbnail with the title beside it for later positions. Images load through
 * Glide into an ImageTarget that reads this holder's imageWidth and imageHeight. Taps go to the
 * StoryActionHandler from setListener, and preloadImages warms Glide with matching sizes.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.media.session.MiscUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.helpers.Strings;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CardType;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.images.ImageSizing;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.web.handlers.StoryActionHandler;

import java.util.List;

public class TopStoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Pixel size of the current image. bind sets these before each load, and ImageTarget reports
     * them to Glide as the target size.
     */
    public int imageWidth;
    public int imageHeight;
    public ARImageView image;
    public CustomTextView title;
    public CustomTextView metadata;
    public FrameLayout imageWrapper;
    public LinearLayout titleContainer;
    public ConstraintLayout topStoriesContainer;
    /**
     * Stays null until setListener is called; until then onClick does nothing.
     */
    StoryActionHandler clickListener;
    Post story;
    DrawableCrossFadeFactory imageOptions;
    /**
     * Position passed to the click handler and used by preloadImages. bind never changes it, so
     * the owner must set it.
     */
    public int listPosition = 0;
    public Context context = null;

    /**
     * Set from the constructor's layout argument; the value 15 selects the square-image layout.
     */
    int layoutMode = 15;
    private ImageView playIcon;

    public TopStoryViewHolder(View view, int layout) {
        super(view);
        context = view.getContext();
        this.layoutMode = layout;

        topStoriesContainer = (ConstraintLayout) view.findViewById(R.id.topstoriesContainer);
        imageWrapper = (FrameLayout) view.findViewById(R.id.list_card_image_wrapper);
        titleContainer = (LinearLayout) view.findViewById(R.id.title_container);
        title = (CustomTextView) view.findViewById(R.id.list_card_title);
        metadata = (CustomTextView) view.findViewById(R.id.list_card_metadata);
        image = (ARImageView) view.findViewById(R.id.list_card_image);
        playIcon = (ImageView) view.findViewById(R.id.videoPlayIcon);

        // One cross-fade factory is built per holder and reused for every load.
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder transition = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        transition.setCrossFadeEnabled(true);
        imageOptions = transition.build();

        // These sizes are only defaults, because bind sets the title size again for each position.
        if (ResourceUtils.getDisplayInfo(context).isLargeDisplay()) {
            metadata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        } else {
            metadata.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
        }

        // Colors are reset for a non-top row here. bind sets them again for each position it binds.
        applyTextColors(false);
        // Both the image and the title area open the story through onClick.
        titleContainer.setOnClickListener(this);
        imageWrapper.setOnClickListener(this);

    }

    /**
     * For the top row, the title takes list_divider_light and the metadata stays light in any
     * mode. Other rows switch both to the dark colors in night mode.
     */
    private void applyTextColors(boolean isTop) {
        int titleColorId = R.color.card_summary_light;
        int metaTextColorId = R.color.list_source_text_light;

        if (isTop) {
            titleColorId = R.color.list_divider_light;
        } else if (Strings.isNightMode()) {
            titleColorId = R.color.card_summary_dark;
            metaTextColorId = R.color.list_source_text_dark;
        }

        title.setTextColor(ContextCompat.getColor(context, titleColorId));
        metadata.setTextColor(ContextCompat.getColor(context, metaTextColorId));
    }

    public void bind(Post post, int position) {
        // The story is kept for onClick.
        story = post;

        title.setText(post.getTitle());

        if (post.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
            title.setMaxLines(2);
        } else {
            title.setMaxLines(2);
        }

        // The post must have source meta, because it is used without a null check. Its URL becomes
        // the metadata line.
        PostMeta postMeta = post.getSourceMeta();
        metadata.setText(postMeta.getUrl());

        String imageUrl = null;
        MediaItem mi = null;
        List<MediaItem> medias = post.getMediaList();
        imageWrapper.setVisibility(View.VISIBLE);
        // With no media the URL stays null, no Glide load starts below and only the placeholder
        // shows. Otherwise hqdefault in the first item's URL is replaced by mqdefault.
        if (!StringUtils.isEmpty(medias)) {
            mi = medias.get(0);
            imageUrl = mi.getUrl().replace("hqdefault", "mqdefault");
        }

        // An avatar drawable with empty text, in palette color 1, is shown at once and also serves
        // as placeholder and error image.
        String randomColor = ColorPalette.colorAt(1);
        LetterAvatarDrawable placeholder =
                new LetterAvatarDrawable("", Color.parseColor(randomColor), 10);
        image.setImageDrawable(placeholder);


        // Square layout: 28 dp on each side. Only the wrapper's width is set here, and its height
        // is left to the layout.
        if (layoutMode == 15) {
            DeviceInfo.getInstance().getScreenWidthDp();
            // sliderSize is already in pixels and is used as the image size directly.
            int sliderSize = ResourceUtils.dp(context, 28);

            imageWidth = sliderSize;
            imageHeight = sliderSize;

            image.setImageWidth(imageWidth);
            imageWrapper.getLayoutParams().width = imageWidth;
            com.bumptech.glide.request.RequestOptions requestOptions =
                    new com.bumptech.glide.request.RequestOptions();
            requestOptions =
                    requestOptions.placeholder(placeholder);
            requestOptions = requestOptions.error(placeholder);

            // A load starts only for a non-empty URL, so a row without media keeps the
            // placeholder.
            if (StringUtils.isNotEmpty(imageUrl)) {
                MiscUtils.getGlideImageLoader(image.getContext())
                        .load(imageUrl)
                        .apply(requestOptions)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(imageOptions))
                        .into(new ImageTarget(this));
            }

        } else if (position > 0) {

            // Thumbnail rows pad the container 13 dp at the sides (15 dp on large displays) and 12
            // dp at the top.
            int topPadding = ResourceUtils.dp(context, 12);
            int sidePadding = ResourceUtils.dp(context, 13);

            if (ResourceUtils.getDisplayInfo(context).isLargeDisplay()) {
                sidePadding = ResourceUtils.dp(context, 15);
                topPadding = ResourceUtils.dp(context, 12);
            }

            topStoriesContainer.setPadding(sidePadding, topPadding, sidePadding, 0);
            DeviceInfo.getInstance().getScreenWidthDp();

            // Thumbnails are a fixed 100 by 70 dp, center-cropped and rounded by 8 px. After the
            // load starts, the title block is given the same height so the two line up.
            imageWidth = ResourceUtils.dp(context, 100);
            imageHeight = ResourceUtils.dp(context, 70);

            image.setImageWidth(imageWidth);
            image.setImageHeight(imageHeight);
            imageWrapper.getLayoutParams().width = imageWidth;
            imageWrapper.getLayoutParams().height = imageHeight;
            com.bumptech.glide.request.RequestOptions requestOptions =
                    new com.bumptech.glide.request.RequestOptions()
                            .placeholder(placeholder)
                            .error(placeholder)
                            .override(imageWidth, imageHeight);

            requestOptions = requestOptions.transform(new com.bumptech.glide.load.Transformation[]{
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                    new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8)});

            if (StringUtils.isNotEmpty(imageUrl)) {
                MiscUtils.getGlideImageLoader(image.getContext())
                        .load(imageUrl)
                        .apply(requestOptions)
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(imageOptions)).into(new ImageTarget(this));
            }

            ((ConstraintLayout.LayoutParams) titleContainer.getLayoutParams()).height = imageHeight;
        } else {

            // A holder last bound as a thumbnail row gets the hero's full width, no padding, back.
            topStoriesContainer.setPadding(0, 0, 0, 0);
            // The wrapper fills the width and wraps its content, while the image's own size is
            // computed next.
            imageWrapper.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageWrapper.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Without media, no size is computed and no load starts, so imageWidth and imageHeight
            // keep the values from the previous bind.
            if (mi != null) {

                ResourceUtils.getDisplayInfo(context).isLargeDisplay();

                CardProperties properties = ResourceUtils.getImageProperties(context, mi, 0);
                // Width is the getImageProperties width plus 6 dp. Height is capped at that width,
                // then any height above 200 is replaced by dp(context, 200). Example: a 1000 by
                // 1200 result where 6 dp is 12 px gives width 1012; the height is cut to 1012 and
                // then, being above 200, set to dp(context, 200).
                imageWidth = properties.width + ResourceUtils.dp(context, 6);
                imageHeight = properties.height;

                if (imageHeight > imageWidth) {
                    imageHeight = imageWidth;
                }

                if (imageHeight > 200) {
                    imageHeight = ResourceUtils.dp(context, 200);
                }

                image.setImageWidth(imageWidth);
                image.setImageHeight(imageHeight);
                image.setImageDrawable(placeholder);

                com.bumptech.glide.request.RequestOptions requestOptions =
                        new com.bumptech.glide.request.RequestOptions();

                requestOptions =
                        requestOptions.placeholder(placeholder)
                                .error(placeholder)
                                .override(imageWidth, imageHeight)
                                .transforms(ImageSizing.create(context, imageWidth, imageHeight));

                if (StringUtils.isNotEmpty(imageUrl)) {
                    MiscUtils.getGlideImageLoader(image.getContext())
                            .load(imageUrl)
                            .apply(requestOptions)
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(imageOptions)).into(new ImageTarget(this));
                }


            }

        }

        // The play icon shows only in the square layout and is hidden otherwise, which also resets
        // reused holders.
        if (layoutMode == 15) {
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }

        StoryCardView storyCardView = new StoryCardView(context);
        storyCardView.setStory(post);
        storyCardView.setPosition(listPosition);
        storyCardView.setWebSource(this.clickListener);
        storyCardView.setType("topStories");

        // The title block is indented 13 dp from its start, or 15 dp on large displays.
        int sidePadding = ResourceUtils.dp(context, 13);

        if (ResourceUtils.getDisplayInfo(context).isLargeDisplay()) {
            sidePadding = ResourceUtils.dp(context, 15);
        }

        titleContainer.setPadding(sidePadding, 0, 0, 0);

        // Position 0 is styled as the hero: top colors, larger bold text, metadata padded 8 dp
        // above and 5 dp below, and a full-width 130 dp title block with bottom gravity and a
        // scrim background.
        if (position == 0) {

            applyTextColors(true);


            if (ResourceUtils.getDisplayInfo(context).isLargeDisplay()) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F);
            } else {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
            }


            title.setLineSpacing(0, 1.1F);
            title.setLanguage(post.getLanguage(), Typeface.BOLD);

            metadata.setPadding(0, ResourceUtils.dp(context, 8), 0, ResourceUtils.dp(context, 5));

            titleContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleContainer.getLayoutParams().height = ResourceUtils.dp(context, 130);
            titleContainer.setGravity(Gravity.BOTTOM);
            titleContainer.setBackgroundResource(R.drawable.top_story_title_scrim);
            // The constraint set pins the title block's bottom to the container's bottom.
            ConstraintSet cs = new ConstraintSet();
            cs.clone(topStoriesContainer);
            cs.connect(titleContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            cs.connect(titleContainer.getId(), ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END, -1);
            cs.connect(titleContainer.getId(), ConstraintSet.TOP, ConstraintSet.UNSET, ConstraintSet.TOP, -1);

            cs.applyTo(topStoriesContainer);


        } else {

            // Later rows use the standard colors. The title is 16 sp on large displays and 15 sp
            // otherwise, and both branches of the large-text setting give the same sizes.
            applyTextColors(false);

            if (SettingsModel.getInstance().getSettings().isLargeText()) {
                if (ResourceUtils.getDisplayInfo(context).isLargeDisplay()) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
                }

            } else {

                if (ResourceUtils.getDisplayInfo(context).isLargeDisplay()) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
                }

            }

            // Width 0 lets ConstraintLayout size the block between the image's end and the
            // parent's end.
            titleContainer.getLayoutParams().width = 0;
            titleContainer.setGravity(Gravity.CENTER_VERTICAL);

            metadata.setPadding(0, ResourceUtils.dp(context, 6), 0, 0);

            ConstraintSet cs = new ConstraintSet();
            cs.clone(topStoriesContainer);
            cs.connect(titleContainer.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
            cs.connect(titleContainer.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
            cs.connect(titleContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            cs.connect(titleContainer.getId(), ConstraintSet.START, imageWrapper.getId(), ConstraintSet.END);

            cs.applyTo(topStoriesContainer);

            // The scrim from a hero bind is removed, since holders are reused between positions.
            titleContainer.setBackground(null);
            title.setLanguage(post.getLanguage(), Typeface.BOLD);
            title.setLineSpacing(0, 1.1F);
        }
    }

    public void setListener(StoryActionHandler storyActionHandler) {
        this.clickListener = storyActionHandler;
    }

    /**
     * Only the image wrapper and title container ids open the story, and only when a listener is
     * set.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.list_card_image_wrapper ||
                id == R.id.title_container) {
            if (this.clickListener != null) {
                this.clickListener.onStoryClick(story, listPosition);
            }
        }
    }

    /**
     * Sizes follow the same rules as bind, but every post uses listPosition instead of its own
     * position, so all posts get the same branch. In the hero branch, a post without media ends
     * the whole loop and later posts are not preloaded.
     */
    public void preloadImages(List<Post> topStories) {
        for (Post story : topStories) {
            String imageUrl = null;


            MediaItem mi = null;
            List<MediaItem> mediaList = story.getMediaList();
            if (!StringUtils.isEmpty(mediaList)) {
                mi = mediaList.get(0);
                imageUrl = mi.getUrl().replace("hqdefault", "mqdefault");
            }


            int preloadImageWidth = 0;
            int preloadImageHeight = 0;

            if (layoutMode == 15) {
                DeviceInfo.getInstance().getScreenWidthDp();
                int sliderSize = ResourceUtils.dp(context, 28);
                preloadImageWidth = sliderSize;
                preloadImageHeight = sliderSize;
            } else if (listPosition > 0) {
                DeviceInfo.getInstance().getScreenWidthDp();
                preloadImageWidth = ResourceUtils.dp(context, 100);
                preloadImageHeight = ResourceUtils.dp(context, 70);
            } else {

                if (mi != null) {
                    ResourceUtils.getDisplayInfo(context).isLargeDisplay();
                    CardProperties properties = ResourceUtils.getImageProperties(context, mi, 0);
                    preloadImageWidth = properties.width + ResourceUtils.dp(context, 6);
                    preloadImageHeight = properties.height;

                    if (preloadImageHeight > preloadImageWidth) {
                        preloadImageHeight = preloadImageWidth;
                    }

                    if (preloadImageHeight > 200) {
                        preloadImageHeight = ResourceUtils.dp(context, 200);
                    }
                } else {
                    return;
                }
            }

            // Preloading runs only with a URL and positive sizes. It decodes at that size, so a
            // later bind with the same override can be served from Glide's cache.
            if (preloadImageHeight > 0 && preloadImageWidth > 0 && StringUtils.isNotEmpty(imageUrl)) {
                MiscUtils.getGlideImageLoader(context).load(imageUrl).preload(preloadImageWidth, preloadImageHeight);
            }
        }
    }
}
