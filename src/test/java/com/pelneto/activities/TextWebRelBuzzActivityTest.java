package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.backend.LocalBackend;
import com.pelneto.executors.HttpClient;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.tasks.FeedLoadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextWebRelBuzzActivityTest {

    /** A story read in a feed opens, as a card tap starts it, with its title and its text. */
    @Test
    public void storyFromAFeedOpensWithItsTitle() throws Exception {
        LocalBackend.get();
        FeedLoadTask feed = new FeedLoadTask(f -> { }, false, FeedFactory.create(new FeedKey("source", "s-daily", null, "en")));
        feed.executeOnExecutor(HttpClient.executor);
        LocalBackend.await(feed);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        TextWebRelBuzzActivity.start(host, "h1", -1, false);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        TextWebRelBuzzActivity screen = Robolectric.buildActivity(TextWebRelBuzzActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Singer announces world tour", ((TextView) screen.findViewById(R.id.full_story_title)).getText().toString());
        TextView body = (TextView) ((ViewGroup) screen.findViewById(R.id.story_text_container)).getChildAt(0);
        assertEquals("The tour opens in spring.", body.getText().toString());
    }
}
