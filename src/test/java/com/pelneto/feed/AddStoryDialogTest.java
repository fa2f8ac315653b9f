/*
 * Signs in a user, opens the add sheet from a feed card and follows its magazine entry into
 * AddStoryToMagazinesActivity, which is opened twice from the same intent. Local helpers search
 * the view tree for the shown list and for a text, and find added fragments by class. A polling
 * helper runs the main looper until a supplier yields a value, so one wait can both find and
 * return a fragment, a dialog or a list.
 */
package com.pelneto.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.AddStoryToMagazinesActivity;
import com.pelneto.backend.LocalBackend;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddStoryDialogTest {

    /** Runs the main looper until the supplier gives a value (10 s at most). */
    private static <T> T until(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The supplier is tried before any idling, so a value that is already there returns at
        // once; null means not yet.
        for (T t = found.get(); ; t = found.get()) {
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("not done in time");
            Thread.sleep(5);
        }
    }

    private static <T> T find(Fragment[] in, Class<T> type) {
        // Only added fragments count, so one already removed from the manager is skipped; the
        // first match wins.
        for (Fragment f : in) if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        return null;
    }

    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares the text whatever CharSequence type the view holds, such as a
        // styled span.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * The add button of a story card opens the add sheet for that story; its "Add to Magazine"
     * opens the magazine picker for that story, which lists the signed-in user's magazines (Ben's
     * one, its name under a hidden key) below the row that saves the story.
     */
    @Test
    public void addSheetOpensTheMagazinePickerForTheStory() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+12025550102");
        FragmentActivity home = (FragmentActivity) AppStart.launch();
        assertTrue(AppStart.waitForStories(home, 2).contains("Backstage clip from the tour opener"));

        RecyclerView feed = list(home.getWindow().getDecorView());
        // Only attached rows are children, so the card must be on screen; every row showing the
        // title gets its add button tapped.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (shows(feed.getChildAt(i), "Backstage clip from the tour opener")) feed.getChildAt(i).findViewById(R.id.card_add_wrapper).performClick();
        }
        AddStoryDialog sheet = until(() -> find(home.getSupportFragmentManager().getFragments().toArray(new Fragment[0]), AddStoryDialog.class));
        // The fragment can be found before its dialog exists, so the dialog is waited for
        // separately.
        until(() -> sheet.getDialog());
        assertEquals("Backstage clip from the tour opener", ((TextView) sheet.getDialog().findViewById(R.id.add_story_card_title)).getText().toString());

        sheet.getDialog().findViewById(R.id.magazine_card_wrapper).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(AddStoryToMagazinesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("8a4398edb2b594b6", picker.getStringExtra("link"));
        // The picker gets the story under link and the signed-in user's id under nwI.
        assertEquals("u-ben", picker.getStringExtra("nwI"));
        // Opened twice, the second time over the list the first one kept: the header row first,
        // which saves the story, then Ben's magazine.
        for (int open = 1; open <= 2; open++) {
            FragmentActivity screen = Robolectric.buildActivity(AddStoryToMagazinesActivity.class, picker).setup().get();
            View picked = until(() -> find(screen.getSupportFragmentManager().getFragments().toArray(new Fragment[0]), MagazineListFragment.class).getView());
            // Two rows are the header plus the user's single magazine; the wait returns the list
            // only once both are loaded.
            RecyclerView rows = until(() -> list(picked) != null && list(picked).getAdapter().getItemCount() == 2 ? list(picked) : null);
            // Measured and laid out so the holder at position 0 exists to be read.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            View header = rows.findViewHolderForAdapterPosition(0).itemView;
            assertTrue(shows(header, "Saved stories"));
            if (open == 1) {
                // The first pass only goes back, so the second opening must show the same rows
                // over what the first one kept.
                screen.onBackPressed();
            } else {
                header.performClick();
                // Tapping the header saves the story, shows the toast and finishes the picker.
                assertEquals("Story saved", ShadowToast.getTextOfLatestToast());
                assertTrue(screen.isFinishing());
            }
        }
    }
}
