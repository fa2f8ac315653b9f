/*
 * Downloads one URL into the versioned APK file, sending an HTTP Range header that starts at the
 * length of any file already there, and reports percent progress on the shared notification.
 * doInBackground writes the body and returns the file. onPostExecute then saves the version and
 * expected hash and either shows the install notification or deletes the file and restarts. An
 * empty URL, an unexpected status or an IllegalArgumentException moves on to the next URL. An
 * IOException while the network is down instead waits for connectivity.
 */
package com.pelneto.services;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DownloadTask extends AsyncTask<Void, Long, File> {

    final AppUpdaterService service;

    String url;
    String version;
    String apkFileName;
    File apkFile;
    /**
     * Bytes already on disk when the task was built; ProgressForwarder adds it to the body's
     * progress.
     */
    long resumeOffset;
    int startId;

    /**
     * Set to false the first time cancellation is seen in onProgressUpdate, so later progress
     * calls do nothing.
     */
    boolean isActive;
    long lastProgressTime;
    /**
     * Together with lastProgressTime, limits notification updates to about one every 500 ms.
     */
    long elapsedSinceUpdate;

    public DownloadTask(AppUpdaterService service, String url, String version, int startId) {
        super();

        this.service = service;
        this.url = url;
        this.version = version;
        this.startId = startId;

        isActive = true;

        apkFileName = service.formatApkName("Sampleapp", this.version);
        apkFile = new File(service.getDownloadPath(apkFileName));

        // resume download if the temporary file binary data present
        if (apkFile.exists()) {
            // A 3,145,728-byte partial file gives the header "Range: bytes=3145728-".
            resumeOffset = apkFile.length();
        } else {
            resumeOffset = 0;
        }

    }

    // Lets the response body listener post progress from the network thread.
    void postProgress(long percent) {
        publishProgress(percent);
    }

    @Override
    protected File doInBackground(Void... params) {

        File downloadPostExecuteData = null;

        // No request is made for an empty URL; the task returns null and the service tries the
        // next URL.
        if (TextUtils.isEmpty(url)) {
            service.notificationManager.cancel("AppUpdaterService", service.notificationId);
            service.tryNextUrl(startId);
        } else {

            DownloadInterceptor downloadInterceptor = new DownloadInterceptor(DownloadTask.this);

            //here we are creating and initializing our own okhttp client
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(downloadInterceptor)
                    .build();

            Request request;
            Response response;
            BufferedSink bufferedSink;

            try {

                // Cancellation is checked both before the request and after the response arrives,
                // so a cancelled task never writes to the file.
                if (isCancelled()) {
                    Log.d("AppUpdaterService", "Download task cancelled, request not made yet, not proceeding further in doInBackground");
                } else {
                    Log.d("AppUpdaterService", String.format("Trying to download APK from %s starting from byteRange %s", url, resumeOffset));
                    request = new Request.Builder()
                            .url(url)
                            .addHeader("Range", String.format("bytes=%s-", resumeOffset))
                            .build();
                    response = okHttpClient.newCall(request).execute();
                    if (isCancelled()) {
                        Log.d("AppUpdaterService", "Download task cancelled, request made and response started, not proceeding further in doInBackground");
                        response.body().close();
                    } else if (response.code() == 200 || response.code() == 206) {
                        // A 200 means the server ignored the Range header and is sending the whole
                        // file, so the file is truncated and the offset reset. A 206 appends after
                        // the existing bytes.
                        if (response.code() == 200) {
                            resumeOffset = 0;
                            bufferedSink = Okio.buffer(Okio.sink(apkFile));
                        } else {
                            bufferedSink = Okio.buffer(Okio.appendingSink(apkFile));
                        }
                        // Blocks while the body streams to disk; progress callbacks arrive during
                        // this call through the wrapped body.
                        bufferedSink.writeAll(response.body().source());
                        bufferedSink.close();
                        response.body().close();
                        downloadPostExecuteData = apkFile;
                    } else {
                        // Any other status, such as 416 when the offset is past the end, discards
                        // this URL and tries the next one.
                        Log.d("AppUpdaterService", String.format("Download success, but response code is %s", response.code()));
                        response.body().close();
                        service.notificationManager.cancel("AppUpdaterService", service.notificationId);
                        service.tryNextUrl(startId);
                    }
                }

            } catch (IOException e) {
                Log.d("AppUpdaterService", "IOException", e);
                if (isCancelled()) {
                    Log.d("AppUpdaterService", "Download task cancelled, handling IOException, not proceeding further in doInBackground");
                } else {
                    // The progress notification is removed; the task then returns null, so
                    // onPostExecute only logs.
                    service.notificationManager.cancel("AppUpdaterService", service.notificationId);
                    boolean isNetworkAvailable = service.isNetworkAvailable();
                    Log.d("AppUpdaterService", String.format("Is network available? %s",
                            isNetworkAvailable));
                    if (!isNetworkAvailable) {
                        Log.d("AppUpdaterService", "Network failed when downloading, enabling reconnection callback");
                        service.registerConnectivityReceiver(startId);
                    }
                }
            } catch (IllegalArgumentException e) {
                // OkHttp throws this for a malformed URL, which is treated like a bad URL and
                // skipped.
                Log.d("AppUpdaterService", "IllegalArgumentException", e);
                if (isCancelled()) {
                    Log.d("AppUpdaterService", "Download task cancelled, handling IllegalArgumentException, not proceeding further in doInBackground");
                } else {
                    service.notificationManager.cancel("AppUpdaterService", service.notificationId);
                    service.tryNextUrl(startId);
                }
            } catch (Exception e) {
                // Other exceptions are only logged and the task returns null.
                Log.d("AppUpdaterService", "Exception", e);
            }

        }

        return downloadPostExecuteData;
    }

    @Override
    protected void onCancelled(File downloadPostExecuteData) {
        Log.d("AppUpdaterService", String.format("Download task for %s cancelled, hiding notification",
                url));
        service.notificationManager.cancel("AppUpdaterService", service.notificationId);
    }

    @Override
    protected void onPostExecute(File downloadPostExecuteData) {

        if (downloadPostExecuteData == null) {
            Log.d("AppUpdaterService", String.format("DownloadPostExecute data is null, %s",
                    isCancelled() ? "task was cancelled" : "download must have failed"));
        } else {

            // The expected hash is the value of updateInfo.getLink(); it is saved with the version
            // so checkStoredUpdate can verify the file later without downloading again.
            String downloadedSHA256Hash = service.updateInfo.getLink();

            service.preferences.edit().putString("update_version", version).apply();
            service.preferences.edit().putString("update_sha256_hash", downloadedSHA256Hash).apply();
            service.preferences.edit().remove("update_percent_finished").apply();

            String downloadedAPKPath = downloadPostExecuteData.getAbsolutePath();
            String computedSHA256Hash = AppUpdaterService.getFileHash(downloadedAPKPath);

            Log.d("AppUpdaterService", String.format("DownloadedSHA256Hash=%s, ComputedSHA256Hash=%s",
                    downloadedSHA256Hash, computedSHA256Hash));

            if (TextUtils.equals(downloadedSHA256Hash, computedSHA256Hash)) {
                Log.d("AppUpdaterService", "Downloaded, computed hashes match");
                if (isCancelled()) {
                    Log.d("AppUpdaterService", "Task cancelled, not showing install notification");
                } else {
                    service.showInstallNotification(downloadedAPKPath);
                }
            } else {
                Log.d("AppUpdaterService", "Downloaded, computed hashes don't match");
                // Deleting the file makes the next task start at offset 0. The return skips
                // stopSelf, because a new download is already running under this start id.
                service.deleteDownloadedApk(downloadedAPKPath);
                if (!isCancelled()) {
                    service.startDownload(startId);
                    return;
                } else {
                    Log.d("AppUpdaterService", "Task cancelled, not triggering re-download");
                }
            }

            // stopSelf(startId) stops the service only if no newer start command has arrived.
            service.stopSelf(startId);

        }

    }

    @Override
    protected void onPreExecute() {

        // The saved percentage lets a resumed download's notification begin at the value last
        // reached.
        int progress = service.preferences.getInt("update_percent_finished", 0);

        service.showDownloadNotification(progress);

    }

    @Override
    protected void onProgressUpdate(Long... values) {

        if (isActive) {

            if (isCancelled()) {
                isActive = false;
                service.notificationManager.cancel("AppUpdaterService", service.notificationId);
            } else {
                if (values == null || values.length <= 0) {

                } else {
                    // The first call only measures time since lastProgressTime (initially 0), so
                    // the second call posts. After that, each call either posts and resets the
                    // counters or only updates the elapsed time, so values arriving in between are
                    // dropped.
                    if (elapsedSinceUpdate > 500) {
                        Log.d("AppUpdaterService", String.format("Download %s%% complete", values[0]));
                        int progress = (int) values[0].longValue();
                        service.notificationBuilder.setProgress(100, progress, false);

                        service.notificationManager.notify("AppUpdaterService", service.notificationId, service.notificationBuilder.build());
                        // The percentage is persisted so a later resumed download starts its bar
                        // here.
                        service.preferences.edit().putInt("update_percent_finished", progress).apply();
                        lastProgressTime = System.currentTimeMillis();
                        elapsedSinceUpdate = 0;
                    } else {
                        elapsedSinceUpdate = System.currentTimeMillis() - lastProgressTime;
                    }
                }
            }

        }

    }

}
