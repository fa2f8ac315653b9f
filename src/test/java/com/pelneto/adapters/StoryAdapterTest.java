/*
 * Exercises the home feed's StoryAdapter through the visible RecyclerView. It checks which card
 * class each story kind gets and how the progress row at the end pages in older stories. It also
 * checks that a story scrolled into view is reported to the server, and which private style field
 * each card sets. The helpers find the list, locate a story by title, scroll it into view, read a
 * card and simulate a slow drag, idling the main looper so bound rows exist before they are read.
 */
package com.pelneto.adapters;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.NewsCardView;
import com.pelneto.views.PhotoCardView;
import com.pelneto.views.ProgressItemView;
import com.pelneto.views.VideoCardView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryAdapterTest {

    /**
     * Depth-first search for the first shown RecyclerView; isShown skips lists inside hidden
     * views, so a list on a page that is not showing is not picked.
     */
    private static RecyclerView shownList(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Where the list holds the story of the title (stories other tests published come first). */
    private static int at(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A linear scan that returns the first match, or -1 when no item has the title;
            // stories are compared by title only.
            if (title.equals(((StoryAdapter) list.getAdapter()).getItem(i).getTitle())) return i;
        }
        return -1;
    }

    /** The text the card at the position shows in the view of the id, once scrolled into view. */
    private static String shown(RecyclerView list, int position, Class<? extends View> card, int id) {
        // Scrolling only requests a layout; idling runs it so the holder for the position exists
        // before it is fetched.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals(card, view.getClass());
        // An id of 0 checks only the card's class and returns an empty string.
        return id == 0 ? "" : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger drawn up the list, slowly enough that the list stops when it is lifted. */
    private static void dragUp(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        // Worked example: the finger lands 20 px above the list's bottom and moves 25 px every 100
        // ms for ten steps, 250 px in one second. It lifts at the last spot a full second later,
        // so the release speed is near zero and the list does not fling.
        int y = list.getHeight() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int m = 1; m <= 10; m++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + m * 100, MotionEvent.ACTION_MOVE, 5, y - m * 25, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, y - 250, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls to the list's last row and drags until more stories are loaded (10 s at most). */
    private static void loadMore(RecyclerView list) throws InterruptedException {
        int count = list.getAdapter().getItemCount();
        // The last row must be the progress row before dragging starts; id 0 makes shown() check
        // its class only.
        shown(list, count - 1, ProgressItemView.class, 0);
        // Drags repeat until the row count changes; the sleep in the update step gives the loading
        // work time to run between drags.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getItemCount() == count; Thread.sleep(5)) {
            assertTrue("no more stories loaded", System.currentTimeMillis() < end);
            dragUp(list);
        }
    }

    /**
     * The home feed shows each story on the card of its kind, a progress row below its first page,
     * and scrolling to that row loads the older stories in its place (those the sync serves),
     * twice, up to the feed's end with no progress row left.
     */
    @Test
    public void homeFeedShowsCardsByKindAndLoadsMoreAtItsEnd() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        RecyclerView list = shownList(home.getWindow().getDecorView());
        // 31 rows, the last of them being the progress row that loadMore expects.
        assertEquals(31, list.getAdapter().getItemCount());

        String buzz = "Fans react to the surprise duet", video = "Backstage clip from the tour opener";
        String news = "Red carpet looks of the week", photo = "Rehearsal snapshot from the tour";
        assertEquals(buzz, shown(list, at(list, buzz), BuzzCardView.class, R.id.buzz_description_text));
        assertEquals(video, shown(list, at(list, video), VideoCardView.class, R.id.video_card_title));
        assertEquals(news, shown(list, at(list, news), NewsCardView.class, R.id.list_card_title));
        assertEquals(photo, shown(list, at(list, photo), PhotoCardView.class, R.id.photo_card_title));
        loadMore(list);
        // The second page lists a story that the sync no longer serves (withdrawn): no card for it.
        assertEquals(-1, at(list, "From the archive, part 2"));
        String archive = "From the archive, part 3";
        assertEquals(archive, shown(list, at(list, archive), NewsCardView.class, R.id.list_card_title));
        String older = "Week 1 in celebrity news";
        assertEquals(older, shown(list, at(list, older), NewsCardView.class, R.id.list_card_title));
        // The buzz story is checked again after paging, showing that loading more keeps it listed
        // and still on a BuzzCardView.
        assertEquals(buzz, shown(list, at(list, buzz), BuzzCardView.class, R.id.buzz_description_text));
        loadMore(list);
        String last = "From the archive, part 29";
        // After the second page the last row is a news card rather than the progress row, and no
        // item with the LOAD_MORE id remains.
        assertEquals(last, shown(list, list.getAdapter().getItemCount() - 1, NewsCardView.class, R.id.list_card_title));
        assertTrue(((StoryAdapter) list.getAdapter()).getItems().stream().noneMatch(p -> "LOAD_MORE".equals(p.getId())));
    }

    /** A story scrolled into view on the home feed is reported as shown; back, closing the app, sends the report. */
    @Test
    public void shownStoryReachesTheBackend() throws Exception {
        Backend backend = LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        RecyclerView list = shownList(home.getWindow().getDecorView());
        // Position 20 must exist, so the wait is for more than 20 rows before the item there is
        // read.
        until("first page not shown", () -> list.getAdapter().getItemCount() > 20);
        String story = ((StoryAdapter) list.getAdapter()).getItem(20).getId();
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        // Each event is read as a map; the position must equal the string "20" and the story must
        // match by id, not by title.
        until("impression not sent", () -> backend.events().stream().map(e -> (Map) e).anyMatch(e ->
                "storyShown".equals(e.get("en")) && story.equals(e.get("h")) && "20".equals(e.get("pos"))));
    }

    /** The card that shows the story of the title, scrolled into view. */
    private static View card(RecyclerView list, String title, Class<? extends View> card) {
        int position = at(list, title);
        shown(list, position, card, 0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The style (layout code) of the card that shows the story of the title. */
    private static int style(RecyclerView list, String title, Class<? extends View> card, String field) throws Exception {
        // getDeclaredField finds only fields the card class itself declares, so a renamed field,
        // or one moved to a superclass, fails with NoSuchFieldException; setAccessible lets the
        // private int be read.
        java.lang.reflect.Field f = card.getDeclaredField(field);
        f.setAccessible(true);
        // The card is scrolled into view first, so the field holds the value set when this story
        // was bound.
        return f.getInt(card(list, title, card));
    }

    /**
     * Each kind of home feed story takes the card style its card's code is for: a news story with
     * media flagged top the top news card, a video the big video card, a buzz post the Instagram
     * layout unless its hash is a tweet's, a journalist's photo the buzz card's photo layout. The
     * top story's tap opens the story, the photo's tap its image.
     */
    @Test
    public void homeFeedCardStylesByKind() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        RecyclerView list = shownList(home.getWindow().getDecorView());
        String top = "Premiere night opens the festival", photo = "Festival portraits by our photographer";
        // The expected values are the cards' own int codes; one card class takes different codes
        // for different stories.
        assertEquals(0, style(list, "Red carpet looks of the week", NewsCardView.class, "cardType"));
        assertEquals(1, style(list, top, NewsCardView.class, "cardType"));
        assertEquals(1, style(list, "Backstage clip from the tour opener", VideoCardView.class, "layoutStyle"));
        assertEquals(0, style(list, "Fans react to the surprise duet", BuzzCardView.class, "cardType"));
        assertEquals(1, style(list, "The duet is on repeat tonight", BuzzCardView.class, "cardType"));
        assertEquals(4, style(list, photo, BuzzCardView.class, "cardType"));

        card(list, top, NewsCardView.class).findViewById(R.id.list_card_content_wrapper).performClick();
        // getNextStartedActivity consumes the recorded intent, so the intent read after the photo
        // tap is that tap's own.
        Intent story = shadowOf(home).getNextStartedActivity();
        assertEquals(TextWebRelBuzzActivity.class.getName(), story.getComponent().getClassName());
        assertEquals("67b0cdb7301a51c1", story.getStringExtra("hash"));
        card(list, photo, BuzzCardView.class).findViewById(R.id.list_card_image).performClick();
        Intent image = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("91ab9b2106b13be7", image.getStringExtra("h"));
    }
}
