/*
 * Holds the dialog that created it, so a cancel closes that picker without this code passing any
 * date on.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * Click handler for the date picker's cancel button. It forwards the click to its owning dialog.
 */
class DateCancelListener implements View.OnClickListener {
    final DobPickerDialogFragment owner;

    DateCancelListener(DobPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }
}
