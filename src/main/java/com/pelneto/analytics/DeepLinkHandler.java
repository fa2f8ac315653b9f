package com.pelneto.analytics;

import com.pelneto.activities.SplashScreenActivity;

public class DeepLinkHandler {

    /**
     * Resolves the dynamic link from the splash screen's intent. Both listeners are scoped to the
     * activity.
     */
    public static void start(SplashScreenActivity activity, DeepLinkCallback callback) {
        com.google.firebase.l.a.a()
                .a(activity.getIntent())
                .a(activity, new DeepLinkSuccessListener(callback, activity))
                .a(activity, new DeepLinkFailureListener(callback, activity));
    }


}
