/*
 * Syncs a page of stories from the server through StoryRepository on a background thread and
 * passes the resulting list to a LoadCallback on the UI thread. The marker posts, slot names,
 * direction and feed key given to the constructor are forwarded to the sync call unchanged.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.i.feed.FeedKey;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListFetchTask extends AsyncTask {

    public ListFetchTask(ApiClient.LoadCallback listener, List<Post> markerIds, List<String> slots,String direction, FeedKey key){
        this.listener = listener;
        StringUtils.hasItems(markerIds);
        this.ids = markerIds;
        StringUtils.hasItems(slots);
        this.names = slots;
        query = direction;
        feedKey = key;
    }

    /**
     * The empty defaults are replaced by the constructor arguments, so these fields can end up
     * null.
     */
    List<Post> ids = new ArrayList<>();
    List<String> names = new ArrayList<>();
    String query;
    ApiClient.LoadCallback listener;
    FeedKey feedKey;


    @Override
    protected Object doInBackground(Object[] args) {

        List items = null;
        try {
            // Slots go first and marker posts second; the direction string is passed as the query.
            items = StoryRepository.getInstance().syncFromServer(names, ids, query, feedKey);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return items;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        List items = (List) o;

        if (listener!= null) {
            // items is null when the sync threw, and the listener is called all the same.
            listener.onStoriesLoaded(items);
        }

    }
}
