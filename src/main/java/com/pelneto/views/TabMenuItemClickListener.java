/*
 * Handles choices in the tab type popup: the tapped item is checked and the owner's fragment
 * reloads its tabs with a type number, topic 0, source 1, magazine 2, the same numbers
 * TabTypeMenuListener uses to preselect an item.
 */
package com.pelneto.views;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.celebplus.R;
import com.pelneto.reordering.ReorderTabsFragment;

class TabMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    final TabTypeMenuListener owner;

    TabMenuItemClickListener(TabTypeMenuListener tabTypeMenuListener) {
        this.owner = tabTypeMenuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_magazine:
                menuItem.setChecked(true);
                // tabListener is declared as a ReorderListener, so it is cast to reach loadTabs;
                // TabTypeMenuListener's constructor only accepts a ReorderTabsFragment.
                ReorderTabsFragment f = (ReorderTabsFragment) owner.tabListener;
                f.loadTabs(2);
                break;
            case R.id.action_source:
                menuItem.setChecked(true);
                ReorderTabsFragment f2 = (ReorderTabsFragment) owner.tabListener;
                f2.loadTabs(1);
                break;
            case R.id.action_topic:
                menuItem.setChecked(true);
                ReorderTabsFragment f3 = (ReorderTabsFragment) owner.tabListener;
                f3.loadTabs(0);
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }
}
