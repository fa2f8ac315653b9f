/*
 * Shows a message card built from a post: its title, its feed text rendered as HTML, the first
 * media item as an image, and two buttons, Feedback and Rate, that pass the post and position to
 * the web source. bindStory fills the views and picks colors from isPremium; onClick routes the
 * two button taps.
 */
package com.pelneto.views;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

public class MessageCardView3 extends StoryCardView implements View.OnClickListener {

    private CustomTextView titleText;
    private CustomTextView bodyText;
    private Button rateButton;
    private Button feedbackButton;
    private ImageView cardImage;
    private StoryCardView contentView;

    public MessageCardView3(final Context context) {
        super(context);
        // With this view as root, inflate returns the root, so contentView is the card itself and
        // its background color is the card's background.
        contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.message_card_layout, this);
        titleText = (CustomTextView) findViewById(R.id.message_card_title);
        bodyText = (CustomTextView) findViewById(R.id.message_card_text);
        cardImage = (ImageView) findViewById(R.id.message_card_image);
        feedbackButton = (Button) findViewById(R.id.message_card_button1);
        rateButton = (Button) findViewById(R.id.message_card_button2);
    }

    @Override
    public void bindStory(Post story, int position) {
        if (story == null) {
            return;
        }

        setPosition(position);
        setStory(story);

        // Binding again to a post without media clears the image left by the previous post.
        List<MediaItem> mediaItems = story.getMediaList();
        if (!StringUtils.isEmpty(mediaItems)) {
            MediaItem mediaItem = mediaItems.get(0);
            // Only the first media item is shown; its path is appended to ApiUrls.getBaseUrl() to
            // form the URL the Glide loader fetches into the image view.
            String cardImageUrl = ApiUrls.getBaseUrl() + mediaItem.getPath();
            if (cardImageUrl != null) {

                ((ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(cardImage.getContext())
                        .asBitmap()
                        .load(cardImageUrl))
                        .into(cardImage);
            }
        } else {
            cardImage.setImageDrawable(null);
        }
        titleText.setText(story.getTitle());
        // The feed text is parsed as HTML, so markup in it is rendered rather than shown as tags.
        bodyText.setText(Html.fromHtml(story.getFeed()));
        feedbackButton.setText("Feedback");
        feedbackButton.setOnClickListener(this);
        rateButton.setText(ResourceUtils.getString(getContext(), R.string.rate_btn_text));
        rateButton.setOnClickListener(this);

        // The card also registers itself on the content view, but onClick acts only on the two
        // button ids.
        contentView.setOnClickListener(this);
        int primaryTxtColor = 0;
        int backColor = 0;
        int SecondaryTxtColor = 0;
        // Premium cards get white text on the dark recycler background, others black title text on
        // the light one; the feedback button colors are the same in both cases.
        if(isPremium()) {
            primaryTxtColor = ContextCompat.getColor(getContext(), R.color.White);
            backColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            SecondaryTxtColor = ContextCompat.getColor(getContext(), R.color.White);
        }else {
            primaryTxtColor = ContextCompat.getColor(getContext(), R.color.Black);
            backColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
            SecondaryTxtColor = ContextCompat.getColor(getContext(), R.color.about_us_textColor);
        }
        feedbackButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.list_timeago_dark));
        feedbackButton.setTextColor(ContextCompat.getColor(getContext(), R.color.Black));
        titleText.setTextColor(primaryTxtColor);
        bodyText.setTextColor(SecondaryTxtColor);
        contentView.setBackgroundColor(backColor);
    }

    /**
     * Needs a web source; it receives the story and position that bindStory stored.
     */
    @Override
    public void onClick(final View view) {

        switch (view.getId()) {
            case R.id.message_card_button1:
                getWebSource().onFeedbackClick(getStory(), getPosition());
                break;
            case R.id.message_card_button2:
                getWebSource().onRateClick(getStory(), getPosition());
                break;
        }
    }
}
