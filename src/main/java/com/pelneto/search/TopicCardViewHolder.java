/*
 * Shows a square card for a CardItem, Topic, Magazine or Author, with a title and an image. The
 * constructor sizes the card once from the device's screen width. bind() picks the name and image
 * URL by type. It builds a letter avatar as the fallback image and either shows that avatar or
 * starts a Glide load into a TopicImageTarget, which draws on imageView. A tap on the card passes
 * the bound item to the listener set through setFragment.
 */
package com.pelneto.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.data.Author;
import com.pelneto.data.CardItem;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.tasks.ActionListener;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

public class TopicCardViewHolder extends ViewHolder implements View.OnClickListener {
    
    /**
     * The object from the latest bind, handed to the listener when the card is tapped.
     */
    private Object item;
    public Context context;
    /**
     * The card's side length in dp, before conversion to pixels.
     */
    public int cardSize = 0;
    
    public LinearLayout cardLayout;
    public RelativeLayout cardHolder;
    public LinearLayout nameHolder;
    public CustomTextView titleView;
    public ARImageView imageView;
    /**
     * cardHeight and cardWidth are the same side length converted to pixels, so the card is always
     * square.
     */
    public int cardHeight;
    public int cardWidth;
    
    private ActionListener listener;

    public TopicCardViewHolder(View view) {
        super(view);
        context = view.getContext();
        
        cardLayout = (LinearLayout) view.findViewById(R.id.topicCard);
        cardHolder = (RelativeLayout) view.findViewById(R.id.topicCardHolder);
        nameHolder = (LinearLayout) view.findViewById(R.id.topicNameHolder);
        titleView = (CustomTextView) view.findViewById(R.id.topicCardName);
        imageView = (ARImageView) view.findViewById(R.id.topicCardImage);
        
        // The cross-fade lasts 300 ms and is built once here, then reused by every image load in
        // bind().
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder builder = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        builder.setCrossFadeEnabled(true);
        crossFadeFactory = builder.build();
        cardLayout.setOnClickListener(this);
        
        setTheme();
        
        // This size holds only until the first bind(), which sets 16 or 15 sp instead.
        if (ResourceUtils.getConfiguration(context).isLargeScreen()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        }

        // The screen width is truncated to whole dp before scaling
        double w = (int) DeviceInfo.getInstance().getScreenWidthDp();
        // Each card takes 48% of the width, for example 411 dp * 0.48 = 197.28, which gives a
        // cardSize of 197.
        w = w * .48;
        
        cardSize = (int) w;
        int widthDp = cardSize;
        int heightDp = widthDp;
        cardWidth = ResourceUtils.dpToPx(context, widthDp);
        cardHeight = ResourceUtils.dpToPx(context, heightDp);
        
        imageView.getLayoutParams().width = cardWidth;
        imageView.getLayoutParams().height = cardHeight;
        cardHolder.getLayoutParams().width = cardWidth;
        cardHolder.getLayoutParams().height = cardHeight;
        // Dividing by 1 leaves the name overlay covering the whole card height.
        nameHolder.getLayoutParams().height = cardHeight/1;
        nameHolder.setBackground(ContextCompat.getDrawable(cardHolder.getContext(), R.drawable.trends_background));
    }
    
    /**
     * Uses a transparent card background and one fixed text colour, with no dark or light variant.
     */
    private void setTheme() {
        cardLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.trans));
        titleView.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_text_dark));
    }
    
    public void setFragment(MyInterestsFragment fragment) {
        // The fragment is stored as the ActionListener, so it receives the tap callbacks.
        listener = fragment;
    }
    
    @Override
    public void onClick(View v) {
        // Only taps on the card layout are handled, and they pass the bound item with a null
        // second argument.
        switch (v.getId()) {
        case R.id.topicCard:
            if (listener != null) {
                listener.onItemClicked(item, null);                
            }
            break;            
        }
    }

    public void bind(Object data, int position) {
        item = data;
        String name = null;
        String imageUrl = null;
        // CardItem sets no image URL, so it always shows the letter avatar.
        if (data instanceof CardItem) {
            CardItem ci = (CardItem) data;
            titleView.setStyle(ci.getStyle());
            titleView.setText(ci.getName());
            name = ci.getName();
        } else if (data instanceof Topic) {
            Topic topic = (Topic) data;
            imageUrl = topic.getImageUrl();
            titleView.setText(topic.getTopicName());
            name = topic.getTopicName();
        } else if (data instanceof Magazine) {
            Magazine mag = (Magazine) data;
            imageUrl = mag.getCoverImage();
            titleView.setText(mag.getName());
            name = mag.getName();
        } else if (data instanceof Author) {
            Author au = (Author) data;
            imageUrl = au.getAvatarUrl();
            String userId = au.getAuthorId();
            // An empty avatar URL becomes null so that the avatar path is taken below.
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = null;
            } else if (!TextUtils.isEmpty(userId) && userId.startsWith("fb\t")) {
                if (!imageUrl.startsWith("https")) {
                    imageUrl = Strings.concat("https:", imageUrl);
                }
                imageUrl = Strings.concat(imageUrl, "?type=large");
            }
            // Authors are titled by their location rather than by a name.
            titleView.setText(au.getLocation());
            name = au.getLocation();
        }

        
        char letter;
        // An empty name falls back to "##", so the avatar letter becomes '#'.
        if (StringUtils.isEmptyText(name)) {
            name = "##";
        }
        char firstChar = name.charAt(0);
        // A leading '#' is skipped, so "#news" gives 'n' while "Ann" gives 'A'.
        if (name.startsWith("#") && name.length() > 1) {
            // A name that is exactly "#" keeps '#'.
            letter = name.charAt(1);
        } else {
            letter = firstChar;
        }
        // The avatar colour follows the adapter position, and 5 dp is converted to pixels for the
        // third argument.
        final LetterAvatarDrawable avatar =
                new LetterAvatarDrawable(String.valueOf(letter),
                        Color.parseColor(ColorPalette.colorAt(position)),
                        ResourceUtils.dpToPx(context, 5));
        
        // Clearing the image first keeps a recycled holder from showing the previous item's
        // picture while the new one loads.
        imageView.setImageDrawable(null);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The letter avatar serves as both placeholder and error image, so a failed load still
            // shows it.
            ImageRequestBuilder request = android.support.v4.media.session.MiscUtils.getGlideImageLoader(imageView.getContext())
                    .loadUrl(imageUrl);
            com.bumptech.glide.request.BaseRequestOptions options =
                    new com.bumptech.glide.request.RequestOptions().placeholder(avatar).error(avatar);
            // The image is requested at the card's pixel size, centre-cropped, and then given 5 px
            // rounded corners, in that order.
            request
            .apply(((com.bumptech.glide.request.RequestOptions) options.override(cardWidth, cardHeight))
                    .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(5)))
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory))
            .into(new TopicImageTarget(this));
        } else {
            imageView.setImageDrawable(avatar);
        }
        // This replaces the smaller size set in the constructor on every bind.
        if (ResourceUtils.getConfiguration(context).isLargeScreen()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        }
    }

    /**
     * Created once in the constructor and shared by every bind of this holder.
     */
    com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory;
}
