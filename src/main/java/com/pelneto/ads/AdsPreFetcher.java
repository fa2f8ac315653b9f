/*
 * Keeps one prefetched ad post ready for an activity. The first init or getInstance call builds
 * the singleton, which immediately starts PreFetchTask on HttpClient.executor. That task fills
 * adConfig and, in its onPostExecute, calls initAdManager and seeds cachedAd. The AdsManager then
 * reports back through the AdStateListener callbacks, which set or clear cachedAd, and consumeAd
 * hands out a clone before asking for the next ad. PreFetchTask reads and writes these
 * package-private fields directly.
 */
package com.pelneto.ads;

import android.app.Activity;
import android.util.Log;

import com.pelneto.comments.DeviceInfo;
import com.pelneto.data.Post;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * This class is responsible for prefetching ads
 */

public class AdsPreFetcher  implements AdStateListener {
  AdsManager adManager;
  Post cachedAd;
  SlotConfigCache adConfig;
  long lastFetchTime;
  String adKey;
  Activity activity;
  /**
   * Set once onAdReady caches an ad; while true, requestAd clears cachedAd and sends no request.
   */
  boolean paused = false;
  private static AdsPreFetcher instance = null;


  private AdsPreFetcher(Activity outer){
    this.activity = outer;
    new PreFetchTask(this).executeOnExecutor(HttpClient.executor);
  }
  public void requestAd(){

    if (paused) {
      cachedAd = null;
      return;
    }
    // A request is sent only when a manager exists and none is already in flight; the other
    // branches just log why nothing was sent.
    if ( adManager != null && false == adManager.isAdRequestInProgress()){
      Log.i("AdsPreFetcher","requestAd");
      adManager.requestAd(this.activity);

    }else if(adManager == null){
      Log.i("AdsPreFetcher","requestAd admanager is null");
    }else if(cachedAd == null){
      Log.i("AdsPreFetcher","requestAd adpost is null");
    }
    else{
      Log.i("AdsPreFetcher","requestAd in progress");
    }


  }
  @Override
  public void onAdReady() {
    Log.i("AdsPreFetcher","onAdAvailable");
    if(adManager != null){
      cachedAd = adManager.getCurrentPostWithAd();
      // if the ad is ready
      setPaused(true);
    }
  }

  @Override
  public void onAdRefresh() {
    Log.i("AdsPreFetcher","onAdPopped");

  }

  @Override
  public void onAdClosed() {
    Log.i("AdsPreFetcher","onAdFailed");
    if(adManager != null ){
      cachedAd = null;
    }
  }
  public static void init(Activity activity) {
    // initialize singleton
    if (instance == null) {
      synchronized (DeviceInfo.class) {
        if (instance == null) {
          instance = new AdsPreFetcher(activity);
          Log.i("AdsPreFetcher","init");
        }
      }
    }
  }
  public void initAdManager(){

    Log.i("AdsPreFetcher","init AdManager");
    if(adConfig == null)
    {
        return;
    }
    List<Post> posts = adConfig.getValues();
    // Needs at least one post, which PreFetchTask checks before calling; the first post is flagged
    // saved and the list written back before AdsManager is built from the config.
    Post ad = posts.get(0);
    ad.setSaved(true);
    adConfig.setValues(posts);
    adManager = new AdsManager(activity,adConfig,true);
    AdConfig config = adConfig.getConfigFor("ATV");

    adManager.setMinPosition(10);
    adManager.initAdPositions(config);
    adManager.setReady();
    adManager.registerListener(this.instance);
    Log.i("AdsPreFetcher","Exit init Admanager func");
  }
  public boolean isAdAvailable(){

    if( cachedAd == null){
      requestAd();
    }else{
      Log.d("AdsPreFetcher","adPost isAdAvailible");
    }
    return cachedAd != null;
  }

  public static AdsPreFetcher getInstance(Activity activity) {
    // initialize singleton
    if (instance == null)
      init(activity);
    // Each call rebinds the singleton to the caller's activity and re-registers it with any
    // existing manager, so later requests use the latest activity.
    instance.activity = activity;
    if(instance.adManager != null){

      instance.adManager.registerListener(instance);
    }

    return instance;
  }

  public Post  findBannerAd(){
    // get the configuration for the adpbnr
    if(adConfig != null && StringUtils.hasItems(adConfig.getValues())) {
      List<Post> posts = adConfig.getValues();
      for( Post post:posts ) {
        // banner ad id vsc_advt_en_adpbnr

        if( (post.getId().equalsIgnoreCase("vsc_advt_en_adpbnr")) && StringUtils.hasItems(post.getMediaList()) && StringUtils.isNotEmpty(post.getMediaList().get(0).getAdUnitId())) {

          if( post.getTimestamp() != null) {
            Preferences.getInstance().putInt("adbhd" , Integer.parseInt(Long.toString(post.getTimestamp())));

          }

          return post;
        }

      }
    }
    return null;
  }



  public Post consumeAd()
  {
    final Post clone;
    if( (cachedAd != null)){
      // The caller gets a clone; the manager is then reset and its current post becomes the new
      // cachedAd, which may be null.
      clone = (Post)cachedAd.clone();
      cachedAd = null;

      adManager.reset();
      cachedAd = adManager.getCurrentPostWithAd();
    }else{
      clone = null;
    }
    // once ad is consumed then preload ad
    requestAd();
    return clone;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }
}
