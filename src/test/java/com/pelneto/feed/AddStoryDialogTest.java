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
import com.pelneto.StoreTestSupport;
import com.pelneto.activities.AddStoryToMagazinesActivity;
import com.pelneto.backend.LocalBackend;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddStoryDialogTest {

    /** Runs the main looper until the supplier gives a value (10 s at most). */
    private static <T> T until(Supplier<T> found) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (T t = found.get(); ; t = found.get()) {
            if (t != null) return t;
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("not done in time");
            Thread.sleep(5);
        }
    }

    private static <T> T find(Fragment[] in, Class<T> type) {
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
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    /**
     * The add button of a story card opens the add sheet for that story; its "Add to Magazine"
     * opens the magazine picker for that story, which lists the signed-in user's magazines (Ben's
     * one, its name under a hidden key).
     */
    @Test
    public void addSheetOpensTheMagazinePickerForTheStory() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+15550002");
        FragmentActivity home = (FragmentActivity) AppStart.launch();
        assertTrue(AppStart.waitForStories(home, 2).contains("Backstage clip from the tour opener"));

        RecyclerView feed = list(home.getWindow().getDecorView());
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (shows(feed.getChildAt(i), "Backstage clip from the tour opener")) feed.getChildAt(i).findViewById(R.id.card_add_wrapper).performClick();
        }
        AddStoryDialog sheet = until(() -> find(home.getSupportFragmentManager().getFragments().toArray(new Fragment[0]), AddStoryDialog.class));
        until(() -> sheet.getDialog());
        assertEquals("Backstage clip from the tour opener", ((TextView) sheet.getDialog().findViewById(R.id.add_story_card_title)).getText().toString());

        sheet.getDialog().findViewById(R.id.magazine_card_wrapper).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(AddStoryToMagazinesActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("8a4398edb2b594b6", picker.getStringExtra("link"));
        assertEquals("u-ben", picker.getStringExtra("nwI"));
        FragmentActivity screen = Robolectric.buildActivity(AddStoryToMagazinesActivity.class, picker).setup().get();
        View picked = until(() -> find(screen.getSupportFragmentManager().getFragments().toArray(new Fragment[0]), MagazineListFragment.class).getView());
        until(() -> list(picked).getAdapter().getItemCount() == 1 ? true : null);
    }
}
