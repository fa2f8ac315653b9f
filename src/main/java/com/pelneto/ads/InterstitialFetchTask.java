/*
 * Fetches interstitial ad settings from the app's API in the background for an
 * InterstitialAdManager. doInBackground sends a GET request and stores any display limits from the
 * response's d object in Preferences. It takes the ad unit id from the first media item of the
 * first parsed post, then persists the owner through CouchbaseManager.save, whose toMap stamps the
 * save time. onPostExecute runs on the UI thread and, when the owner holds an ad unit id, builds a
 * fresh InterstitialAd wired to the owner and starts loading it.
 */
package com.pelneto.ads;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

class InterstitialFetchTask extends AsyncTask<Void, Void, String> {
    final InterstitialAdManager owner;
    InterstitialFetchTask(InterstitialAdManager outer) {
        owner = outer;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(Void... params) {
        Log.d("InterstitialAds","From Server");

        try {

            // Adding 0.5 before the int cast rounds non-negative dp sizes to the nearest integer:
            // 411.4 becomes 411 and 411.6 becomes 412.
            int screenWidth = (int) (DeviceInfo.getInstance().getScreenWidthDp() + 0.5f);
            int screenHeight = (int) (DeviceInfo.getInstance().getScreenHeightDp() + 0.5f);
            UserSettings settings = SettingsModel.getInstance().getSettings();
            Uri.Builder uri = AppContext.getApiUriBuilder();
            uri.appendPath("api")
                    .appendPath("v2")
                    .appendPath("vsc")
                    .appendPath("get")
                    .appendQueryParameter("adType", "interstitial")
                    .appendQueryParameter("p", "foryou" )
                    .appendQueryParameter("page", String.valueOf(1) )
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("dst", "GooglePlay")//distribution
                    .appendQueryParameter("appv", "16.3.87")
                    .appendQueryParameter("nightMode", String.valueOf(settings.isNightMode()))
                    .appendQueryParameter("pm", "com.celebplus")
                    .appendQueryParameter("ilmd", String.valueOf(DeviceInfo.getInstance().isDisabled() && false))
                    .appendQueryParameter("ads", "1")
                    .appendQueryParameter("autoplay", settings.getAutoPlayIdOrDefault())
                    .appendQueryParameter("dW", screenWidth+"")
                    .appendQueryParameter("dH", screenHeight+"")
            ;
            // The city parameter is sent only when the user setting is non-empty.
            if(!TextUtils.isEmpty(settings.getCity()))
              uri.appendQueryParameter("city",settings.getCity());

            uri.appendQueryParameter("hAds", String.valueOf(true));

            String urlRequest = uri.build().toString();
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(urlRequest);
            requestConfig.setMethod("GET");
            NameCount nameCount = HttpClient.getInstance().execute(requestConfig);
            // The code treats NameCount's count as the HTTP status and its name as the response
            // body; anything other than 200 skips parsing and returns null.
            if (nameCount != null &&
                    nameCount.getCount() == 200) {

                String json = nameCount.getName();
                if (json == null) {
                    Log.d("TestPelnetoSources ","json null");
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("d") == false) {
                        Log.d("TestPelnetoSources ","No data");
                    } else {
                        JSONObject data = jsonObject.getJSONObject("d");
                        // Each setting is written only when present, so a missing key keeps the
                        // previously stored value; showinterstitial and interstitialadcount are
                        // the values InterstitialAdManager.shouldShow reads.
                        if(data.has("exitIntTime")) {
                            Preferences.getInstance().putInt("exitIntTime", data.getInt("exitIntTime"));
                        }
                        if(data.has("exitScreenPopUp")) {
                            Preferences.getInstance().putBoolean("exitScreenPopUp", data.getBoolean("exitScreenPopUp"));
                        }
                        if(data.has("showinterstitial")) {
                            Preferences.getInstance().putBoolean("showinterstitial", data.getBoolean("showinterstitial"));
                        }
                        if(data.has("interstitialadcount")) {
                            Preferences.getInstance().putInt("interstitialadcount", data.getInt("interstitialadcount"));
                        }

                        SlotConfigCache adConfig = MiscUtils.parseSlotConfig(data);
                        if(adConfig != null && StringUtils.hasItems(adConfig.getValues())){
                            Post interstitialPost = adConfig.getValues().get(0);
                            // If the post has no media, or anything else throws here, adUnitId and
                            // lastUpdateTime keep their old values and the save below still runs.
                            try {
                                owner.adUnitId = interstitialPost.getMediaList().get(0).getAdUnitId();
                                owner.lastUpdateTime = System.currentTimeMillis();
                                Preferences.getInstance().putLong("iduat",owner.lastUpdateTime);
                            }catch (Exception e){e.printStackTrace();}
                        }

                        // Runs even when the id was not refreshed; toMap returns null when
                        // adUnitId is empty.
                        CouchbaseManager.getInstance().save(owner);
                        return owner.adUnitId;
                    }
                }
            } else {
                Log.d("TestPelnetoSources ","responce code ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null covers a failed request, a missing body or d object, and any exception during the
        // request or parsing.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            //preload the interstitial
            if(StringUtils.isNotEmpty(owner.adUnitId)) {
                owner.interstitialAd = new InterstitialAd(owner.context);
                owner.interstitialAd.setAdUnitId(owner.adUnitId);
                owner.interstitialAd.setAdListener(owner);
                owner.loadAd();
            }
        }catch (Exception e){

        }
    }


}
