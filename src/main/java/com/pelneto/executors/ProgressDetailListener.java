/*
 * A single-method callback, so a lambda can supply it.
 */
package com.pelneto.executors;

/**
 * Upload progress callback of ProgressRequestBody: bytes written so far out of the body's length.
 */
public interface ProgressDetailListener {
    void onProgress(long bytesWritten, long totalSize);
}
