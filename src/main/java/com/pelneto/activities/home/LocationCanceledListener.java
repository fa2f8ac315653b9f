/*
 * When the location task is canceled, falls back to the activity's last-known-location lookup.
 */
package com.pelneto.activities.home;

import com.google.android.gms.tasks.OnCanceledListener;

class LocationCanceledListener implements OnCanceledListener {

    final HomeActivity2 activity;

    LocationCanceledListener(HomeActivity2 homeActivity2) {
        this.activity = homeActivity2;
    }

    @Override
    public void onCanceled() {
        this.activity.loadLastKnownLocation();
    }
}
