/*
 * Holds one grid cell's image and its clickable card container. Taps on the container go to the
 * adapter's listener with the current adapter position.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;

public class WallpaperViewHolder extends ViewHolder implements View.OnClickListener {

    public ImageView image;
    public LinearLayout wallpaperCard;
    final WallpaperAdapter adapter;

    public WallpaperViewHolder(WallpaperAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        wallpaperCard = (LinearLayout) v.findViewById(R.id.wallpaperCard);
        // The container is used without a null check, so the layout must contain it; it is the
        // cell's only click target.
        wallpaperCard.setOnClickListener(this);

        image = (ImageView) v.findViewById(R.id.list_left_image);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallpaperCard:
                // getAdapterPosition() is read at click time, so the position reflects moves since the bind.
                adapter.listener.onItemClick(getAdapterPosition(), v);
                break;
        }

    }
}
