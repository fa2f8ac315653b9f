/*
 * The callback NumberPickerView relays from its inner NumberPicker, with the wrapper view in place
 * of the platform picker.
 */
package com.pelneto.activities.ui.extensions;

/**
 * Told when the selected row of a {@link NumberPickerView} changes (old and new row index).
 */
public interface NumberPickerListener {
    void onValueChange(NumberPickerView picker, int oldVal, int newVal);
}
