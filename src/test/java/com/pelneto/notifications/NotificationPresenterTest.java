/*
 * Sends a push bundle that carries a picture through NotificationPresenter and checks the one
 * notification it posts. A small PNG is first uploaded to the local backend with the signed-in
 * cookie, and the address returned is set as the push's picture. The presenter runs on its own
 * thread while the test thread runs the main looper. The collapsed and expanded RemoteViews are
 * then inflated into real views to check their title, picture and share button.
 */
package com.pelneto.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.AppContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A client push that carries a picture, as the push's data bundle reaches the presenter. */
@RunWith(RobolectricTestRunner.class)
public class NotificationPresenterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Puts a small PNG on the backend stand-in, as an upload, and returns its address. */
    private static String uploadPicture(Backend backend) throws Exception {
        // An 8 by 8 image whose pixels keep their default of zero, which is black, encoded as PNG
        // in memory.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpURLConnection post = (HttpURLConnection) new URL(backend.baseUrl() + "/media/jrn/image/upload").openConnection();
        // Asking for output makes HttpURLConnection send the body as a POST.
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", AppContext.getCookie());
        try (OutputStream out = post.getOutputStream()) {
            out.write(png.toByteArray());
        }
        try (InputStream in = post.getInputStream()) {
            // The picture's address is read from the iU field of the answer.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("iU");
        }
    }

    /** The notification shows the picture beside the title, large when expanded, with a share button that opens the story's share sheet. */
    @Test
    public void pushWithPictureShowsItCollapsedAndExpanded() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+12025550101");
        Bundle push = new Bundle();
        push.putString("notificationType", "clnfy");
        push.putString("urlHash", "a92f4f5bb9e5bc6b");
        push.putString("title", "Singer announces world tour");
        push.putString("imageURL", uploadPicture(backend));

        // Pushes are handled off the main thread, where the picture may be waited for.
        Thread worker = new Thread(() -> new NotificationPresenter(app).showNotification(push));
        worker.start();
        // The test thread is the main looper's thread, so it runs the looper between 5 ms joins;
        // otherwise work posted there could not run while the worker waits. After 10 s it stops
        // waiting and checks what was posted.
        for (long end = System.currentTimeMillis() + 10000; worker.isAlive() && System.currentTimeMillis() < end; worker.join(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());

        // RemoteViews.apply inflates the notification's layout with its set values, so its views
        // can be read like any others.
        View collapsed = posted.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Singer announces world tour", ((TextView) collapsed.findViewById(R.id.notifications_summary)).getText().toString());
        assertNotNull(((ImageView) collapsed.findViewById(R.id.notification_image)).getDrawable());

        View expanded = posted.get(0).bigContentView.apply(app, new FrameLayout(app));
        assertEquals("Singer announces world tour", ((TextView) expanded.findViewById(R.id.notifications_title)).getText().toString());
        assertNotNull(((ImageView) expanded.findViewById(R.id.notification_big_image)).getDrawable());
        expanded.findViewById(R.id.notification_big_share_image).performClick();
        // The click fires the button's pending intent, which Robolectric records as an activity
        // started from the application.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("a92f4f5bb9e5bc6b", share.getStringExtra("hash"));
        assertTrue(share.getBooleanExtra("iSC", false));
    }
}
