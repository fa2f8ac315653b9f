/*
 * Wraps one private SharedPreferences file in a lazily created singleton built on the context from
 * AppContext. Reads fall back to fixed defaults (null, false, 0, or the one given), and writes go
 * through apply, which updates the in-memory values at once and saves to disk in the background.
 * Many getters and setters are aliases of a single key, so several names read the same stored
 * value; the rest map named app state onto string keys.
 */
package com.pelneto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Preferences {

    private static Preferences instance;

    private final SharedPreferences preferences;

    private Preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. The file name fixes where every
        // value lives, so changing it starts from empty settings.
        preferences = context.getSharedPreferences("pelneto_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences(AppContext.getContext());
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * The install referrer sent as the vz-referrer header.
     */
    public String getReferrer() {
        return getString("referrer", null);
    }

    public String getString(String key) {
        // Without a default, a missing key reads as null, unlike the two-argument form.
        return preferences.getString(key, null);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false; callers that need another default use the two-argument
        // form.
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putString(String key, String value) {
        // apply writes asynchronously, so a value put here is visible to the next read at once but
        // may not yet be on disk if the process dies right after.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setLong(String key, long value) {
        putLong(key, value);
    }

    public void remove(String key) {
        // After removal, later reads return their defaults again rather than a stored empty value.
        preferences.edit().remove(key).apply();
    }

    // Numeric keys: an int is kept under the key's decimal text, a long under that text after
    // "t", so that a count and a time under one key stay apart.

    public int getInt(int key) {
        return getInt(String.valueOf(key));
    }

    /**
     * Key 5 reads the long stored under "t5", while getInt(5) reads "5".
     */
    public long getLong(int key) {
        return getLong("t" + key);
    }

    public void putInt(int key, int value) {
        putInt(String.valueOf(key), value);
    }

    public void putLong(int key, long value) {
        putLong("t" + key, value);
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public boolean isFlagSet(String key) {
        return getBoolean(key);
    }

    // ---- the signed-in user

    /** Set by the sign-in bridges. */
    public boolean isLoggedIn() {
        // False until a bridge stores true, because getBoolean defaults to false.
        return getBoolean("loggedIn");
    }

    /** The sign-in's answer: the signed-in user and its PLAY_SESSION, as the sign-in stored it. */
    public String getSession() {
        return getString("session");
    }

    public void saveSession(String json) {
        putString("session", json);
    }

    /** The signed-in user's profile. */
    public void saveProfileJson(String json) {
        putString("profileJson", json);
    }

    /**
     * The sign-in's stored answer takes the stored profile as its user, so that reading the sign-in
     * again (MiscUtils.handleSessionLogin) keeps the profile as last updated.
     */
    public void refreshProfile() {
        try {
            // Both stored strings must be JSON objects; a missing or unparsable value throws, is
            // logged, and leaves the stored session as it was. The session's other fields are kept
            // and only "user" is replaced.
            saveSession(new JSONObject(getSession()).put("user", new JSONObject(getString("profileJson"))).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSocialId() {
        return getString("socialId");
    }

    public void markUnverified() {
        putBoolean("verified", false);
    }

    /** True once the push token was registered with the server. */
    public boolean isRegistered() {
        return getBoolean("fIFRTS");
    }

    public String getAndroidId() {
        // Read from the system on each call, not from this file.
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // ---- sharing: values the feed response stores

    /** The share message sent by the server ("shareAppMessage"). */
    public String getShareFooter() {
        return getString("shareAppMessage");
    }

    public String getShareSignature() {
        // Returns the same stored message as getShareFooter, as do the two getters after it.
        return getShareFooter();
    }

    public String getInviteSubject() {
        return getShareFooter();
    }

    public String getUserName() {
        return getShareFooter();
    }

    /** Whether shares carry the app's get-link ("shareAppGetLink", on unless the server says no). */
    public boolean isAppLinkEnabled() {
        return getBoolean("shareAppGetLink", true);
    }

    public boolean isAppLinkShareEnabled() {
        // This method and the next two all read "shareAppGetLink" through isAppLinkEnabled.
        return isAppLinkEnabled();
    }

    public boolean isShareFooterEnabled() {
        return isAppLinkEnabled();
    }

    public boolean shouldAppendFooter() {
        return isAppLinkEnabled();
    }

    /** Whether shares carry the story's topics ("shareTopic"). */
    public boolean isTagShareEnabled() {
        return getBoolean("shareTopic");
    }

    public boolean isTopicFooterEnabled() {
        // Aliases of isTagShareEnabled, so a missing "shareTopic" makes all of them false.
        return isTagShareEnabled();
    }

    public boolean isTopicLinkEnabled() {
        return isTagShareEnabled();
    }

    public boolean shouldAppendTopic() {
        return isTagShareEnabled();
    }

    // ---- install, deep link and session state

    public String getUtmSource() {
        return getString("utm_source");
    }

    public void setUtmSource(String value) {
        putString("utm_source", value);
    }

    public String getUtmMedium() {
        return getString("utm_medium");
    }

    public String getUtmCampaign() {
        return getString("utm_campaign");
    }

    public void setUtmCampaign(String value) {
        putString("utm_campaign", value);
    }

    /** The install channel sent with app-open events: the deep link's utm_medium. */
    public String getChannel() {
        return getUtmMedium();
    }

    public void setLanguageChanged(boolean changed) {
        putBoolean("languageChanged", changed);
    }

    public void setCountryChanged(boolean changed) {
        putBoolean("countryChanged", changed);
    }

    /** Set when the first-run tour has been shown. */
    public boolean isOnboarded() {
        return getBoolean("onboarded");
    }

    /** Set when onboarding ends (and by HomeActivity's first run). */
    public void setOnboarded(boolean onboarded) {
        putBoolean("onboarded", onboarded);
    }

    public void setTourInProgress(boolean shown) {
        // Writes the same "onboarded" flag as setOnboarded, so a tour in progress reads as
        // onboarded.
        setOnboarded(shown);
    }

    /** True until the app first goes to the foreground a second time. */
    public boolean isFirstSession() {
        // A missing count reads as 0, so a fresh install and the first foreground (count 1) are
        // first sessions; the second markForeground makes the count 2 and this false.
        return getInt("foregroundCount") <= 1;
    }

    public void markForeground() {
        // Each call raises the stored count by one, starting from 0 when the key is missing.
        putInt("foregroundCount", getInt("foregroundCount") + 1);
    }

    public void setLastActiveTime(long time) {
        putLong("lastActiveTime", time);
    }

    public void setTimestamp(long time) {
        putLong("ts", time);
    }

    /** The last view hash sent back to the feed server. */
    public String getLastViewHash() {
        return getString("lvh");
    }

    public String getLvh() {
        return getLastViewHash();
    }

    public String getLastPushedHash() {
        return getString("LRPushedHash");
    }

    public void onNotificationReceived() {
        // Stores the current wall-clock time in milliseconds under "notificationLRT".
        putLong("notificationLRT", System.currentTimeMillis());
    }

    public void onAdRequested() {
        putInt("adRequestCount", getInt("adRequestCount") + 1);
    }

    /** The servers the feed response listed ("ips", kept as a JSON array under "px"). */
    public List getServers() {
        List servers = new ArrayList();
        try {
            // A missing "px" key parses as an empty array, giving an empty list.
            JSONArray array = new JSONArray(getString("px", "[]"));
            for (int i = 0; i < array.length(); i++) {
                servers.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A malformed value is logged, and the list keeps only the entries read before the
            // failure, often none.
            e.printStackTrace();
        }
        return servers;
    }

    public boolean isAutoRefreshEnabled() {
        return getBoolean("autoRefresh");
    }

    public void clearUpdateFlag() {
        putBoolean("updateForyou", false);
    }

    // ---- location

    public boolean isLocationTrackingEnabled() {
        // On unless explicitly turned off, unlike most flags here, which default to false.
        return getBoolean("locationTracking", true);
    }

    public boolean shouldPromptLocation() {
        // True until markLocationPrompted stores the flag, so the prompt is offered once per
        // install unless the key is removed.
        return !getBoolean("locationPrompted");
    }

    public void markLocationPrompted() {
        putBoolean("locationPrompted", true);
    }
}
