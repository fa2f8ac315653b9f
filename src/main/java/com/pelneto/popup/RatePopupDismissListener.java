/*
 * Click handler that closes the rating dialog without a rating. It clears the rpupc flag, sends a
 * rating of -1 through SpecialCardStatusTask on the HTTP executor, logs the same cancel event as
 * RatePopupCancelListener, and then dismisses the dialog.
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

class RatePopupDismissListener implements View.OnClickListener {
    final androidx.appcompat.app.AlertDialog dialog;

    RatePopupDismissListener(RateAppPopup popup, androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick( View v ) {
        Preferences.getInstance().putBoolean("rpupc", false);
        // The text "-1" never comes from the submit path, which rejects ratings of zero or less.
        new SpecialCardStatusTask("rate", String.valueOf(-1)).executeOnExecutor(HttpClient.executor, new String[0]);
        Analytics.getInstance().track(AnalyticsEvents.ratingPopupCancelParams(null, AnalyticsScreen.ratingPopUp.getLabel(), SettingsModel.getInstance().getSettings().getLanguage()));
        this.dialog.dismiss();
    }
}
