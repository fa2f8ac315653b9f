package com.pelneto.feed;

import android.view.View;

/**
 * Bottom sheet callback that closes the share dialog once the sheet is hidden.
 */
class SheetStateCallback extends com.google.android.material.bottomsheet.e_2 {
    final ShareDialogFragment owner;

    SheetStateCallback(ShareDialogFragment shareDialogFragment) {
        this.owner = shareDialogFragment;
    }

    @Override // com.google.android.material.bottomsheet.e_2
    public void a(View view, int newState) {
        // 5 is the hidden state of the bottom sheet
        if (newState == 5) {
            // Only the hidden state triggers this, so a partly dragged sheet keeps the dialog
            // open.
            this.owner.c1();
        }
    }

    @Override // com.google.android.material.bottomsheet.e_2
    public void a(View view, float slideOffset) {
    }
}
