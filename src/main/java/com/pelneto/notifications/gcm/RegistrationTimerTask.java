/*
 * Holds the periodic retry step that TokenCompleteListener schedules: each run requests the token
 * again and, once a token is held or the third run is reached, stops the timer and tries
 * registerDevice.
 */
package com.pelneto.notifications.gcm;

import android.text.TextUtils;

import java.util.TimerTask;

class RegistrationTimerTask extends TimerTask {

    final RegistrationIntentService service;

    RegistrationTimerTask(RegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Already registered, so the timer is stopped and no further runs happen.
        if (service.prefs.isRegistered()) {
            if (service.timer != null) {
                service.timer.cancel();
                service.timer.purge();
            }
            return;
        }
        service.requestToken();
        service.retryCount++;
        // The timer is only started after a token was stored, so the first run normally meets this
        // test.
        if (!TextUtils.isEmpty(service.token) || service.retryCount == 3) {
            if (service.timer != null) {
                service.timer.cancel();
                service.timer.purge();
            }

            if (!service.prefs.isRegistered()) {
                if (service.registerDevice()) {
                    if (!TextUtils.isEmpty(service.token)) {
                        service.prefs.putBoolean("fIFRTS", true);
                    }
                }
            }
        }
    }
}
