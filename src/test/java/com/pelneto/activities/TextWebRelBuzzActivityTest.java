/*
 * Opens TextWebRelBuzzActivity from cards on the home feed or on a story page, then reads back
 * what the page shows. open() clicks a view inside a card and takes the intent the source activity
 * recorded. It then builds the target activity from that intent, because Robolectric only records
 * started activities. shown() flattens the title and body into one list that the tests compare in
 * order.
 */
package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextWebRelBuzzActivityTest {

    /** Opens the story of the card with the title by a tap on the card's view of the id. */
    static TextWebRelBuzzActivity open(Activity from, String title, int id) {
        // Which view is tapped matters: the tests tap a news card's content wrapper but a buzz
        // card's description text.
        AppStart.card(from, title).findViewById(id).performClick();
        TextWebRelBuzzActivity screen = Robolectric.buildActivity(TextWebRelBuzzActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Idling lets the page's posted work run, so its title, body and tabs are filled before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The story page's title and texts. */
    static List<String> shown(TextWebRelBuzzActivity screen) {
        List<String> texts = new ArrayList<>();
        texts.add(((TextView) screen.findViewById(R.id.full_story_title)).getText().toString());
        ViewGroup body = screen.findViewById(R.id.story_text_container);
        // Every body child is cast to TextView, so a non-text child fails the test with a
        // ClassCastException; texts follow the container's child order.
        for (int i = 0; i < body.getChildCount(); i++) texts.add(((TextView) body.getChildAt(i)).getText().toString());
        return texts;
    }

    /**
     * Stories without full text, opened from home cards (a news card, and a buzz card whose page
     * adds its Buzz tab while the pager builds), show their title, summary and full-story button.
     */
    @Test
    public void storiesWithoutFullTextShowTheirSummary() throws Exception {
        // Called only for its effect: the server is running and the stores are reset before the
        // app launches.
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);

        assertEquals(Arrays.asList("Red carpet looks of the week", "Velvet and silver led the premieres this week.", "Read Full Story"),
                shown(open(home, "Red carpet looks of the week", R.id.list_card_content_wrapper)));
        TextWebRelBuzzActivity buzz = open(home, "Fans react to the surprise duet", R.id.buzz_description_text);
        assertEquals(Arrays.asList("Fans react to the surprise duet", "Thousands shared the clip within an hour.", "Read Full Story"), shown(buzz));
        assertEquals("Buzz", ((TabLayout) buzz.findViewById(R.id.toolbar_tabs)).getTabAt(1).getText().toString());
    }

    /**
     * A story with a 360 coverage, opened from its home card, lists its related stories in its
     * page and adds its Related tab; a related story's card opens that story.
     */
    @Test
    public void storyLeadsToItsRelatedStories() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        TextWebRelBuzzActivity story = open(home, "Director wraps festival favourite", R.id.list_card_content_wrapper);

        // On a story page, waitForStories returns the titles in the related list, here exactly
        // one.
        assertEquals(Arrays.asList("Red carpet looks of the week"), AppStart.waitForStories(story, 1));
        assertEquals("Related", ((TabLayout) story.findViewById(R.id.toolbar_tabs)).getTabAt(1).getText().toString());
        TextWebRelBuzzActivity next = open(story, "Red carpet looks of the week", R.id.list_card_content_wrapper);
        assertEquals("Red carpet looks of the week", ((TextView) next.findViewById(R.id.full_story_title)).getText().toString());
    }
}
