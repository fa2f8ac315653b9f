/*
 * Runs one blocking GET against the URL from CelebsSuggestionSource.buildCelebsUrl and returns the
 * HttpClient result as a NameCount. CelebsSuggestionSource.refresh submits it to a one-thread
 * executor and waits on the Future.
 */
package com.pelneto.search;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

class CelebsFetchCallable implements Callable {
    final CelebsSuggestionSource source;

    CelebsFetchCallable(CelebsSuggestionSource source) {
        this.source = source;
    }

    @Override
    public Object call() {
        NameCount nameCount = null;
        try {
            RequestConfig config = new RequestConfig();
            config.setUrl(source.buildCelebsUrl());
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
