/*
 * Whenever an attached number picker changes value, asks the owning DobPickerDialogFragment to
 * update its day range; the old and new values are not used.
 */
package com.pelneto.feed;

import com.pelneto.activities.ui.extensions.NumberPickerListener;
import com.pelneto.activities.ui.extensions.NumberPickerView;

class PickerChangeListener implements NumberPickerListener {
    final DobPickerDialogFragment fragment;

    PickerChangeListener(DobPickerDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        DobPickerDialogFragment.updateDayRange(this.fragment);
    }
}
