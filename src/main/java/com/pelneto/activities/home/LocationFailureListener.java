/*
 * When the location task fails with any exception, ignores the exception and falls back to the
 * activity's last-known-location lookup.
 */
package com.pelneto.activities.home;

import com.google.android.gms.tasks.OnFailureListener;

class LocationFailureListener implements OnFailureListener {

    final HomeActivity2 activity;

    LocationFailureListener(HomeActivity2 homeActivity2) {
        this.activity = homeActivity2;
    }

    @Override
    public void onFailure(Exception e) {
        this.activity.loadLastKnownLocation();
    }
}
