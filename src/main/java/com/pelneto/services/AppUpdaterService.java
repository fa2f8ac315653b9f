/*
 * Downloads an app update described by an UpdateInfo parcel and offers it for install through a
 * notification. Each start command clears any pending connectivity receiver and download task,
 * resets to the first URL, then has checkStoredUpdate compare the version and SHA-256 hash kept in
 * private preferences with the incoming label and the APK on disk, either reusing that file or
 * starting a download. startDownload runs a DownloadTask on a cached thread pool when Wi-Fi or
 * mobile data is connected; otherwise it registers a NetworkChangeReceiver to wait. tryNextUrl
 * moves to the next URL in the list or stops the service when none remain.
 */
package com.pelneto.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.celebplus.R;
import com.pelneto.data.UpdateInfo;
import com.pelneto.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Checksum;

/**
 * Started-only service, since onBind returns null; the fields below hold per-request state that
 * each onStartCommand replaces.
 */
public class AppUpdaterService extends Service {

    private Context context;

    private NetworkChangeReceiver networkReceiver;

    SharedPreferences preferences;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    int notificationId;
    private ExecutorService executor;

    UpdateInfo updateInfo;
    /**
     * Index into updateInfo.getItems() of the current downloadUrl; reset to 0 per start command
     * and raised only by tryNextUrl.
     */
    private int urlIndex;
    private String packageName;
    private String downloadUrl;

    private DownloadTask downloadTask;
    /**
     * Latest start id; startDownload hands this field, not its own argument, to DownloadTask.
     */
    private int startId;

    @Override
    public void onCreate() {
        Log.d("AppUpdaterService", "AppUpdater service created");
        context = this;
        packageName = context.getPackageName();
        // Preference file name is derived from the package, keeping the update_* keys in their own
        // private store.
        preferences = context.getSharedPreferences(packageName + "_AppUpdaterService", Context.MODE_PRIVATE);
        byte[] bytes = packageName.getBytes();
        Checksum checksum = new java.util.zip.CRC32();
        checksum.update(bytes, 0, bytes.length);
        // CRC32 of the package name gives the same id on every run; the cast keeps the low 32 bits
        // and may be negative, and the sum can wrap, which still yields a consistent id for
        // notify.
        notificationId = (int) checksum.getValue() + 65214;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "AppUpdaterService";
        // Notification channels exist only from API 26; IMPORTANCE_LOW posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "App updates",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        // One builder is shared by the progress and install notifications, so settings made for
        // one carry into the other.
        notificationBuilder = new NotificationCompat.Builder(context, channelId);
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void onDestroy() {
        Log.d("AppUpdaterService", "AppUpdater service destroyed");

        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so teardown continues.
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {

            }
            networkReceiver = null;
        }

        if(downloadTask != null) {
            // cancel(true) also interrupts the worker thread running the task.
            downloadTask.cancel(true);
            downloadTask = null;
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("AppUpdaterService", "AppUpdater service received new work item");

        // A new request supersedes any earlier wait or download, so both are cleared before state
        // is replaced.
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (Exception e) {

            }
            networkReceiver = null;
        }

        if(downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }

        this.startId = startId;
        updateInfo = intent.getParcelableExtra("updateInfo");
        // Starts from the first URL; an empty item list leaves downloadUrl null.
        urlIndex = 0;
        if(StringUtils.isNotEmpty(updateInfo.getItems())) {
            downloadUrl = (String) updateInfo.getItems().get(urlIndex);
        }else  {
            downloadUrl = null;
        }
        checkStoredUpdate(startId);
        // If the process is killed, the system restarts the service and redelivers this intent, so
        // the request is not lost.
        return START_REDELIVER_INTENT;
    }

    /**
     * Same registration as the offline branch of startDownload, tied to the given start id.
     */
    void registerConnectivityReceiver(int startId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkChangeReceiver(this, startId);
        registerReceiver(networkReceiver, filter);
    }

    void showDownloadNotification(int progress) {

        String contentText = "Sampleapp" + " update download";

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notifications);

