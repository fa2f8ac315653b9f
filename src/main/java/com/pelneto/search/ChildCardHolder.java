/*
 * Holds a list row whose child_card_content frame gets a HorizontalCardView built in code, with
 * its more and add controls turned off.
 */
package com.pelneto.search;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.views.HorizontalCardView;

public class ChildCardHolder extends RecyclerView.ViewHolder {

    HorizontalCardView cardView;

    public ChildCardHolder(View view) {
        super(view);

        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.child_card_content);
        // The card is built from the frame's own context, and callers reach it through cardView.
        cardView = new HorizontalCardView(contentLayout.getContext());
        cardView.setShowMore(false);
        cardView.setShowAdd(false);

        contentLayout.addView(cardView);
    }
}
