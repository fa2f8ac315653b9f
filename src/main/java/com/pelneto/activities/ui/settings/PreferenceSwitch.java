/*
 * Adds a SwitchCompat as the last child of the Preference row, after the weighted text column, so
 * it sits at the row's end. Its state lives only in the switch, and setChecked and isChecked pass
 * straight through to it.
 */
package com.pelneto.activities.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A settings row with an on/off switch at its end. The row takes the taps; the switch only shows
 * the state the screen sets.
 */
public class PreferenceSwitch extends Preference {
    private final SwitchCompat switchView;

    public PreferenceSwitch(Context context) {
        this(context, null);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        switchView = new SwitchCompat(context);
        // Neither clickable nor focusable, so taps and focus go to the row.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        addView(switchView);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }
}
