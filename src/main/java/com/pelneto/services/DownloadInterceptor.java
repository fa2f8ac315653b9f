/*
 * Network interceptor that swaps each response body for a ProgressResponseBody, so bytes read
 * while DownloadTask writes the file are reported through a ProgressForwarder to that task.
 */
package com.pelneto.services;

import com.pelneto.executors.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

class DownloadInterceptor implements Interceptor {

    final DownloadTask task;

    DownloadInterceptor(DownloadTask task) {
        this.task = task;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        ProgressForwarder lifecycleListener = new ProgressForwarder(DownloadInterceptor.this);
        ProgressResponseBody responseBody = new ProgressResponseBody(originalResponse.body(),
                lifecycleListener);
        // Content-Range is parsed from the original headers before the wrapped response goes back
        // to OkHttp.
        responseBody.parseContentRange(originalResponse.headers());
        return originalResponse.newBuilder()
                .body(responseBody)
                .build();
    }
}
