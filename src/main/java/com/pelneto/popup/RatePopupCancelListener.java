/*
 * Logs a rating-popup cancel event, with no action value and the current settings language,
 * whenever the rating dialog is cancelled, for example by the back button.
 */
package com.pelneto.popup;

import android.content.DialogInterface;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;

class RatePopupCancelListener implements DialogInterface.OnCancelListener {
    RatePopupCancelListener(RateAppPopup popup) {
    }

    @Override
    public void onCancel( DialogInterface dialog) {
        Analytics.getInstance().track(AnalyticsEvents.ratingPopupCancelParams(null, AnalyticsScreen.ratingPopUp.getLabel(), SettingsModel.getInstance().getSettings().getLanguage()));
    }
}
