/*
 * Holds a user's reading, layout and notification preferences with generated device and user ids,
 * and writes them as a map stored under the key "settings". Many getters derive their answer
 * instead of returning the field. Language falls back to LanguageInfoModel's current language and
 * keeps it, country code and name follow the language, feed and scroll modes follow DeviceInfo,
 * and city and city name are kept per language in scIdsMap and scMap. Because of this, toMap can
 * fill or change fields as it reads them.
 */
package com.pelneto.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.language.LanguageInfoModel;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

public class UserSettings implements Cloneable, Cacheable {

    /**
     * Rewritten by every phone call to getFeedMode, so a value stored here does not survive a
     * read.
     */
    String feedMode;
    String scrollMode;
    String timezoneId;
    /**
     * Null or empty means not yet chosen: the is* language checks then answer false, while
     * getLanguage fills it in.
     */
    String language = null;
    String secondLanguage = null;
    String countryCode = "";
    String countryName = "";
    String city = "";
    String cityName = "";
    boolean notifications = true;
    boolean digest = true;
    boolean mlpEnabled = false;
    boolean nightMode = false;
    /**
     * Raised by setDigest and setNotifications when their value changes; only setUpdateSettings
     * lowers it.
     */
    boolean updateSettings= false;
    boolean autoPlayEnabled = false;
    boolean personalized = false;
    boolean analyticsEnabled = false;
    boolean offlineMode = false;
    boolean dataSaver = false;
    boolean compactLayout = false;
    String digestFrequency = "";
    String deviceId = "";
    String userId = "";
    String autoPlayId = "";
    int followingTopicsCount = 0;

    /**
     * Keyed by the language field: setCityName stores under the current language, and getCityName
     * reads from it.
     */
    Map scMap;
    /**
     * Keyed by the language field, written by setCity and read by getCity, where a stored entry
     * replaces the city field.
     */
    Map scIdsMap;

    long timestamp;

