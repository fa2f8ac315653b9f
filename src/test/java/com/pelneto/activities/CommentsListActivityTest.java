/*
 * Runs the comments screen end to end against LocalBackend. The screen is opened the way Home
 * opens it, comments are typed and sent through the input row, and the rows the RecyclerView lays
 * out are read back after each send. The comment list stored on the backend is then checked too.
 * Signing in comes before AppStart.launch, so Home and the comments screen run as that user.
 */
package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsListActivityTest {

    /** The comments sent here are not the next test's. */
    @After
    public void endProcess() {
        LocalBackend.stop();
    }

    /**
     * A magazine's follower writes two comments on its story: each is posted and the list, fetched
     * again, shows it after the story's first one; an empty comment is not sent. No screen a user
     * reaches opens the comments (README), so Home opens them as FeedFragment.openComments does.
     */
    @Test
    public void typedCommentsArePostedAndListed() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+12025550103");
        Activity home = AppStart.launch();
        CommentsListActivity.start(home, "m-tour", "a92f4f5bb9e5bc6b", "mzP");
        // CommentsListActivity.start only records an intent on Home, because Robolectric never
        // starts it, so the test builds the screen from that recorded intent.
        Activity screen = Robolectric.buildActivity(CommentsListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // One row means the story's existing comment has loaded, and it stays first in the
        // expected list below.
        until("comments not loaded", () -> texts(screen).size() == 1);

        // A whitespace-only comment goes first: if it were posted, the count would reach 2 early
        // and the exact list check at the end would fail.
        send(screen, "  ");
        send(screen, "Front row tonight!");
        until("first comment not listed", () -> texts(screen).size() == 2);
        send(screen, "See you in Lisbon");
        until("second comment not listed", () -> texts(screen).size() == 3);

        List<String> sent = Arrays.asList("Cannot wait for the tour!", "Front row tonight!", "See you in Lisbon");
        assertEquals(sent, texts(screen));
        // The stored comments come back oldest first under "d" then "cmtL", so the last one sent
        // sits at index 2.
        JSONArray kept = LocalBackend.read("/api/v3/comment/get?link=a92f4f5bb9e5bc6b").getJSONObject("d").getJSONArray("cmtL");
        assertEquals(3, kept.length());
        assertEquals("See you in Lisbon", kept.getJSONObject(2).getString("t"));
    }

    private static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.comment_input)).setText(text);
        screen.findViewById(R.id.comment_send).performClick();
    }

    private static List<String> texts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.comments_list);
        // Rows are only bound once the list is measured and laid out, which this forces at 1080 by
        // 1920 pixels. Only rows that fit that height are ever counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.comment_text);
            // Rows whose text view is not shown are skipped, so only visible comment texts are
            // returned, in on-screen order.
            if (text.isShown()) out.add(text.getText().toString());
        }
        return out;
    }
}
