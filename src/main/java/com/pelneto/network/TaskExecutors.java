package com.pelneto.network;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Executors for the story screen's tasks: one after the other, or side by side.
 */
public final class TaskExecutors {
    public static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
    public static final Executor PARALLEL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private TaskExecutors() {
    }
}
