package com.pelneto.popup;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.celebplus.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * When the sheet is shown, it is forced fully expanded so the whole list is visible at once.
 */
class BottomSheetShowListener implements DialogInterface.OnShowListener {

    final com.google.android.material.bottomsheet.l sheet;

    BottomSheetShowListener( FollowOnboardFragment fragment, com.google.android.material.bottomsheet.l sheet ) {
        this.sheet = sheet ;
    }


    @Override
    public void onShow( DialogInterface dialogInterface ) {

        FrameLayout bottomSheet = (FrameLayout) this.sheet.findViewById(R.id.design_bottom_sheet);
        // The behavior is looked up from the material design bottom sheet frame, which the sheet
        // view must contain.
        BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.b(bottomSheet);
        bottomSheetBehaviour.c(true);
        bottomSheetBehaviour.b(false);
        bottomSheetBehaviour.e(BottomSheetBehavior.STATE_EXPANDED);

    }
}
