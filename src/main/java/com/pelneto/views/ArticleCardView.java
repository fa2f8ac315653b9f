/*
 * Builds one list card for a feed item in either of two layouts and fills it on bind. The
 * constructor picks the layout by style, finds the title, summary and image views under that
 * layout's ids, and wires the overflow button to an ArticleOverflowMenuListener that is given this
 * card. bind stores the item and position, which the getters later hand out, and shows or hides
 * the image by whether the item has an image URL. It then queues a LineClampPreDrawListener to fit
 * the text once the title is laid out.
 */
package com.pelneto.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.FeedItem;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.ResourceUtils;

/**
 * A card of the user's own stories: title, summary and image of the article, with an overflow
 * menu (view, edit, editor comments, delete). The default style is the news card; style 1 is the
 * photo story card. The title keeps to its height and the summary takes the lines left.
 */
public class ArticleCardView extends LinearLayout implements CardHolder {
    /**
     * Any style other than 1 gets the news layout, not only this value.
     */
    public static final int DEFAULT_STYLE = 0;

    final int style;
    final TextView titleView;
    final TextView summaryView;
    final ARImageView imageView;
    /** The height the title may take, in pixels. */
    final int titleMaxHeight;
    CardListener cardListener;
    private FeedItem item;
    private int itemPosition;

    public ArticleCardView(Context context, int style) {
        super(context);
        this.style = style;
        setOrientation(VERTICAL);
        // The two layouts use different view ids, so each branch finds its own; all three final
        // views are assigned in either branch.
        if (style == 1) {
            LayoutInflater.from(context).inflate(R.layout.jrn_photo_card, this, true);
            titleView = findViewById(R.id.list_buzzcard_title);
            summaryView = findViewById(R.id.buzz_description_text);
            imageView = findViewById(R.id.list_buzzcard_image);
        } else {
            LayoutInflater.from(context).inflate(R.layout.list_news_card_view, this, true);
            titleView = findViewById(R.id.list_card_title);
            summaryView = findViewById(R.id.list_card_summary);
            imageView = findViewById(R.id.list_card_image);
        }
        // 72dp, for example 216 pixels at density 3.
        titleMaxHeight = ResourceUtils.dpToPx(context, 72);
        // Both layouts have to contain this id, since findViewById returns null for a missing one.
        findViewById(R.id.list_card_overflow_wrapper)
                .setOnClickListener(new ArticleOverflowMenuListener(context, this));
    }

    public void setListener(CardListener listener) {
        this.cardListener = listener;
    }

    public void bind(FeedItem item, int position) {
        this.item = item;
        this.itemPosition = position;
        titleView.setText(item.getTitle());
        summaryView.setText(item.getDescription());
        // Only a CustomTextView title takes a language; a plain TextView title skips this.
        if (item.getLanguage() != null && titleView instanceof CustomTextView) {
            ((CustomTextView) titleView).setLanguage(item.getLanguage().getLanguageCode());
        }
        // A null or empty URL hides the image view, so a reused card shows no picture slot for an
        // item without one.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            imageView.setVisibility(View.VISIBLE);
            // The image's own dimensions go to the view before the load starts.
            imageView.setImageWidth(item.getImageWidth());
            imageView.setImageHeight(item.getImageHeight());
            android.support.v4.media.session.MiscUtils.getGlideImageLoader(getContext())
                    .load(item.getImageUrl()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Heights are known only after layout, so the clamp waits for the next pre-draw; each bind
        // adds a new listener that carries the current item.
        titleView.getViewTreeObserver().addOnPreDrawListener(new LineClampPreDrawListener(this, item));
    }

    public FeedItem getItem() {
        return item;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
