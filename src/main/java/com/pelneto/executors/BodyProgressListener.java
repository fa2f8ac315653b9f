/*
 * A single callback shape for both directions; ArticleRequestBody passes the same value as length
 * and totalBytes.
 */
package com.pelneto.executors;

/**
 * Progress callback of an HTTP body being read (ProgressResponseBody, a download) or written
 * (ArticleRequestBody, an upload); done is true on the read that hits end of stream, or on the
 * write that reaches the body's length.
 */
public interface BodyProgressListener {
    void onProgress(long bytesRead, long length, long totalBytes, boolean done);
}
