package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentsListActivityTest {

    /**
     * A magazine story's comments screen lists the comments the server keeps for that story. It is
     * opened as the magazine feed's comment button opens it (CommentsListActivity.start): that
     * button opens it only for the magazine's owner or a follower, whom the app can't tell (README).
     */
    @Test
    public void commentsScreenListsTheStorysComments() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+15550003");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentsListActivity.start(host, "m-tour", "h1", "mzP");
        Intent intent = shadowOf(host).getNextStartedActivity();
        CommentsListActivity screen = Robolectric.buildActivity(CommentsListActivity.class, intent).setup().get();

        View loader = screen.findViewById(R.id.content_loader);
        until("comments not loaded", () -> loader.getVisibility() == View.GONE);
        RecyclerView list = screen.findViewById(R.id.comments_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getChildCount());
        TextView text = list.getChildAt(0).findViewById(R.id.comment_text);
        assertEquals("Cannot wait for the tour!", text.getText().toString());
    }
}
