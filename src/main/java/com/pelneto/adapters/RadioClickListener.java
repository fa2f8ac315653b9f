/*
 * Handles a tap on one row of the radio list. It unchecks the previously selected visible row and
 * marks only the tapped CountryCode selected. It then records the position, dismisses the dialog
 * if asked, and reports the position to the callback.
 */
package com.pelneto.adapters;

import android.view.View;

import com.pelneto.data.CountryCode;

class RadioClickListener implements View.OnClickListener {

    final RadioListAdapter adapter;
    final RadioItemHolder  holder;
    final int              position;

    RadioClickListener(RadioListAdapter radioListAdapter, RadioItemHolder holder, int position) {
        this.adapter = radioListAdapter;
        this.holder = holder;
        this.position = position;
    }


    @Override public void onClick(View v) {
        // uncheck previous selection
        RadioItemHolder prevItem = null;
        if (adapter.listView != null) {
            // Converts the adapter position to a child index: selectedPosition 12 with first
            // visible position 10 gives child 2. A row that is off screen yields null and is
            // redrawn from its flag when getView binds it.
            View view = adapter.listView
                    .getChildAt(adapter.selectedPosition - adapter.listView.getFirstVisiblePosition());
            prevItem = view == null ? null : (RadioItemHolder) view.getTag();
        }
        if (prevItem != null) {
            adapter.setRadioChecked(prevItem.radioButton, false);
        }
        // Clearing every flag leaves a single selected item, which getView relies on to redraw
        // rows that were off screen.
        for (int i = 0; i < adapter.items.size(); i++) {
            ((CountryCode) adapter.items.get(i)).setSelected(false);
        }

        // check current selection
        adapter.setRadioChecked(holder.radioButton, true);
        ((CountryCode) adapter.items.get(position)).setSelected(true);
        // Stored so the next tap can find this row to uncheck.
        adapter.selectedPosition = position;
        // dismiss dialog if needed
        if (adapter.dismissOnSelect) {
            adapter.dialog.dismiss();
        }
        // call listener
        adapter.listener.onItemSelected(adapter.anchorView, position);
    }
}