        notificationBuilder.setContentTitle(contentText);
        notificationBuilder.setContentText("Download in Progress");
        notificationBuilder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.primaryColor));

        notificationBuilder.setTicker(contentText);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setOnlyAlertOnce(true);

        // Max of 100 makes progress a percentage.
        notificationBuilder.setProgress(100, progress, false);

        int sdkVersion = Build.VERSION.SDK_INT;
        notificationManager.notify("AppUpdaterService", notificationId, notificationBuilder.build());
    }

    /**
     * Lowercase hex digest, or null if reading or hashing fails.
     */
    static String getFileHash(String filePath) {
        return computeSha256(filePath);
    }

    /**
     * False for an empty path or when File.delete fails, such as when the file does not exist.
     */
    boolean deleteDownloadedApk(String path) {
        boolean success = false;
        if (TextUtils.isEmpty(path)) return success;
        Log.d("AppUpdaterService", String.format("Deleting downloaded APK at %s", path));
        File file = new File(path);
        success = file.delete();
        return success;
    }

    void tryNextUrl(int startId) {

        Log.d("AppUpdaterService", "Trying to download update from next url");

        // With three URLs, calls move urlIndex 0 to 1 to 2; at 2 the test 2 < 2 fails and the
        // service stops for this start id.
        if (StringUtils.isNotEmpty(updateInfo.getItems()) && urlIndex < updateInfo.getItems().size() - 1) {
            urlIndex++;
            downloadUrl = (String) updateInfo.getItems().get(urlIndex);
            startDownload(startId);
        } else {
            stopSelf(startId);
        }

    }

    /**
     * Reuses a stored APK only when its version equals the incoming label and its hash matches the
     * stored one; every other case downloads again.
     */
    void checkStoredUpdate(int startId) {

        String storedUpdateVersion = preferences.getString("update_version", "");
        String currentUpdateVersion = updateInfo.getLabel();

        // Built from the stored version, so this path names the earlier download, not the incoming
        // one.
        String downloadedAPKFilename = formatApkName("Sampleapp", storedUpdateVersion);
        String downloadedAPKPath = getDownloadPath(downloadedAPKFilename);

        Log.d("AppUpdaterService", String.format("StoredUpdateVersion=%s, CurrentUpdateVersion=%s",
                storedUpdateVersion, currentUpdateVersion));
        Log.d("AppUpdaterService", String.format("DownloadedAPKFilename=%s, DownloadedAPKPath=%s",
                downloadedAPKFilename, downloadedAPKPath));

        // No version recorded, so nothing on disk can be reused.
        if (TextUtils.isEmpty(storedUpdateVersion)) {

            Log.d("AppUpdaterService", "No previously stored version present");
            startDownload(startId);

        } else if (TextUtils.equals(storedUpdateVersion, currentUpdateVersion)) {

            Log.d("AppUpdaterService", "Stored, update app versions match");

            if (new File(downloadedAPKPath).exists()) {

                Log.d("AppUpdaterService", "Current update version downloaded APK found");

                String storedHash = preferences.getString("update_sha256_hash", "");
                String computedHash = getFileHash(downloadedAPKPath);

                Log.d("AppUpdaterService", String.format("StoredSHA256Hash=%s, ComputedSHA256Hash=%s",
                        storedHash, computedHash));

                // A null computed hash never equals the stored string (default ""), so a hashing
                // error leads to a fresh download.
                if (TextUtils.equals(storedHash, computedHash)) {
                    Log.d("AppUpdaterService", "Stored and computed hashes match");
                    showInstallNotification(downloadedAPKPath);
                    stopSelf(startId);
                } else {
                    Log.d("AppUpdaterService", "Stored and computed hashes don't match");
                    startDownload(startId);
                }

            } else {
                Log.d("AppUpdaterService", "Current update version downloaded APK not found");
                // The file is gone, so saved progress is dropped before downloading again.
                preferences.edit().remove("update_percent_finished").apply();
                startDownload(startId);
            }


        } else {
            Log.d("AppUpdaterService", "Stored, update app versions don't match");
            preferences.edit().remove("update_percent_finished").apply();
            // Version changed: the old APK is removed and the delete result is ignored.
            deleteDownloadedApk(downloadedAPKPath);
            startDownload(startId);
        }

    }

    final String formatApkName(String appName, String version) {
        return String.format("%s-%s.apk", appName, version);
    }

    /**
     * App-specific external Downloads directory, which needs no storage permission and is deleted
     * on uninstall.
     */
    String getDownloadPath(String downloadedAPKFilename) {
        String path = String.format("%s/%s",
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                downloadedAPKFilename);
        return path;
    }

    final boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            // Only Wi-Fi and mobile count; other connected transports return false.
            if (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either starts the task now or leaves a receiver registered to react to connectivity changes.
     */
    void startDownload(int startId) {

        if (isNetworkAvailable()) {
            Log.d("AppUpdaterService", "Network available, starting download task");
            downloadTask = new DownloadTask(this, downloadUrl, updateInfo.getLabel(), this.startId);
            downloadTask.executeOnExecutor(executor);
        } else {
            Log.d("AppUpdaterService", "Network unavailable, enabling reconnection callback");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new NetworkChangeReceiver(this, startId);
            registerReceiver(networkReceiver, filter);
        }

    }

    private static String computeSha256(String path) {

        String ret = null;
        FileInputStream is = null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            ByteBuffer buf = ByteBuffer.allocate(8192);

            is = new FileInputStream(path);
            FileChannel c = is.getChannel();

            int n = 0;
            // Reads in 8 KB chunks; flip exposes the bytes just read to the digest and clear
            // readies the buffer for the next read, ending when read returns 0 or -1.
            while ((n = c.read(buf)) > 0) {
                buf.flip();
                md.update(buf);
                buf.clear();
            }
            is.close();

            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            // Each byte gives exactly two hex digits, so the 32-byte digest becomes a 64-character
            // string.
            for (int i = 0; i < digest.length; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            ret = sb.toString();
        } catch (Exception e) {
            Log.d("AppUpdaterService", "SHA256 hash generation error", e);
        }

        return ret;
    }

    void showInstallNotification(String downloadedAPKPath) {

        if (TextUtils.isEmpty(downloadedAPKPath)) return;

        String message = "Sampleapp" + " update is ready";

        // getUriForFile throws unless a FileProvider with this authority is declared and covers
        // the download directory.
        Uri apkUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", new File(downloadedAPKPath));
        // The read-grant flag lets the installer open the content URI.
        Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apkUri,
                        "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        notificationBuilder.setContentTitle(message);

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notifications);

        notificationBuilder.setContentText("Touch to install");
        notificationBuilder.setColor(androidx.core.content.ContextCompat.getColor(context, R.color.primaryColor));
        // FLAG_IMMUTABLE is required for PendingIntents from API 31; request code 0 reuses the
        // same slot on each call.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, promptInstall, PendingIntent.FLAG_IMMUTABLE));
        notificationBuilder.setTicker(message);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // Tapping the notification dismisses it.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOnlyAlertOnce(true);
        // Clears the progress bar from the notification.
        notificationBuilder.setProgress(0, 0, false);
        int sdkVersion = Build.VERSION.SDK_INT;
        notificationManager.notify("AppUpdaterService", notificationId, notificationBuilder.build());

        Log.d("AppUpdaterService", "Showing install update notification");

    }

    /**
     * Binding is not supported; clients only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
