// Stand-in for Fabric's AsyncTask (io.fabric is not served). Fabric's class is Android's AsyncTask
// with task priorities on top; the app uses only the Android part, so this one is that.
package io.fabric.sdk.android.services.concurrency;

/** A background task with a result delivered on the main thread. */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
