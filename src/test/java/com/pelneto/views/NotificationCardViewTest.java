package com.pelneto.views;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.data.Topic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCardViewTest {

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    private static View card(RecyclerView list, String id) {
        StoryAdapter stories = (StoryAdapter) list.getAdapter();
        int at = 0;
        while (!id.equals(stories.getItem(at).getId())) at++;
        list.scrollToPosition(at);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * The notifications list, opened as Settings' Notifications row and the home screen's
     * notifications tab open it (README: this flavour shows neither), shows each story on a
     * notification card; a card's save keeps the story in the user's favourites on the server and
     * turns into its delete, and a tap on the card opens the story.
     */
    @Test
    public void notificationsListShowsNotificationCards() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+15550001");
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Topic notifications = new Topic();
        notifications.setTopicId("appnotifications");
        notifications.setTopicName("Notifications");
        TopicActivity.start(settings, notifications, true, "appnotifications");
        Activity screen = Robolectric.buildActivity(TopicActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        AppStart.waitForStories(screen, 2);
        RecyclerView list = screen.findViewById(R.id.recycle_list);

        View duet = card(list, "h5");
        View tour = card(list, "h1");
        assertEquals(NotificationCardView.class, duet.getClass());
        assertEquals(NotificationCardView.class, tour.getClass());
        assertTrue(((TextView) duet.findViewById(R.id.list_card_title)).getText().toString().startsWith(" \"Fans react to the surprise duet\" · "));
        assertTrue(((TextView) tour.findViewById(R.id.list_card_title)).getText().toString().startsWith(" \"Singer announces world tour\" · "));

        duet.findViewById(R.id.card_save_wrapper).performClick();
        until("story not saved", () -> backend.set("u-ana", "favourites").contains("h5"));
        assertEquals(View.VISIBLE, duet.findViewById(R.id.card_delete_wrapper).getVisibility());
        duet.findViewById(R.id.list_card_content_wrapper).performClick();
        Intent story = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(TextWebRelBuzzActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("h5", story.getStringExtra("hash"));
    }
}
