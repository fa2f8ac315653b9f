/*
 * Reports the outcome of a user id change and passes along any update token on failure.
 */
package com.pelneto.account;

public interface PelnetoUserIdCallback {

    void onUserIdUpdated(String vuId, long requestId);
    void onUserIdUpdateFailed(String vuId, int statusCode, String updateToken, long requestId);
    void onUserIdUpdateCancelled(String vuId, long requestId);
}
