/*
 * Recomputes the valid day range of the date-of-birth dialog whenever a picker it is attached to
 * changes value.
 */
package com.pelneto.feed;

import com.pelneto.activities.ui.extensions.NumberPickerListener;
import com.pelneto.activities.ui.extensions.NumberPickerView;

class PickerChangeListener2 implements NumberPickerListener {
    final DobPickerDialogFragment dialog;

    PickerChangeListener2(DobPickerDialogFragment dobPickerDialogFragment) {
        this.dialog = dobPickerDialogFragment;
    }

    @Override
    public void onValueChange(NumberPickerView numberPickerView, int i, int i2) {
        // The changed picker and its old and new values are ignored; the dialog reads the current
        // picker state itself.
        DobPickerDialogFragment.updateDayRange(this.dialog);
    }
}
