/*
 * Starts the dynamic link lookup for the splash screen's launch intent and sends the result to one
 * of two listeners.
 */
package com.pelneto.analytics;

import com.pelneto.activities.SplashScreenActivity;

public class DeepLinkHandler {

    public static void start(SplashScreenActivity activity, DeepLinkCallback callback) {
        // Both listeners are tied to the activity, so the Tasks API removes them when the activity
        // stops and a late result is dropped.
        com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance()
                .getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new DeepLinkSuccessListener(callback, activity))
                .addOnFailureListener(activity, new DeepLinkFailureListener(callback, activity));
    }


}
