/*
 * Drives the story screen that a story notification opens through its overflow menu and checks
 * what each action leads to. Like and save are checked by polling the server's recorded state.
 * Share is checked by walking the share sheet to the intent it starts. Setup runs in a fixed
 * order: server and fresh stores, then sign-in, then the activity, then a wait for its story to
 * load, so menu() always acts on a loaded story.
 */
package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.feed.ShareDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/** The story screen a story notification opens: its menu's like, save and share. */
@RunWith(RobolectricTestRunner.class)
public class StoryMenuTest {

    /**
     * Polled by the like and save tests, so they check what the app sent rather than what the
     * screen shows.
     */
    private Backend backend;
    private NotificationActivity screen;

    /** Opens the world tour story as the splash screen does for a story notification, signed in as u-ana. */
    @Before
    public void openStory() throws Exception {
        // get() reopens the app's stores and session as a new process would, so it must run before
        // signIn or the session would be reset.
        backend = LocalBackend.get();
        LocalBackend.signIn("+12025550101");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("type", "story").putExtra("hash", "a92f4f5bb9e5bc6b").putExtra("urlHash", "a92f4f5bb9e5bc6b")
                .putExtra("loadFromPayload", false);
        screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // setup() returns before the story arrives; running the looper until the field is set
        // keeps the menu taps from acting on an empty screen.
        until(() -> screen.story != null);
    }

    /** Taps an item of the story's overflow menu. */
    private void menu(int item) {
        screen.findViewById(R.id.story_overlay).performClick();
        // Robolectric records the most recently created popup, which is the one the overlay tap
        // just opened.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(popup.getMenu().findItem(item).isVisible());
        // Calls the popup's listener with the item as a tap would; the visibility check above
        // makes a hidden item fail the test instead of being triggered anyway.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void likeReachesTheServer() throws Exception {
        menu(R.id.like);
        until(() -> backend.isLiked("u-ana", "a92f4f5bb9e5bc6b"));
    }

    @Test
    public void saveAddsTheStoryToTheFavourites() throws Exception {
        menu(R.id.save);
        until(() -> backend.set("u-ana", "favourites").contains("a92f4f5bb9e5bc6b"));
    }

    /** The share sheet's "Copy Link" target gets the story's share link. */
    @Test
    public void shareSendsTheStorysLink() throws Exception {
        menu(R.id.share);
        // Runs the pending fragment transaction so the share sheet is added before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ShareDialogFragment sheet = (ShareDialogFragment) screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
        RecyclerView targets = sheet.getDialog().findViewById(R.id.share_recycle_view);
        // A RecyclerView creates its rows only on layout, so it is measured and laid out at 1080
        // by 1920 before its children are read.
        targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        targets.layout(0, 0, 1080, 1920);
        View copyLink = null;
        for (int i = 0; i < targets.getChildCount(); i++) {
            View row = targets.getChildAt(i);
            // Keeps the row whose label reads exactly Copy Link; if none matches, copyLink stays
            // null and the click below fails the test.
            if ("Copy Link".equals(((TextView) row.findViewById(R.id.share_text)).getText().toString())) copyLink = row;
        }
        copyLink.findViewById(R.id.share_item_container).performClick();

        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CopyToClipboardActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("https://www.portal.example/shared/news/a92f4f5bb9e5bc6b", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
