/*
 * Renders an ad post as a feed card. The constructor inflates the ad layout, caches its child
 * views and sets the wrapper margins. bindStory then fills the image, title, description and
 * call-to-action from a Post, and colors them with the premium or standard palette. The first
 * media item decides the image: its size sets an aspect-correct height, and a flat color
 * placeholder shows while Glide loads it. Taps on the wrapper or the button go through onClick to
 * the web source, but only when the post has a click URL.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.session.MiscUtils;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pelneto.helpers.Strings;
import com.celebplus.R;
import com.pelneto.comments.CardProperties;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.images.CornerType;
import com.pelneto.images.CornerTransform;
import com.pelneto.images.ImageSizing;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

public class AdCardView2 extends StoryCardView implements View.OnClickListener {
    private ARImageView adImage;
    private TextView adTitle;
    private TextView adDescription;
    private Button callToAction;
    private LinearLayout adWrapper;
    private ConstraintLayout adContainer;
    private View divider;

    public AdCardView2(Context context) {
        super(context);

        // Creates view
        LinearLayout.inflate(this.getContext(), R.layout.vz_ad_view, this);

        // The lookups must run after inflation, because the children exist only once vz_ad_view
        // has been inflated into this view.
        adWrapper = (LinearLayout) findViewById(R.id.vz_ad_wrapper);
        adContainer = (ConstraintLayout) findViewById(R.id.adContainer);
        adTitle = (TextView) findViewById(R.id.vz_ad_title);
        divider = findViewById(R.id.list_card_divider);
        adDescription = (TextView) findViewById(R.id.vz_ad_description);
        callToAction = (Button) findViewById(R.id.vz_ad_callToAction);
        adImage = (ARImageView) findViewById(R.id.vz_ad_imageView);

        // Margins come from dimension resources, using the _hdp variants on large displays. The
        // bottom margin is always 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) adWrapper.getLayoutParams();
        int sides = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_sides);
        int top = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_top);

        if (ResourceUtils.getDisplayInfo(getContext()).isLargeDisplay()) {
            sides = (int) getContext().getResources()
                    .getDimension(R.dimen.list_card_margin_sides_hdp);
            top = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_top_hdp);
        }

        lp.setMargins(sides, top, sides, 0);
        adWrapper.setLayoutParams(lp);
    }

    @Override
    public void bindStory(Post post, int position) {

        // A null post returns before anything is bound, so the card keeps whatever it showed
        // before.
        if (post == null) {
            return;
        }

        // Position and story are stored first because onClick reads them back through getStory and
        // getPosition.
        this.setPosition(position);
        this.setStory(post);

        String imageUrl = null;
        List<MediaItem> mediaList = post.getMediaList();

        // Only the first media item is used. With no media the image is left untouched, and the
        // text fields are still bound below.
        if (!StringUtils.isEmpty(mediaList)) {
            MediaItem mediaItem = mediaList.get(0);
            imageUrl = mediaItem.getUrl();

            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            CardProperties card = new CardProperties();

            if (post.getSubtype() == 4 || post.getSubtype() == 5 || post.getSubtype() == 6) {
                card.marginTop = (int) (displayMetrics.density * 20.0F);
            }

            // The image spans the screen width minus the side margin on both sides. It uses the
            // same dimensions the constructor applies to the wrapper.
            int sides = (int) getContext().getResources()
                    .getDimension(R.dimen.list_card_margin_sides);

            if (ResourceUtils.getDisplayInfo(getContext()).isLargeDisplay()) {
                sides = (int) getContext().getResources()
                        .getDimension(R.dimen.list_card_margin_sides_hdp);
            }

            // Background order: a fixed light gray, replaced by the night color in night mode, and
            // both replaced by the media item's own color when it has one.
            int imageBackground = Color.parseColor("#eaeaea");

            if (Strings.isNightMode()) {
                imageBackground =
                        ContextCompat.getColor(getContext(), R.color.list_news_night_image_bg);
            }

            // A color string that Color.parseColor rejects is logged and ignored, which leaves the
            // default or night color in place.
            try {
                if (StringUtils.isNotEmpty(mediaItem.getBackgroundColor())) {
                    imageBackground = Color.parseColor(mediaItem.getBackgroundColor());
                }
            } catch (Exception e) {
                Log.e("Color error", (new StringBuilder("")).append(mediaItem.getBackgroundColor()).toString());
                e.printStackTrace();
            }

            // The same drawable is shown at once and reused below as Glide's placeholder and error
            // image, so a failed load still shows the color.
            ColorDrawable placeholder = new ColorDrawable(imageBackground);
            this.adImage.setImageDrawable(placeholder);

            card.screenWidth = displayMetrics.widthPixels;
            // Example: a 1080 px wide screen with 16 px sides gives 1080 - 32 = 1048 px.
            card.imageWidth = card.screenWidth - sides * 2;

            // Height is width times image height over image width, keeping the aspect
            // ratio. Example: a 1200x600 item at 1000 px wide gives 500 px. A zero media width
            // throws ArithmeticException.
            int imageHeight = mediaItem.getHeight() * card.imageWidth / mediaItem.getWidth();
            // The computed size is set on both the layout params and the view's own image height,
            // so the view has its final size before the bitmap arrives.
            this.adImage.getLayoutParams().width = card.imageWidth;
            this.adImage.getLayoutParams().height = imageHeight;
            this.adImage.setImageHeight(imageHeight);

            com.bumptech.glide.request.RequestOptions options = Strings.placeholderOptions(placeholder);
            options = options.error(placeholder);
            // override makes Glide decode at exactly the view size. The transforms then resize the
            // image and round only the top corners by 3 dp.
            options = options.override(card.imageWidth, imageHeight);

            options =
                    options.transforms(ImageSizing.create(getContext(), card.imageWidth, imageHeight),
                            new CornerTransform(ResourceUtils.dp(getContext(), 3), 0,
                                    CornerType.TOP));

            com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions imageOptions =
                    new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(300);

            // into on an ImageView replaces any earlier Glide request for that view, so a reused
            // card drops the load for the previous ad.
            MiscUtils.getGlideImageLoader(this.adImage.getContext())
                    .load(imageUrl)
                    .apply(options)
                    .transition(imageOptions)
                    .into(this.adImage);
        }
        // Title, description and button are each hidden with GONE when empty, so a reused card
        // does not keep stale text. Title and description are parsed as HTML; the button text is
        // set as plain text.
        if (StringUtils.isNotEmpty(post.getTitle())) {
            this.adTitle.setText(Html.fromHtml(post.getTitle()));
            this.adTitle.setVisibility(View.VISIBLE);
        } else {
            this.adTitle.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(post.getFeed())) {
            this.adDescription.setText(Html.fromHtml(post.getFeed()));
            this.adDescription.setVisibility(View.VISIBLE);
        } else {
            this.adDescription.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(post.getCta())) {
            this.callToAction.setText(post.getCta());
            this.callToAction.setVisibility(View.VISIBLE);
        } else {
            this.callToAction.setVisibility(View.GONE);
        }

        // Listeners are set on every bind. This view handles both clicks and tells them apart by
        // id in onClick.
        this.adWrapper.setOnClickListener(this);
        this.callToAction.setOnClickListener(this);

        int callToActionColor, background, title, description, divider;
        Drawable adContainerBg;

        // isPremium selects the dark resource set and otherwise the light one. Strings.isNightMode
        // is not consulted here, unlike for the image background.
        if (this.isPremium()) {
            title = ContextCompat.getColor(getContext(), R.color.ad_title_color_dark);
            background = ContextCompat.getColor(getContext(), R.color.home_ad_background_dark);
            callToActionColor = ContextCompat.getColor(getContext(), R.color.ad_cta_color_dark);
            description = ContextCompat.getColor(getContext(), R.color.ad_text_color_dark);
            divider = ContextCompat.getColor(getContext(), R.color.list_divider_dark);
            adContainerBg =
                    ContextCompat.getDrawable(getContext(), R.drawable.feed_background_night);
        } else {
            title = ContextCompat.getColor(getContext(), R.color.ad_title_color_light);
            background = ContextCompat.getColor(getContext(), R.color.home_ad_background_light);
            callToActionColor = ContextCompat.getColor(getContext(), R.color.ad_cta_color_light);
            description = ContextCompat.getColor(getContext(), R.color.ad_text_color_light);
            divider = ContextCompat.getColor(getContext(), R.color.list_divider_light);
            adContainerBg =
                    ContextCompat.getDrawable(getContext(), R.drawable.feed_background_day);
        }

        this.adWrapper.setBackground(adContainerBg);
        this.adTitle.setTextColor(title);
        this.divider.setBackgroundColor(divider);
        this.adContainer.setBackgroundColor(background);
        this.callToAction.setTextColor(callToActionColor);
        this.adDescription.setTextColor(description);
    }

    /**
     * The wrapper and the button lead to the same action, and taps are ignored when the bound
     * story has no click URL. The handler from getWebSource receives the story and its stored
     * position.
     */
    @Override public void onClick(View v) {
        int id = v.getId();

        if ((id == R.id.vz_ad_callToAction || id == R.id.vz_ad_wrapper) &&
                StringUtils.isNotEmpty(getStory().getClickUrl())) {
            getWebSource().onActionClick(getStory(), getPosition());
        }
    }
}
