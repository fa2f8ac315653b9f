/*
 * Asks PopupManager for the popup that is allowed next and lets it show itself on the home screen.
 */
package com.pelneto.activities;

import com.pelneto.popup.PopupManager;
import com.pelneto.popup.PopupThrottle;

/**
 * Shows the next popup the throttles allow, unless the screen is closing, and counts it as shown.
 */
class PopupDelayRunnable implements Runnable {
    final HomeActivity activity;
    final PopupManager popupManager;

    PopupDelayRunnable(HomeActivity activity, PopupManager popupManager) {
        this.activity = activity;
        this.popupManager = popupManager;
    }

    public void run() {
        PopupThrottle popup = this.popupManager.getNextPopup();
        // Nothing is recorded when no popup is due or the activity is finishing, so skipped popups
        // never count against the throttle.
        if (popup == null || this.activity.isFinishing()) {
            return;
        }
        popup.onActivityStarted(this.activity);
        // Recorded only after the popup has been started.
        this.popupManager.recordPopupShown();
    }
}
