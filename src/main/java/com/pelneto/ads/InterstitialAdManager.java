package com.pelneto.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.executors.HttpClient;
import com.pelneto.listeners.AdCloseListener;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class is for managing AdMob (Google) interstitial ads
 * it is responsible for
 *      making request to admob
 *      making request to server for {@link InterstitialAdManager#adUnitId}
 *      caching the {@link InterstitialAdManager#adUnitId}
 *      providing a method to load ad {@link InterstitialAdManager#loadAd }
 *      showing ad {@link InterstitialAdManager#showAd}
 */
public class InterstitialAdManager extends AdListener implements Cacheable {


    // unit id to be used to show/load ad
    String adUnitId;

    /**
     * Both the fetch task and the InterstitialAd use this context.
     */
    Context context;
    private InterstitialFetchTask fetchTask;

    private static InterstitialAdManager instance;
    private AdCloseListener closeListener;

    long lastUpdateTime;
    boolean reloadOnClose;

    private InterstitialAdManager(Context context) {
        this.context = context;
        this.reloadOnClose = false;
        this.lastUpdateTime = 0;
        this.fetchTask = new InterstitialFetchTask(this);
        // The cached id and the time it was last fetched come from the same document, saved by the
        // fetch task.
        Map<String,Object> values = CouchbaseManager.getInstance().getDocument("InterstitialAds");
        if ( values != null  && values.containsKey("InterstitialAds")) {
            this.adUnitId = (String) values.get("InterstitialAds");
            // Assumes the ".lut" value is present and is a Long whenever the id is present.
            this.lastUpdateTime = (Long) values.get("InterstitialAds.lut");
        }

        // With no cached id, the fetch task is the only source of an id; the ad object is built
        // when it finishes.
        if(StringUtils.isEmpty(adUnitId)) {
            fetchTask.executeOnExecutor(HttpClient.executor);
        }
        else
        {
            // initialize admob
            this.interstitialAd = new InterstitialAd(context);
            this.interstitialAd.setAdUnitId(adUnitId);
            this.interstitialAd.setAdListener(this);
            // refresh once a day unless the task is already running
            boolean hasExpired = (System.currentTimeMillis() - this.lastUpdateTime) >= DateUtils.DAY_IN_MILLIS;
            if(hasExpired && (fetchTask.getStatus() != AsyncTask.Status.RUNNING ) )
            {
                fetchTask.executeOnExecutor(HttpClient.executor);
            }
        }


    }

    InterstitialAd interstitialAd;

    @Override
    public void onAdClicked() {
        Log.d("InterstitialAds","onAdClicked");
        Analytics.getInstance().track(AnalyticsEvents.namedEventWithFromParams("InterstitialAdClick",null));
    }

    @Override
    public void onAdClosed() {
        Log.d("InterstitialAds","onAdClosed");
        Analytics.getInstance().track(AnalyticsEvents.namedEventWithFromParams("InterstitialAdClosed",null));
        if(closeListener != null){
            closeListener.onAdClosed();
        }
        // reloadOnClose is cleared in showAd, so a shown ad is not reloaded by this path.
        if (reloadOnClose)
            loadAd();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.d("InterstitialAds","onAdFailedToLoad");
        Analytics.getInstance().track(AnalyticsEvents.namedEventWithFromParams("InterstitialAdFailed",null));
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("InterstitialAds","onAdLeftApplication");
    }

    @Override
    public void onAdLoaded() {
        Log.d("InterstitialAds","onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        Log.d("InterstitialAds","onAdOpened");
        // update last used timestamp
        // and increment usage count by 1
        Preferences preferences = Preferences.getInstance();
        preferences.putLong("InterstitialAds.lru",System.currentTimeMillis());
        // Counts impressions for the daily limit in shouldShow; lru also drives the 15 minute gap.
        preferences.putInt("isc",preferences.getInt("isc") + 1);
    }

    @Override
    public Map toMap() {
        if(StringUtils.isEmpty(this.adUnitId))
            return  null;

        Map<String,Object> values = new LinkedHashMap<>();
        values.put("InterstitialAds",adUnitId);
        // Saves the time of writing rather than lastUpdateTime; the fetch task writes this only
        // after a fetch.
        values.put("InterstitialAds.lut",System.currentTimeMillis());
        return values;
    }

    @Override
    public String getKey() {
        return "InterstitialAds";
    }

    /**
     * Returns null until init has been called.
     */
    public static InterstitialAdManager getInstance() {
       return instance;
    }

    public void loadAd()
    {
        // Skips a load while one is running or an ad is already loaded, so requests are not
        // doubled.
        if(StringUtils.isNotEmpty(adUnitId) && interstitialAd != null && !interstitialAd.isLoading() && !isAdLoaded())
        {
            Analytics.getInstance().track(AnalyticsEvents.namedEventWithFromParams("InterstitialAdRequested",null));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void init(Context context) {
        // initialize singleton
        if(instance == null){
            synchronized (InterstitialAdManager.class){
                if(instance == null){
                    instance = new InterstitialAdManager(context);
                }
            }
        }
    }

    public boolean isAdLoaded() {
        return interstitialAd == null ? false : interstitialAd.isLoaded();
    }

    public void showAd(String from)
    {
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Analytics.getInstance().track(AnalyticsEvents.namedEventWithFromParams("InterstitialAdShown",from));
            reloadOnClose = false;
        }
    }

    // check if the ad should be shown now or not?

    public static boolean shouldShow(boolean countOnly) {

        // ad count per day limit
        // last time ad was shown
        // show ad if the limit is not reached
        // reset count if a day has passed
        // don't show if last shown time is less than some minutes..

        Preferences preferences = Preferences.getInstance();
        // The server flag is off by default, so no ad is shown until a fetch turns it on.
        if(!preferences.getBoolean("showinterstitial",false)){
            return false;
        }
        preferences = Preferences.getInstance();
        int limit = preferences.getInt("interstitialadcount");
        int impressions = preferences.getInt("isc");
        long lru = preferences.getLong("InterstitialAds.lru");

        boolean limitNotReached = false;

        // lru of 0 means no ad has been shown yet, so the limit does not apply.
        if(lru != 0) {
            // This is not the first impression
            // Check limit has not reached and time passed is enough
            // Inside check whether a day has passed
            Calendar lruCalendar = Calendar.getInstance();
            lruCalendar.setTimeInMillis(lru);

            Calendar today = Calendar.getInstance();
            // Compares day of year only, so the same date a year later does not count as a new
            // day.
            boolean dayPassed = lruCalendar.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR);
            if (dayPassed) {
                impressions = 0;
                // The reset is stored, so the counter restarts even when nothing is shown.
                preferences.putInt("isc",0);
            }
            limitNotReached = limit > impressions;
        }
        else
            limitNotReached = true;

        if (countOnly)
            return limitNotReached;

        // Besides the limit, at least 15 minutes must have passed since the last opening, e.g. 14
        // minutes 59 seconds is still too soon.
        return limitNotReached && TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - Preferences.getInstance().getLong("InterstitialAds.lru")) >= 15;

    }

    public void setAdListener(AdCloseListener listener) {
      this.closeListener = listener;
    }
}
