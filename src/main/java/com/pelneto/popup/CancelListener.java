/*
 * Tracks an autostartLater event, under the screen name given at construction, when the autostart
 * dialog is cancelled, for example with the back button.
 */
package com.pelneto.popup;

import android.content.DialogInterface;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class CancelListener implements DialogInterface.OnCancelListener {
    final String screenName;

    CancelListener(AutostartPrompt autostartPrompt, String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("autostartLater",null,screenName,null));
    }
}
