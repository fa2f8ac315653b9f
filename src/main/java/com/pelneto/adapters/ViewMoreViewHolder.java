/*
 * Sizes and styles the "view more" tile at the end of a FeedAdapter list and forwards taps on it.
 * The constructor picks primary or dark colors based on the app flavor, tints the icon, and sizes
 * the tile from the screen width, with a taller tile in mode 16. A tap goes to webCallback when
 * one is set, with the item list's size as the position, and otherwise to the listener's
 * onViewMore with the adapter tag.
 */
package com.pelneto.adapters;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.data.Topic;
import com.pelneto.util.ResourceUtils;

public class ViewMoreViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public LinearLayout container;
    public ImageView viewAllImage;
    CustomTextView viewAllText;
    /**
     * The constructor leaves this null; onClick passes whatever it holds to webCallback.
     */
    Topic item;

    final FeedAdapter adapter;

    public ViewMoreViewHolder(FeedAdapter adapter, View vi) {
        super(vi);
        this.adapter = adapter;
        container = vi.findViewById(R.id.card_view_more_container);
        viewAllImage = vi.findViewById(R.id.horizontalListViewAllBtnImage);
        viewAllText = vi.findViewById(R.id.card_view_more_btnText);


        container.setOnClickListener(this);

        int iconColor=R.color.primaryColor;
        int textColor=R.color.primaryColor;
        // Primary-themed apps keep primary color for both icon and text; other apps use the dark
        // "view more" colors.
        if (!AppFlavor.getInstance().isPrimaryThemed()) {
            iconColor=R.color.hzv_viewmore_icon_dark;
            textColor=R.color.hzv_viewmore_text_dark;
        }
        VectorDrawableCompat vectorDrawable =
                VectorDrawableCompat.create(adapter.context.getResources(), R.drawable.ic_action_edit_profile, null);
        // If the vector drawable cannot be created, the image view is left without an icon and
        // without a tint.
        if (vectorDrawable != null) {
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(ContextCompat.getColor(adapter.context,iconColor), PorterDuff.Mode.SRC_ATOP);
            vectorDrawable.setColorFilter(greyFilter);
            viewAllImage.setImageDrawable(vectorDrawable);
        }
        container.setBackground(ContextCompat.getDrawable(adapter.context, R.drawable.view_more_btn_style));

        viewAllText.setTextColor(ContextCompat.getColor(adapter.context, textColor));

        int screenWidth = (int) (DeviceInfo.getInstance().getScreenWidthDp());
        int paddingHorizontal = 5;
        // Five 5dp paddings come off here, one more than TopicCardViewHolder uses. On a 360dp
        // screen: 360 - 25 = 335, and 335 * 0.31 = 103.85 gives 103dp, slightly narrower than the
        // 105dp cards.
        int margin = ((screenWidth - (paddingHorizontal * 5)));
        int width = (int) (margin * 0.31);
        double height = width;

        if (adapter.mode == 16) {
            // In mode 16 the height becomes (int)(103 * 1.28) = 131dp, close to the portrait
            // cards; otherwise the tile is square.
            height = (int) (width * 1.28f);
        }
        int widthPx = ResourceUtils.dpToPx(adapter.context, width);
        // The double height is cast back to int dp before converting to pixels.
        int heightPx = ResourceUtils.dpToPx(adapter.context, (int) (height - 0.0));

        container.getLayoutParams().width = widthPx;
        container.getLayoutParams().height = heightPx;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.card_view_more_container:
                if (adapter.webCallback != null) {
                    // The position passed is items.size(), one past the last index, which points
                    // at this trailing tile.
                    adapter.webCallback.handle(item, adapter.items.size(), adapter.mode);
                } else {
                    if (adapter.listener != null) {
                        adapter.listener.onViewMore(adapter.tag);
                    }
                }
                break;


        }

    }
}
