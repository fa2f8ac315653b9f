/*
 * Opens a feed story in a Custom Tab as a signed-in user and checks the entries the app adds to
 * the tab's menu. Each entry is a PendingIntent inside the tab intent's menu-item bundles.
 * menuEntry() unwraps the intent that entry would send. Each test then builds the activity that
 * intent targets and waits for the sheet it should show.
 */
package com.pelneto.activities.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentActivity;

import com.pelneto.AppStart;
import com.pelneto.activities.TossActivity;
import com.pelneto.activities.TransperentActivity;
import com.pelneto.backend.LocalBackend;
import com.pelneto.data.Post;
import com.pelneto.feed.AddStoryDialog;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.comments.StoryRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu the app adds to the browser tab a story opens in. */
@RunWith(RobolectricTestRunner.class)
public class StoryTabMenuTest {

    private FragmentActivity home;
    private Post story;

    /** A signed-in user opens a story of the feed in the browser tab. */
    @Before
    public void openStoryInTab() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+12025550101");
        home = (FragmentActivity) AppStart.launch();
        AppStart.waitForStories(home, 2);
        story = StoryRepository.getInstance().getStory("8a4398edb2b594b6");
        // The launcher starts the tab for a result; menuEntry reads that recorded intent back.
        CustomTabLauncher.openStoryLinks(home, Uri.parse(story.getLink()), story, "foryou", 11);
    }

    /** The intent behind the tab's menu entry whose title starts so. */
    private Intent menuEntry(String title) {
        // Taking the next for-result intent consumes it, so a second call in the same test would
        // no longer find the tab.
        Intent tab = shadowOf(home).getNextStartedActivityForResult().intent;
        for (Bundle item : tab.<Bundle>getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS)) {
            // Matched by prefix, so "Send on " finds the entry whose title continues with text the
            // test does not fix.
            if (item.getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE).startsWith(title)) {
                // Robolectric keeps the intent a PendingIntent wraps, so it is read without firing
                // the entry.
                return shadowOf((PendingIntent) item.getParcelable(CustomTabsIntent.KEY_PENDING_INTENT)).getSavedIntent();
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private static void until(FragmentActivity screen, Class<?> type) {
        // The failure message names the awaited fragment class; only fragments in the given
        // activity's manager count.
        LocalBackend.until(type.getSimpleName() + " not shown", () -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
    }

    /** "Add Story" opens the add sheet for the story being read. */
    @Test
    public void addStoryOpensAddSheet() throws Exception {
        Intent add = menuEntry("Add Story");
        assertEquals(TransperentActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("8a4398edb2b594b6", add.getStringExtra("link"));
        // Building the activity from the entry's intent alone shows that the intent carries
        // everything needed to open the sheet.
        until(Robolectric.buildActivity(TransperentActivity.class, add).setup().get(), AddStoryDialog.class);
    }

    /** "Send on ..." opens the share-with screen for the story, whose share button invites friends. */
    @Test
    public void sendOpensShareWith() throws Exception {
        Intent send = menuEntry("Send on ");
        assertEquals("8a4398edb2b594b6", send.getStringExtra("hash"));
        TossActivity toss = Robolectric.buildActivity(TossActivity.class, send).setup().get();
        toss.findViewById(com.celebplus.R.id.shareBtn).performClick();
        until(toss, ShareDialogFragment.class);
    }
}
