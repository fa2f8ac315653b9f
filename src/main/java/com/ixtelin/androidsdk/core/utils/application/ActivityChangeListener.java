/*
 * A base class with empty start, resume, pause and stop hooks, so a listener overrides only the
 * activity events it needs.
 */
package com.ixtelin.androidsdk.core.utils.application;

import android.app.Activity;

/**
 * Told of the app's activity changes through SDKController.registerForActivityCallbacks; each
 * method does nothing unless overridden.
 */
public abstract class ActivityChangeListener {
    public void onActivityStarted(Activity activity) {}

    public void onActivityResumed(Activity activity) {}

    public void onActivityPaused(Activity activity) {}

    public void onActivityStopped(Activity activity) {}
}
