/*
 * Wraps a platform NumberPicker in a FrameLayout and keeps the values array beside it, so the
 * picker's integer value is always read as an index into that array. setDisplayedValues resets the
 * range to match the array, and setMaxIndex later narrows it.
 */
package com.pelneto.activities.ui.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

/**
 * A wheel picker over a list of text values (days, months, years): rows are chosen by index and
 * the selected row's text is read back. The rows past the max index are not offered.
 */
public class NumberPickerView extends FrameLayout {
    private final NumberPicker picker;
    private String[] values = new String[0];

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new NumberPicker(context);
        // Blocks focus on the picker's inner edit text, so no keyboard opens and rows can only be
        // scrolled, not typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setDisplayedValues(String[] values) {
        this.values = values;
        // Displayed values are cleared before the range changes, because NumberPicker would
        // otherwise index the old array with the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Three values give the range 0 to 2.
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setDisplayedValues(values);
    }

    /** Offers the rows 0 to maxIndex only; maxIndex stays within the values. */
    public void setMaxIndex(int maxIndex) {
        // With 12 values, setMaxIndex(20) offers rows 0 to 11.
        picker.setMaxValue(Math.min(maxIndex, values.length - 1));
    }

    public void selectIndex(int index) {
        picker.setValue(index);
    }

    /** The text of the selected row. */
    public String getValue() {
        return values[picker.getValue()];
    }

    public void setOnValueChangedListener(final NumberPickerListener listener) {
        // The lambda passes this wrapper, not the inner NumberPicker, to the listener.
        picker.setOnValueChangedListener((view, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }
}
