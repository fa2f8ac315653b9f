/*
 * Tracks a category popup cancel event when the dialog closes while owner.enabled is still true.
 * The confirm and search-prompt handlers clear that flag before dismissing, so their closes are
 * not counted here.
 */
package com.pelneto.popup;

import android.content.DialogInterface;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;

class DismissListener implements DialogInterface.OnDismissListener {
    final CategorySelectionPopup owner;

    DismissListener(CategorySelectionPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(owner.enabled){
            Analytics.getInstance().track(AnalyticsEvents.forYouCategoryPopupCancelParams(AnalyticsScreen.categoryPopUp.getLabel(), owner.language));
        }
    }
}
