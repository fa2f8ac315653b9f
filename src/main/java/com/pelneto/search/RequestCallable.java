/*
 * Callable that performs a GET on the URL from TopicSuggestions.buildTopicsUrl through the shared
 * HttpClient and returns the NameCount response.
 */
package com.pelneto.search;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

class RequestCallable implements Callable {

    final TopicSuggestions suggestions;

    RequestCallable(TopicSuggestions topicSuggestions) {
        suggestions = topicSuggestions;
    }

    @Override
    public Object call() {
        NameCount response = null;

        try {
            RequestConfig requestConfig = new RequestConfig();
            // The URL built by TopicSuggestions, fetched with GET.
            requestConfig.setUrl(suggestions.buildTopicsUrl());
            requestConfig.setMethod("GET");

            HttpClient client = HttpClient.getInstance();
            response = client.execute(requestConfig);
        } catch (Exception ignored) {
        }

        // Any exception, whether from building the URL or executing the request, is swallowed and
        // yields null here, so callers must handle a null result.
        return response;
    }
}
