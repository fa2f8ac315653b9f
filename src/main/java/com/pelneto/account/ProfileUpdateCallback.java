/*
 * Reports profile update results and transfer progress percentages, each tagged with the caller's
 * request id.
 */
package com.pelneto.account;

public interface ProfileUpdateCallback {

    void onProfileUpdated(int statusCode, ProfileData profile, long requestId);
    void onDownloadProgress(float progress, long requestId);
    void onUploadProgress(float progress, long requestId);
    void onProfileUpdateCancelled(long requestId);
}
