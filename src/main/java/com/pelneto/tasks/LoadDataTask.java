/*
 * Loads slot and ad configuration for a feed on a background thread with SlotConfigLoader. On the
 * UI thread it passes the result to the feed fragment, unless the task was cancelled.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.i.feed.FeedKey;
import com.pelneto.comments.SlotConfigLoader;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.ViewMode;
import com.pelneto.feed.FeedFragment;
import com.pelneto.listeners.StoryMenuListener;

public class LoadDataTask extends AsyncTask {

    public LoadDataTask(StoryMenuListener listener, FeedKey callback, ViewMode sourceData) {
        this.listener = listener;
        this.callback = callback;
        this.sourceData = sourceData;
    }
    StoryMenuListener listener;
    FeedKey callback;
    ViewMode sourceData;
    @Override
    protected Object doInBackground(Object[] args) {
        // The loader is built from the feed key and view mode, and its load call does the work.
        SlotConfigLoader loader = new SlotConfigLoader(callback,sourceData);
        return loader.load();

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        SlotConfigCache con = (SlotConfigCache) o;
        // The listener must be a FeedFragment for the cast to succeed, and a cancelled task leaves
        // the fragment's config untouched.
        if(listener !=null && !isCancelled()){
            ((FeedFragment)listener).setAdsConfig(con);
        }

    }
}
