/*
 * Holds the views of a message card that offers a topic search button. The constructor looks up
 * the views once, then applies the dark or light theme, the screen-size text size, the flavor
 * colors and a fixed visibility layout. bind() only fills in the topic name and the button label.
 * A tap on the button goes to TopicClickListener, which reads the activity field, so setActivity
 * must be called first for taps to do anything.
 */
package com.pelneto.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.AppFlavor;
import com.pelneto.data.Topic;
import com.pelneto.util.ResourceUtils;

import com.pelneto.helpers.Strings;

public class MessageCardViewHolder extends ViewHolder {

    CustomTextView titleView;
    CustomTextView textView;
    CustomTextView discoverText;
    ImageView cardImage;
    ImageView discoverIcon;
    
    LinearLayout buttonsContainer;
    LinearLayout signinButton;
    LinearLayout discoverButton;
    
    /**
     * Set through setActivity and read by TopicClickListener; while it is null, taps on the button
     * are ignored.
     */
    Activity activity;
    
    RelativeLayout container;
    
    public MessageCardViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.message_card_container);
        buttonsContainer = itemView.findViewById(R.id.message_buttons_container);
        discoverButton = itemView.findViewById(R.id.discover_button);
        signinButton = itemView.findViewById(R.id.signin_button);
        
        titleView = itemView.findViewById(R.id.message_card_title);
        textView = itemView.findViewById(R.id.message_card_text);
        discoverText = itemView.findViewById(R.id.discover_text);
        cardImage = itemView.findViewById(R.id.message_card_image);
        discoverIcon = itemView.findViewById(R.id.discover_icon);
        
        // The light branch leaves textView's colour unchanged and only sets the title and the
        // background.
        if (Strings.isDarkMode()) {
            titleView.setTextColor(ContextCompat.getColor(container.getContext(), R.color.White));
            textView.setTextColor(ContextCompat.getColor(container.getContext(), R.color.White));
            container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.recycle_bg_dark));
        } else {
            titleView.setTextColor(ContextCompat.getColor(container.getContext(), R.color.pref_text_color));
            container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.recycle_bg_light));
        }
        // Large screens get a title one sp bigger, 19 instead of 18.
        if (ResourceUtils.getConfiguration(container.getContext()).isLargeScreen()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        }
        // A rounded shape with a 40 px radius in the primary colour gives the discover button its
        // pill look.
        GradientDrawable shape2 =  new GradientDrawable();
        shape2.setCornerRadius(40.0f);
        shape2.setColor(ContextCompat.getColor(container.getContext(), R.color.primaryColor));
        discoverButton.setBackground(shape2);
        discoverText.setTextColor(ContextCompat.getColor(container.getContext(), R.color.White));
        discoverIcon.setImageDrawable(ContextCompat.getDrawable(container.getContext(), R.drawable.ic_action_search));
        // The CelebPlus flavor overrides the white text set just above and tints the search icon
        // with the header colour.
        if (AppFlavor.getInstance().isCelebPlus()) {
            discoverText.setTextColor(ContextCompat.getColor(container.getContext(), R.color.header_color_dark));
            Drawable dd = discoverIcon.getDrawable();
            int color = ContextCompat.getColor(container.getContext(), R.color.header_color_dark);
            dd.setTint(color);
        }

        // Vertical padding is 4 dp and horizontal padding 8 dp, each converted to pixels.
        int pad = ResourceUtils.dpToPx(container.getContext(), 4);
        int pad2 = ResourceUtils.dpToPx(container.getContext(), 8);
        discoverButton.setPadding(pad2, pad, pad2, pad);
        discoverText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        
        // The listener holds this holder, so it sees any activity set later rather than the one
        // present now.
        discoverButton.setOnClickListener(new TopicClickListener(this));
        
        // Only the discover button and the message text stay visible; the title, sign-in button,
        // button row and image are hidden for every card.
        signinButton.setVisibility(View.GONE);
        discoverButton.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        buttonsContainer.setVisibility(View.GONE);
        cardImage.setVisibility(View.GONE);           
    }
    
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * Any item that is not a Topic is ignored, so the views keep the text from an earlier bind.
     */
    public void bind(Object item) {
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            textView.setText(topic.getTopicName());
            if (AppFlavor.getInstance().isCelebPlus()) {
                discoverText.setText(" Search Celebs");    
            } else {
                discoverText.setText(" Search Topics");
            }
        }
    }
    
}
