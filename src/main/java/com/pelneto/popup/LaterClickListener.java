/*
 * Handles the Later button of the autostart dialog by dismissing it and tracking autostartLater,
 * the same event CancelListener sends on a back-press cancel.
 */
package com.pelneto.popup;

import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class LaterClickListener implements View.OnClickListener {
    final androidx.appcompat.app.AlertDialog dialog;
    final String screenName;

    LaterClickListener(AutostartPrompt autostartPrompt, androidx.appcompat.app.AlertDialog dialog, String screenName) {
        this.dialog = dialog;
        this.screenName = screenName;
    }

    @Override
    public void onClick(View view) {
        // dismiss() does not fire the dialog's cancel listener, so only this handler's event is
        // tracked for the click.
        dialog.dismiss();
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("autostartLater",null,screenName,null));
    }
}
