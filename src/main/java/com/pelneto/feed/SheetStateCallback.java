/*
 * Dismisses the owning share dialog as soon as its bottom sheet reaches the hidden state, so
 * swiping the sheet away closes the dialog. Slide progress is ignored.
 */
package com.pelneto.feed;

import android.view.View;

class SheetStateCallback extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {
    final ShareDialogFragment owner;

    SheetStateCallback(ShareDialogFragment shareDialogFragment) {
        this.owner = shareDialogFragment;
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public void onStateChanged(View view, int newState) {
        // 5 is the hidden state of the bottom sheet
        if (newState == 5) {
            this.owner.dismiss();
        }
    }

    @Override // com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
    public void onSlide(View view, float slideOffset) {
    }
}
