/*
 * Fetches the prefetch ad configuration for an AdsPreFetcher, whose constructor starts this task.
 * doInBackground runs only when the network is connected: it sends a GET request, copies display
 * settings from the response into Preferences and parses the d object into the owner's adConfig.
 * onPostExecute runs on the UI thread and acts only on a non-empty config. It loads the first
 * tab's ad on a HomeActivity, builds the owner's AdsManager, seeds cachedAd and requests the next
 * ad.
 */
package com.pelneto.ads;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.activities.HomeActivity;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.NetworkManager;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

class PreFetchTask extends AsyncTask<Void, Void, String> {
    final AdsPreFetcher owner;
    PreFetchTask(AdsPreFetcher outer){
        owner = outer;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.i("AdsPreFetcher", "From Server");

        try {

            // When offline nothing is fetched and adConfig stays as it was, so on a first run
            // onPostExecute does nothing.
            if (NetworkManager.getInstance(owner.activity).isConnected()) {
                // Rounds the dp sizes to the nearest integer, for example 360.5 becomes 361.
                final int screenWidth = (int) (DeviceInfo.getInstance().getScreenWidthDp() + 0.5f);
                final int screenHeight = (int) (DeviceInfo.getInstance().getScreenHeightDp() + 0.5f);
                final UserSettings settings = SettingsModel.getInstance().getSettings();
                Uri.Builder uri = AppContext.getApiUriBuilder();
                uri.appendPath("api")
                        .appendPath("v2")
                        .appendPath("vsc")
                        .appendPath("get")
                        .appendQueryParameter("adType", "prerequest")
                        .appendQueryParameter("p", "foryou" )
                        .appendQueryParameter("page", String.valueOf(1))
                        .appendQueryParameter("platform", "android")
                        .appendQueryParameter("dst", "GooglePlay")//distribution
                        .appendQueryParameter("appv", "16.3.87")
                        .appendQueryParameter("nightMode", String.valueOf(settings.isNightMode()))
                        .appendQueryParameter("pm", "com.celebplus")
                        .appendQueryParameter("ads", "1")
                        .appendQueryParameter("autoplay", settings.getAutoPlayIdOrDefault())
                        .appendQueryParameter("dW", screenWidth+"")
                        .appendQueryParameter("dH", screenHeight+"")
                ;
                if(!TextUtils.isEmpty(settings.getCity()))
                  uri.appendQueryParameter("city",settings.getCity());

                uri.appendQueryParameter("hAds", String.valueOf(true));

                String urlRequest = uri.build().toString();
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setUrl(urlRequest);
                requestConfig.setMethod("GET");
                NameCount nameCount = HttpClient.getInstance().execute(requestConfig);
                if (nameCount != null &&
                        nameCount.getCount() == 200) {

                    String json = nameCount.getName();
                    if (json == null) {
                        Log.i("AdsPreFetcher", "json null");
                    } else {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("d") == false) {
                            Log.i("AdsPreFetcher", "No data");
                        } else {
                            JSONObject data = jsonObject.getJSONObject("d");
                            // Same conditional writes as the interstitial fetch: absent keys leave
                            // the stored values unchanged.
                            if (data.has("exitIntTime")) {
                                Preferences.getInstance().putInt("exitIntTime", data.getInt("exitIntTime"));
                            }
                            if (data.has("exitScreenPopUp")) {
                                Preferences.getInstance().putBoolean("exitScreenPopUp", data.getBoolean("exitScreenPopUp"));
                            }
                            if (data.has("showinterstitial")) {
                                Preferences.getInstance().putBoolean("showinterstitial", data.getBoolean("showinterstitial"));
                            }
                            if (data.has("interstitialadcount")) {
                                Preferences.getInstance().putInt("interstitialadcount", data.getInt("interstitialadcount"));
                            }
                            // The top-level exitIntTime is written after the one inside d, so it
                            // wins when both exist: 5 inside and 8 at top level stores 8.
                            if (jsonObject.has("exitIntTime")) {
                                Preferences.getInstance().putInt("exitIntTime", jsonObject.getInt("exitIntTime"));
                            }
                            // Unlike the keys above, inappMsgTime is always written: the top-level
                            // value when present, otherwise 2.
                            if(jsonObject.has("inappMsgTime")) {
                                Preferences.getInstance().putInt("inappMsgTime", jsonObject.getInt("inappMsgTime"));
                            }
                            else {
                                Preferences.getInstance().putInt("inappMsgTime",2);
                            }

                            // Set on the background thread and read in onPostExecute, which
                            // AsyncTask runs after this method returns.
                            owner.adConfig = MiscUtils.parseSlotConfig(data);

                            String key = owner.adKey;
                        }
                    }
                } else {
                    Log.i("AdsPreFetcher", "responce code ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is always null; onPostExecute works from owner.adConfig instead.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        // This check also guarantees that initAdManager finds a first post to read.
        if (owner.adConfig != null && StringUtils.hasItems(owner.adConfig.getValues())) {
            try {
                if (owner.activity instanceof HomeActivity) {
                    ((HomeActivity) owner.activity).loadAdForTab(0);
                }
                // Order matters: initAdManager must create and register the manager before reset
                // and getCurrentPostWithAd use it. If cachedAd comes back null, requestAd asks for
                // one unless the prefetcher is paused.
                owner.lastFetchTime = System.currentTimeMillis();
                owner.initAdManager();
                owner.adManager.reset();
                owner.cachedAd = owner.adManager.getCurrentPostWithAd();
                // request the next ad
                owner.requestAd();
            } catch (Exception e) {
                // Failures in this chain are only printed; no retry is scheduled here.
                e.printStackTrace();
            }
        }
    }


}
