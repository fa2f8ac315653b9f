package com.pelneto.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;


import com.pelneto.data.UpdateInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterServiceTest {

    private static final byte[] APK = "PK fake update package bytes, long enough to come in more than one read"
            .repeat(400).getBytes(StandardCharsets.UTF_8);

    private final MockWebServer server = new MockWebServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void downloadsTheUpdateAndOffersItsInstall() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(APK)));

        startService("2.0");

        assertEquals("bytes=0-", server.takeRequest().getHeader("Range"));
        assertTrue(Arrays.equals(APK, Files.readAllBytes(apk("2.0").toPath())));
        assertEquals("2.0", prefs().getString("update_version", ""));
        assertEquals("Touch to install", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void resumesAPartialDownloadFromItsLength() throws Exception {
        int half = APK.length / 2;
        File partial = apk("2.1");
        partial.getParentFile().mkdirs();
        Files.write(partial.toPath(), Arrays.copyOf(APK, half));
        server.enqueue(new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes " + half + "-" + (APK.length - 1) + "/" + APK.length)
                .setBody(new Buffer().write(Arrays.copyOfRange(APK, half, APK.length))));

        startService("2.1");

        RecordedRequest request = server.takeRequest();
        assertEquals("bytes=" + half + "-", request.getHeader("Range"));
        assertTrue(Arrays.equals(APK, Files.readAllBytes(partial.toPath())));
        assertEquals("Touch to install", lastNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private void startService(String version) throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.setLabel(version);
        info.setItems(Arrays.asList(server.url("/update.apk").toString()));
        info.setLink(sha256(APK));
        Intent intent = new Intent(context, AppUpdaterService.class).putExtra("updateInfo", info);
        Robolectric.buildService(AppUpdaterService.class, intent).create().startCommand(0, 1);
        // The download runs on the service's executor; its result is posted back to the main looper.
        for (int i = 0; i < 200 && prefs().getString("update_version", "").isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File apk(String version) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Sampleapp-" + version + ".apk");
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences(context.getPackageName() + "_AppUpdaterService", Context.MODE_PRIVATE);
    }

    private Notification lastNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
