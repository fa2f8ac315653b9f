/*
 * Applies the data of a received dynamic link to the user's settings and preferences, and reports
 * it to analytics. Without a link, the callback gets false. With a link and the gutour flag unset,
 * the query parameters set language, country, second language, city, feed and link targets, and
 * campaign values, each tracked with its own event. The settings are then applied once, and an
 * install event is tracked and flushed. The callback then gets true, including when the gutour
 * flag skipped all of that.
 */
package com.pelneto.analytics;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Map;

class DeepLinkSuccessListener implements OnSuccessListener<com.google.firebase.dynamiclinks.PendingDynamicLinkData> {

    final DeepLinkCallback callback;
    final SplashScreenActivity activity;

    DeepLinkSuccessListener(DeepLinkCallback callback, SplashScreenActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(com.google.firebase.dynamiclinks.PendingDynamicLinkData pendingDynamicLinkData) {

        // Content language picked from the build's application id
        String lang;
        // The switch value is -1, which no case matches, so lang is "en" on both branches and the
        // language block below always runs.
        if (StringUtils.isNotEmpty("com.celebplus")) {
            "com.celebplus".hashCode();
            switch (-1) {
                case 0:
                    lang = "ml";
                    break;
                case 1:
                    lang = "te";
                    break;
                case 2:
                    lang = "ta";
                    break;
                case 3:
                    lang = "hi";
                    break;
                case 4:
                    lang = "bn";
                    break;
                case 5:
                    lang = "mr";
                    break;
                case 6:
                    lang = "gu";
                    break;
                case 7:
                    lang = "kn";
                    break;
                default:
                    lang = "en";
                    break;
            }
        } else {
            lang = "en";
        }


        // A null result, or a result with no link, reports false and changes nothing.
        if (pendingDynamicLinkData == null || pendingDynamicLinkData.getLink() == null) {
            Log.d("DeepLinking", "pendingDynamicLinkData is Null");
            if (callback != null && activity != null && !activity.isFinishing()) {
                callback.onResult(false);
            }
            return;
        }
        Uri deepLink;
        deepLink = pendingDynamicLinkData.getLink();
        Log.d("DeepLinking", Strings.builder("App Link Target URL: ").append(deepLink.toString()).toString());
        Preferences preferences = Preferences.getInstance();
        // Settings from the link are taken only while the gutour flag is unset; once it is set,
        // links are only logged and answered with true.
        if (!preferences.isFlagSet("gutour")) {
            SettingsModel settingsModel = SettingsModel.getInstance();
            UserSettings userSettings = settingsModel.getSettings();
            userSettings.setTimestamp(System.currentTimeMillis());

            // Uri.getQueryParameter returns null for a parameter that is absent, and each value
            // below is used only when StringUtils reports it non-empty.
            String l = deepLink.getQueryParameter("l");
            String g = deepLink.getQueryParameter("g");
            String sl = deepLink.getQueryParameter("sl");
            String cId = deepLink.getQueryParameter("cId");
            String cN = deepLink.getQueryParameter("cN");
            String fvUrl = deepLink.getQueryParameter("furl");
            String surl = deepLink.getQueryParameter("surl");
            String utmSource = deepLink.getQueryParameter("utm_source");
            String utmCampaign = deepLink.getQueryParameter("utm_campaign");
            String utmMedium = deepLink.getQueryParameter("utm_medium");
            String feedMixId = deepLink.getQueryParameter("feedMixId");
            String tab = deepLink.getQueryParameter("tab");

            // The language is tracked twice with the same map: once as a generic event and once
            // under the name languageSelected.
            if (StringUtils.isNotEmpty(lang)  ) {
                userSettings.setLanguage(lang);
                Analytics analytics = Analytics.getInstance();
                Map<String, Object> vals = AnalyticsEvents.userLanguageSelectedParams(lang, "application", "dl");
                analytics.track(vals);
                analytics.track("languageSelected", vals);
                preferences.setLanguageChanged(false);
                if (StringUtils.isNotEmpty(tab)) {
                    // The tab parameter gets the language appended: tab "news" with lang "en" is
                    // stored and tracked as "news,en".
                    String newTab = tab + "," + lang;
                    preferences.putString("tab", newTab);
                    Analytics analytics1 = Analytics.getInstance();
                    Map<String, Object> vals1 = Strings.mapOf("en", "addedTab", "tab", newTab);
                    vals1.put("et", "m");
                    if (StringUtils.isNotEmpty("application"))
                        vals1.put("vn", "application");
                    analytics1.track(vals1);
                }
            } else {
                preferences.setLanguageChanged(false);
            }
            // A country in the link is applied and tracked as changeCountry with et "dl"; without
            // one, the country-changed preference is set to true instead of false.
            if (StringUtils.isNotEmpty(g)) {
                userSettings.setCountryCode(g);
                userSettings.setCountryName(userSettings.getCountryName());

                Analytics analytics = Analytics.getInstance();
                String geo = userSettings.getCountryCode();

                Map<String, Object> params = AnalyticsEvents.defaultParams();
            params.put("en", "changeCountry");
            if (StringUtils.isNotEmpty("dl"))
                params.put("et", "dl");
            params.put("geo", geo);
            if (!TextUtils.isEmpty("application"))
                params.put("vn", "application");
            analytics.track(params);
                preferences.setCountryChanged(false);
            } else {
                preferences.setCountryChanged(true);
            }
            if (StringUtils.isNotEmpty(sl) ) {
                userSettings.setSecondLanguage(sl);
                Analytics.getInstance().track(AnalyticsEvents.secondaryLanguageSelectedParams(userSettings.getSecondLanguage(), "application", "dl"));
            }
            // The city needs both its id and its name; either one alone is ignored.
            if (StringUtils.isNotEmpty(cId) && StringUtils.isNotEmpty(cN)) {
                userSettings.setCity(cId);
                userSettings.setCityName(cN);
                Analytics.getInstance().track(AnalyticsEvents.changeCityParams(userSettings.getCity(), "application"));
            }

            // feedMixId and furl each clear the flvl preference and store their value under their
            // own key.
            if (StringUtils.isNotEmpty(feedMixId)) {
                Preferences.getInstance().putBoolean("flvl", false);
                Preferences.getInstance().putString("feedMixId", feedMixId);
            }
            if (StringUtils.isNotEmpty(fvUrl)) {
                Preferences.getInstance().putBoolean("flvl", false);
                Preferences.getInstance().putString("flvUrl", fvUrl);
            }

            // surl takes priority as the stored deeplink; without it, the whole link text is
            // stored.
            if (StringUtils.isNotEmpty(surl)) {
                preferences.putString("deeplink", surl);
            } else {
                preferences.putString("deeplink", deepLink.toString());
            }
            if (StringUtils.isNotEmpty(utmSource)) {
                preferences.setUtmSource(utmSource);
            }
            if (StringUtils.isNotEmpty(utmMedium)) {
                preferences.putString("utm_medium", utmMedium);
            }
            if (StringUtils.isNotEmpty(utmCampaign)) {
                preferences.setUtmCampaign(utmCampaign);
            }


            // All the settings changes above are applied together here, marked for update.
            userSettings.setUpdateSettings(true);
            SettingsModel.getInstance().applySettings(userSettings);

            Analytics analytics = Analytics.getInstance();
            // The utm values come from preferences, so this event can carry values already stored
            // there, not only those from this link.
            Map<String, Object> vals = Strings.mapOf("en", "appInstalledFromDynamicLinks",
                    "target_url", deepLink.toString());
            preferences = Preferences.getInstance();
            if (StringUtils.isNotEmpty(preferences.getUtmSource())) {
                vals.put("utm_source", preferences.getUtmSource());
            }
            if (StringUtils.isNotEmpty(preferences.getUtmMedium())) {
                vals.put("utm_medium", preferences.getUtmMedium());
            }
            if (StringUtils.isNotEmpty(preferences.getUtmCampaign())) {
                vals.put("utm_campaign", preferences.getUtmCampaign());
            }
            vals.put("et", "m");
            if (StringUtils.isNotEmpty("application"))
                vals.put("vn", "application");
            analytics.track(vals);
            // The flush follows the install event directly, before the callback runs.
            Analytics.getInstance().flush();
        }

        if (callback != null && activity != null && !activity.isFinishing()) {
            callback.onResult(true);
        }
    }

}
