/*
 * Shows a message card in one of two modes. bindStory fills it from a post with themed colours,
 * the title, and the post's feed read as HTML. It also adds feedback and rate buttons of equal
 * width and the first media image over a palette placeholder; the buttons' clicks go to the web
 * source with the stored post and position. The second constructor stores a title, a text and an
 * icon path for bind. bind shows them with both buttons hidden and takes its theme from
 * setNightMode.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * A card view showing a message with a feedback button and a rating button.
 */
public class MessageCardView extends StoryCardView implements View.OnClickListener {

    private LinearLayout contentWrapper;

    private LinearLayout imageWrapper;

    /**
     * Returned by inflate as the attach root, so it is this view; bindStory does nothing while it
     * is null.
     */
    private StoryCardView rootView;

    private View dividerView;

    private CustomTextView titleView;

    private CustomTextView textView;

    private ImageView imageView;

    private Button firstButton;

    private Button secondButton;


    public MessageCardView(final Context context) {
        super(context);

        rootView = (StoryCardView)
                LinearLayout.inflate(context, R.layout.list_message_card_view, this);

        contentWrapper = (LinearLayout)
                findViewById(R.id.list_mc_content_wrapper);

        LinearLayout linearLayout = (LinearLayout)
                findViewById(R.id.list_mc_text_wrapper);

        titleView = (CustomTextView)
                findViewById(R.id.list_mc_title);

        textView = (CustomTextView)
                findViewById(R.id.list_mc_text);

        imageWrapper = (LinearLayout)
                findViewById(R.id.list_mc_image_wrapper);

        imageView = (ImageView)
                findViewById(R.id.list_mc_image);

        firstButton = (Button)
                findViewById(R.id.message_card_button1);

        secondButton = (Button)
                findViewById(R.id.message_card_button2);

        dividerView = findViewById(R.id.list_card_divider);
    }

    private String messageTitle;
    private String messageText;
    private String iconPath;
    private boolean showImage;
    private CardViewType cardType = CardViewType.MESSAGE_CARD;

    /**
     * A screen's own message (a title, an optional text and, when showImage, the icon at iconPath
     * on the image server) without the feedback and rate buttons; bind shows it. The listener is
     * the screen the card stands in for; the message has no story to hand it.
     */
    public MessageCardView(Context context, String title, String text, String iconPath, boolean showImage, CardListener listener) {
        this(context);
        this.messageTitle = title;
        this.messageText = text;
        this.iconPath = iconPath;
        this.showImage = showImage;
    }

    public void setCardType(CardViewType cardType) {
        this.cardType = cardType;
    }

    /** Night mode takes the dark colours, which bindStory reads as premium. */
    public void setNightMode(boolean nightMode) {
        setPremium(nightMode);
    }

    /** Shows the message given to the constructor. */
    public void bind() {
        // Colours follow the same dark and light pairs as bindStory, except that the divider is
        // not recoloured here.
        boolean dark = isPremium();
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), dark ? R.color.recycle_bg_dark : R.color.recycle_bg_light));
        titleView.setTextColor(ContextCompat.getColor(getContext(), dark ? R.color.White : R.color.Black));
        textView.setTextColor(ContextCompat.getColor(getContext(), dark ? R.color.list_summary_dark : R.color.list_summary_light));
        titleView.setText(messageTitle);
        textView.setText(messageText);
        // A null text hides the text view, while an empty string still leaves it visible.
        textView.setVisibility(messageText == null ? View.GONE : View.VISIBLE);
        firstButton.setVisibility(View.GONE);
        secondButton.setVisibility(View.GONE);
        // The icon loads from the image base URL followed by iconPath; without showImage or an
        // icon path the image view is hidden.
        if (showImage && iconPath != null) {
            android.support.v4.media.session.MiscUtils.getGlideImageLoader(imageView.getContext())
                    .load(ApiUrls.getImageBaseUrl() + iconPath).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindStory(Post story, int position) {
        if (rootView == null) return;
        if (story == null) return;

        setStory(story);
        setPosition(position);
        contentWrapper.setOnClickListener(this);
        imageWrapper.setOnClickListener(this);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);

        int rootBackgroundId;
        int titleColor;
        int dividerColor;
        int summaryColor;

        if (isPremium()) {
            rootBackgroundId = R.color.recycle_bg_dark;
            titleColor = R.color.White;
            dividerColor = R.color.list_divider_dark;
            summaryColor = R.color.list_summary_dark;
        } else {
            rootBackgroundId = R.color.recycle_bg_light;
            titleColor = R.color.Black;
            dividerColor = R.color.list_divider_light;
            summaryColor = R.color.list_summary_light;
        }

        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), rootBackgroundId));
        titleView.setTextColor(ContextCompat.getColor(getContext(), titleColor));
        textView.setTextColor(ContextCompat.getColor(getContext(), summaryColor));
        dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), dividerColor));

        titleView.setText(story.getTitle());
        // The feed is parsed as HTML so its markup renders as styled text.
        textView.setText(Html.fromHtml(story.getFeed()));

        firstButton.setText("Feedback");
        secondButton.setText(ResourceUtils.getString(getContext(), R.string.rate_btn_text));

        // Converts 30 dp to pixels; for example, it gives 90 px at a display density of 3.
        int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                getResources().getDisplayMetrics());

        // Both buttons share one params object: weight 1 splits the row's leftover width evenly,
        // with a 10 px right margin after each button.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, heightInPx);
        layoutParams.weight = 1f;
        layoutParams.setMargins(0, 0, 10, 0);

        firstButton.setLayoutParams(layoutParams);
        secondButton.setLayoutParams(layoutParams);

        List<MediaItem> mediaItems = story.getMediaList();
        if (!StringUtils.isEmpty(mediaItems)) {
            MediaItem item = mediaItems.get(0);
            String url = ApiUrls.getImageBaseUrl() + item.getPath();

            if (url != null) {
                // The placeholder colour index is the position, except that position 0 maps to 5;
                // for example, position 3 uses palette colour 3.
                int colorIndex = getPosition();
                if (getPosition() == 0) {
                    colorIndex = 5;
                }
                // The palette colour string is parsed into a solid placeholder that shows until
                // Glide delivers the image.
                ColorDrawable placeholder = new ColorDrawable(Color.parseColor(ColorPalette.colorAt(colorIndex)));
                imageView.setImageDrawable(placeholder);
                ImageRequestBuilder builder = (ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(imageView.getContext())
                        .asDrawable().load(url);
                builder.into(imageView);
            }
        } else {
            // With no media the image view is cleared, so a recycled card shows no earlier
            // picture.
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons are routed; taps on the content and image wrappers reach the
        // default case and do nothing.
        if (getWebSource() == null) return;
        int clickId = view.getId();
        switch (clickId) {
            case R.id.message_card_button1:
                getWebSource().onFeedbackClick(getStory(), getPosition());
                break;
            case R.id.message_card_button2:
                getWebSource().onRateClick(getStory(), getPosition());
                break;

            default:
                break;
        }
    }
}
