/*
 * Static front over the SDK controller singleton, and every method forwards to the same controller
 * instance. init reads the app id from the manifest meta-data and starts the controller with the
 * application context. The other methods pass user ids, attributes and events straight through.
 */
package com.ixtelin.androidsdk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixtelin.androidsdk.core.utils.Logger;

import java.util.HashMap;

/**
 * The SDK's public entry: the app starts it from its Application and tells it who the user is,
 * its user and session attributes and its events.
 */
public class IxtelinSDK {

    /**
     * Manifest meta-data holding the app's id with the SDK's server.
     */
    public static final String APP_ID = "com.ixtelin.androidsdk.APP_ID";

    /**
     * Starts the SDK with the app id of the manifest; without one the SDK stays off.
     */
    public static void init(Context context) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An app with no meta-data has a null bundle, which counts as no id.
            appId = info.metaData != null ? info.metaData.getString(APP_ID) : null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appId == null || appId.isEmpty()) {
            Logger.e("IxtelinSDK", "No app id in the manifest (" + APP_ID + ")");
            return;
        }
        // The application context is passed, so the controller never holds an activity; the
        // callback overrides nothing.
        SDKController.getInstance().initialize(appId, context.getApplicationContext(), new BaseCallback() {
        });
    }

    public static void setUserIdentifier(String userId) {
        SDKController.getInstance().setCustomUserId(userId);
    }

    public static void setUserCustomInfo(HashMap info) {
        SDKController.getInstance().setUserAttributes(info);
    }

    public static void setSessionCustomInfo(HashMap info) {
        SDKController.getInstance().dispatchAttributeMap(info);
    }

    public static void logAppEvent(String name, Attributes attributes) {
        // The first argument is null here, the same as in the two-argument logMetaEvent.
        SDKController.getInstance().logAppEvent(null, name, attributes);
    }

    public static void logMetaEvent(String name, Attributes attributes) {
        logMetaEvent(null, name, attributes);
    }

    public static void logMetaEvent(String event, String name, Attributes attributes) {
        SDKController.getInstance().logEventWithAttributes(event, name, attributes);
    }
}
