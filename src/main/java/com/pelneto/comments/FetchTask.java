/*
 * Callable that sends a GET request to the topics URL built by its MyInterests and returns the
 * resulting NameCount. It returns null when building or executing the request throws, since the
 * exception is swallowed.
 */
package com.pelneto.comments;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.concurrent.Callable;

class FetchTask implements Callable {

    final MyInterests request;

    FetchTask(MyInterests request) {
        this.request = request;
    }

    @Override
    public Object call() {
        NameCount nameCount = null;

        RequestConfig requestConfig;
        try {
            requestConfig = new RequestConfig();
            requestConfig.setUrl(request.buildTopicsUrl());
            requestConfig.setMethod("GET");
            nameCount = HttpClient.getInstance().execute(requestConfig);
        } catch (Exception e) {
        }
        return nameCount;
    }

}
