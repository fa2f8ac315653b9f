/*
 * Reads cached comment ids for a key and type on a background thread and hands the list to a
 * ListCallback on the UI thread. The fromCache flag and cacheKey given to the constructor are
 * passed back unchanged, so the caller can tell which load produced the list.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.CommentCache;

import java.util.List;

public class CachedListTask extends AsyncTask {

    ApiClient.ListCallback listener;

    public CachedListTask(ApiClient.ListCallback callback, String key, String cacheID, boolean fromCache, String cacheKey){
        this.listener = callback;
        this.key = key;
        this.type = cacheID;
        this.fromCache = fromCache;
        this.cacheKey = cacheKey;
    }
    boolean fromCache = false;
    String key;
    String type;
    String cacheKey = "cached";


    @Override
    protected Object doInBackground(Object[] args) {
        // The cache is looked up by the same key and type that are then used to read the ids.
        CommentCache cache = CommentCache.forKey(key, type);
        List<String> list =  cache.fetchCommentIds(key,type);
        return list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Object o) {
        // The list is passed on as returned by the cache, with no null or empty check.
        List<String> list = (List<String>) o;
        if (listener != null) {
            listener.onListLoaded(list, fromCache, cacheKey);
        }
    }
}
