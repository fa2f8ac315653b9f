/*
 * Waits for a connectivity broadcast on behalf of AppUpdaterService and, once a usable network is
 * back, repeats the stored-update check for the start id it was created with.
 */
package com.pelneto.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class NetworkChangeReceiver extends BroadcastReceiver {

    private int startId;
    final AppUpdaterService service;

    public NetworkChangeReceiver(AppUpdaterService service, int startId) {
        super();
        this.service = service;
        this.startId = startId;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("AppUpdaterService", "Network change receiver, onReceive triggered");
        // The receiver unregisters itself before the check so it acts at most once; a later
        // unregister by the service then throws and is caught.
        if (service.isNetworkAvailable()) {
            ((Context) context).unregisterReceiver(this);
            service.checkStoredUpdate(startId);
        }
    }
}
