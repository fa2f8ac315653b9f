/*
 * Keeps one process-wide UserSettings copy and turns it into pickable option lists. initialize
 * must run before getInstance, which returns null until then. getSettings looks in memory first,
 * then in the preferences JSON, then in the cached "settings" document, and keeps whatever it
 * builds. saveSettings writes the in-memory copy, then the preferences JSON, then the cache.
 * applySettings saves, tells the listeners about flags that are set, clears those flags, saves
 * again and posts to the server. The option builders read the settings field directly, so
 * getSettings or setSettings must have run before any of them.
 */
package com.pelneto.comments;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;

import com.celebplus.R;
import com.pelneto.Application;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.CountryCode;
import com.pelneto.data.ScrollMode;
import com.pelneto.data.UserSettings;
import com.pelneto.data.ViewMode;
import com.pelneto.executors.HttpClient;
import com.pelneto.language.LanguageInfoModel;
import com.pelneto.language.LanguageItem;
import com.pelneto.language.LanguageNode;
import com.pelneto.listeners.SettingsChangeListener;
import com.pelneto.tasks.RequestTask;
import com.pelneto.tasks.ApiClient.ArticleCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingsModel {
    /**
     * Set once by initialize under the class lock; stays null until then.
     */
    private static SettingsModel instance;
    /**
     * Starts as "off", which is one of the three codes getNetworkOptions offers.
     */
    public String autoPlayNetwork;
    Context context;
    /**
     * SettingsChangeListener objects, notified in insertion order by applySettings; nothing stops
     * duplicates, so a listener added twice is notified twice.
     */
    ArrayList listeners;
    /**
     * ArticleCallback objects that notifyCallbacks runs.
     */
    List callbacks;

    /**
     * In-memory settings; null until setSettings or the first getSettings, and dereferenced
     * without checks by every option builder.
     */
    UserSettings settings;

    public SettingsModel(Context context) {
        this.autoPlayNetwork = "off";
        this.listeners = new ArrayList();
        this.callbacks = new ArrayList();
        this.context = context;
    }

    /**
     * Double-checked creation: only the first context passed is kept, and later calls with another
     * context change nothing.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (SettingsModel.class) {
                if (instance == null) {
                    instance = new SettingsModel(context);
                    Log.d("SINGLE_TON", "New SettingsModel object created");
                }
            }
        }
    }

    public static SettingsModel getInstance() {
        return instance;
    }

    public void removeListener(SettingsChangeListener settingsChangeListener) {
        this.listeners.remove(settingsChangeListener);
    }

    /**
     * Cache failures are printed and swallowed; saveSettings has already written the preferences
     * copy before calling this.
     */
    public void saveToCache(UserSettings userSettings) {
        try {
            CouchbaseManager.getInstance().save(userSettings);
            Log.d("SETTINGSMODEL", "updated settings to cache");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the caller's own object rather than a copy, and changes it: the updateSettings flag
     * is cleared and the timestamp is set to the current millis.
     */
    public void setSettings(UserSettings userSettings) {
        this.settings = userSettings;
        userSettings.setUpdateSettings(false);
        this.settings.setTimestamp(System.currentTimeMillis());
    }

    /**
     * Uses the primary language as the selected entry.
     */
    public List getLanguages() {
        return getLanguageOptions(this.settings.getLanguage());
    }

    public Preferences getPrefManager() {
        return Preferences.getInstance();
    }

    /**
     * Builds the second-language list, headed by a "None" entry with key "none", and marks the
     * entry whose key equals the second language, ignoring case. If the second language is null,
     * equalsIgnoreCase returns false for every entry, so none is selected.
     */
    public List getCountryList() {
        List<LanguageNode> languages = LanguageInfoModel.getInstance().getLanguages();
        ArrayList arrayList = new ArrayList();
        LanguageNode noneNode = new LanguageNode();
        noneNode.value = "None";
        noneNode.key = "none";
        // Index 0 makes "None" the first choice shown.
        languages.add(0, noneNode);
        for (LanguageNode languageNode : languages) {
            CountryCode countryCode = new CountryCode();
            countryCode.setName(languageNode.value);
            countryCode.setCode(languageNode.key);
            countryCode.setKey(languageNode.key);
            if (languageNode.key.equalsIgnoreCase(this.settings.getSecondLanguage())) {
                countryCode.setSelected(true);
            }
            arrayList.add(countryCode);
        }
        return arrayList;
    }

    public UserSettings getSettings() {
        UserSettings current = this.settings;
        if (current != null) {
            return current;
        }
        Log.d("SETTINGSMODEL", "No Local settings");
        Log.d("SETTINGSMODEL", "Getting settings from cache");
        UserSettings userSettings;
        // Preferences copy first, the cached document otherwise
        loaded:
        {
            // An exception thrown while reading preferences is handled like a null result and
            // falls through to the cached document.
            try {
                userSettings = loadSettingsFromPrefs();
                if (userSettings != null) {
                    break loaded;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            new UserSettings();
            // The document uses the same keys as the preferences JSON. When it is null or empty, a
            // blank UserSettings is still returned and kept.
            Map map = CouchbaseManager.getInstance().getDocument("settings");
            userSettings = new UserSettings();
            if (map != null && !map.isEmpty()) {
                // The first bad value ends the copy: for example, if "notifications" holds a
                // string, the Boolean cast throws there and the later keys, such as "digest" and
                // "sCMap", stay at their defaults while the earlier ones are kept.
                try {
                    userSettings.restoreIds((String) map.get("deviceId"), (String) map.get("userId"));
                    if (map.containsKey("language")) {
                        userSettings.setLanguage((String) map.get("language"));
                    }
                    if (map.containsKey("sLang")) {
                        // String.valueOf accepts any stored type; a key present with a null value
                        // becomes the text "null".
                        userSettings.setSecondLanguage(String.valueOf(map.get("sLang")));
                    }
                    if (map.containsKey("country")) {
                        userSettings.setCountryCode((String) map.get("country"));
                    }
                    if (map.containsKey("countryName")) {
                        userSettings.setCountryName((String) map.get("countryName"));
                    }
                    if (map.containsKey("autoPlayId")) {
                        userSettings.setAutoPlayId((String) map.get("autoPlayId"));
                    }
                    if (map.containsKey("autoPlay")) {
                        String autoPlay = (String) map.get("autoPlay");
                    }
                    if (map.containsKey("city")) {
                        userSettings.setCity((String) map.get("city"));
                    }
                    if (map.containsKey("cityName")) {
                        userSettings.setCityName((String) map.get("cityName"));
                    }
                    if (map.containsKey("kfs")) {
                        String feedMode = (String) map.get("kfs");
                        userSettings.updateFeedMode();
                    }
                    if (map.containsKey("kfss")) {
                        userSettings.setScrollMode((String) map.get("kfss"));
                    }
                    if (map.containsKey("notifications")) {
                        userSettings.setNotifications(((Boolean) map.get("notifications")).booleanValue());
                    }
                    if (map.containsKey("digest")) {
                        userSettings.setDigest(((Boolean) map.get("digest")).booleanValue());
                    }
                    if (map.containsKey("nightMode")) {
                        userSettings.setNightMode(((Boolean) map.get("nightMode")).booleanValue());
                    }
                    if (map.containsKey("mlp")) {
                        userSettings.setMlpEnabled(((Boolean) map.get("mlp")).booleanValue());
                    }
                    if (map.containsKey("updateSettings")) {
                        userSettings.setUpdateSettings(((Boolean) map.get("updateSettings")).booleanValue());
                    }
                    if (map.containsKey("digest_freq")) {
                        userSettings.setDigestFrequency((String) map.get("digest_freq"));
                    }
                    if (map.containsKey("sCMap")) {
                        Object categoriesMap = map.get("sCMap");
                        // The category maps are stored as JSON text and parsed back into string
                        // maps.
                        userSettings.setScMap(MiscUtils.jsonObjectToStringMap(new JSONObject((String) categoriesMap)));
                    }
                    if (map.containsKey("sCIdsMap")) {
                        Object categoriesIdsMap = map.get("sCIdsMap");
                        userSettings.setScIdsMap(MiscUtils.jsonObjectToStringMap(new JSONObject((String) categoriesIdsMap)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("settingsConverter", "settings getFromDocumentMap is empty or null");
            }
        }
        // Kept even when blank, so later calls return it from memory without reading storage
        // again.
        this.settings = userSettings;
        UserSettings cached = this.settings;
        if (cached != null) {
            return cached;
        }
        Log.d("SETTINGSMODEL", "No Cache settings");
        return new UserSettings();
    }

    /**
     * Returns null only when the stored string is missing or empty. Malformed JSON still returns a
     * non-null UserSettings filled up to the failing key, so getSettings does not fall back to the
     * cached document in that case.
     */
    public UserSettings loadSettingsFromPrefs() {
        UserSettings userSettings = new UserSettings();
        String stored = Preferences.getInstance().getString("settings");
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        UserSettings storedSettings = new UserSettings();
        if (stored != null) {
            try {
                JSONObject jsonObject = new JSONObject(stored);
                // optString gives an empty string for a missing id rather than null.
                storedSettings.restoreIds(jsonObject.optString("deviceId"), jsonObject.optString("userId"));
                // isNull is true both for a missing key and for JSON null, so either case leaves
                // the default in place.
                if (!jsonObject.isNull("language")) {
                    storedSettings.setLanguage(jsonObject.get("language").toString());
                }
                if (!jsonObject.isNull("sLang")) {
                    storedSettings.setSecondLanguage(jsonObject.get("sLang").toString());
                }
                if (!jsonObject.isNull("autoPlayId")) {
                    storedSettings.setAutoPlayId(jsonObject.get("autoPlayId").toString());
                }
                if (!jsonObject.isNull("autoPlay")) {
                    jsonObject.get("autoPlay").toString();
                }
                if (!jsonObject.isNull("country")) {
                    storedSettings.setCountryCode(jsonObject.get("country").toString());
                }
                if (!jsonObject.isNull("countryName")) {
                    storedSettings.setCountryName(jsonObject.get("countryName").toString());
                }
                if (!jsonObject.isNull("city")) {
                    storedSettings.setCity(jsonObject.get("city").toString());
                }
                if (!jsonObject.isNull("cityName")) {
                    storedSettings.setCityName(jsonObject.get("cityName").toString());
                }
                if (!jsonObject.isNull("notifications")) {
                    // parseBoolean on the text gives true for a JSON true or for the string "true"
                    // in any case, and false for anything else.
                    storedSettings.setNotifications(Boolean.parseBoolean(jsonObject.get("notifications").toString()));
                }
                if (!jsonObject.isNull("digest")) {
                    storedSettings.setDigest(Boolean.parseBoolean(jsonObject.get("digest").toString()));
                }
                if (!jsonObject.isNull("digest_freq")) {
                    storedSettings.setDigestFrequency(jsonObject.get("digest_freq").toString());
                }
                if (!jsonObject.isNull("followingTopicsCount")) {
                    // getInt accepts a number or a numeric string; any other value throws and
                    // skips the remaining keys.
                    storedSettings.setFollowingTopicsCount(jsonObject.getInt("followingTopicsCount"));
                }
                if (!jsonObject.isNull("nightMode")) {
                    storedSettings.setNightMode(Boolean.parseBoolean(jsonObject.get("nightMode").toString()));
                }
                if (!jsonObject.isNull("mlp")) {
                    storedSettings.setMlpEnabled(Boolean.parseBoolean(jsonObject.get("mlp").toString()));
                }
                if (!jsonObject.isNull("kfs")) {
                    jsonObject.getString("kfs");
                    storedSettings.updateFeedMode();
                }
                if (!jsonObject.isNull("kfss")) {
                    storedSettings.setScrollMode(jsonObject.getString("kfss"));
                }
                // Depending on how it was written, the map may arrive as JSON text, as a Map or as
                // a nested JSONObject; a value of any other type leaves the map unset.
                if (!jsonObject.isNull("sCMap")) {
                    Object categoriesMap = jsonObject.get("sCMap");
                    if (categoriesMap instanceof String) {
                        storedSettings.setScMap(MiscUtils.jsonObjectToStringMap(new JSONObject((String) categoriesMap)));
                    } else if (categoriesMap instanceof Map) {
                        storedSettings.setScMap((Map) categoriesMap);
                    } else if (categoriesMap instanceof JSONObject) {
                        storedSettings.setScMap(MiscUtils.jsonObjectToStringMap((JSONObject) categoriesMap));
                    }
                }
                if (!jsonObject.isNull("sCIdsMap")) {
                    Object categoriesIdsMap = jsonObject.get("sCIdsMap");
                    if (categoriesIdsMap instanceof String) {
                        storedSettings.setScIdsMap(MiscUtils.jsonObjectToStringMap(new JSONObject((String) categoriesIdsMap)));
                    } else if (categoriesIdsMap instanceof Map) {
                        storedSettings.setScIdsMap((Map) categoriesIdsMap);
                    } else if (categoriesIdsMap instanceof JSONObject) {
                        storedSettings.setScIdsMap(MiscUtils.jsonObjectToStringMap((JSONObject) categoriesIdsMap));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return storedSettings;
    }

    /**
     * Runs onFinish on each callback in order. A callback must not add or remove callbacks inside
     * onFinish, because the for-each iterator would then throw ConcurrentModificationException.
     */
    public void notifyCallbacks() {
        for (ArticleCallback callback : (List<ArticleCallback>) this.callbacks) {
            callback.onFinish();
        }
    }

    /**
     * Builds the update URL from the app's base URI builder: the path api/v3/settings/update plus
     * the device type, device id, push token from the "fregId" preference, app version,
     * notification flag and detected time-zone geo. The city is added only when it is not empty.
     */
    public void syncSettingsToServer() {
        String url;
        Preferences prefManager = getPrefManager();
        UserSettings userSettings = getSettings();
        try {
            Uri.Builder uriBuilder = AppContext.getUriBuilder();
            uriBuilder.appendPath("api").appendPath("v3");
            uriBuilder.appendPath("settings").appendPath("update");
            uriBuilder.appendQueryParameter("deviceType", "android");
            uriBuilder.appendQueryParameter("deviceId", AppContext.getDeviceId());
            uriBuilder.appendQueryParameter("deviceToken", prefManager.getString("fregId"));
            uriBuilder.appendQueryParameter("appVersion", "16.3");
            uriBuilder.appendQueryParameter("enable-notifications", String.valueOf(userSettings.isNotifications()));
            uriBuilder.appendQueryParameter("tzg", TimezoneDetector.getInstance().detectGeo(this.context));
            if (!TextUtils.isEmpty(userSettings.getCity())) {
                uriBuilder.appendQueryParameter("city", userSettings.getCity());
            }
            url = uriBuilder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        // Runs on the shared HttpClient executor with the URL and method as arguments; the
        // response goes to a SettingsUpdateListener that holds this model.
        new RequestTask(new SettingsUpdateListener(this)).executeOnExecutor(HttpClient.executor, new String[]{url, "POST"});
    }

    /**
     * The in-memory copy goes first, so the JSON and cache copies carry the timestamp and the
     * cleared updateSettings flag that setSettings applies.
     */
    public void saveSettings(UserSettings userSettings) {
        setSettings(userSettings);
        Preferences prefManager = getPrefManager();
        userSettings.getKey();
        prefManager.putString("settings", MiscUtils.userSettingsToJson(userSettings).toString());
        saveToCache(userSettings);
    }

    /**
     * Builds the card and list view choices from two parallel lists, pairing label i with code i.
     * An entry is selected when its code matches the feed mode, ignoring case, and every entry's
     * key is the primary language.
     */
    public List getViewModeOptions() {
        ArrayList labels = new ArrayList();
        labels.add(ResourceUtils.getString(this.context, R.string.card_view));
        labels.add(ResourceUtils.getString(this.context, R.string.list_view));
        ArrayList codes = new ArrayList();
        codes.add(ViewMode.CARD.getValue());
        codes.add(ViewMode.LIST.getValue());
        ArrayList options = new ArrayList();
        // The loop is bounded by labels, so codes must hold at least as many items.
        for (int i = 0; i < labels.size(); i++) {
            CountryCode countryCode = new CountryCode();
            countryCode.setName((String) labels.get(i));
            countryCode.setCode((String) codes.get(i));
            countryCode.setKey(this.settings.getLanguage());
            if (((String) codes.get(i)).equalsIgnoreCase(this.settings.getFeedMode())) {
                countryCode.setSelected(true);
            }
            options.add(countryCode);
        }
        return options;
    }

    /**
     * Lists the sub-items of the primary language. The selected entry is the one whose key equals
     * the stored country code, ignoring case.
     */
    public List getCities() {
        List subItems = LanguageInfoModel.getInstance().getSubItems(this.settings.getLanguage());
        ArrayList arrayList = new ArrayList();
        Iterator it = subItems.iterator();
        while (it.hasNext()) {
            LanguageItem languageItem = (LanguageItem) it.next();
            CountryCode countryCode = new CountryCode();
            countryCode.setName(languageItem.value);
            countryCode.setCode(languageItem.key);
            countryCode.setKey(this.settings.getLanguage());
            if (languageItem.key.equalsIgnoreCase(this.settings.getCountryCode())) {
                countryCode.setSelected(true);
            }
            arrayList.add(countryCode);
        }
        return arrayList;
    }

    /**
     * Same shape as getViewModeOptions, but for the flick and scroll card styles, selected by
     * scroll mode.
     */
    public List getCardStyleOptions() {
        ArrayList labels = new ArrayList();
        labels.add(ResourceUtils.getString(this.context, R.string.flick_card));
        labels.add(ResourceUtils.getString(this.context, R.string.scroll_card));
        ArrayList codes = new ArrayList();
        codes.add(ScrollMode.FLICK.getValue());
        codes.add(ScrollMode.SCROLL.getValue());
        ArrayList options = new ArrayList();
        for (int i = 0; i < labels.size(); i++) {
            CountryCode countryCode = new CountryCode();
            countryCode.setName((String) labels.get(i));
            countryCode.setCode((String) codes.get(i));
            countryCode.setKey(this.settings.getLanguage());
            if (((String) codes.get(i)).equalsIgnoreCase(this.settings.getScrollMode())) {
                countryCode.setSelected(true);
            }
            options.add(countryCode);
        }
        return options;
    }

    public void addListener(SettingsChangeListener settingsChangeListener) {
        this.listeners.add(settingsChangeListener);
    }

    /**
     * Saves before notifying, so listeners that call getSettings see the new values. The clone is
     * read inside the loop, so clearing a flag on userSettings does not hide it from later
     * listeners. For example, with two listeners and offline mode on, both receive
     * onOfflineModeChanged(true), and the flag is saved as false afterwards. With no listeners, no
     * flag is cleared.
     */
    public void applySettings(UserSettings userSettings) {
        saveSettings(userSettings);
        Log.d("SETTINGSMODEL", "Updating listeners :: " + this.listeners.size());
        UserSettings snapshot = (UserSettings) userSettings.clone();
        for (SettingsChangeListener settingsChangeListener : (ArrayList<SettingsChangeListener>) this.listeners) {
            settingsChangeListener.onSettingsChanged();
            boolean isOfflineMode = snapshot.isOfflineMode();
            if (isOfflineMode) {
                settingsChangeListener.onOfflineModeChanged(isOfflineMode);
                userSettings.setOfflineMode(false);
            }
            boolean isPersonalized = snapshot.isPersonalized();
            if (isPersonalized) {
                settingsChangeListener.onPersonalizedChanged(isPersonalized);
                userSettings.setPersonalized(false);
            }
            boolean isAnalyticsEnabled = snapshot.isAnalyticsEnabled();
            if (isAnalyticsEnabled) {
                // Runs once per listener while analytics is set, not once per call.
                Application.refreshAnalytics(this.context);
                settingsChangeListener.onAnalyticsChanged(isAnalyticsEnabled);
                userSettings.setAnalyticsEnabled(false);
            }
            boolean isAutoPlayEnabled = snapshot.isAutoPlayEnabled();
            if (isAutoPlayEnabled) {
                settingsChangeListener.onAutoPlayChanged(isAutoPlayEnabled);
                userSettings.setAutoPlayEnabled(false);
            }
            boolean isDataSaver = snapshot.isDataSaver();
            if (isDataSaver) {
                settingsChangeListener.onDataSaverChanged(isDataSaver);
                userSettings.setDataSaver(false);
            }
            boolean isCompactLayout = snapshot.isCompactLayout();
            if (isCompactLayout) {
                settingsChangeListener.onCompactLayoutChanged(isCompactLayout);
                userSettings.setCompactLayout(false);
            }
        }
        // Second save stores the cleared flags before the server sync reads getSettings.
        saveSettings(userSettings);
        syncSettingsToServer();
    }

    /**
     * Offers three fixed auto-play choices with literal labels, each selected when its code
     * matches getAutoPlayIdOrDefault, ignoring case.
     */
    public List getNetworkOptions() {
        ArrayList arrayList = new ArrayList();
        CountryCode mobileOption = new CountryCode();
        mobileOption.setName("4G and Wi-Fi");
        mobileOption.setCode("above4G");
        if ("above4G".equalsIgnoreCase(this.settings.getAutoPlayIdOrDefault())) {
            mobileOption.setSelected(true);
        }
        arrayList.add(mobileOption);
        CountryCode wifiOption = new CountryCode();
        wifiOption.setName("Wi-Fi only");
        wifiOption.setCode("wifi");
        if ("wifi".equalsIgnoreCase(this.settings.getAutoPlayIdOrDefault())) {
            wifiOption.setSelected(true);
        }
        arrayList.add(wifiOption);
        CountryCode offOption = new CountryCode();
        offOption.setName("Off");
        offOption.setCode("off");
        if ("off".equalsIgnoreCase(this.settings.getAutoPlayIdOrDefault())) {
            offOption.setSelected(true);
        }
        arrayList.add(offOption);
        return arrayList;
    }

    /**
     * Marks the language whose key matches selectedLanguage, ignoring case; a null selection
     * selects nothing.
     */
    public List getLanguageOptions(String selectedLanguage) {
        List languages = LanguageInfoModel.getInstance().getLanguages();
        ArrayList arrayList = new ArrayList();
        Iterator it = languages.iterator();
        while (it.hasNext()) {
            LanguageNode languageNode = (LanguageNode) it.next();
            CountryCode countryCode = new CountryCode();
            countryCode.setName(languageNode.value);
            countryCode.setCode(languageNode.key);
            countryCode.setKey(languageNode.key);
            if (languageNode.key.equalsIgnoreCase(selectedLanguage)) {
                countryCode.setSelected(true);
            }
            arrayList.add(countryCode);
        }
        return arrayList;
    }

    /**
     * No duplicate check; removeCallback removes only the first equal entry.
     */
    public void addCallback(ArticleCallback articleCallback) {
        this.callbacks.add(articleCallback);
    }

    public void removeCallback(ArticleCallback articleCallback) {
        this.callbacks.remove(articleCallback);
    }
}
