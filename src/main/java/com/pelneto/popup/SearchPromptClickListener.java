/*
 * Handles the category popup's search-prompt button. It tracks the popup cancel event itself and
 * shows a toast about following topics. It then clears owner.enabled before dismissing, so
 * DismissListener does not track the same cancel a second time.
 */
package com.pelneto.popup;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.util.StringUtils;

class SearchPromptClickListener implements View.OnClickListener {
    final CategorySelectionPopup owner;
    final androidx.appcompat.app.AlertDialog dialog;

    SearchPromptClickListener(CategorySelectionPopup owner, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Analytics.getInstance().track(AnalyticsEvents.forYouCategoryPopupCancelParams(AnalyticsScreen.categoryPopUp.getLabel(), owner.language));
        StringUtils.showToast(owner.context, "Search & follow topics you like to personalize feed anytime");
        owner.enabled = false;
        dialog.dismiss();
    }
}
