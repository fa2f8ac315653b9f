/*
 * Follows a photo story from the home feed's list into the photo view and through its save and
 * share actions. The story is found in the adapter by its id, and the list is scrolled to it so
 * its card is bound; its title is then clicked. The photo view is built from the intent that click
 * records. Save is checked twice: the toast at once, then the server's favourites set by polling.
 */
package com.pelneto.feed;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewFragmentTest {

    /**
     * A tap on a photo card of the home feed opens the photo view with the photo's text; its save
     * keeps the photo in the user's favourites on the server, and its share offers the photo to the
     * apps that share.
     */
    @Test
    public void photoCardOpensThePhotoView() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+12025550101");
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        RecyclerView list = home.findViewById(R.id.recycle_list);
        StoryAdapter stories = (StoryAdapter) list.getAdapter();
        int at = 0;
        while (!"8769ccf2fdaef864".equals(stories.getItem(at).getId())) at++;
        list.scrollToPosition(at);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the scroll is let run first.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.photo_card_title).performClick();

        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        TextWebRelBuzzActivity photo = Robolectric.buildActivity(TextWebRelBuzzActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rehearsal snapshot from the tour", ((TextView) photo.findViewById(R.id.photo_text)).getText().toString());

        photo.findViewById(R.id.photo_save).performClick();
        assertEquals(photo.getString(R.string.story_saved), ShadowToast.getTextOfLatestToast());
        // The toast shows at once, but the favourite reaches the server asynchronously, so the set
        // is polled.
        until("photo not saved", () -> backend.set("u-ana", "favourites").contains("8769ccf2fdaef864"));

        photo.findViewById(R.id.photo_share).performClick();
        // The share is wrapped in a chooser; the intent the chooser offers is carried in its
        // EXTRA_INTENT extra.
        Intent share = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Rehearsal snapshot from the tour", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the tail of the shared text is fixed: it must end with a slash followed by the
        // story's id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/8769ccf2fdaef864"));
    }
}
