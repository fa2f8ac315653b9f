/*
 * Runs one blocking GET against the URL from SourcesSuggestionSource.buildSourcesUrl and returns
 * the HttpClient result as a NameCount. SourcesSuggestionSource.refresh submits it to a one-thread
 * executor and waits at most 10 seconds.
 */
package com.pelneto.search;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

class SourcesFetchCallable implements Callable {
    final SourcesSuggestionSource source;

    SourcesFetchCallable(SourcesSuggestionSource source) {
        this.source = source;
    }

    @Override
    public Object call() {
        NameCount nameCount = null;
        try {
            RequestConfig config = new RequestConfig();
            config.setUrl(source.buildSourcesUrl());
            config.setMethod("GET");
            HttpClient localClient = HttpClient.getInstance();
            nameCount = localClient.execute(config);
        } catch (Exception e) {
        }
        // Stays null if building or executing the request threw, because the exception is
        // swallowed above.
        return nameCount;
    }
}
