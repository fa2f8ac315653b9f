/*
 * Loads the account's magazines in the background. onPreExecute fills in a missing language,
 * doInBackground picks the cache for that account and language and reads it or the server
 * according to mode, and onPostExecute delivers the list to the callback on the main thread.
 * Because mode is reassigned inside doInBackground, one instance must not be executed twice, which
 * AsyncTask already forbids.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.comments.MyMagazineCache;
import com.pelneto.data.Magazine;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

/**
 * Loads the account's magazines for a language, from the cache first when asked, otherwise from
 * the server.
 */
public class MyMagazinesLoadTask extends AsyncTask<String, Integer, Object> {

    ApiClient.ItemsCallback listener;
    /**
     * Expected to be "cachedFeed" or "updateFeed", compared ignoring case. Any other value skips
     * both branches and returns the empty list, and null throws inside the try, which yields null.
     */
    String mode;
    /**
     * The language that picks the cache; onPreExecute fills it from Strings.getLanguage when it is
     * empty.
     */
    String source;

    String accountId;
    /**
     * sourceType is accepted but not stored.
     */
    public MyMagazinesLoadTask(ApiClient.ItemsCallback listener, String mode, int sourceType, String source,String accountId) {
        this.listener = listener;
        this.mode = mode;
        this.source = source;
        this.accountId = accountId;
    }


    @Override
    protected Object doInBackground(String... arg0) {
        // Start time for the two elapsed-time logs; only logging reads it.
        long elapsedTime = System.currentTimeMillis();
        List<Magazine> magazines = new ArrayList<>();
        try {
            MyMagazineCache magazineCache = MyMagazineCache.getInstance(accountId, source);
            long elapsedTime1 = System.currentTimeMillis();
            Log.d("INETRESTS ELAPSED_TIME", "ELAPSED_TIME FOR SOURCES1 " + (elapsedTime1 - elapsedTime));
            // An empty or null cache switches to a server fetch, so "cachedFeed" always yields a
            // server attempt when nothing is cached.
            if (mode.equalsIgnoreCase("cachedFeed")) {
                magazines = magazineCache.getMagazines();
                if (magazines != null && !magazines.isEmpty()) {
                    return magazines;
                } else {
                    mode = "updateFeed";
                }
            }
            if (mode.equalsIgnoreCase("updateFeed")) {
                // Replacing the list loses nothing: on the cache path it was null or empty,
                // otherwise it is the fresh empty list.
                List<Magazine> dataList = magazineCache.fetchFromServer();
                magazines = dataList;

            }
        } catch (Exception e) {
            // Unlike the topic loaders, a failure returns null rather than a partial list, so the
            // listener must handle null.
            e.printStackTrace();
            return null;
        }
        long time2 = System.currentTimeMillis();
        Log.d("INETRESTS ELAPSED_TIME", "ELAPSED_TIME FOR SOURCES " + (time2 - elapsedTime));

        return magazines;
    }

    @Override
    protected void onPostExecute(Object result) {
        List<Magazine> loadedData = (List<Magazine>) result;
        if (listener != null) {
            listener.onItemsLoaded(loadedData);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The default language is set on the main thread before doInBackground picks the cache.
        if (TextUtils.isEmpty(source)) {
            source = Strings.getLanguage();
        }
    }
}
