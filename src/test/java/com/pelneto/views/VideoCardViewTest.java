package com.pelneto.views;

import static org.junit.Assert.assertNotNull;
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

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.TopicActivity;
import com.pelneto.backend.LocalBackend;
import com.pelneto.data.Topic;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCardViewTest {

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A tap on a feed's video card opens its player, and once the player page is ready the card
     * hands it the story's video id.
     */
    @Test
    public void tappedVideoCardPlaysTheStorysVideo() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setTopicId("t-music");
        topic.setTopicName("Music");
        Intent intent = TopicActivity.createIntent(caller, topic, true, "topic", false, 7999, false, null);
        Activity screen = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        AppStart.waitForStories(screen, 1);

        VideoCardView card = find(screen.getWindow().getDecorView(), VideoCardView.class);
        assertNotNull("the feed shows a video card", card);
        // Android sends its sticky connectivity broadcast when the player registers for it.
        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        for (BroadcastReceiver r : shadowOf(screen.getApplication()).getReceiversForIntent(connected)) {
            if (r.getClass().getName().startsWith("com.pierfrancescosoffritti")) r.onReceive(screen, connected);
        }
        card.findViewById(R.id.list_card_content_wrapper).performClick();
        WebView page = find(card, WebView.class);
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
