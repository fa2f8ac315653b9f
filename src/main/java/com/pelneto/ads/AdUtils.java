/*
 * Static helpers that turn a Post into ad request parameters: the ad type from its priority, its
 * first media item, the item's ad unit id, a size and a map key. getMapKeyForPost runs the same
 * chain that AdMobAdsPool.loadAd2 runs, so both yield the same key for a given post and context.
 */
package com.pelneto.ads;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.pelneto.activities.ui.common.AdCardDimens;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.List;

public class AdUtils {

    /**
     * Returns the app id from AppContext; the pools call it when they are first created.
     */
    static String initAds() {
        return AppContext.getAdAppId();
    }

    /**
     * A null post gives 0, which matches neither the banner type (1) nor the native type (2).
     */
    public static int getAdPosition(Post post) {
        if (post == null) {
            return 0;
        }
        return post.getPriority();
    }

    /**
     * Returns null both for a null post and for an empty media list; otherwise it casts the first
     * element.
     */
    public static MediaItem getFirstItem(Post post) {
        if (post == null) {
            return null;
        }
        List mediaList = post.getMediaList();
        if (StringUtils.isEmpty(mediaList)) {
            return null;
        } else {
            return (MediaItem) mediaList.get(0);
        }
    }

    /**
     * A width of 0 or less becomes AdSize.FULL_WIDTH. For banners (position 1) with height -1, a
     * screen no taller than minScreenHeight gets a fixed 300x250. A taller screen ignores w and
     * uses the screen width in dp, with height min(screen height minus reservedHeight plus 130,
     * width*480/320); for example, 360 dp wide predicts 540, so 700 dp left gives 360x540 and 500
     * left gives 360x500. Every other case keeps (w, h) as given.
     */
    static AdSize createAdSize(Context context, int w, int h, int adPosition) {
        AdSize mAdSize;

        if (w <= 0) {
            w = AdSize.FULL_WIDTH;
        }

        if (adPosition == 1) {
            ResourceUtils resourceUtils = ResourceUtils.getInstance(context);
            resourceUtils.refresh();

            int screenWidthPixels = Resources.getSystem().getDisplayMetrics().widthPixels;
            int screenWidthDp = (int) DeviceInfo.getInstance().getScreenWidthDp();
            if (h == -1) {

                if (DeviceInfo.getInstance().getScreenHeightDp() <= AdCardDimens.minScreenHeight) {
                    w = 300;
                    h = 250;
                } else {

                    // Tall screens: scale the ad to the screen width, capped by the height left after the reserved area
                    DeviceInfo.getInstance().isDisabled();
                    int mirrorHeight = AdCardDimens.reservedHeight + 100 + 30;
                    int predictedAdHeight = screenWidthDp * 480 / 320;
                    int maxHeight = (int) DeviceInfo.getInstance().getScreenHeightDp() - mirrorHeight;
                    int minHeight = Math.min(maxHeight, predictedAdHeight);
                    mAdSize = new AdSize(screenWidthDp, minHeight);

                    return mAdSize;

                }

            }

            mAdSize = new AdSize(w, h);
            return mAdSize;
        }

        mAdSize = new AdSize(w, h);
        return mAdSize;

    }

    /**
     * A null item asks for (0, 0), which gives a full-width size with height 0.
     */
    public static AdSize createAdSizeForItem(Context context, MediaItem item, int adPosition) {
        if (item == null) {
            return createAdSize(context, 0, 0, adPosition);
        } else {
            return createAdSize(context, item.getWidth(), item.getHeight(), adPosition);
        }
    }

    /**
     * Reads the post's display mode as the ad count; a null post gives 0.
     */
    public static int getAdCount(Post post) {
        if (post == null) {
            return 0;
        } else {
            return post.getDisplayMode();
        }
    }

    public static String getAdUnitId(MediaItem item) {
        if (item == null) {
            return null;
        }

        return item.getAdUnitId();
    }

    /**
     * The key is "unit_widthPx_heightPx"; an empty unit id becomes "" and a missing size or
     * context leaves both sizes at 0, giving "_0_0" at minimum.
     */
    static String buildMapKey(Context context, String adUnitId, AdSize adSize) {
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = "";
        }
        int adHeight = 0;
        int adWidth = 0;
        if (adSize != null && context != null) {
            adWidth = adSize.getWidthInPixels(context);
            adHeight = adSize.getHeightInPixels(context);
        }
        String adKey = String.format("%s_%s_%s", adUnitId, adWidth, adHeight);
        Log.d("com.pelneto.c.a", String.format("Map key is %s", adKey));
        return adKey;
    }

    /**
     * Returns null for a null post; otherwise it computes the key exactly as loadAd2 does.
     */
    static String getMapKeyForPost(Context context, Post post) {
        if (post == null) {
            return null;
        }
        MediaItem firstItem = getFirstItem(post);
        return buildMapKey(context, getAdUnitId(firstItem), createAdSizeForItem(context, firstItem, getAdPosition(post)));
    }

}
