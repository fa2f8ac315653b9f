/*
 * Sets up the process at start. It stores itself in a static field, starts the Ixtelin SDK, builds
 * the shared models and registers the activity lifecycle tracker. The static helpers read that
 * instance and the settings model, so they need onCreate to have run first. initialize may be
 * called again from any entry point.
 */
package com.pelneto;

import android.content.pm.PackageManager;
import android.os.Build;

import android.content.Context;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.pelneto.analytics.ActivityLifecycleTracker;
import com.pelneto.analytics.Analytics;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.language.LanguageInfoModel;

/**
 * The app's Application, created first by the manifest: it holds the process-wide instance.
 */
public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before the other steps, so anything they call can already reach
        // getInstance.
        instance = this;
        IxtelinSDK.init(this);
        initialize(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * Creates the process-wide models (settings, device info, languages) if they are not there
     * yet; screens, receivers and services call it first, as they may run in a fresh process.
     */
    public static void initialize(Context context) {
        SettingsModel.initialize(context);
        DeviceInfo.init(context);
        LanguageInfoModel.initialize(context);
    }

    /**
     * Called by SettingsModel.applySettings after a change it flags as analytics-relevant (a new
     * language): while analytics are on, the events queued so far are stored and sent.
     */
    public static void refreshAnalytics(Context context) {
        // Makes sure the models exist before Analytics is used, since this may run before any
        // screen has created them.
        initialize(context);
        Analytics analytics = Analytics.getInstance();
        // While analytics are disabled, the queued events are neither stored nor sent.
        if (!analytics.isDisabled()) {
            analytics.flush();
            analytics.dispatch();
        }
    }

    /** Whether videos may start playing by themselves (the user's setting). */
    public static boolean isAutoplayEnabled() {
        // Needs SettingsModel to have been initialized first.
        return SettingsModel.getInstance().getSettings().isAutoPlayEnabled();
    }

    /**
     * The User-Agent sent with every request: app package and version, then the device's.
     */
    public static String getUserAgent() {
        String version = "";
        try {
            // If the package lookup fails, the version stays empty and the result reads "package/
            // (Android release; model)".
            version = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Reads the static instance, so this needs Application.onCreate to have run first.
        return instance.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
