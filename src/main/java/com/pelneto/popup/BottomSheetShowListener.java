/*
 * Keeps the bottom sheet dialog it is given fully open each time it is shown. It does this by
 * finding the Material design_bottom_sheet frame and adjusting that frame's BottomSheetBehavior.
 */
package com.pelneto.popup;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.celebplus.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BottomSheetShowListener implements DialogInterface.OnShowListener {

    final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    BottomSheetShowListener( FollowOnboardFragment fragment, com.google.android.material.bottomsheet.BottomSheetDialog sheet ) {
        this.sheet = sheet ;
    }


    @Override
    public void onShow( DialogInterface dialogInterface ) {

        FrameLayout bottomSheet = (FrameLayout) this.sheet.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehaviour = BottomSheetBehavior.from(bottomSheet);
        // With hide turned off, a drag cannot hide the sheet, and setState opens it fully rather
        // than at the collapsed peek height.
        bottomSheetBehaviour.setSkipCollapsed(true);
        bottomSheetBehaviour.setHideable(false);
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);

    }
}
