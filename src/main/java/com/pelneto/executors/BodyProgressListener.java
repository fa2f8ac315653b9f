package com.pelneto.executors;

/**
 * Download progress callback; done is true only on the read that hits end of stream.
 */
public interface BodyProgressListener {
    void onProgress(long bytesRead, long length, long totalBytes, boolean done);
}
