/*
 * Loads the list of published post hashes for one author, identified by the feed info's user id,
 * and keeps it in the Couchbase-backed store. The constructor reads any cached hashes. When the
 * user is logged in and the feed is stale, it also starts a FeedLoadTask in the background on
 * HttpClient.executor. getFeed serves the in-memory feed, then the cache, and only then calls
 * refresh, which fetches getBaseKey through fetchFeed and saves a non-empty result. Every request
 * URL comes from getBaseKey, so buildTimeKey ignores its time argument.
 */
package com.pelneto.i.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Feed;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.tasks.FeedLoadTask;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorFeed extends FeedLoader {

    public AuthorFeed(FeedKey key) {
        super(key);
        new HashSet<String>();

        store = CouchbaseManager.getInstance();
        List<String> cached = loadFeedFromCache();
        if (!StringUtils.isEmpty(cached)) {
            new HashSet<>(cached);
        }
        // The background load runs only for a logged-in user whose feed isStale reports as old;
        // otherwise the constructor leaves the cached state as it is.
        if (Preferences.getInstance().getBoolean("loggedIn")) {
            if (isStale()) {
                AsyncTask task = new FeedLoadTask(null, true, this);
                HttpClient.getInstance();
                task.executeOnExecutor(HttpClient.executor, new String[0]);
            }
        }
    }

    @Override
    public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override
    public Feed getFeed() {
        // A null or empty feed is filled from the cache first; only when the cache yields no
        // hashes does it fall back to a network refresh.
        if (feed == null || feed.isEmpty()) {
            List<String> postHashes = this.loadFeedFromCache();
            if (postHashes != null && !postHashes.isEmpty()) {
                feed.setHashes(postHashes);
                new HashSet<>(postHashes);
            } else {
                refresh();
            }
        }
        return feed;
    }

    @Override
    public String getBaseKey() {
        int page = getFeedInfo().pageIndex;
        Uri.Builder builder = new Uri.Builder();
        Strings.appendPaths(builder
                .scheme(ApiConfig.scheme)
                .encodedAuthority(ApiConfig.authority)
                .appendPath("api")
                .appendPath("v2")
                .appendPath("authors"), "hashes", "published", "get")
                .appendQueryParameter("l", getFeedInfo().locale)
                .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true")
                .appendQueryParameter("aNI", getFeedInfo().userId);
        // The wlid parameter is added only for branded flavors, so other builds send the same URL
        // without it.
        if (AppFlavor.getInstance().isBranded()) {
            builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
        }
        return builder.build().toString();
    }

    @Override
    public void refresh() {
        Feed newFeed = fetchFeed(getBaseKey());
        // A failed or empty fetch returns early, so the current feed and its stored copy are kept
        // instead of being replaced by nothing.
        if (newFeed == null || newFeed.isEmpty()) {
            return;
        }
        this.store.saveFeed(newFeed, true);
        this.feed = newFeed;
        new HashSet<>(newFeed.getHashes());
    }

    @Override
    public Feed getOrLoadFeed() {
        return getFeed();
    }

    private CouchbaseManager store;

    @Override
    public Feed fetchFeed(String key) {
        // feed1 is the result on most paths; it carries the feed info as its query even when the
        // request fails, so the result still names the feed it belongs to.
        Feed feed1 = new Feed();
        if (getFeedInfo() != null) {
            feed1.setQuery(getFeedInfo());
        }
        // Without a network the current feed field is returned as it is and no request is made.
        if (!Strings.isNetworkAvailable()) {
            return feed;
        }
        try {
            RequestConfig request = new RequestConfig();
            request.setUrl(key);
            request.setMethod("GET");
            NameCount data = HttpClient.getInstance().execute(request);

            if (data == null) {
                Log.d("TestPelnetoPosts ", "responce null");
                return feed1;
            }
            // The count is read as the HTTP status: 304 means the server copy has not changed, so
            // the current feed is kept and only its update time is moved to now.
            if (data.getCount() == 304) {
                Log.d("TestPelnetoPosts ", "responce code " + data.getCount());
                feed.setUpdatedAt(System.currentTimeMillis());
                return feed;
            } else if (data.getCount() != 200) {
                Log.d("TestPelnetoPosts ", "responce code " + data.getCount());
                return feed1;
            }
            String responce = data.getName();

            if (responce == null) {
                Log.d("TestPelnetoPosts ", "json null");
                return feed1;
            }

            JSONObject root = new JSONObject(responce);
            if (!root.has("d")) {
                Log.d("TestPelnetoPosts ", "No data");
                return feed1;
            }
            if (root.has("checksum")) {
                feed1.setChecksum(root.getString("checksum"));
            }
            // Only page 1 stamps the update time, so loading later pages does not move the feed's
            // update time.
            if (feed1.getQuery().pageIndex == 1) {
                feed1.setUpdatedAt(System.currentTimeMillis());
            }
            JSONObject d = root.getJSONObject("d");
            boolean showBuzzIcon = false;
            // showBuzzIcon defaults to false when the key is absent.
            if (d.has("showBuzzIcon")) {
                showBuzzIcon = d.getBoolean("showBuzzIcon");
            }
            feed1.setShowBuzzIcon(showBuzzIcon);
            // Hashes sit at d.stL[0].hL; for {"d":{"stL":[{"hL":["a1","b2"]}]}} the list is built
            // from ["a1","b2"]. A missing stL, an empty stL array or a missing hL throws a
            // JSONException, which the catch below handles.
            JSONArray hposts = d.getJSONArray("stL").getJSONObject(0).getJSONArray("hL");

            List hashes = android.support.v4.media.session.MiscUtils.jsonArrayToStrings(hposts);
            // In org.json isNull is true both for a missing key and for an explicit null, so scM
            // and scK are optional.
            if (!d.isNull("scM")) {
                final int scoreMode = d.getInt("scM");
                feed1.setScoreMode(scoreMode);
            }
            if (!d.isNull("scK")) {
                final String scoreKey = d.getString("scK");
                feed1.setSortKey(scoreKey);
            }
            feed1.setHashes(hashes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("TestPelnetoPosts ", "final");
        return feed1;
    }

}
