/*
 * Holds the RecyclerView views for one reorderable tab. It finds the name text and reorder icon,
 * colors both by whether the tab is a source, and forwards taps on the wrapper to the
 * CategoryListener with the holder's adapter position.
 */
package com.pelneto.reordering;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.listeners.CategoryListener;

public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    CategoryListener clickListener;
    LinearLayout tabsWrapper;
    TextView nameView;
    ImageView reorderIcon;
    boolean isSourceTab = false;

    public TabViewHolder(View itemView, CategoryListener clickListener, boolean isSrcTab) {
        super(itemView);
        this.clickListener = clickListener;
        isSourceTab = isSrcTab;
        tabsWrapper = (LinearLayout) itemView.findViewById(R.id.tabs_wrapper);
        ImageView tabSelection = (ImageView) itemView.findViewById(R.id.tabSelection_identifier);
        nameView = (TextView) itemView.findViewById(R.id.textview_name);
        reorderIcon = (ImageView) itemView.findViewById(R.id.imageview_reorder);

        tabsWrapper.setOnClickListener(this);

        int tabBgColor;
        int iconColor;

        // Source tabs use the dark list color for both text and icon, others the light one, so
        // text and icon always share one color.
        if (isSourceTab) {
            tabBgColor = ContextCompat.getColor(tabsWrapper.getContext(), R.color.list_source_text_dark);
            iconColor = ContextCompat.getColor(tabsWrapper.getContext(), R.color.list_source_text_dark);
        } else {
            tabBgColor = ContextCompat.getColor(tabsWrapper.getContext(), R.color.list_source_text_light);
            iconColor = ContextCompat.getColor(tabsWrapper.getContext(), R.color.list_source_text_light);
        }

        nameView.setTextColor(tabBgColor);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        reorderIcon.setColorFilter(colorFilter);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the item is no longer bound,
        // and that value is passed on unchanged.
        clickListener.onItemClick(getAdapterPosition(), v);
    }
}
