/*
 * Drives the app's push handling from start to finish under Robolectric. A first launch registers
 * the device with the backend, the app restarts, and four pushes are handed to Play services. Only
 * the two pushes that name the registered device and have a title may become notifications. The
 * test replays each posted notification's content intent through the splash screen in tap, which
 * pumps the main looper until the splash starts the expected screen; that screen is then built and
 * checked. push builds the payload all four share, and the test adds the extras each kind needs.
 */
package com.pelneto.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.celebplus.R;
import com.google.firebase.FirebaseApp;
import com.pelneto.AppStart;
import com.pelneto.PlayServices;
import com.pelneto.StoreTestSupport;
import com.pelneto.activities.NotificationActivity;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.Preferences;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's pushes, as Play services delivers them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /**
     * Builds the fields every push here shares, with lang always en; callers add urlHash or lbl
     * for the kind they send.
     */
    private static Bundle push(String type, String title, String deviceId) {
        Bundle push = new Bundle();
        push.putString("notificationType", type);
        push.putString("title", title);
        push.putString("deviceId", deviceId);
        push.putString("lang", "en");
        return push;
    }

    /** Follows a notification's tap from the splash screen to the screen of the given kind it opens. */
    private static Intent tap(Notification notification, Class<? extends Activity> screen) throws Exception {
        // A tap starts a new process: its Firebase provider sets up the default app.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The splash is built from the exact intent the notification would fire, so what it starts
        // next is what a real tap would open.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // Polls for up to ten seconds of wall time, idling the main looper every 5 ms, because the
        // splash may start its screen only after background work. Each started activity is taken
        // off the queue, so ones of another class are skipped rather than seen again.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError("the tap opened no " + screen.getSimpleName());
    }

    /**
     * After a restart, a story push and a topic push addressed to the device that registered at
     * the first start (a new user who skipped the language step) post their notifications, each opening its story (its title and text shown)
     * or topic; pushes for another device or without a title post nothing.
     */
    @Test
    public void storyAndTopicPushesPostNotificationsThatOpenThem() throws Exception {
        Backend backend = LocalBackend.get();
        PlayServices.install();
        AppStart.waitForStories(AppStart.launch(), 1);
        // Registration runs as Play services work, so each poll first runs the pending services
        // and then checks the registered flag.
        LocalBackend.until("the device did not register", () -> {
            PlayServices.runServices();
            return Preferences.getInstance().isRegistered();
        });
        // The device id the backend stored for this registration; the pushes name it as their
        // target so they count as addressed to this device.
        String device = backend.settings(null).get("deviceId");
        AppStart.leave(Duration.ofSeconds(1));
        StoreTestSupport.restart();
        AppStart.launch();
        Bundle story = push("story", "Singer announces world tour", device);
        story.putString("urlHash", "a92f4f5bb9e5bc6b");
        Bundle topic = push("engageNotification", "Music", device);
        topic.putString("lbl", "t-music");
        // The first two pushes must post nothing, one naming another device and one with an empty
        // title. They go first, so if either posted, more than two notifications would appear.
        PlayServices.push(push("story", "Director wraps festival favourite", "another-device"));
        PlayServices.push(push("engageNotification", "", device));
        PlayServices.push(story);
        PlayServices.push(topic);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits only for at least two notifications; the exact count of two is asserted
        // afterwards, so a dropped push that posts anyway fails the test.
        LocalBackend.until("the pushes posted nothing", () -> {
            PlayServices.runServices();
            return shadowOf(manager).getAllNotifications().size() >= 2;
        });
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        // The notifications may be posted in either order, so the story one is found by the type
        // extra of its saved intent, and the topic one is the other.
        Notification storyNotification = "story".equals(shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("type")) ? posted.get(0) : posted.get(1);
        Notification topicNotification = storyNotification == posted.get(0) ? posted.get(1) : posted.get(0);

        // The story screen fills in its title asynchronously, so the title is polled until it is
        // not empty before the texts are compared.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap(storyNotification, NotificationActivity.class)).setup().get();
        TextView title = screen.findViewById(R.id.full_story_title);
        LocalBackend.until("the story screen shows no title", () -> title != null && title.getText().length() > 0);
        ViewGroup text = screen.findViewById(R.id.story_text_container);
        assertEquals("Singer announces world tour", title.getText().toString());
        // The first child of the text container must hold the story's first paragraph as the
        // backend serves it for that urlHash.
        assertEquals("The tour opens in spring.", ((TextView) text.getChildAt(0)).getText().toString());
        Activity music = Robolectric.buildActivity(TopicActivity.class, tap(topicNotification, TopicActivity.class)).setup().get();
        // The topic screen opened from the lbl push must list this title first once at least one
        // story has loaded.
        assertEquals("Fans react to the surprise duet", AppStart.waitForStories(music, 1).get(0));
    }
}
