/*
 * A Callable that sends one GET to the URL MyMagazineCache.buildListUrl builds, through the shared
 * HttpClient; an executor is expected to run it.
 */
package com.pelneto.comments;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

/**
 * Fetches a user's magazine list for MyMagazineCache; the response, or null when the request
 * failed.
 */
class FetchMagazinesTask implements Callable {

    /**
     * Read only for buildListUrl; the task writes nothing to the cache.
     */
    final MyMagazineCache cache;

    FetchMagazinesTask(MyMagazineCache cache) {
        this.cache = cache;
    }

    @Override
    public Object call() {
        NameCount nameCount = null;
        try {
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(cache.buildListUrl());
            requestConfig.setMethod("GET");
            // Any exception, including one from building the URL, leaves nameCount null, so
            // callers can tell a failure only by the null.
            nameCount = HttpClient.getInstance().execute(requestConfig);
        } catch (Exception e) {
        }
        return nameCount;
    }
}
