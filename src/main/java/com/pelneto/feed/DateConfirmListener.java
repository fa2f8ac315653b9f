/*
 * Turns the day, month and year pickers of the owning date-of-birth dialog into integers, passes
 * them to the dialog's listener, then closes the dialog.
 */
package com.pelneto.feed;

import android.view.View;

class DateConfirmListener implements View.OnClickListener {
    final DobPickerDialogFragment dialog;

    DateConfirmListener(DobPickerDialogFragment dobPickerDialogFragment) {
        this.dialog = dobPickerDialogFragment;
    }

    @Override
    public void onClick(View view) {
        // Picker values are parsed as integers, so each picker must hold a numeric value or
        // parseInt throws; the month goes to the listener as read, with no offset.
        int day = Integer.parseInt(this.dialog.dayPicker.getValue());
        int month = Integer.parseInt(this.dialog.monthPicker.getValue());
        int year = Integer.parseInt(this.dialog.yearPicker.getValue());
        // The listener gets null as the picker view and the arguments in year, month, day order;
        // the dialog is dismissed only after the callback returns.
        this.dialog.listener.onDateSet(null, year, month, day);
        this.dialog.dismiss();
    }
}
