/*
 * A single shared instance, bound to the application context. Until startMonitoring runs, every
 * query reads the ConnectivityManager's active network when asked. After that, isConnected alone
 * switches to a flag that a default-network callback sets on onAvailable and clears on onLost,
 * while the type and state queries keep reading live values. register is how screens turn
 * monitoring on; repeated calls change nothing. getConnectionType maps the mobile subtype to a
 * generation label, and isAbove4G builds on that label.
 */
package com.pelneto.executors;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.pelneto.Application;

/**
 * The device's connection as the app sees it: whether it is connected, over Wi-Fi or mobile, and
 * the mobile generation. Once monitoring has started, a network callback keeps the connected
 * state current.
 */
public class NetworkManager {

    private static NetworkManager instance;

    /**
     * Holds the application context when there is one, so the singleton does not keep an activity
     * alive.
     */
    private final Context context;
    private boolean monitoring;
    /**
     * Volatile because the callback writes it on a ConnectivityManager thread while isConnected
     * may read it from any thread.
     */
    private volatile boolean connected;

    private NetworkManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkManager getInstance(Context context) {
        if (instance == null) {
            // The first caller's context decides, and later calls ignore their argument; a null
            // context falls back to the app instance.
            instance = new NetworkManager(context != null ? context : Application.getInstance());
        }
        return instance;
    }

    /**
     * The active network's info, or null when there is none; a null context means the app's.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        Context ctx = context != null ? context : Application.getInstance();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isConnected() {
        // Once monitoring is on, the answer comes from the callback flag instead of the active
        // network info.
        if (monitoring) {
            return connected;
        }
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isMobile() {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" for another mobile kind, or "NONE" offline.
     */
    public String getConnectionType() {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        // Any other connection kind returns the platform's own type name rather than one of the
        // fixed labels.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return info.getTypeName();
        // The subtype is the radio technology; e.g. HSPA+ (NETWORK_TYPE_HSPAP) gives "3G", LTE
        // gives "4G" and an unlisted subtype gives "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * Wi-Fi or a mobile connection of 4G or later: fast enough to autoplay on "above4G".
     */
    public boolean isAbove4G() {
        String type = getConnectionType();
        // Example: an LTE connection gives "4G" and so true; EDGE gives "2G" and false; offline
        // gives "NONE" and false.
        return type.equals("WIFI") || type.equals("4G") || type.equals("5G");
    }

    /**
     * The active network's state name, e.g. "CONNECTED", or "DISCONNECTED" when there is none.
     */
    public String getConnectionState() {
        NetworkInfo info = getActiveNetwork(context);
        // Returns the state enum's name, so callers compare it against strings such as
        // "CONNECTED".
        return info == null ? NetworkInfo.State.DISCONNECTED.name() : info.getState().name();
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Starts following the default network, so isConnected answers from its callbacks.
     */
    public synchronized void startMonitoring() {
        // Stops a second callback from being registered; the method is synchronized, so two
        // threads cannot both get past this check.
        if (monitoring) return;
        NetworkInfo info = getActiveNetwork(context);
        // Seeds the flag from the current network so that isConnected has an answer before the
        // first callback arrives.
        connected = info != null && info.isConnected();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // registerDefaultNetworkCallback needs API 24; this code never unregisters the callback,
        // so monitoring lasts as long as the process.
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                connected = true;
            }

            @Override
            public void onLost(Network network) {
                // After the default network is lost, the flag stays false until another default
                // network becomes available.
                connected = false;
            }
        });
        // Set last, so isConnected keeps reading live info until the flag has been seeded and the
        // callback registered.
        monitoring = true;
    }

    /**
     * A screen that needs the connection followed registers itself; monitoring starts once.
     */
    public void register(Object owner) {
        // Every call goes through startMonitoring, which returns at once after the first call.
        startMonitoring();
    }
}
