/*
 * Shows CardItem images in a grid whose cell size comes from the screen width: five columns on
 * tablets and three otherwise. Each cell gets a background colour from ColorPalette chosen by
 * position. That colour also serves as placeholder and error drawable while Glide loads the image,
 * and an ImageLoadListener is attached to each load. Taps travel through WallpaperViewHolder to
 * the MagazineGridFragment, which is also the CategoryListener.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.celebplus.R;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.data.CardItem;
import com.pelneto.data.ColorPalette;
import com.pelneto.feed.MagazineGridFragment;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class WallpaperAdapter extends Adapter {

    List items = new ArrayList<>();

    MagazineGridFragment fragment;

    Context context;

    CategoryListener listener;

    /**
     * The fragment must be attached, since its context is read at once. It is also the
     * CategoryListener, so it must implement that interface.
     */
    public WallpaperAdapter(MagazineGridFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.listener = fragment;
        int unfollowedColor = ContextCompat.getColor(this.fragment.getContext(), R.color.light_gray);
        PorterDuffColorFilter unfollowedFilter = new PorterDuffColorFilter(unfollowedColor, PorterDuff.Mode.SRC_ATOP);
        int followedColor = ContextCompat.getColor(this.fragment.getContext(), R.color.primaryColor);
        PorterDuffColorFilter followedFilter = new PorterDuffColorFilter(followedColor, PorterDuff.Mode.SRC_ATOP);
        // Stable ids are on, matched by getItemId() returning the position.
        setHasStableIds(true);
    }

    /**
     * Null or empty lists are ignored, so the grid keeps showing the previous items instead of
     * going blank.
     */
    public void setItems(List items) {
        if (items != null) {
            if (!items.isEmpty()) {
                this.items = items;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = Strings.inflate(parent, R.layout.wallpapers_grid_layout, parent, false);
        return new WallpaperViewHolder(this, view);
    }

    /**
     * The position doubles as the stable id.
     */
    @Override
    public long getItemId(int position) {
        return new Integer(position).longValue();
    }

    public CardItem getItem(int position) {
        return (CardItem) items.get(position);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CardItem card = (CardItem) items.get(position);

        // Example: a phone 360 dp wide gives 3 columns, so cells are 120 dp wide and 166 dp tall,
        // with 46 dp added to the height. A tablet 800 dp wide gives 5 columns of 160 by 206 dp.
        // The width is truncated to an int before the division.
        int size = DeviceInfo.getInstance().isTablet() ? 5 : 3;
        int width = ((int) DeviceInfo.getInstance().getScreenWidthDp() / size) ;
        int widthpx = ResourceUtils.dpToPx(context, width);
        int heightpx = ResourceUtils.dpToPx(context, width + 46);
        // getItemViewType() always returns 0, so this case runs on every bind.
        switch(holder.getItemViewType()) {

            case 0:
                WallpaperViewHolder WallpaperViewHolder = (WallpaperViewHolder) holder;

                String imageUrl = card.getImageUrl();
                // A blank URL is treated as empty, so the cell is sized and shows the placeholder.
                if (StringUtils.isBlank(imageUrl)) {
                    imageUrl = null;
                }

                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the palette entry for each position must be a valid colour string.
                int colorValue = Color.parseColor(ColorPalette.colorAt(position));
                ColorDrawable color = new ColorDrawable(colorValue);

                WallpaperViewHolder.image.setBackground(color);
                // The size is set on every bind, so recycled cells always match the current column
                // width.
                WallpaperViewHolder.image.getLayoutParams().height = heightpx;
                WallpaperViewHolder.image.getLayoutParams().width = widthpx;

                // After the blank check, imageUrl is either null or non-blank; TextUtils.isEmpty
                // treats null as empty.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Strings.load(WallpaperViewHolder.image, imageUrl)
                            .apply(Strings.loadDrawable(color)
                                    .error(color))
                            .centerCrop()
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(300))
                            .addListener(new ImageLoadListener(this, WallpaperViewHolder))
                            .into(WallpaperViewHolder.image);
                } else {
                    // No load is started, and the position colour fills the image view itself.
                    WallpaperViewHolder.image.setImageDrawable(color);
                }
                break;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only one view type exists.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
