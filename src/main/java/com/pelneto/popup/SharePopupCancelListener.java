/*
 * Logs the share popup's cancel event, with its screen label and the UserSettings language, when
 * the dialog is cancelled; the popup passed to the constructor is not kept.
 */
package com.pelneto.popup;

import android.content.DialogInterface;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;

class SharePopupCancelListener implements DialogInterface.OnCancelListener {

    SharePopupCancelListener(ShareAppPopup shareAppPopup) {
    }

    @Override
    public void onCancel(DialogInterface dialog1) {
        Analytics.getInstance().track(AnalyticsEvents.shareAppPopupCancelParams(null,
                AnalyticsScreen.shareAppPopUp.getLabel(),
                SettingsModel.getInstance().getSettings().getLanguage()));
    }
}
