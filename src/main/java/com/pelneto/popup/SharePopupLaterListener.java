/*
 * Handles the later button of the share popup: it stops the popup from being offered, starts a
 * SpecialCardStatusTask for "share", logs a cancel event and closes the dialog.
 */
package com.pelneto.popup;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.SpecialCardStatusTask;
import com.pelneto.util.Preferences;

class SharePopupLaterListener implements View.OnClickListener {
    final androidx.appcompat.app.AlertDialog dialog;

    SharePopupLaterListener(ShareAppPopup owner, androidx.appcompat.app.AlertDialog alertDialogInstance) {
        this.dialog = alertDialogInstance;
    }

    @Override
    public void onClick(View v) {
        // Clearing this flag makes ShareAppPopup.shouldShow return false from now on.
        Preferences.getInstance().setBoolean("shpupc", false);
        SpecialCardStatusTask specialCardStatusTask = new SpecialCardStatusTask(
                "share",
                String.valueOf(-1));
        // The task gets "-1" here, where the share listener passes "0" for the same card.
        specialCardStatusTask.executeOnExecutor(HttpClient.executor, new String[0]);

        Analytics.getInstance().track(AnalyticsEvents.shareAppPopupCancelParams(null, AnalyticsScreen.shareAppPopUp.getLabel(), SettingsModel.getInstance().getSettings().getLanguage()));
        // dismiss() does not fire the cancel listener, so the cancel event is logged once, here.
        dialog.dismiss();
    }
}
