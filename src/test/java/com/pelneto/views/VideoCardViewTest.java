/*
 * Plays a home feed video card and checks what the embedded YouTube player page is told.
 * playerCalls imitates the player's startup: it delivers the connectivity broadcast to the player
 * library's receivers, finds the WebView under the card and fires the page's ready callbacks
 * through its JavaScript bridge. It then runs main looper tasks one at a time, recording the
 * page's last loaded URL after each. The test looks for the loadVideo call for the story's video
 * id.
 */
package com.pelneto.views;

import static org.junit.Assert.assertEquals;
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
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCardViewTest {

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when there
     * is none; a view that is neither a WebView nor a ViewGroup ends its branch at once.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * What the YouTube player page within the view is told once it is ready: Android's sticky
     * connectivity broadcast goes to the player, its page reports ready, and each call the app
     * then makes on the page is collected.
     */
    public static List<String> playerCalls(Activity activity, View within) {
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (BroadcastReceiver r : shadowOf(activity.getApplication()).getReceiversForIntent(connected)) {
            // Only receivers from the player library's package get the broadcast, so the app's own
            // connectivity receivers are not triggered.
            if (r.getClass().getName().startsWith("com.pierfrancescosoffritti")) r.onReceive(activity, connected);
        }
        WebView page = findWebView(within);
        // The bridge is the object the player page calls back into; calling its methods directly
        // acts as the page reporting that the API and the player are ready.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        List<String> calls = new ArrayList<>();
        // Runs one task at a time so that the URL each task loads is recorded, not only the final
        // one. A task that loads nothing records the previous URL again.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            calls.add(shadowOf(page).getLastLoadedUrl());
        }
        return calls;
    }

    /**
     * The home feed's video card shows the video's duration; a tap plays it in the card: the player
     * loads the video its story's link (https://video.example/embed/h4backstage) names.
     */
    @Test
    public void tappedVideoCardPlaysTheStorysVideo() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        View card = AppStart.card(home, "Backstage clip from the tour opener");
        assertEquals("3:45", ((TextView) card.findViewById(R.id.list_card_video_duration)).getText().toString());
        card.findViewById(R.id.list_card_content_wrapper).performClick();

        List<String> calls = playerCalls(home, card);
        // The 0.0 after the video id is the start position in seconds that the library's loadVideo
        // passes to the page.
        assertTrue(calls.toString(), calls.contains("javascript:loadVideo('h4backstage', 0.0)"));
    }
}
