/*
 * Static helpers that the app reaches without an instance. Reads go through Application,
 * Preferences, SettingsModel and SessionManager on every call, so nothing is cached here and each
 * result reflects the current stored state. Many methods are plain aliases that return another
 * method's value, so changing the target changes every alias. newUriBuilder is the single source
 * of the API's scheme and authority, and signOut wires SignOutTask to a SignOutListener for the
 * given activity.
 */
package com.pelneto.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.pelneto.Application;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.UserProfile;
import com.pelneto.executors.RequestConfig;
import com.pelneto.tasks.SignOutListener;
import com.pelneto.tasks.SignOutTask;

import java.util.Locale;
import java.util.Map;

/**
 * Process-wide app state: the application context, the session cookie, the signed-in user's id,
 * this install's ids and the API's URL builder.
 */
public class AppContext {

    public static Context getContext() {
        return Application.getInstance();
    }

    /**
     * The session cookie the backend last handed out (device registration, sign-in, sign-out),
     * stored under "profileCookie"; empty before the first.
     */
    public static String getCookie() {
        return Preferences.getInstance().getString("profileCookie", "");
    }

    // ---- the API's URL

    /** A builder holding the API's scheme and host; callers append the path. */
    public static Uri.Builder newUriBuilder() {
        // A new builder is made on every call, so paths appended by one caller never leak into
        // another's URL. encodedAuthority means ApiConfig.authority is used as given, without
        // escaping.
        return new Uri.Builder().scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority);
    }

    public static Uri.Builder getInstance() {
        return newUriBuilder();
    }

    public static Uri.Builder apiUriBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder baseUriBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder createApiBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder getApiUriBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder getBaseUriBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder getBaseUrlBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder getUriBuilder() {
        return newUriBuilder();
    }

    public static Uri.Builder newApiUriBuilder() {
        return newUriBuilder();
    }

    /** Headers for a page loaded in a WebView: the app's User-Agent and the session cookie. */
    public static Map getRequestHeaders(Context context) {
        // The context argument is not used; the headers come from a new RequestConfig on each
        // call.
        return new RequestConfig().buildHeaders();
    }

    // ---- the signed-in user's id, and this install's ids kept in the user's settings

    /** The signed-in user's id; null when nobody is signed in. */
    public static String getUserId() {
        UserProfile user = SessionManager.getInstance().getUser();
        // Null when SessionManager has no user, and every alias below returns that same null.
        return user == null ? null : user.getUserId();
    }

    public static String userId() {
        return getUserId();
    }

    public static String userKey() {
        return getUserId();
    }

    public static String sessionId() {
        return getUserId();
    }

    public static String get() {
        return getUserId();
    }

    public static String getName() {
        return getUserId();
    }

    public static String getAppName() {
        return getUserId();
    }

    public static String getDefault() {
        return getUserId();
    }

    public static String getDefaultNetworkId() {
        return getUserId();
    }

    public static String getUserIdentifier() {
        return getUserId();
    }

    public static String getUser() {
        return getUserId();
    }

    public static String deviceId() {
        return getUserId();
    }

    /** This install's own id (the settings' user id), also when nobody is signed in. */
    public static String getVzId() {
        return SettingsModel.getInstance().getSettings().getUserId();
    }

    /** The device id of this install's settings. */
    public static String getDeviceId() {
        return SettingsModel.getInstance().getSettings().getDeviceId();
    }

    public static String getDeviceId(Context context) {
        return getDeviceId();
    }

    public static String getLanguage() {
        return SettingsModel.getInstance().getSettings().getLanguage();
    }

    public static String getAdvertisingId() {
        // Null when no advertising id has been stored, since this getString has no default; the
        // login token below falls back to the empty string instead.
        return Preferences.getInstance().getString("advertisingId");
    }

    public static String getLoginToken() {
        return Preferences.getInstance().getString("access_token", "");
    }

    /** The ads application id, from the manifest's meta-data. */
    public static String getAdAppId() {
        try {
            Context context = getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data, or without this key, gives null.
            return info.metaData == null ? null : info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- lifecycle calls whose result the callers drop

    public static Context init() {
        return getContext();
    }

    public static Context initialize() {
        return getContext();
    }

    public static Context refresh() {
        return getContext();
    }

    public static Context refreshAppState() {
        return getContext();
    }

    public static Context setup(Context context) {
        // The only lifecycle helper that uses its argument; it returns that context's application
        // context rather than the one from Application.
        return context.getApplicationContext();
    }

    /**
     * Signs the user out on the server; the task stores the anonymous session it gets back, and
     * the listener signs the app out and shows the activity's settings signed out.
     */
    public static void signOut(Activity activity) {
        SignOutTask.create(activity, new SignOutListener(activity)).execute();
    }

    // ---- display and formatting

    public static float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    public static float density() {
        return getDensity();
    }

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 16dp at density 2.75 is 44px, and 1dp at density 1.5
        // rounds up to 2px.
        return Math.round(dp * getDensity());
    }

    public static boolean isAboveKitkat() {
        // Strictly greater, so KitKat itself returns false and only API 20 and later return true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;
    }

    /**
     * A count as shown on cards: below 1000 as is, then with K, M or B and the given number of
     * decimals (1234 with 1 decimal is "1.2K").
     */
    public static String formatCount(long count, int decimals) {
        // Counts below 1000, including every negative count, are printed whole with no unit.
        if (count < 1000) {
            return String.valueOf(count);
        }
        String[] units = {"K", "M", "B"};
        double value = count;
        // -1 means no unit yet. The early return guarantees the loop runs at least once, so the
        // index is at least 0 when used.
        int unit = -1;
        // A value that the decimals round up to 1000 moves on to the next unit (999999 is 1M).
        while (value >= 1000 - 0.5 / Math.pow(10, decimals) && unit < units.length - 1) {
            // The unit index stops at B, so larger counts stay in billions: 5000000000000 becomes
            // "5000B".
            value /= 1000;
            unit++;
        }
        String text = String.format(Locale.US, "%." + decimals + "f", value);
        // Trailing zeros are cut only when a decimal point exists, so with 0 decimals a result
        // like "100" keeps its zeros. With decimals, "1.50" becomes "1.5" and "2.0" becomes "2".
        if (text.contains(".")) {
            text = text.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return text + units[unit];
    }

    /** Lower-case hex of the bytes. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte into 0 to 255, so -1 gives "ff" rather than
            // "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
