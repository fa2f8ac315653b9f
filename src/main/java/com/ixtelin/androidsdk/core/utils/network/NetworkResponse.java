/*
 * Immutable value holding one request's status code, body text and server Date time.
 */
package com.ixtelin.androidsdk.core.utils.network;

/**
 * Outcome of one request: status code (0 when no reply came), body text ("" when none) and the
 * server's clock at the reply from its Date header (0 when absent).
 */
public class NetworkResponse {

    private final int code;
    private final String responseString;
    /**
     * Milliseconds from the reply's Date header; 0 when no reply came or the header was absent.
     */
    private final long sentMillis;

    public NetworkResponse(int code, String responseString, long sentMillis) {
        this.code = code;
        // A null body becomes "", so getResponseString never returns null.
        this.responseString = responseString != null ? responseString : "";
        this.sentMillis = sentMillis;
    }

    public int getCode() {
        return code;
    }

    public String getResponseString() {
        return responseString;
    }

    public long getSentMillis() {
        return sentMillis;
    }
}
