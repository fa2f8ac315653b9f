/*
 * Reads the topic list for the current settings language from TopicStore on a background thread
 * and reports it to a FeedCallback. Page 0 reloads the store and then reads it as page 1.
 * onPreExecute and onPostExecute toggle the listener's loading state around the work.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicStore;

import java.util.ArrayList;
import java.util.List;

public class LocalListTask extends AsyncTask {

    /**
     * Built this way, the task keeps firstPage at true, so page 0 shows loading.
     */
    public LocalListTask(ApiClient.FeedCallback listener, int offset){
        this.listener = listener;
        page = offset;
    }
        public LocalListTask(ApiClient.FeedCallback listener, int offset, boolean first) {
            this.listener=listener;
            page = offset;
            this.firstPage = first;
        }

        /**
         * Only page 0 and page 1 produce items; any other page returns an empty list.
         */
        int page = 1;
    boolean firstPage = true;
        ApiClient.FeedCallback listener;
        /**
         * When true, the listener still gets loading turned off but receives no items.
         */
        boolean cancelled = false;

    @Override
    protected Object doInBackground(Object[] args) {
        List list = new ArrayList<>();
        try {
            TopicStore topicStore = TopicStore.forLanguage(SettingsModel.getInstance().getSettings().getLanguage());
            // page 0 refreshes the store before the items are read
            if (page == 0) {
                topicStore.load();
                // page changes on the background thread, after onPreExecute has already checked
                // the original value.
                page = 1;
            }
            switch (page) {
                case 1:
                    // The topics are copied into a new list before they are handed to the UI
                    // thread.
                    list = new ArrayList<>(topicStore.getTopics());
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Loading is shown only for a first-page reload; page 1 loads silently.
        if(listener != null && page == 0 && firstPage) {
            listener.onLoadingChanged(true);
        }

    }

    @Override
    protected void onPostExecute(Object o) {
        List list = (List) o;
        if (listener!= null) {
            listener.onLoadingChanged(false);
        }

        if (listener!= null && !cancelled){
            listener.onFeedLoaded(list);
        }
    }
}
