package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.media.session.MiscUtils;
import android.view.View;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.comments.MyInterests;
import com.pelneto.data.Topic;
import com.pelneto.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockSourceActivityTest {

    /**
     * A source blocked as a story card's menu blocks it (FeedFragment.blockSource) reaches the
     * server, and the blocked sources screen that settings open lists it from there.
     */
    @Test
    public void blockedSourceReachesTheServerAndIsListedOnTheBlockedSourcesScreen() throws Exception {
        Backend backend = LocalBackend.get();
        String blocker = LocalBackend.signIn("+15550201"); // a new user: the block stays out of other tests' feeds
        Topic source = new Topic();
        source.setTopicId("s-screen");
        source.setTopicName("Screen Notes");
        source.setSource(true);

        MyInterests.forUser(AppContext.userKey(), "en").block(MiscUtils.topicToPublisher(source));

        for (long end = System.currentTimeMillis() + 10000; !backend.set(blocker, "blockedsources").contains("s-screen"); Thread.sleep(5)) {
            assertTrue("block not sent", System.currentTimeMillis() < end);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BlockSourceActivity.start(caller);
        Activity screen = Robolectric.buildActivity(BlockSourceActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals(List.of("Screen Notes"), AppStart.waitForStories(screen, 1));
    }

    /** With nothing blocked, the screen's message offers sign-in only to a user not signed in; its button opens sign-in. */
    @Test
    public void emptyScreenOffersSigninWhenSignedOut() throws Exception {
        LocalBackend.get();
        signinButtons(openScreen()).get(0).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        LocalBackend.signIn("+15550099");
        assertEquals(List.of(), signinButtons(openScreen()));
    }

    private static Activity openScreen() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BlockSourceActivity.start(caller);
        Activity screen = Robolectric.buildActivity(BlockSourceActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        AppStart.waitForStories(screen, 1);
        return screen;
    }

    /** The sign-in buttons the screen shows. */
    private static List<View> signinButtons(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.pref_title_signin), View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
