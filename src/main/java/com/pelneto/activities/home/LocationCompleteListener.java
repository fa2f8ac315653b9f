/*
 * Completion handler for a location task. While the activity is alive, it passes a non-null result
 * to onLocationChanged and tracks an analytics event. If the task failed or returned null, it
 * falls back to the last known location.
 */
package com.pelneto.activities.home;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

import java.util.Map;

class LocationCompleteListener implements OnCompleteListener {

    final HomeActivity2 activity;

    LocationCompleteListener(HomeActivity2 locationManager) {
        this.activity = locationManager;
    }

    @Override
    public void onComplete(Task task) {
        // A destroyed or finishing activity gets no callback, not even the fallback.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            if (task.isSuccessful() && task.getResult() != null) {
                this.activity.onLocationChanged((Location) task.getResult());
                Analytics analytics = Analytics.getInstance();
                Map defaultParams = AnalyticsEvents.defaultParams();
                defaultParams.put("en", "fusedLocationProviderClient");
                defaultParams.put("et", "m");
                analytics.track(defaultParams);
                return;
            }
            this.activity.loadLastKnownLocation();
        }
    }
}
