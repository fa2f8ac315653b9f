package com.pelneto.feed;

import android.view.View;

/**
 * Click handler for the date picker's cancel button. It forwards the click to its owning dialog.
 */
class RetryClickListener2 implements View.OnClickListener {
    final DobPickerDialogFragment owner;

    RetryClickListener2(DobPickerDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }
}
