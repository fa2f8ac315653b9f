/*
 * Handles a failed dynamic link lookup by logging it and reporting false.
 */
package com.pelneto.analytics;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.pelneto.activities.SplashScreenActivity;

class DeepLinkFailureListener implements OnFailureListener {

    final DeepLinkCallback callback;
    final SplashScreenActivity activity;

    DeepLinkFailureListener(DeepLinkCallback callback, SplashScreenActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("DeepLinking", "getDynamicLink:onFailure", e);
        // The callback is skipped when the splash screen is already finishing, so no result
        // reaches an activity that is closing.
        if (callback != null && activity != null && !activity.isFinishing()) {
            callback.onResult(false);
        }
    }
}
