package com.pelneto.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelneto.backend.LocalBackend;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A video story opened from a feed plays full screen: the player loads the video its link names. */
    @Test
    public void openedVideoStoryPlaysItsVideo() throws Exception {
        LocalBackend.get();
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();

        VideoViewActivity.start(feed, "https://video.example/embed/h4backstage", "h4", null);
        Intent intent = shadowOf(feed).getNextStartedActivityForResult().intent;
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Android sends its sticky connectivity broadcast when the player registers for it.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (BroadcastReceiver r : shadowOf(screen.getApplication()).getReceiversForIntent(connected)) {
            if (r.getClass().getName().startsWith("com.pierfrancescosoffritti")) r.onReceive(screen, connected);
        }
        WebView page = findWebView(screen.getWindow().getDecorView());
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        List<String> calls = new ArrayList<>();
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            calls.add(shadowOf(page).getLastLoadedUrl());
        }

        assertTrue(calls.toString(), calls.contains("javascript:loadVideo('h4backstage', 0.0)"));
    }
}
