/*
 * Finds the content frame by id in the row layout and keeps the view mode it was created with.
 * setContent empties the frame, detaches the given view from any other parent, and adds it.
 */
package com.pelneto.model.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;

/**
 * A list row that hosts one card view in its content frame; binding a row swaps the card in.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder {
    final FrameLayout content;
    final String viewMode;

    public ParentViewHolder(View itemView, String viewMode) {
        super(itemView);
        this.content = itemView.findViewById(R.id.child_card_content);
        this.viewMode = viewMode;
    }

    public void setContent(View view) {
        content.removeAllViews();
        // A view can have only one parent, and addView on a view still attached elsewhere throws,
        // so a card moved from another row is removed from it first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content.addView(view);
    }
}
