/*
 * Handles a tap on an article card's popup menu. It reads the card from the owning overflow-menu
 * listener and sends the chosen item to the card's CardListener, along with the card's position
 * and item. Delete is the exception: it only opens a confirmation dialog whose callback gets the
 * card.
 */
package com.pelneto.views;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.celebplus.R;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.DialogStyle;

/**
 * The article card's menu: view the published story, edit it, read the editor's comments, or
 * delete it after a confirmation.
 */
class ArticleMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ArticleOverflowMenuListener owner;

    ArticleMenuItemListener(ArticleOverflowMenuListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The cast needs the owner's card to be an ArticleCardView. A card with no listener yet is
        // treated like an unknown item id: the method returns false, so the tap counts as
        // unhandled.
        ArticleCardView card = (ArticleCardView) owner.cardView;
        CardListener listener = card.cardListener;
        if (listener == null) {
            return false;
        }
        int id = menuItem.getItemId();
        if (id == R.id.view_story) {
            listener.showStoryDetail(card.getItemPosition(), card.getItem());
        } else if (id == R.id.edit) {
            listener.openEditor(card.getItemPosition(), card.getItem());
        } else if (id == R.id.editor_comments) {
            listener.showComments(card.getItemPosition(), card.getItem());
        } else if (id == R.id.delete) {
            ConfirmDialog dialog = new ConfirmDialog(card.getContext(), card);
            dialog.setStyle(DialogStyle.DEFAULT);
            dialog.setTitle("Delete story?");
            dialog.setPositiveText("Delete");
            dialog.setNegativeText("Cancel");
            dialog.setCallback(new DialogCallbackListener(card));
            dialog.show();
        } else {
            return false;
        }
        return true;
    }
}
