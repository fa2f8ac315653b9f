/*
 * Callable that AuthorSuggestionCache.refresh runs on its one-thread pool: a GET to the owner's
 * buildUrl through HttpClient, returning the NameCount response.
 */
package com.pelneto.search;

import java.util.concurrent.Callable;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

class FetchAuthorsTask implements Callable<NameCount> {
    final AuthorSuggestionCache owner;

    FetchAuthorsTask(AuthorSuggestionCache store) {
        owner = store;
    }

    @Override
    public NameCount call() {
        try {
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(owner.buildUrl());
            requestConfig.setMethod("GET");
            return HttpClient.getInstance().execute(requestConfig);
        } catch (Exception e) {
            return null;
        }
    }
}
