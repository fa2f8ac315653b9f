/*
 * Holds the views of one topic card and sizes them to a square from the screen width. bind fills
 * the card from a CardItem, Topic, Magazine or Author. It stores the item for clicks, sets the
 * name, and shows either a coloured letter avatar or a Glide image loaded into a CardImageTarget
 * that uses the avatar as placeholder and error image. Clicks on the card layout go to the
 * fragment given through setFragment, together with the last bound item.
 */
package com.pelneto.newSearch;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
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

public class TopicCardViewHolder extends ViewHolder implements View.OnClickListener {
    /**
     * Card side in dp, set in the constructor to 48% of the screen width; CardImageTarget reads it
     * as the requested image size.
     */
    public int imageSize = 0;
    /**
     * Last bound item, passed to the fragment on click; it is null until bind runs.
     */
    private Object data;
    private ActionListener fragment;
    public Context context;
    public LinearLayout cardLayout;
    public RelativeLayout cardHolder;
    public LinearLayout nameHolder;
    public CustomTextView nameText;
    public ARImageView cardImage;
    com.bumptech.glide.request.transition.DrawableCrossFadeFactory transitionFactory;
    public int cardWidth;
    public int cardHeight;

    public TopicCardViewHolder(View root) {
        super(root);
        context = root.getContext();
        cardLayout = (LinearLayout)root.findViewById(R.id.topicCard);
        cardHolder = (RelativeLayout)root.findViewById(R.id.topicCardHolder);
        nameHolder = (LinearLayout)root.findViewById(R.id.topicNameHolder);
        nameText = (CustomTextView)root.findViewById(R.id.topicCardName);
        cardImage = (ARImageView)root.findViewById(R.id.topicCardImage);
        // A 300 ms cross-fade factory, built once and used by each image load in bind.
        com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300);
        options.setCrossFadeEnabled(true);
        transitionFactory = options.build();
        cardLayout.setOnClickListener(this);
        cardLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans));
        nameText.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.hzv_item_text_dark));
        // Initial text size is 14sp with the large-text setting, else 13sp; bind later overrides
        // it.
        if (ResourceUtils.getConfig(context).isLargeText()) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        }
        int screenWidthDp =  (int)DeviceInfo.getInstance().getScreenWidthDp();
         // A 360 dp wide screen gives imageSize 172 (360 × 0.48 = 172.8, truncated). cardWidth and
         // cardHeight are that value converted to pixels, so the card is square.
         imageSize = (int) (screenWidthDp * 0.48);
        //imagesize -> 48%
        cardWidth = ResourceUtils.dpToPx(context, imageSize);
        cardHeight = ResourceUtils.dpToPx(context, imageSize);
        // The image and its holder get the same pixel size, and nameHolder's height matches the
        // card.
        cardImage.getLayoutParams().width = cardWidth;
        cardImage.getLayoutParams().height = cardHeight;
        cardHolder.getLayoutParams().width = cardWidth;
        cardHolder.getLayoutParams().height = cardHeight;
        nameHolder.getLayoutParams().height = cardHeight/1;
        nameHolder.setBackground(androidx.core.content.ContextCompat.getDrawable(cardHolder.getContext(), R.drawable.trends_background));
    }


    public void setFragment(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topicCard:
                // Clicks before setFragment do nothing because fragment is null.
                if (fragment != null) {
                    fragment.onItemClicked(data, null);
                }
                break;

        }
    }

    /**
     * position picks the avatar colour from ColorPalette. The rest depends on the runtime type of
     * cardData; an item of none of the four types leaves the name text unchanged and gets the "##"
     * title.
     */
    public void  bind(Object cardData, int position) {
        data = cardData;
        String imgUrl = null;
        String titleRand = null;
        if (cardData instanceof CardItem) {
            CardItem model = (CardItem) cardData;
            // A CardItem sets no image URL, so it always ends with the letter avatar.
            nameText.setFont(model.getFont());
            nameText.setText(model.getName());
            titleRand = model.getName();
        }
        else if (cardData instanceof Topic) {
             Topic topic = (Topic) cardData;
             imgUrl = topic.getImageUrl();
             nameText.setText(topic.getTopicName());
             titleRand = topic.getTopicName();
        } else if (cardData instanceof Magazine) {
             Magazine magazine = (Magazine) cardData;
             imgUrl = magazine.getImageUrl();
             nameText.setText(magazine.getName());
             titleRand = magazine.getName();
        } else if (cardData instanceof Author) {
             Author author = (Author) cardData;
             imgUrl = author.getAvatarUrl();
             // For an Author, both the shown name and the avatar letter come from getLocation.
             nameText.setText(author.getLocation());
             titleRand = author.getLocation();
            // An empty avatar URL becomes null, so the letter avatar is shown.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = null;
            } else {
                String id = author.getAuthorId();
                if (!TextUtils.isEmpty(id)) {
                    // For ids with this prefix, a URL not starting with https gets "https:" put in
                    // front, and "?type=large" is appended after it.
                    if (id.startsWith("fb\t")) {
                        final String sz = "?type=large";
                        if (!imgUrl.startsWith("https")) {
                            imgUrl = "https:" + imgUrl;
                        }
                        imgUrl = imgUrl + sz;
                    }
                }
            }
        }
        // A null or empty title becomes "##", so the avatar shows "#". A title such as "#news"
        // skips the leading hash and shows "n".
        if (StringUtils.isNullOrEmpty(titleRand)) titleRand = "##";
        char firstLetter = titleRand.charAt(0);
        if (titleRand.startsWith("#")) {
            firstLetter = titleRand.charAt(1);
        }
        int color = Color.parseColor(ColorPalette.colorAt(position));
        LetterAvatarDrawable letterPlaceholder = new LetterAvatarDrawable(String.valueOf(firstLetter), color, ResourceUtils.dpToPx(context, 5));
        // Clears the previous image first, so a reused holder does not keep showing the old card's
        // picture.
        cardImage.setImageDrawable(null);
        if (TextUtils.isEmpty(imgUrl)) {
            cardImage.setImageDrawable(letterPlaceholder);
        } else {
            ImageRequestBuilder requestBuilder = android.support.v4.media.session.MiscUtils.getGlideImageLoader(cardImage.getContext()).loadUrl(imgUrl);
            com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(letterPlaceholder)
                    .error(letterPlaceholder);
            options = ((com.bumptech.glide.request.RequestOptions) options).override(cardWidth, cardHeight);
            // The letter avatar is the placeholder and the error image. The image is loaded at
            // the card's size in pixels and the transforms use a value of 5.
            options = ((com.bumptech.glide.request.RequestOptions) options).transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(5));
            // Delivery goes through CardImageTarget, which sets the placeholder, error and result
            // drawables on cardImage and runs the constructor's cross-fade.
            requestBuilder.apply((com.bumptech.glide.request.RequestOptions) options)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(transitionFactory))
                    .into(new CardImageTarget(this));
        }
        // Overrides the constructor's size: 16sp with large text, else 15sp.
        if (ResourceUtils.getConfig(context).isLargeText()) {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        } else {
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        }
    }
}
