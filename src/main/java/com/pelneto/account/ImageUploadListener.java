/*
 * Callbacks an image upload task makes: the final status and JSON, a cancellation, and upload and
 * processing progress in percent, each tagged with the request id.
 */
package com.pelneto.account;

import org.json.JSONObject;

public interface ImageUploadListener {
    void onResult(int responseCode, JSONObject response, long requestId);
    void onCancelled(long requestId);
    void onUploadProgress2(float progress, long requestId);
    void onProcessProgress(float progress, long requestId);
}
