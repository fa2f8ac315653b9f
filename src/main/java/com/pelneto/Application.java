package com.pelneto;

import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's Application, created first by the manifest: it holds the process-wide instance.
 */
public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * The User-Agent sent with every request: app package and version, then the device's.
     */
    public static String getUserAgent() {
        String version = "";
        try {
            version = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return instance.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
