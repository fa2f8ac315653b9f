package com.pelneto.network;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * The executors the app's background tasks run on.
 */
public final class AppExecutors {
    /** Runs tasks side by side on the shared thread pool. */
    public static final Executor backgroundExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    private AppExecutors() {
    }
}
