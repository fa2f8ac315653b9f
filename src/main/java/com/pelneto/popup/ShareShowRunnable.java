/*
 * Builds a fresh ShareAppPopup from the owner's context and starts it on the owner's activity; a
 * null activity makes that call return without showing anything.
 */
package com.pelneto.popup;

import android.app.Activity;

class ShareShowRunnable implements Runnable {
    final ShareAppPopup owner;

    ShareShowRunnable(ShareAppPopup shareAppPopup) {
        this.owner = shareAppPopup;
    }

    @Override
    public void run() {
        new ShareAppPopup(this.owner.context).onActivityStarted((Activity) this.owner.activity);

    }
}
