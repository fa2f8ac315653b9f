package com.pelneto.account;

import com.pelneto.executors.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps the response body so that its read progress is reported to the image upload task.
 */
class ProgressInterceptor implements Interceptor {

    /**
     * Receives the read progress of every response that passes through this interceptor.
     */
    final ImageUploadTask uploadTask;

    ProgressInterceptor(ImageUploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ProgressResponseBody body = new ProgressResponseBody(response.body(), uploadTask);
        // Content-Range is parsed before the body is read, so that the total size is known.
        body.parseContentRange(response.headers());
        return response.newBuilder().body(body).build();
    }
}
