/*
 * Builds the slot-config URL from a feed key and a view mode and fetches it synchronously through
 * HttpClient. load adds the key's page index and id and passes the result to FeedCache. query adds
 * a search term and returns the result without caching it. Both use baseUri for the fixed path and
 * parameters, and fetch for the request, the status check and parsing of the "d" object.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.ViewMode;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.managers.FeedCache;
import com.pelneto.util.AppContext;

import org.json.JSONObject;

/**
 * Fetches the ad slot configuration of one feed page from the server (the same "vsc/get" call the
 * ads prefetcher makes) and parses it into a SlotConfigCache. Blocking: run it off the main thread.
 */
public class SlotConfigLoader {

    private final FeedKey feedKey;
    private final ViewMode viewMode;

    public SlotConfigLoader(FeedKey feedKey, ViewMode viewMode) {
        this.feedKey = feedKey;
        this.viewMode = viewMode;
    }

    /**
     * The slot config for the page of the feed; null when the request fails. It is kept under the
     * page key it was loaded for, so the feed can reuse it (FeedCache.load).
     */
    public SlotConfigCache load() {
        // With no feedKey, baseUri falls back to the foryou page type and no page or id parameters
        // are added.
        Uri.Builder uri = baseUri(feedKey != null ? feedKey.getType() : null);
        if (feedKey != null) {
            uri.appendQueryParameter("page", String.valueOf(feedKey.getPageIndex()));
            if (feedKey.getId() != null) {
                uri.appendQueryParameter("id", feedKey.getId());
            }
        }
        SlotConfigCache config = fetch(uri);
        // Whatever fetch returned, null included, goes to FeedCache.save under
        // feedKey.getNextPageKey(), or under a null key when there is no feedKey.
        FeedCache.save(feedKey != null ? feedKey.getNextPageKey() : null, config);
        return config;
    }

    /** The slot config for a page of the given type searched with the given term. */
    public SlotConfigCache query(String type, String term) {
        Uri.Builder uri = baseUri(type);
        // A null term sends no q parameter at all, rather than an empty one.
        if (term != null) {
            uri.appendQueryParameter("q", term);
        }
        return fetch(uri);
    }

    private Uri.Builder baseUri(String pageType) {
        Uri.Builder uri = AppContext.getApiUriBuilder();
        // For example, a null type and no view mode give the path api/v2/vsc/get with p=foryou,
        // platform=android and ads=1 on the host AppContext supplies.
        uri.appendPath("api").appendPath("v2").appendPath("vsc").appendPath("get")
                .appendQueryParameter("p", pageType != null ? pageType : "foryou")
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("ads", "1");
        if (viewMode != null) {
            uri.appendQueryParameter("vm", viewMode.getValue());
        }
        return uri;
    }

    private SlotConfigCache fetch(Uri.Builder uri) {
        try {
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(uri.build().toString());
            requestConfig.setMethod("GET");
            NameCount result = HttpClient.getInstance().execute(requestConfig);
            // Only status 200 with a body counts as success; the body is read from getName and the
            // status from getCount.
            if (result == null || result.getCount() != 200 || result.getName() == null) {
                return null;
            }
            JSONObject json = new JSONObject(result.getName());
            if (!json.has("d")) {
                return null;
            }
            // getJSONObject throws when "d" is not an object, and the catch below turns that into
            // null.
            SlotConfigCache config = MiscUtils.parseSlotConfig(json.getJSONObject("d"));
            if (config != null) {
                // Stamped with the local time of download, and only when parsing gave a config.
                config.setTimestamp(System.currentTimeMillis());
            }
            return config;
        } catch (Exception e) {
            Log.e("SlotConfigLoader", "slot config request failed", e);
            return null;
        }
    }
}
