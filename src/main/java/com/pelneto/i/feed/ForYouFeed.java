/*
 * Builds request URLs for the personalised for-you feed and decides when it goes stale. Both
 * buildTimeKey and getBaseKey first check the flvl preference; when it is set, they use
 * buildFlvUrl, which returns a stored URL or builds a cached-feed URL. Otherwise buildTimeKey
 * builds a time-based page URL, or a one-time location-update URL when the loadLocationUrl flag is
 * set and the flavor is not CelebPlus. getBaseKey builds the page-1 URL instead. Both page URLs
 * carry settings, screen size, session topics, stored location and, for logged-out users, the
 * device id. isStale treats the feed as old after 15 minutes and resets its offset.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.config.ApiConfig;
import com.pelneto.data.UserSettings;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TimezoneDetector;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.List;

public class ForYouFeed extends FeedLoader {

    public ForYouFeed(final FeedKey key) {
        super(key);
    }

    @Override
    public String buildTimeKey(final long time) {
        Preferences preferences = Preferences.getInstance();
        // The flvl check comes first, so while that key exists no other branch runs and the
        // location flag below stays set.
        if (preferences.contains("flvl")) {
            return buildFlvUrl();
        } else if (preferences.getBoolean("loadLocationUrl", false) && !AppFlavor.getInstance().isCelebPlus()) {
            // The flag is cleared before the URL is built, so the location-update URL is produced
            // only once each time the flag is set.
            preferences.putBoolean("loadLocationUrl", false);
            Preferences locPrefs = Preferences.getInstance();
            final UserSettings settings = SettingsModel.getInstance().getSettings();
            Uri.Builder url = new Uri.Builder();
            TimezoneDetector timezoneDetector = TimezoneDetector.getInstance();
            String geo = timezoneDetector.detectGeo(null);
            url.scheme(ApiConfig.scheme)
                    .encodedAuthority(ApiConfig.authority)
                    .appendPath("api")
                    .appendPath("v3")
                    .appendPath("feed")
                    .appendQueryParameter("l", settings.getLanguage())
                    .appendQueryParameter("sl", settings.getSecondLanguage())
                    .appendQueryParameter("g", settings.getCountryCode())
                    .appendQueryParameter("pm", "com.celebplus")
                    .appendQueryParameter("autoplay", settings.getAutoPlayIdOrDefault())
                    .appendQueryParameter("tzId", timezoneDetector.getTimeZoneId());
            // tzg is added only when the detected geo is not blank.
            if (StringUtils.isNotBlank(geo)) {
                url.appendQueryParameter("tzg", geo);
            }
            url.appendQueryParameter("pageType", "LOCUPDATEFEED")
                    .appendQueryParameter("vzposts", "true")
                    .appendQueryParameter("langEdition", settings.getLanguage());
            // Logged-out users are identified by device id and device type instead of by an
            // account.
            if (!locPrefs.isLoggedIn()) {
                url.appendQueryParameter("deviceId", AppContext.getDeviceId());
                url.appendQueryParameter("deviceType", "an");
            }
            // The country code goes out twice in this URL, as g and as geo.
            url.appendQueryParameter("geo", settings.getCountryCode());
            // Each stored location value is optional and is sent only if its preference key
            // exists, so a missing key leaves the parameter out instead of sending an empty one.
            if (locPrefs.contains("detectedState")) {
                url.appendQueryParameter("detectedState", locPrefs.getString("detectedState"));
            }
            if (locPrefs.contains("detectedCity")) {
                url.appendQueryParameter("detectedCity", locPrefs.getString("detectedCity"));
            }
            if (locPrefs.contains("detectedDistrict")) {
                url.appendQueryParameter("detectedDistrict", locPrefs.getString("detectedDistrict"));
            }
            if (locPrefs.contains("latitude")) {
                url.appendQueryParameter("latitude", locPrefs.getString("latitude"));
            }
            if (locPrefs.contains("longitude")) {
                url.appendQueryParameter("longitude", locPrefs.getString("longitude"));
            }

            // tz is the UTC offset in hours reported by TimezoneDetector.
            url.appendQueryParameter("tz", String.valueOf(TimezoneDetector.getInstance().getUtcOffsetHours()));
            url.appendQueryParameter("hAds", String.valueOf(true));

            return url.build().toString();
        } else {
            final UserSettings settings = SettingsModel.getInstance().getSettings();
            // Adding 0.5 before the int cast rounds the dp size to the nearest whole number for
            // positive values: 411.6 dp becomes 412 and 411.4 dp becomes 411.
            int dw = (int) (DeviceInfo.getInstance().getScreenWidthDp() + 0.5f);
            int dh = (int) (DeviceInfo.getInstance().getScreenHeightDp() + 0.5f);

            Uri.Builder builder = AppContext.createApiBuilder();
            Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "feed")
                    .appendQueryParameter("pageType", "Eforyou")
                    .appendQueryParameter("endtime", Long.toString(time))
                    .appendQueryParameter("lvt", Integer.toString(this.getPostsPerPage()))
                    .appendQueryParameter("checksum", feed.getChecksum())
                    .appendQueryParameter("geo", settings.getCountryCode())
                    .appendQueryParameter("langEdition", settings.getLanguage())
                    .appendQueryParameter("vzposts", "true")
                    .appendQueryParameter("fc", String.valueOf(feed.getOffset()))
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("dst", "GooglePlay")
                    .appendQueryParameter("appv", "16.3.87")
                    .appendQueryParameter("nightMode", String.valueOf(settings.isNightMode()))
                    .appendQueryParameter("pm", "com.celebplus");
            DeviceInfo.getInstance().isDisabled();
            // ilmd is always sent as false.
            boolean ilmd = false;
            url.appendQueryParameter("ilmd", String.valueOf(ilmd));
            url.appendQueryParameter("ads", "1");
            url.appendQueryParameter("autoplay", settings.getAutoPlayIdOrDefault());
            url.appendQueryParameter("dW", dw + "");
            url.appendQueryParameter("dH", dh + "");

            // lvh is sent only when a last-viewed hash is stored and is not blank.
            String lastViewHash = preferences.getLastViewHash();
            if (StringUtils.isNotBlank(lastViewHash)) {
                builder.appendQueryParameter("lvh", lastViewHash);
            }

            // Each session topic id is appended as its own topicId parameter, so three topics
            // produce three repeated topicId entries.
            if (StringUtils.isNotEmpty(this.getSessionTopics())) {
                for (String id : (List<String>) getSessionTopics()) {
                    builder.appendQueryParameter("topicId", id);
                }
            }
            if (preferences.contains("detectedState")) {
                builder.appendQueryParameter("detectedState", preferences.getString("detectedState"));
            }
            if (preferences.contains("detectedCity")) {
                builder.appendQueryParameter("detectedCity", preferences.getString("detectedCity"));
            }
            if (preferences.contains("detectedDistrict")) {
                builder.appendQueryParameter("detectedDistrict", preferences.getString("detectedDistrict"));
            }

            if (preferences.contains("latitude")) {
                builder.appendQueryParameter("latitude", preferences.getString("latitude"));
            }
            if (preferences.contains("longitude")) {
                builder.appendQueryParameter("longitude", preferences.getString("longitude"));
            }

            if (!preferences.isLoggedIn()) {
                builder.appendQueryParameter("deviceId", AppContext.getDeviceId());
                builder.appendQueryParameter("deviceType", "an");
            }

            url.appendQueryParameter("tz", String.valueOf(TimezoneDetector.getInstance().getUtcOffsetHours()));
            url.appendQueryParameter("hAds", String.valueOf(true));

            return url.build().toString();
        }
    }

    @Override
    public String getBaseKey() {
        final Preferences preferences = Preferences.getInstance();
        if (preferences.contains("flvl")) {
            // This is the same flv shortcut as in buildTimeKey, so both builders agree while flvl
            // is set.
            return buildFlvUrl();
        } else {
            final UserSettings settings = SettingsModel.getInstance().getSettings();
            int dw = (int) (DeviceInfo.getInstance().getScreenWidthDp() + 0.5f);
            int dh = (int) (DeviceInfo.getInstance().getScreenHeightDp() + 0.5f);
            Uri.Builder builder = AppContext.createApiBuilder();
            // The base key always asks for page 1 and has no endtime; the country goes in under
            // geo through the shared helper.
            final int page = 1;
            Uri.Builder uri = Strings.appendPaths(builder, "api", "v3", "feed")
                    .appendQueryParameter("pageType", "Eforyou")
                    .appendQueryParameter("page", Integer.toString(page))
                    .appendQueryParameter("checksum", feed.getChecksum());
            Uri.Builder url = Strings.appendCountryParameter(uri, "geo")
                    .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                    .appendQueryParameter("vzposts", "true")
                    .appendQueryParameter("fc", String.valueOf(feed.getOffset()))
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("dst", "GooglePlay")
                    .appendQueryParameter("appv", "16.3.87")
                    .appendQueryParameter("nightMode", String.valueOf(settings.isNightMode()))
                    .appendQueryParameter("pm", "com.celebplus");
            DeviceInfo.getInstance().isDisabled();
            boolean ilmd = false;
            url.appendQueryParameter("ilmd", String.valueOf(ilmd));
            url.appendQueryParameter("ads", "1");
            url.appendQueryParameter("autoplay", settings.getAutoPlayIdOrDefault());
            url.appendQueryParameter("dW", dw + "");
            url.appendQueryParameter("dH", dh + "");

            String lastViewHash = preferences.getLastViewHash();
            if (StringUtils.isNotBlank(lastViewHash)) {
                builder.appendQueryParameter("lvh", lastViewHash);
            }
            if (StringUtils.isNotEmpty(this.getSessionTopics())) {
                for (String id : (List<String>) getSessionTopics()) {
                    builder.appendQueryParameter("topicId", id);
                }
            }

            if (preferences.contains("detectedState")) {
                builder.appendQueryParameter("detectedState", preferences.getString("detectedState"));
            }
            if (preferences.contains("detectedCity")) {
                builder.appendQueryParameter("detectedCity", preferences.getString("detectedCity"));
            }
            if (preferences.contains("detectedDistrict")) {
                builder.appendQueryParameter("detectedDistrict", preferences.getString("detectedDistrict"));
            }

            if (preferences.contains("latitude")) {
                builder.appendQueryParameter("latitude", preferences.getString("latitude"));
            }
            if (preferences.contains("longitude")) {
                builder.appendQueryParameter("longitude", preferences.getString("longitude"));
            }
            if (!preferences.isLoggedIn()) {
                builder.appendQueryParameter("deviceId", AppContext.getDeviceId());
                builder.appendQueryParameter("deviceType", "an");
            }

            url.appendQueryParameter("tz", String.valueOf(TimezoneDetector.getInstance().getUtcOffsetHours()));
            url.appendQueryParameter("hAds", String.valueOf(true));

            return url.build().toString();
        }
    }

    @Override
    public boolean isStale() {
        long milis = System.currentTimeMillis() - this.getLastUpdated();
        // A last-updated value of 0 means the feed was never updated; it counts as fresh, so no
        // automatic reload is triggered.
        if (this.getLastUpdated() == 0) {
            return false;
        } else if (milis >= 15 * 60 * 1000) {
            if (feed != null) {
                // Going stale resets the offset, so the next page URL sends fc from the start.
                feed.resetOffset();
            }
            return true;
        }
        return false;
    }

    public String buildFlvUrl() {
        // A non-blank stored flvUrl is returned as it is and nothing is built.
        String flvUrl = Preferences.getInstance().getString("flvUrl");
        if (StringUtils.isNotBlank(flvUrl)) {
            return flvUrl;
        }
        final UserSettings settings = SettingsModel.getInstance().getSettings();
        Uri.Builder url = new Uri.Builder();
        TimezoneDetector timezoneDetector = TimezoneDetector.getInstance();
        String geo = timezoneDetector.detectGeo(null);
        // Otherwise the URL puts a vzcache segment before feed, unlike the page URLs, and uses
        // pageType fl.
        url.scheme(ApiConfig.scheme)
                .encodedAuthority(ApiConfig.authority)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("vzcache");
        url.appendPath("feed")
                .appendQueryParameter("l", settings.getLanguage())
                .appendQueryParameter("sl", settings.getSecondLanguage())
                .appendQueryParameter("g", settings.getCountryCode())
                .appendQueryParameter("pm", "com.celebplus")
                .appendQueryParameter("autoplay", settings.getAutoPlayIdOrDefault())
                .appendQueryParameter("tzId", timezoneDetector.getTimeZoneId());
        if (StringUtils.isNotBlank(geo)) {
            url.appendQueryParameter("tzg", geo);
        }
        // wlid is added only for branded flavors.
        if (AppFlavor.getInstance().isBranded()) {
            url.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
        }
        url.appendQueryParameter("pageType", "fl")
                .appendQueryParameter("vzposts", "true")
                .appendQueryParameter("langEdition", settings.getLanguage());
        // As in the location URL, the country code goes out both as g and as geo.
        url.appendQueryParameter("geo", settings.getCountryCode());

        return url.build().toString();
    }
}
