/*
 * Builds the request URLs for the celebrity "for you" feed and decides when that feed must be
 * reloaded. buildTimeKey and getBaseKey assemble the same api/v3/feed query from user settings,
 * stored preferences, screen size and timezone. The first pages by an end timestamp and a page
 * size, and the second asks for page 1. Both read the checksum and offset of the inherited feed,
 * and isStale resets that offset once the data is fifteen minutes old, so URLs built after that
 * carry the reset fc value.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TimezoneDetector;
import com.pelneto.data.UserSettings;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.List;

public class CelebForYouFeed extends FeedLoader {

    public CelebForYouFeed(FeedKey key) {
        super(key);
    }

    /**
     * Returns the URL for the page of posts ending at timestamp, sent as endtime, with lvt set to
     * getPostsPerPage(). Every call reads settings and preferences afresh, so the URL reflects
     * their values at call time.
     */
    @Override
    public String buildTimeKey(long timestamp) {
        Preferences pref = Preferences.getInstance();
        UserSettings userSettings = SettingsModel.getInstance().getSettings();
        // Adding 0.5 before the int cast rounds non-negative dp sizes to the nearest whole number:
        // 411.4 becomes 411.9 and truncates to 411, while 411.6 becomes 412.1 and truncates to
        // 412.
        int width = (int) (DeviceInfo.getInstance().getScreenWidthDp() + 0.5f);
        int height = (int) (DeviceInfo.getInstance().getScreenHeightDp() + 0.5f);

        Uri.Builder uri = AppContext.newApiUriBuilder();
        // fc carries the feed's current offset and checksum its current checksum, so two calls
        // with the same timestamp give different URLs once either of them changes.
        Uri.Builder query = Strings.appendPath(uri, "api", "v3", "feed")
                .appendQueryParameter("pageType", "Eforyou")
                .appendQueryParameter("endtime", Long.toString(timestamp))
                .appendQueryParameter("lvt", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", userSettings.getCountryCode())
                .appendQueryParameter("langEdition", "en")
                .appendQueryParameter("vzposts", "true")
                .appendQueryParameter("fc", String.valueOf(feed.getOffset()))
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("dst", "GooglePlay")
                .appendQueryParameter("appv", "16.3.87")
                .appendQueryParameter("nightMode", String.valueOf(userSettings.isNightMode()))
                .appendQueryParameter("pm", "com.celebplus");
        // the result is not used; "ilmd" is always sent as false
        DeviceInfo.getInstance().isDisabled();
        // dW and dH take the rounded sizes computed at the top of the method.
        query.appendQueryParameter("ilmd", String.valueOf(false))
                .appendQueryParameter("ads", "1")
                .appendQueryParameter("dW", width+"")
                .appendQueryParameter("dH", height+"")
                .appendQueryParameter("wlid", "CELEBPLUS");

        // lvh is left out whenever StringUtils.isNotEmpty rejects the stored value.
        String lvh = pref.getLvh();
        if (StringUtils.isNotEmpty(lvh)) {
            uri.appendQueryParameter("lvh", lvh);
        }

        // Each session topic adds its own topicId pair because Uri.Builder keeps repeated keys, so
        // topics a and b give topicId=a&topicId=b. The result of getSessionTopics is cast to
        // List<String> for the loop.
        if (StringUtils.hasItems(getSessionTopics())) {
            for (String topicId : (List<String>) getSessionTopics()) {
                uri.appendQueryParameter("topicId", topicId);
            }
        }

        // Location details are copied only for keys present in preferences, so a device that never
        // stored a city sends no detectedCity at all.
        if (pref.contains("detectedState")) {
            uri.appendQueryParameter("detectedState", pref.getString("detectedState"));
        }
        if (pref.contains("detectedCity")) {
            uri.appendQueryParameter("detectedCity", pref.getString("detectedCity"));
        }
        if (pref.contains("detectedDistrict")) {
            uri.appendQueryParameter("detectedDistrict", pref.getString("detectedDistrict"));
        }

        if (pref.contains("latitude")) {
            uri.appendQueryParameter("latitude", pref.getString("latitude"));
        }
        if (pref.contains("longitude")) {
            uri.appendQueryParameter("longitude", pref.getString("longitude"));
        }

        // Logged-out users are identified by device id and the fixed device type "an" instead of
        // an account.
        if (!pref.isLoggedIn()) {
            uri.appendQueryParameter("deviceId", AppContext.getDeviceId())
                    .appendQueryParameter("deviceType", "an");
        }

        // tz is the UTC offset in hours from TimezoneDetector, appended after all the optional
        // parameters.
        uri.appendQueryParameter("tz", String.valueOf(TimezoneDetector.getInstance().getUtcOffsetHours()));
        uri.appendQueryParameter("hAds", String.valueOf(true));

        // Built from uri, the builder that every later parameter was appended to.
        return uri.build().toString();
    }

    /**
     * Returns the URL for the first page. It uses the same parameters as buildTimeKey, except that
     * page=1 replaces endtime and lvt and geo is read from SettingsModel again. Shared parameters
     * must be changed in both methods to keep the two URLs matching.
     */
    @Override
    public String getBaseKey() {
        Preferences pref = Preferences.getInstance();
        UserSettings userSettings = SettingsModel.getInstance().getSettings();
        int width = (int) (DeviceInfo.getInstance().getScreenWidthDp() + 0.5f);
        int height = (int) (DeviceInfo.getInstance().getScreenHeightDp() + 0.5f);

        Uri.Builder uri = AppContext.newApiUriBuilder();
        Uri.Builder query = Strings.appendPath(uri, "api", "v3", "feed")
                .appendQueryParameter("pageType", "Eforyou")
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("langEdition", "en")
                .appendQueryParameter("vzposts", "true")
                .appendQueryParameter("fc", String.valueOf(feed.getOffset()))
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("dst", "GooglePlay")
                .appendQueryParameter("appv", "16.3.87")
                .appendQueryParameter("nightMode", String.valueOf(userSettings.isNightMode()))
                .appendQueryParameter("pm", "com.celebplus");
        // the result is not used; "ilmd" is always sent as false
        DeviceInfo.getInstance().isDisabled();
        query.appendQueryParameter("ilmd", String.valueOf(false))
                .appendQueryParameter("ads", "1")
                .appendQueryParameter("dW", width+"")
                .appendQueryParameter("dH", height+"")
                .appendQueryParameter("wlid", "CELEBPLUS");

        String lvh = pref.getLvh();
        if (StringUtils.isNotEmpty(lvh)) {
            uri.appendQueryParameter("lvh", lvh);
        }

        if (StringUtils.hasItems(getSessionTopics())) {
            for (String topicId : (List<String>) getSessionTopics()) {
                uri.appendQueryParameter("topicId", topicId);
            }
        }

        if (pref.contains("detectedState")) {
            uri.appendQueryParameter("detectedState", pref.getString("detectedState"));
        }
        if (pref.contains("detectedCity")) {
            uri.appendQueryParameter("detectedCity", pref.getString("detectedCity"));
        }
        if (pref.contains("detectedDistrict")) {
            uri.appendQueryParameter("detectedDistrict", pref.getString("detectedDistrict"));
        }

        if (pref.contains("latitude")) {
            uri.appendQueryParameter("latitude", pref.getString("latitude"));
        }
        if (pref.contains("longitude")) {
            uri.appendQueryParameter("longitude", pref.getString("longitude"));
        }

        if (!pref.isLoggedIn()) {
            uri.appendQueryParameter("deviceId", AppContext.getDeviceId())
                    .appendQueryParameter("deviceType", "an");
        }

        uri.appendQueryParameter("tz", String.valueOf(TimezoneDetector.getInstance().getUtcOffsetHours()));
        uri.appendQueryParameter("hAds", String.valueOf(true));

        return uri.build().toString();
    }


    /**
     * Reports whether the loaded data is old enough to refresh. A true result also resets the feed
     * offset, so calling this only to inspect state changes the next URL.
     */
    @Override
    public boolean isStale() {
        // delta is computed before the zero check; when no update is recorded it is simply
        // ignored.
        long delta = System.currentTimeMillis() - getLastUpdated();
        // check time elapsed since last refresh
        if (getLastUpdated() == 0) {
            // no previous load recorded, refresh is not required
            return false;
        } else if (delta >= 15 * 60 * 1000) {
            // 15 * 60 * 1000 is 900000 ms, fifteen minutes: an update 16 minutes ago gives delta
            // 960000 and passes, while one 10 minutes ago gives 600000 and counts as fresh. When
            // feed is null the reset is skipped, but true is still returned.
            if (feed != null) {
                // reset offset
                feed.resetOffset();
            }
            return true;
        } else {
            // data is fresh, refresh is not required
            return false;
        }
    }
}
