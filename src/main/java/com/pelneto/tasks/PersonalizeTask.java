/*
 * Posts the user's personalisation profile to the personalize endpoint in a background AsyncTask.
 * The request carries the device type and id, the app version, the country and the language
 * edition, plus an optional flag, city, page type and bookmarked topics. The request is signed and
 * sent once, its response is not read, and the task always returns null.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.BookmarkStore;
import com.pelneto.util.Preferences;

import java.util.List;

public class PersonalizeTask extends AsyncTask {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        Preferences prefs = Preferences.getInstance();
        // Settings are read once and used for the country, the language, the city and the page
        // type choice.
        UserSettings userSettings = SettingsModel.getInstance().getSettings();
        String uri = null;
        try {
            Uri.Builder builder = AppContext.getUriBuilder();

            builder.appendPath("api");
            builder.appendPath("v2")
                    .appendPath("user").appendPath("personalize")
                    .appendQueryParameter("deviceType", "android")
                    .appendQueryParameter("deviceId", AppContext.getDeviceId())
                    .appendQueryParameter("appVersion", "16.3")
                    .appendQueryParameter("geo", userSettings.getCountryCode())
                    .appendQueryParameter("langEdition", userSettings.getLanguage());
            // s=true is sent only when the gutour preference is enabled.
            if (prefs.isEnabled("gutour")) {
                builder.appendQueryParameter("s", String.valueOf(true));
            }
            // A city is added only when one is saved.
            if (!TextUtils.isEmpty(userSettings.getCity())) {
                builder.appendQueryParameter("city", userSettings.getCity());
            }
            // Any language other than "en" (compared case-insensitively) adds pageType=state; for
            // example, "EN" does not add it.
            if (!userSettings.getLanguage().equalsIgnoreCase("en")) {
                builder.appendQueryParameter("pageType", "state");
            }
            BookmarkStore bmstore = BookmarkStore.getInstance();
            // Topics are sent only when the bookmark store is not empty, as the string form of
            // getTopics().
            if (bmstore.size() > 0) {
                builder.appendQueryParameter("topics", bmstore.getTopics().toString());
            }
            uri = builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestConfig config = new RequestConfig();
        config.setUrl(uri);
        // The body is the literal string JSON; all the user's data travels in the query string.
        config.setBody("JSON");
        config.setMethod("POST");
        // Signed over the same URI string that becomes the request URL.
        config.setReferrer(HttpClient.sign(uri));
        HttpClient.getInstance().execute(config);
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        List result = (List) object;
    }
}
