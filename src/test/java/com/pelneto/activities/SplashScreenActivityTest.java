/*
 * Checks that the launcher opens Home with the newest stories first, and that a restarted process
 * keeps the same install id. The id is compared through the vzId carried by each appToBackground
 * event sent after leaving the app. Events are counted from an index taken before the first start,
 * so earlier events are ignored.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** The launcher intent's activity opens the home screen, whose feed shows the stand-in's newest stories. */
    @Test
    public void launcherOpensHomeWithFeed() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals(Arrays.asList("Fans react to the surprise duet", "Backstage clip from the tour opener"),
                AppStart.waitForStories(home, 2).subList(0, 2));
    }

    /**
     * A second start, as a new process, is the same install (a new user who skipped onboarding's
     * language step, whose first for-you answer stored the settings): both starts' events reach
     * the stand-in under the install's one id.
     */
    @Test
    public void secondStartIsTheSameInstall() throws Exception {
        Backend backend = LocalBackend.get();
        // Events already on the backend are ignored by counting only those after this index.
        int before = backend.events().size();
        AppStart.waitForStories(AppStart.launch(), 2);
        AppStart.leave(Duration.ofSeconds(1));
        // Exactly one background event after the first start; the second start must bring the
        // count to two.
        LocalBackend.until("the first start's events not sent", () -> left(backend, before).size() == 1);
        // Restarting the store acts as a new process that reads the same stored install data.
        StoreTestSupport.restart();
        AppStart.waitForStories(AppStart.launch(), 2);
        AppStart.leave(Duration.ofSeconds(1));
        LocalBackend.until("the second start's events not sent", () -> left(backend, before).size() == 2);
        // Both background events must carry the same vzId, so the restart reused the install's id.
        assertEquals(left(backend, before).get(0), left(backend, before).get(1));
    }

    /** The install id of each time the user left the app, as the events since the index carry it. */
    private static List<Object> left(Backend backend, int since) {
        List<Object> events = backend.events(), ids = new ArrayList<>();
        for (Object e : events.subList(since, events.size())) {
            // Only appToBackground events are kept, one per time the app was left, in the order
            // they arrived.
            if ("appToBackground".equals(((Map) e).get("en"))) ids.add(((Map) e).get("vzId"));
        }
        return ids;
    }
}
