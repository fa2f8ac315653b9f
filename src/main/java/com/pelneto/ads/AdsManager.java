/*
 * Decides which list positions get ads and which ad post fills each one. initAdPositions builds
 * the parallel lists adIndices and adPosts from the special-card cache, and prepareNextAd steps
 * currentIndex through them, setting baseIndex and currentPost. Requests, readiness checks, ad
 * retrieval and listener calls go to the AdStatusManager that createManager picks for currentPost,
 * while pause, resume and destroy act on previousPost's stored entry. initAdPositions must run
 * before prepareNextAd or reset, because adIndices stays null until then.
 */
package com.pelneto.ads;

import android.app.Activity;
import android.content.Context;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelneto.data.Post;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class AdsManager {
    private static final String TAG = "AdsManager";

    private AdConfig config;
    /**
     * Integer list positions, matched by index with adPosts.
     */
    private List adIndices;
    private List adPosts;
    /**
     * The current slot's position plus startOffset; getAdPositionOffset adds the running offset to
     * it.
     */
    private int baseIndex;
    /**
     * Starts at -1 so the first prepareNextAd lands on slot 0.
     */
    private int currentIndex = -1;
    private int startOffset = 0;
    private int adCount;
    private int offset;
    private int lastPosition;
    private int minPosition = 0;
    /**
     * Set from config.getRepeat(); a value of 2 takes positions straight from the cache keys.
     */
    private int step = 1;
    private boolean endReached;
    private boolean prepared;
    private boolean autoLoad = false;
    private Post currentPost;
    private Post previousPost;
    /**
     * Positions where ads were actually placed, kept sorted for the floor and ceiling lookups.
     */
    private TreeSet positions = new TreeSet();
    private SlotConfigCache specialCards;

    private AdStateListener listener = null;
    private Context context;

    public AdsManager(Context context, SlotConfigCache specialCards) {
        this.specialCards = specialCards;
        this.context = context;
    }

    /**
     * With autoLoad set, registerListener installs the listener as the manager's secondary
     * listener.
     */
    public AdsManager(Context context, SlotConfigCache specialCards, boolean autoLoad) {
        this.autoLoad = autoLoad;
        this.specialCards = specialCards;
        this.context = context;
    }

    /**
     * In step-2 mode, every cached card that passes isAdvertisement is kept with its cache key as
     * its position, with no count limit. Otherwise the ad cards are collected in order, skipping
     * nulls, until maxCount is reached. A short list is padded by repeating its last ad; for
     * example, maxCount 4 with ads A and B gives A, B, B, B. Because the count is checked after
     * the increment, a maxCount of 0 never stops the loop, so every ad card is kept.
     */
    public void initAdPositions(AdConfig config) {
        this.config = config;
        lastPosition = -1;
        this.step = config.getRepeat();
        adCount = 0;
        int maxCount;
        this.adIndices = new ArrayList();
        this.adPosts = new ArrayList();
        List adCards = specialCards.getValues();
        List keys = specialCards.getKeys();
        if (!StringUtils.isEmpty(adCards)) {
            if (step == 2) {
                for (int i = 0; i < adCards.size(); i++) {
                    Post ap = (Post) adCards.get(i);
                    int position = (int) keys.get(i);
                    if (MiscUtils.isAdvertisement(ap)) {
                        adCount++;
                        adIndices.add(position);
                        adPosts.add(ap);
                    }
                }
            } else {
                int firstIndex = this.config.getFirstIndex();
                maxCount = this.config.getMaxCount();
                for (int i = 0; i < adCards.size(); i++) {
                    Post ap = (Post) adCards.get(i);
                    if (ap == null) {
                        continue;
                    }
                    if (MiscUtils.isAdvertisement(ap)) {
                        adPosts.add(ap);
                        adCount++;

                        // the ad should be saved and counted only if you want that many pages
                        if (adCount == maxCount) {
                            break;
                        }
                    }
                }

                if (adCount != 0) {
                    if (adCount < maxCount) {
                        Post lastItem = (Post) adPosts.get(adCount - 1);
                        while (adCount < maxCount) {
                            adPosts.add(lastItem);
                            adCount++;
                        }
                    }

                    // The slot list starts with firstIndex; a positive nativeOffset is inserted at
                    // index 1 and a positive bannerOffset at index 2.
                    adIndices.add(firstIndex);
                    if (this.config.getNativeOffset() > 0) {
                        adIndices.add(1, this.config.getNativeOffset());
                    }
                    if (this.config.getBannerOffset() > 0) {
                        adIndices.add(2, this.config.getBannerOffset());
                    }

                    // Slots are extended from the last one in steps of nativeInterval until one
                    // reaches minPosition or the list holds maxCount entries. For example, last 3,
                    // interval 5 and minPosition 12 add 8 and then 13.
                    int position = (int) adIndices.get(adIndices.size() - 1);
                    while (position < minPosition) {
                        position = position + this.config.getNativeInterval();
                        // we dont want to add more positions than we have ads
                        if (adIndices.size() == maxCount) {
                            break;
                        }
                        adIndices.add(position);
                    }
                }
            }
        }
        // The manager is marked prepared and moved to slot 0 only when at least one ad card was
        // found.
        if (adCount > 0) {
            prepared = true;
            prepareNextAd();
        }
    }

    public void setReady() {
        prepared = true;
    }

    /**
     * Offsets accumulate until reset clears them.
     */
    public void addOffset(int delta) {
        offset += delta;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setMinPosition(int minPosition) {
        this.minPosition = minPosition;
    }

    /**
     * For example, slot 3 with startOffset 1 gives a baseIndex of 4, and after addOffset(2) this
     * returns 6.
     */
    public int getAdPositionOffset() {
        return baseIndex + offset;
    }

    public Post getCurrentPost() {
        return currentPost;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Returns the manager's isAdFailed result for the current post; it is false with no current
     * post or no manager.
     */
    public boolean isAdReady() {
        if (currentPost == null) {
            Log.d(TAG, "ICAR: Current AdPost is null, ad not ready");
            return false;
        }

        AdStatusManager manager = AdStatusManager.createManager(currentPost);
        if (manager != null) {
            boolean bannerAdLoaded = manager.isAdFailed(context, currentPost);
            Log.d(TAG, "ICAR: Current AdPost AdView is null, ad ready? " + bannerAdLoaded);
            return bannerAdLoaded;
        }
        return false;
    }

    /**
     * Returns the manager's isAdLoaded result for the current post; requestAd uses the same check
     * to skip a request.
     */
    public boolean isAdRequestInProgress() {
        if (currentPost == null) {
            Log.d(TAG, "ICARIP: Current AdPost is null, ad request not in progress");
            return false;
        }

        AdStatusManager manager = AdStatusManager.createManager(currentPost);
        if (manager != null) {
            boolean bannerAdLoading = manager.isAdLoaded(context, currentPost);
            Log.d(TAG, "ICARIP: Current AdPost AdView is null, ad request in progress? " + bannerAdLoading);
            return bannerAdLoading;
        }
        return false;
    }

    public boolean isNotReady() {
        return prepared == false;
    }

    public boolean isReady() {
        return prepared == true;
    }

    public boolean isEndReached() {
        return endReached;
    }

    /**
     * Acts on previousPost, the post prepared before the current one, and pauses only a
     * NativeExpressAdView; an AdView is left running.
     */
    public void pauseCurrentAd() {
        final Post ap = previousPost;

        if (ap == null) {
            return;
        }

        AdEntry adEntry = ap.getSettings();

        if (adEntry != null && adEntry.view != null) {
            if (adEntry.view instanceof NativeExpressAdView) {
                ((NativeExpressAdView) adEntry.view).pause();
            }
        }
    }

    /**
     * Moves to the next slot and shifts currentPost into previousPost. Past the last slot it only
     * sets endReached and keeps the last post. For example, with slots [3, 10] and startOffset 0,
     * the calls give base 3, then 10, then endReached. It returns false only when specialCards is
     * null.
     */
    public boolean prepareNextAd() {
        if (specialCards == null) {
            Log.d(TAG, "PNA: SpecialCards is null, not preparing next ad");
            return false;
        }

        currentIndex = currentIndex + 1;

        if (currentIndex < adIndices.size()) {
            this.baseIndex = StringUtils.isEmpty(adIndices) ? -1 : (int) adIndices.get(currentIndex) + startOffset;
            previousPost = currentPost;
            currentPost = StringUtils.isEmpty(adPosts) ? null : (Post) adPosts.get(currentIndex);
        } else {
            Log.d(TAG, "PNA: CurrentAdPost is null, setting endReached to true");
            this.endReached = true;
        }

        return true;
    }

    /**
     * Goes back to slot 0 and clears the offset and the end flag; the placed positions set and the
     * slot lists are kept.
     */
    public void reset() {
        this.offset = 0;
        this.currentIndex = -1;
        if (config != null) {
            this.lastPosition = -1;
        }
        this.endReached = false;
        this.prepareNextAd();
    }

    public void resumeCurrentAd() {
        final Post ap = previousPost;

        if (ap == null) {
            return;
        }

        AdEntry adEntry = ap.getSettings();

        if (adEntry != null && adEntry.view != null) {
            if (adEntry.view instanceof NativeExpressAdView) {
                ((NativeExpressAdView) adEntry.view).resume();
            }
        }
    }

    /**
     * The manager is chosen from currentPost at call time, and the listener is remembered only if
     * a manager exists.
     */
    public void registerListener(AdStateListener listener) {
        AdStatusManager manager = AdStatusManager.createManager(currentPost);
        if (manager != null) {
            if (autoLoad) {
                manager.setSecondaryListener(listener);
            } else {
                manager.setListener(listener);
            }
            this.listener = listener;
        }
    }

    /**
     * The entry taken from the pool is stored on the post through setSettings; pause, resume and
     * destroy later read it back with getSettings. The current post is returned even when no entry
     * came back.
     */
    public Post getCurrentPostWithAd() {
        AdStatusManager manager = AdStatusManager.createManager(currentPost);
        if (manager == null) {
            return null;
        }

        AdEntry adEntry = manager.takeAd(context, currentPost);
        if (adEntry != null) {
            if(currentPost != null) {
                Log.d(TAG, "FCAP: Retrieved AdView is not null, setting it to current ad post");
                currentPost.setSettings(adEntry);
            }
        }

        return currentPost;
    }

    public AdConfig getConfig() {
        return config;
    }

    public List getAdPositions() {
        return adIndices;
    }

    /**
     * lastPosition holds the most recent call, not the largest position.
     */
    public void addPosition(int position) {
        lastPosition = position;
        positions.add(position);
    }

    /**
     * TreeSet.ceiling returns null when no element is at or above the position, and unboxing that
     * null throws, so the catch turns it into -1. For example, with {3, 10}, ceiling(4) is 10 and
     * ceiling(11) is -1.
     */
    public int ceilingPosition(int position) {
        int ceiling = -1;

        try {
            ceiling = (int) positions.ceiling(position);
        } catch (NullPointerException e) {
        }

        return ceiling;
    }

    /**
     * The same null handling as ceilingPosition applies; with {3, 10}, floor(2) is -1 and
     * floor(12) is 10.
     */
    public int floorPosition(int position) {
        int floor = -1;

        try {
            floor = (int) positions.floor(position);
        } catch (NullPointerException e) {
        }

        return floor;
    }

    /**
     * Destroys previousPost's view, whether a NativeExpressAdView or an AdView, and clears the
     * reference so later pause or resume calls skip it.
     */
    public void destroyCurrentAd() {
        final Post ap = previousPost;
        if (ap == null) {
            return;
        }

        AdEntry adEntry = ap.getSettings();

        if (adEntry != null) {
            if (adEntry.view != null) {
                if (adEntry.view instanceof NativeExpressAdView) {
                    ((NativeExpressAdView) adEntry.view).destroy();
                }

                if (adEntry.view != null) {
                    if (adEntry.view instanceof NativeExpressAdView) {
                        ((NativeExpressAdView) adEntry.view).destroy();
                    } else if (adEntry.view instanceof AdView) {
                        ((AdView) adEntry.view).destroy();
                    }

                    adEntry.view = null;
                }
            }
        }
    }

    /**
     * Nothing is sent with no current post, after the end is reached, with no manager, or while
     * isAdLoaded is true; otherwise loadAd2 runs with the activity as its context.
     */
    public void requestAd(Activity activity) {
        if (currentPost == null || endReached) {
            Log.i(TAG, "RA: Current AdPost is null or endReached, not requesting ad");
            return;
        }

        AdStatusManager manager = AdStatusManager.createManager(currentPost);

        if (manager == null) {
            return;
        }

        boolean adRequestInProgress = manager.isAdLoaded(context, currentPost);
        if (adRequestInProgress) {
            Log.i(TAG, "RA: Ad request in progress, not requesting ad");
            return;
        }

        if (manager instanceof AdMobAdsPool) {
            manager.loadAd2(activity, currentPost);
        } else {
            manager.loadAd2(activity, currentPost);
        }
    }

    /**
     * Looks up the manager from currentPost at call time, as registerListener does, and forgets
     * the stored listener only if it is the same object.
     */
    public void unregisterListener(AdStateListener listener) {
        AdStatusManager manager = AdStatusManager.createManager(currentPost);
        if (manager != null) {
            manager.removeListener(listener);
            if (this.listener == listener) {
                this.listener = null;
            }
        }
    }

}
