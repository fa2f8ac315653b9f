/*
 * Reports the outcome of an email change request, each tagged with its request id.
 */
package com.pelneto.account;

public interface EmailUpdateCallback {

    void onEmailUpdated(String email, long requestId);
    void onEmailUpdateFailed(String email, int statusCode, long requestId);
    void onEmailUpdateCancelled(String email, long requestId);
}
