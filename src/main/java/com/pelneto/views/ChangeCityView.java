/*
 * Renders one list card that invites the user to pick another city and sends taps on it to the
 * card's web source. The constructor inflates the layout into this view and caches the wrapper,
 * label, icon and divider. bindStory records the post and position, colors everything for the
 * premium or regular theme, and attaches the click listener, so onClick can only fire after a
 * bind. onClick then reports the stored post and position through getWebSource.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.data.Post;
import com.pelneto.util.ResourceUtils;

/**
 * Card for selecting another city.
 */
public class ChangeCityView extends StoryCardView implements View.OnClickListener {

    private View divider;
    private ImageView cityIcon;
    private StoryCardView rootView;
    private CustomTextView cityText;
    private LinearLayout wrapper;

    public ChangeCityView(Context context) {
        super(context);
        // With this view passed as root, inflate attaches the layout and returns this same view,
        // so rootView is this card; bindStory uses it only as a null guard.
        rootView = (StoryCardView) inflate(context, R.layout.change_city_layout, this);

        wrapper = findViewById(R.id.changeCityWrapper);
        cityText = findViewById(R.id.change_city_text);
        cityIcon = findViewById(R.id.changeCity_icon);

        divider = findViewById(R.id.list_card_divider);

        // Forces the divider to exactly 1 dp converted to pixels for the screen density, for
        // example 3 px at 3x; the params object is changed in place and takes effect at the next
        // layout.
        divider.getLayoutParams().height = ResourceUtils.dpToPx(getContext(), 1);
    }

    @Override
    public void bindStory(Post story, int position) {

        if (rootView == null) {
            return;
        }

        // A null post leaves the card as it was: no listener is set and earlier colors and text
        // stay.
        if (story == null) {
            return;
        }

        // Stored before the listener is attached, so onClick always reports the values of the
        // latest bind.
        setStory(story);
        setPosition(position);



        wrapper.setOnClickListener(this);

        int backgroundColor, textColor, dividerColor, iconColor;

        // Premium uses the dark palette with a white icon; otherwise the light palette with the
        // primary color on the icon.
        if (isPremium()) {

            backgroundColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);

            textColor = ContextCompat.getColor(getContext(), R.color.White);

            iconColor = ContextCompat.getColor(getContext(), R.color.White);

            dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_dark);

        } else {

            backgroundColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_light);

            textColor = ContextCompat.getColor(getContext(), R.color.Black);

            dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_light);

            iconColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
        }


        wrapper.setBackgroundColor(backgroundColor);
        cityText.setTextColor(textColor);
        divider.setBackgroundColor(dividerColor);

        PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_ATOP;

        // SRC_ATOP paints iconColor only over the icon's opaque pixels, so its shape and
        // transparency are kept.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, tintMode);
        cityIcon.setColorFilter(colorFilter);

        cityText.setText(ResourceUtils.getString(getContext(), R.string.title_activity_location));

    }


    @Override
    public void onClick(View v) {

        // Without a web source the tap is dropped silently.
        if (getWebSource() == null) {
            return;
        }

        // Only the wrapper is registered with this listener here, so its id is the one case
        // handled.
        switch (v.getId()) {
            case R.id.changeCityWrapper:
                getWebSource().onChangeCityClicked(getStory(), getPosition());
                break;
            default:
                break;
        }

    }

}