    /**
     * Each new instance gets fresh ids from ResourceUtils.generateId; restoreIds puts stored ones
     * back afterwards.
     */
    public UserSettings() {
        Random random = new Random();
        DefaultCountryList defaultCountryList = new DefaultCountryList(this);
        scMap = new HashMap();
        scIdsMap = new HashMap();
        timestamp = System.currentTimeMillis();
        deviceId = ResourceUtils.generateId();
        userId = ResourceUtils.generateId();
        scMap = new HashMap();
        scIdsMap = new HashMap();
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    /**
     * Reads the raw field first, so an unset language answers false without triggering the
     * LanguageInfoModel lookup in getLanguage.
     */
    public boolean isEnglish() {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return getLanguage().equalsIgnoreCase("en");
    }

    public boolean isDataSaver() {
        return dataSaver;
    }

    /**
     * True for any set language other than "en" and "id", ignoring case; false when no language is
     * set.
     */
    public boolean isOtherLocale() {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return !isEnglish() && !isIndonesian();
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public boolean isMlpEnabled() {
        return mlpEnabled;
    }

    /**
     * The CelebPlus flavor always reports night mode whatever the stored flag, and toMap writes
     * that answer.
     */
    public boolean isNightMode() {
        if(AppFlavor.getInstance().isCelebPlus()) {
            return true;
        }
        return nightMode;
    }

    public boolean isCompactLayout() {
        return compactLayout;
    }

    public boolean isUpdateSettings() {
        return updateSettings;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    /**
     * Whether these settings are kept only in memory, never saved. None are: SettingsModel saves
     * every UserSettings it applies. SettingsFragment asks beside the story text mode and uses no
     * answer.
     */
    public boolean isTransient() {
        return false;
    }

    public void updateFeedMode() {
        feedMode = ViewMode.LIST.getValue();
    }

    public void setScIdsMap(Map sCIdsMap) {
        scIdsMap = sCIdsMap;
    }

    public void setScMap(Map sCMap) {
        scMap = sCMap;
    }

    /**
     * The entry is keyed by the raw language field, so before a language is set or read it goes
     * under a null key. An empty city leaves any stored entry in place, and getCity then returns
     * that entry: setCity("x") followed by setCity("") reads back "x".
     */
    public void setCity(String city) {
        if (!TextUtils.isEmpty(city)) {
            scIdsMap.put(language, city);
        }
        this.city = city;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares scMap and scIdsMap with the
     * original; null comes back if cloning fails.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A stored entry for the current language overrides the field and overwrites it, so the field
     * holds the last city read.
     */
    public String getCity() {
        if (scIdsMap.containsKey(language)) {
            city = (String)scIdsMap.get(language);
        }
        return city;
    }

    /**
     * Unlike getCity, a non-empty field wins here. The map only fills an empty field, and that
     * value then sticks even after the language changes.
     */
    public String getCityName() {
        if (TextUtils.isEmpty(cityName) && scMap.containsKey(language)) {
            cityName = (String)scMap.get(language);
        }
        return cityName;
    }

    /**
     * Indonesian always gives "ID". English gives the chosen code or, if none is set,
     * LanguageInfoModel's code for "en". Every other language gives "IN".
     */
    public String getCountryCode() {
        if (isIndonesian()) return "ID";
        if (getLanguage().equalsIgnoreCase("en")) {
            if (!TextUtils.isEmpty(countryCode)) {
                return countryCode;
            } else {
                return LanguageInfoModel.getInstance().getCountryCode("en");
            }
        }
        return "IN";
    }

    /**
     * Follows getCountryCode's cases; for English without a stored name it looks up the derived
     * code in SettingsModel's cities list and falls back to "World".
     */
    public String getCountryName() {
        if (isIndonesian()) return "Indonesia";
        if (getLanguage().equalsIgnoreCase("en")) {
            if (!TextUtils.isEmpty(countryName)) {
                return countryName;
            } else {
                String countryCode = getCountryCode();
                List<CountryCode> countryCodesList = SettingsModel.getInstance().getCities();
                for (CountryCode code : countryCodesList) {
                    if (code.code.equalsIgnoreCase(countryCode)) {
                        return code.name;
                    }
                }
                return "World";
            }
        }
        return "India";
    }

    public boolean isDigest() {
        return digest;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSecondLanguage(String secondLanguage) {
        this.secondLanguage = secondLanguage;
    }


    /**
     * Only a real change raises updateSettings; setting the same value leaves the flag as it was.
     */
    public void setDigest(boolean digest) {
        if (this.digest != digest) {
            this.updateSettings = true;
        }
        this.digest = digest;
    }

    public void setNotifications(boolean notifications) {
        if (this.notifications != notifications) {
            this.updateSettings = true;
        }
        this.notifications = notifications;
    }

    public int getFollowingTopicsCount() {
        return followingTopicsCount;
    }

    @Override
    public String getKey() {
        return "settings";
    }

    public void setDeviceId(String deviceId) {

    }

    /**
     * Takes back this install's ids from the stored settings (setDeviceId keeps none); an id they
     * don't hold stays the new one.
     */
    public void restoreIds(String deviceId, String userId) {
        if (!TextUtils.isEmpty(deviceId)) {
            this.deviceId = deviceId;
        }
        if (!TextUtils.isEmpty(userId)) {
            this.userId = userId;
        }
    }

    /**
     * The first lookup is kept in the field, so later changes in LanguageInfoModel are not seen
     * until setLanguage replaces it.
     */
    public String getLanguage() {
        if (TextUtils.isEmpty(language)) {
            language = LanguageInfoModel.getInstance().getCurrentLanguage();
        }
        return language;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isNotifications() {
        return notifications;
    }

    /**
     * Never empty: an unset second language reads as "None", so toMap always writes "sLang".
     */
    public String getSecondLanguage() {
        if (TextUtils.isEmpty(secondLanguage)) {
            return "None";
        }
        return secondLanguage;
    }

    /**
     * Entries keep insertion order. Strings are written only when non-empty, the booleans and the
     * topic count always, and the two city maps as JSON text from MiscUtils.mapToJson. timestamp,
     * the timezone and flags such as dataSaver are not written.
     */
    @Override
    public Map toMap() {
        Map valueMap = new LinkedHashMap();
        if (!TextUtils.isEmpty(getLanguage())) {
            valueMap.put("language", getLanguage());
        }
        if (!TextUtils.isEmpty(getSecondLanguage())) {
            valueMap.put("sLang", getSecondLanguage());
        }
        if (!TextUtils.isEmpty(getCountryCode())) {
            valueMap.put("country", getCountryCode());
        }
        if (!TextUtils.isEmpty(getCountryName())) {
            valueMap.put("countryName", getCountryName());
        }
        if(!TextUtils.isEmpty(getAutoPlayId())) {
            valueMap.put("autoPlayId", getAutoPlayId());
        }
        if(!TextUtils.isEmpty(getAutoPlayName())) {
            valueMap.put("autoPlay", getAutoPlayName());
        }
        if (!TextUtils.isEmpty(getCity())) {
            valueMap.put("city", getCity());
        }
        if (!TextUtils.isEmpty(getCityName())) {
            valueMap.put("cityName", getCityName());
        }
        if (!TextUtils.isEmpty(getFeedMode())) {
            valueMap.put("kfs", getFeedMode());
        }
        if (!TextUtils.isEmpty(getScrollMode())) {
            valueMap.put("kfss", getScrollMode());
        }
        valueMap.put("notifications", isNotifications());
        valueMap.put("digest", isDigest());
        valueMap.put("nightMode", isNightMode());
        valueMap.put("mlp", isMlpEnabled());
        valueMap.put("updateSettings", isUpdateSettings());
        if (!TextUtils.isEmpty(getDigestFrequency())) {
            valueMap.put("digest_freq", getDigestFrequency());
        }

        if (!TextUtils.isEmpty(getDeviceId())) {
            valueMap.put("deviceId", getDeviceId());
        }
        if (!TextUtils.isEmpty(getUserId())) {
            valueMap.put("userId", getUserId());
        }
        valueMap.put("followingTopicsCount", getFollowingTopicsCount());
        if (getScIdsMap() != null && getScIdsMap().size() > 0) {
            valueMap.put("sCIdsMap", android.support.v4.media.session.MiscUtils.mapToJson(getScIdsMap()).toString());
        }
        if (getScMap() != null && getScMap().size() > 0) {
            valueMap.put("sCMap", android.support.v4.media.session.MiscUtils.mapToJson(getScMap()).toString());
        }
        return valueMap;
    }

    public Map getScIdsMap() {
        return scIdsMap;
    }

    public Map getScMap() {
        return scMap;
    }

    /**
     * Reads the device's default time zone on every call; the field only remembers the last
     * answer.
     */
    public String getTimezoneId() {
        timezoneId = TimeZone.getDefault().getID();
        return timezoneId;
    }

    public boolean isSyncable() {
        return false;
    }

    public void setSyncable(boolean syncable) {

    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAutoPlayId() {
        return autoPlayId;
    }

    /**
     * Looks the id up in SettingsModel's network options by code, ignoring case. Returns null when
     * the id is empty or not listed, which keeps "autoPlay" out of toMap.
     */
    public String getAutoPlayName() {

        if(StringUtils.isEmpty(autoPlayId)) {
            return null;
        }
        List<CountryCode> countryCodesList = SettingsModel.getInstance().getNetworkOptions();
        for (CountryCode code : countryCodesList) {
            if (code.code.equalsIgnoreCase(autoPlayId)) {
                return code.name;
            }
        }
        return null;
    }
    /** Whether the country the user chose is India (the stored code, not the derived one). */
    public boolean isIndiaRegion() {
        return "in".equalsIgnoreCase(countryCode);
    }

    public boolean isIndonesian() {
        if (TextUtils.isEmpty(language)) {
            return false;
        }
        return getLanguage().equalsIgnoreCase("id");
    }

    public void setFollowingTopicsCount(int followingTopicsCount) {
        this.followingTopicsCount = followingTopicsCount;
    }

    /**
     * Matches the effective auto-play id against the network options and falls back to the first
     * option's name, so that list must not be empty, since get(0) throws on an empty list.
     */
    public String getCountryDisplayName() {
        List<CountryCode> countryCodesList = SettingsModel.getInstance().getNetworkOptions();
        String defaultName = countryCodesList.get(0).name;
        for (CountryCode code : countryCodesList) {
            if (code.code.equalsIgnoreCase(getAutoPlayIdOrDefault())) {
                return code.name;
            }
        }
        return defaultName;
    }

    public void setCompactLayout(boolean compactLayout) {
        this.compactLayout = compactLayout;
    }

    public String getDigestFrequency() {
        return digestFrequency;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * Tablets always get SCROLL without storing it. On phones the first read picks SCROLL when the
     * screen height in dp is at most AdCardDimens.minScreenHeight, and FLICK otherwise. That
     * choice is stored and holds until setScrollMode.
     */
    public String getScrollMode() {
        if (DeviceInfo.getInstance().isTablet()) {
            return ScrollMode.SCROLL.getValue();
        }
        if (TextUtils.isEmpty(scrollMode)) {
            DeviceInfo.getInstance().isDisabled();
            if (DeviceInfo.getInstance().getScreenHeightDp() <= com.pelneto.activities.ui.common.AdCardDimens.minScreenHeight)
                scrollMode = ScrollMode.SCROLL.getValue();
            else
                scrollMode = ScrollMode.FLICK.getValue();
        }
        return scrollMode;
    }

    /**
     * Tablets get ViewMode.SCROLL; phones always get LIST, because updateFeedMode resets the field
     * on each call.
     */
    public String getFeedMode() {
        if (DeviceInfo.getInstance().isTablet()) {
            return ViewMode.SCROLL.getValue();
        }
        ViewMode.LIST.getValue();
        updateFeedMode();
        return feedMode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setDataSaver(boolean dataSaver) {
        this.dataSaver = dataSaver;
    }

    public void setMlpEnabled(boolean mlpEnabled) {
        this.mlpEnabled = mlpEnabled;
    }

    public void setScrollMode(String scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setUpdateSettings(boolean updateSettings) {
        this.updateSettings = updateSettings;
    }

    public void setAutoPlayId(String autoPlayId) {
        this.autoPlayId = autoPlayId;
    }

    public void setAutoPlayEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setDigestFrequency(String digestFrequency) {
        this.digestFrequency = digestFrequency;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * An empty stored id defers to SettingsModel's autoPlayNetwork, read at call time.
     */
    public String getAutoPlayIdOrDefault() {
        if(StringUtils.isNotEmpty(autoPlayId))  {
            return autoPlayId;
        }
        return SettingsModel.getInstance().autoPlayNetwork;

    }

    /**
     * Same scheme as setCity: a non-empty name is stored in scMap under the raw language field,
     * and getCityName reads it when its own field is empty.
     */
    public void setCityName(String city) {
        if (!TextUtils.isEmpty(city)) {
            scMap.put(language, city);
        }
        this.cityName = city;
    }

    // No setting screen or parser writes these yet: they read their defaults.
    private boolean premium;
    private boolean spacingEnabled;
    private boolean largeSpacing;
    private transient Post previewPost;

    public boolean isPremium() {
        return premium;
    }

    public boolean isSpacingEnabled() {
        return spacingEnabled;
    }

    public boolean isLargeSpacing() {
        return largeSpacing;
    }

    /** Whether the user reads in large text: the font scale they chose on the device. */
    public boolean isLargeText() {
        return ResourceUtils.getDisplayInfo(com.pelneto.util.AppContext.getContext()).isLargeText();
    }

    /**
     * An empty post (with an empty social context and the time it was made) that cards bind before
     * their first story, so their views have a state.
     */
    public Post getPreviewPost() {
        // Built once, then the same instance goes to every caller, so its timestamp dates from the
        // first call and a change made by one caller is seen by all.
        if (previewPost == null) {
            Post post = new Post();
            post.setSocialContext(new ContextInfo());
            post.setTimestamp(System.currentTimeMillis());
            previewPost = post;
        }
        return previewPost;
    }
}
