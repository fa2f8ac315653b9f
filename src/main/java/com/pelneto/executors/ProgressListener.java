/*
 * A single-method callback, so a lambda can supply it.
 */
package com.pelneto.executors;

/**
 * Transfer progress of an upload task: bytes moved so far out of the total.
 */
public interface ProgressListener {
    void onProgress(long bytesWritten, long totalSize);
}
