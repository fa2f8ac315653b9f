/*
 * Holds one grid card's container and name view, and turns a tap on the container into an
 * onItemClick call on the adapter's CategoryListener with the holder's position.
 */
package com.pelneto.adapters;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;

public class GridViewHolder extends ViewHolder implements View.OnClickListener {

    public LinearLayout card;
    public CustomTextView nameView;
    final GridAdapter adapter;

    public GridViewHolder(GridAdapter callback, View v) {
        super(v);
        this.adapter = callback;
        card = (LinearLayout) v.findViewById(R.id.languageCard);
        nameView = (CustomTextView) v.findViewById(R.id.topicCardName);
        card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.languageCard:
                // The name view's own click behaviour runs first, then the callback gets the
                // position; getAdapterPosition returns NO_POSITION (-1) if the holder is no longer
                // bound.
                nameView.performClick();
                adapter.callback.onItemClick(getAdapterPosition(), v);
                break;
        }
    }
}
