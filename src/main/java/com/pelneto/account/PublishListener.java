/*
 * Callbacks a publish task makes: its result or cancellation on the UI thread, and two percent
 * progress streams, all tagged with the request id.
 */
package com.pelneto.account;

import org.json.JSONObject;

public interface PublishListener {
    void onPublishResult(int statusCode, JSONObject response, long requestId);

    void onPublishCancelled(long requestId);

    void onPublishUploadProgress(float progress, long requestId);

    void onPublishProgress(float progress, long requestId);
}
