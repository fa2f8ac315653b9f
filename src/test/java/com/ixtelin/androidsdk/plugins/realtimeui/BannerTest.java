/*
 * Follows a story push from notification to banner. With the server's data used as it is, the app
 * is launched, a story payload is pushed and its notification posted. The tap is replayed by
 * setting Firebase up again and building the splash screen from the content intent, then building
 * and marking shown the NotificationActivity it starts. The banner is found and checked and its
 * Later button clicked; after the app is left, the server must have the show, the click and at
 * least one dismissal.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.ixtelin.androidsdk.plugins.realtimeui.overlay.BaseInlineView;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.ButtonsLayout;
import com.pelneto.AppStart;
import com.pelneto.PlayServices;
import com.pelneto.activities.NotificationActivity;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.AppContext;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in's banner campaign for the story screen a notification opens: it shows its title,
 * message and button under the screen's toolbar, the button dismisses it, and the SDK reports the
 * show, the tap and the dismissal to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class BannerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useOwnData();
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    @Test
    public void bannerShowsOnTheNotifiedStoryAndItsButtonDismissesIt() throws Exception {
        LocalBackend.get();
        PlayServices.install();
        AppStart.launch();
        PluginTestSupport.awaitStarted();
        Bundle push = new Bundle();
        push.putString("notificationType", "story");
        push.putString("title", "Singer announces world tour");
        push.putString("lang", "en");
        // The device id is read from the app, so the payload names this device.
        push.putString("deviceId", AppContext.getDeviceId());
        push.putString("urlHash", "a92f4f5bb9e5bc6b");
        PlayServices.push(push);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, the story's, ends the wait.
        PluginTestSupport.await("notification posted", () -> {
            PlayServices.runServices();
            return shadowOf(manager).getAllNotifications().size() == 1;
        });
        // The tap starts a new process: its Firebase provider sets up the default app.
        FirebaseApp.clearInstancesForTest();
        // Clearing first lets initializeApp create a fresh default app instead of throwing on the
        // one made at launch.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The saved intent inside the content PendingIntent is what a tap on the notification
        // would start.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup().get();
        Intent[] story = new Intent[1];
        // Screens the splash screen started are read in order until NotificationActivity's turns
        // up; the others are dropped.
        PluginTestSupport.await("story opened", () -> (story[0] = shadowOf(splash).getNextStartedActivity()) != null
                && story[0].getComponent().getClassName().equals(NotificationActivity.class.getName()));
        Activity screen = Robolectric.buildActivity(NotificationActivity.class, story[0]).setup().get();
        // The banner waits for a shown window, which Robolectric never marks on its own.
        PluginTestSupport.shown(screen);
        View decor = screen.getWindow().getDecorView();

        // A ButtonsLayout in the tree is the sign that the banner is in; the banner itself is then
        // reached as the parent of its helper text.
        PluginTestSupport.await("banner shown", () -> PluginTestSupport.find(decor, ButtonsLayout.class) != null);
        ViewGroup banner = (ViewGroup) decor.findViewById(R.id.apx_helper_text).getParent();
        // Child 0 of that parent is the banner's title view.
        assertEquals("Never miss a story", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals("Turn on alerts for the stars you follow.", ((TextView) decor.findViewById(R.id.apx_helper_text)).getText().toString());
        // The layout's first child is the Later button, the only one asserted.
        Button later = (Button) PluginTestSupport.find(decor, ButtonsLayout.class).getChildAt(0);
        assertEquals("Later", later.getText().toString());

        later.performClick();
        // Two waits: first the view leaves the tree, then the SDK stores the dismissal locally,
        // before leaving the app sends it.
        PluginTestSupport.await("banner gone", () -> PluginTestSupport.find(decor, BaseInlineView.class) == null);
        PluginTestSupport.await("logged by the SDK", () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "inline_dismissed") != null);
        // The app is left with no extra looper time; the await below then polls the chunks.
        AppStart.leave(Duration.ZERO);
        // (The SDK logs the dismissal twice: for the button's dismiss action and for the view's removal.)
        PluginTestSupport.await("shown, tapped and dismissed at the server", () -> PluginTestSupport.received("inline_shown").size() == 1
                && PluginTestSupport.received("InlineLaterClicked").size() == 1 && !PluginTestSupport.received("inline_dismissed").isEmpty());
        // The click event's attributes carry the campaign id.
        assertEquals("bn-notifications", PluginTestSupport.received("InlineLaterClicked").get(0).optJSONObject("attributes").optString("id"));
    }
}
