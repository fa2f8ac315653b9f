/*
 * Loads the featured topics of a city. The places list for the settings' language comes from its
 * cache or the server, and place 1 of it is turned into topics through the city's TopicCache. The
 * result goes to the callback. The loading indicator is switched on before a server fetch and off
 * again in onPostExecute. mode must be non-null, since onPreExecute compares it outside any try.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.PlacesCache;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicCache;
import com.pelneto.tasks.ApiClient.FeedViewCallback;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class PlaceTopicsLoadTask extends AsyncTask {
    FeedViewCallback callback;
    String mode, city;

    public PlaceTopicsLoadTask(FeedViewCallback callback, String mode, String city) {
        this.callback = callback;
        this.mode = mode;
        this.city = city;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (TextUtils.isEmpty(city)) {
            city = Strings.getDefaultValue();
        }
        if (mode.equalsIgnoreCase("updateFeed")) {
            callback.showLoading(true);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        List featuredTopicList = new ArrayList<>();
        try {
            PlacesCache placesCache = PlacesCache.getInstance(SettingsModel.getInstance().getSettings().getLanguage());
            placesCache.loadFromCache();
            // The cache is used only when it holds places and mode is "cachedFeed"; any other
            // mode, or an empty cache, goes to the server.
            if (StringUtils.isNotEmpty(placesCache.getPlaces()) && mode.equalsIgnoreCase("cachedFeed")) {
                callback.showLoading(false);
                List topicList = placesCache.getPlace(1);
                TopicCache topicCache = TopicCache.getInstance(city);
                featuredTopicList = topicCache.fetchTopics(topicList);
            } else {
                callback.showLoading(true);
                placesCache.fetchFromServer();
                List topicList = placesCache.getPlace(1);
                TopicCache topicCache = TopicCache.getInstance(city);
                featuredTopicList = topicCache.fetchTopics(topicList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return featuredTopicList;
    }

    @Override
    protected void onPostExecute(Object object) {
        // An exception before fetchTopics returns leaves the initial empty list, and the emptiness
        // check below keeps that list from reaching onTopicsLoaded.
        List result = (List) object;
        if(callback != null){
            callback.showLoading(false);
        }

        if (callback != null && StringUtils.isNotEmpty(result)) {
            callback.onTopicsLoaded(result);
        }
    }
}
