/*
 * Opens a popup menu on the clicked view for choosing the tab type, with the current type checked
 * and item taps passed to a TabMenuItemClickListener. After showing it, the code reaches into the
 * popup's internals by reflection to shift the list popup left and up and show it again; a
 * reflection failure leaves the popup as normally shown.
 */
package com.pelneto.views;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.celebplus.R;
import com.pelneto.reordering.ReorderTabsFragment;
import com.pelneto.reordering.ReorderListener;

import java.lang.reflect.Field;

public class TabTypeMenuListener implements View.OnClickListener {

    ReorderListener tabListener;
    private Context context;
    /**
     * Read once from the fragment in the constructor, so the checked item reflects the type at
     * construction, not later loadTabs calls.
     */
    private int tabType = 0;

    public TabTypeMenuListener(Context context, ReorderTabsFragment tabListener) {
        this.context = context;
        this.tabType = tabListener.getTabType();
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.setOnMenuItemClickListener(new TabMenuItemClickListener(this));
        popup.inflate(R.menu.tab_type_menu);
        switch (tabType) {
            case 0:
                popup.getMenu().findItem(R.id.action_topic).setChecked(true);
                break;
            case 1:
                popup.getMenu().findItem(R.id.action_source).setChecked(true);
                break;
            case 2:
                popup.getMenu().findItem(R.id.action_magazine).setChecked(true);
                break;
        }

        // Reach the popup's internal helper by reflection so the list popup can be repositioned
        Object menuHelper = null;
        // If the helper field cannot be read the popup is shown without repositioning.
        try {
            // Reads a private helper field of PopupMenu by its declared name; any failure shows
            // the popup unmoved and stops.
            Field fMenuHelper = PopupMenu.class.getDeclaredField("c");
            fMenuHelper.setAccessible(true);
            menuHelper = fMenuHelper.get(popup);
        } catch (Exception ex) {
            popup.show();
            return;
        }
        popup.show();
        // Any exception in this block is swallowed, leaving the popup where the first show placed
        // it.
        try {
            Field fListPopup = menuHelper.getClass().getDeclaredField("mPopup");
            fListPopup.setAccessible(true);
            Object listPopup = fListPopup.get(menuHelper);

            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[1];
            // Integer.TYPE is int.class, matching the int parameter of the two offset setters.
            paramTypes[0] = Integer.TYPE;
            Class listPopupClass = listPopup.getClass();
            int width = (Integer) listPopupClass.getDeclaredMethod("getWidth").invoke(listPopup);
            int height = (Integer) listPopupClass.getDeclaredMethod("getHeight").invoke(listPopup);
            // Divides the overflow_margin dimension in pixels by the screen density, e.g. 32 px at
            // density 2 gives 16, and uses that number directly as an offset.
            int dimens = (int) (context.getResources().getDimension(R.dimen.overflow_margin) / context.getResources()
                    .getDisplayMetrics().density);
            // Shifts left by the popup width less that margin and up by its height plus 60; e.g.
            // width 300, margin 16 and height 200 give offsets -284 and -260.
            listPopupClass.getDeclaredMethod("setHorizontalOffset", paramTypes).invoke(listPopup, -(width-dimens));
            listPopupClass.getDeclaredMethod("setVerticalOffset", paramTypes).invoke(listPopup, -(height+60));
            // Calling show again applies the new offsets to the list popup.
            listPopupClass.getDeclaredMethod("show").invoke(listPopup);
        } catch (Exception error) {
        }

    }
}
