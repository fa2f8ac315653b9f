/*
 * Handles callbacks from a dialog shown for an ArticleCardView. Only the positive click acts: it
 * asks the card's listener to delete the story, passing the card's adapter position and feed item.
 * The other callbacks do nothing.
 */
package com.pelneto.views;

import android.app.Dialog;
import android.view.View;

import com.pelneto.data.FeedItem;
import com.pelneto.feed.MyStoriesFragment;
import com.pelneto.listeners.DialogCallback;

class DialogCallbackListener implements DialogCallback{

    final ArticleCardView owner;

    DialogCallbackListener(ArticleCardView owner) {
        this.owner = owner;
    }
    @Override
    public void onShow(Dialog dialog) {

    }

    @Override
    public void onItemSelected(View view, int position) {

    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // The listener is cast to MyStoriesFragment, so a card whose listener is any other type
        // would throw ClassCastException here.
        CardListener listener = owner.cardListener;
        int adapterPosition = owner.getItemPosition();
        FeedItem item = owner.getItem();
        ((MyStoriesFragment)listener).deleteStory(adapterPosition, item);
    }

    @Override
    public void onCancel(Dialog dialog) {

    }

    @Override
    public void onDismiss(Dialog dialog) {

    }
}
