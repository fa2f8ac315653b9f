/*
 * Builds a message-style story card with a title, an HTML summary, an optional image and a rate
 * button, recoloured for premium users. The constructor inflates the layout and caches its child
 * views; bindStory then fills them from a Post, registers this card as click listener, and starts
 * an image load for the first media item. Clicks are forwarded to the web source from getWebSource
 * together with the bound story and position, so a click only carries a story after bindStory has
 * run.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Language;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

public class MessageCardView2 extends StoryCardView implements View.OnClickListener {

    private LinearLayout contentWrapper;
    private CustomTextView titleView;
    private CustomTextView textView;
    private LinearLayout imageWrapper;
    private ImageView imageView;
    private Button primaryButton;
    private Button secondaryButton;
    private View divider;
    private StoryCardView contentView;

    public MessageCardView2(Context context) {
        super(context);
        // inflate with a non-null root attaches the layout to this card and returns the root, so
        // contentView refers to this same view rather than to a child.
        contentView = (StoryCardView) LinearLayout.inflate(context, R.layout.list_message_card_view, this);
        contentWrapper = findViewById(R.id.list_mc_content_wrapper);
        LinearLayout textWrapper = findViewById(R.id.list_mc_text_wrapper);
        titleView = findViewById(R.id.list_mc_title);
        

        textView = findViewById(R.id.list_mc_text);
        
        imageWrapper = findViewById(R.id.list_mc_image_wrapper);
        imageView = findViewById(R.id.list_mc_image);
        primaryButton = findViewById(R.id.message_card_button1);
        secondaryButton = (Button) findViewById(R.id.message_card_button2);
        divider = findViewById(R.id.list_card_divider);
    }

    @Override
    public void onClick(View v) {
        // With no web source there is nobody to notify, so the click is dropped. Only the primary
        // button id is dispatched; every other registered view reaches the default branch.
        if (getWebSource() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.message_card_button1:
                getWebSource().onPrimaryButtonClick(getStory(), getPosition());
                break;
            default:
                break;
        }
    }

    @Override
    public void bindStory(Post story, int position) {
        // These guards leave the previously bound content untouched when the layout is missing or
        // the story is null.
        if (contentView == null) {
            return;
        }

        if (story == null) {
            return;
        }

        // Hidden on every bind because this card only uses the primary button.
        secondaryButton.setVisibility(View.GONE);

        setStory(story);
        setPosition(position);

        contentWrapper.setOnClickListener(this);
        imageWrapper.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);

        // Light resources are the default; premium swaps all four for dark variants, and the
        // summary uses the hint colour rather than the title colour.
        int cardBgId = R.color.recycle_bg_light;
        int cardTextColorId = R.color.list_text_color_light;
        int cardDividerColorId = R.color.list_divider_light;
        int cardTextHintColorId = R.color.list_summary_light;
        if (isPremium()) {
            cardBgId = R.color.recycle_bg_dark;
            cardTextColorId = R.color.list_text_color_dark;
            cardDividerColorId = R.color.list_divider_dark;
            cardTextHintColorId = R.color.list_summary_dark;
        }

        contentView.setBackgroundColor(ContextCompat.getColor(getContext(), cardBgId));
        titleView.setTextColor(ContextCompat.getColor(getContext(), cardTextColorId));
        textView.setTextColor(ContextCompat.getColor(getContext(), cardTextHintColorId));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), cardDividerColorId));

        titleView.setText(story.getTitle());
        
        // The summary language is fixed to English regardless of the story's own language.
        textView.setLanguage(Language.ENGLISH.getLanguageCode());
        // The summary is parsed as HTML, so tags in it render as formatting rather than literal text.
        textView.setText(Html.fromHtml(story.getSummary()));

        primaryButton.setText(ResourceUtils.getString(getContext(), R.string.rate_btn_text));

        List<MediaItem> mediaList = story.getMediaList();
        // Only the first media item is shown, and its path is appended to the API base URL.
        if (!StringUtils.isEmpty(mediaList)) {
            String imageUrl = ApiUrls.getBaseUrl() + mediaList.get(0).getPath();
            if (imageUrl != null) {
                // Position 0 maps to palette index 5, while position 3 uses index 3; this colour
                // drawable stays visible until Glide replaces it with the loaded image.
                int index = getPosition() == 0 ? 5 : getPosition();
                ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(ColorPalette.colorAt(index)));
                imageView.setImageDrawable(colorDrawable);

                ((ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(imageView.getContext())
                        .asDrawable()
                        .load(imageUrl))
                        .into(imageView);
            }
        }
    }
}
