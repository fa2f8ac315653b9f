/*
 * Caches one radio row's container, button and label; RadioListAdapter.getView fills the fields
 * and stores the holder as the row's tag.
 */
package com.pelneto.adapters;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.pelneto.activities.ui.CustomTextView;

public class RadioItemHolder {
    LinearLayout container;
    RadioButton radioButton;
    CustomTextView label;

    public RadioItemHolder(RadioListAdapter adapter) {
    }
}
