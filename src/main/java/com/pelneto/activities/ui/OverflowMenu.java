package com.pelneto.activities.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.celebplus.R;

/**
 * The card actions menu anchored to a card's share icon; the card's item click listener runs the
 * chosen action. "Send to friends" is offered only when pushing is enabled, and the compact card
 * leaves out "Add to magazine".
 */
public class OverflowMenu {
    private final Context context;
    private final View anchor;
    private boolean compact;
    private boolean pushEnabled;
    private PopupMenu.OnMenuItemClickListener itemClickListener;

    public OverflowMenu(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void show() {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.setOnMenuItemClickListener(itemClickListener);
        popup.inflate(R.menu.card_overflow_menu);
        popup.getMenu().findItem(R.id.sendonveooz).setVisible(pushEnabled);
        popup.getMenu().findItem(R.id.add).setVisible(!compact);
        popup.show();
    }
}
