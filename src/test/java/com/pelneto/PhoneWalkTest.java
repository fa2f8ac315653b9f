/*
 * Drives the app from the launcher through its first screens by sending down and up touches to
 * each control's window, so hit-testing, not the test, picks the view that gets each touch. After
 * each step, `opened` takes the next intent that the previous activity started and builds that
 * activity through Robolectric. `usable` then walks the new view tree and fails on a control of 0
 * px or one that lies off the screen. `idle` runs the main looper in timed passes between steps,
 * so posted work can finish before the next check. The servers start once for the class and stop
 * after it.
 */
package com.pelneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ExitAdActivity;
import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.LanguageFeedbackActivity;
import com.pelneto.activities.LocationActivity;
import com.pelneto.activities.NumberLoginActivity;
import com.pelneto.activities.OnBoardActivity;
import com.pelneto.activities.SettingsActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user's way through the screens within a few touches of the launcher, on a phone of 360 by
 * 740 dp (xxhdpi), by real touches at each control's centre: onboarding, the language feedback
 * screen, Home with the SDK's first-start tip, its tabs, Settings and sign-in, the location
 * screen, a story, and the exit question. On each screen every shown control has a size and,
 * outside scrolling lists, lies on the screen; a touch that a covering view takes, or that hits a
 * control of 0 px, opens nothing and the walk fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class PhoneWalkTest {

    /** The backend and SDK server stand-ins on loopback, as the app's start has them (AppStart). */
    @BeforeClass
    public static void startServers() throws Exception {
        AppStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        AppStart.stopServers();
    }

    @Test
    public void newUserReachesEachScreenByTouch() throws Exception {
        // Installed before the launcher activity is built, so it is in place when the first screen
        // starts.
        PlayServices.install();
        Activity onboard = usable(AppStart.fromLauncher());
        assertEquals(OnBoardActivity.class, onboard.getClass());
        // The dialog shown most recently after this touch is taken to be the topics sheet.
        touch(text(onboard.getWindow().getDecorView(), "English"));
        Dialog topics = usable(ShadowDialog.getLatestDialog());
        assertTrue("the topics sheet did not open", topics.isShowing());
        // The first back closes the sheet; the second is expected to raise the skip question, and
        // the cast fails with a ClassCastException if the latest dialog is not an AlertDialog.
        topics.onBackPressed();
        onboard.onBackPressed();
        AlertDialog skip = usable((AlertDialog) ShadowDialog.getLatestDialog());
        touch(skip.getButton(DialogInterface.BUTTON_POSITIVE));
        Activity feedback = usable(opened(onboard, LanguageFeedbackActivity.class));
        // The first submit, with an empty field, must set an error on the field rather than move
        // on; only the second, with text, is expected to open Home.
        touch(feedback.findViewById(R.id.submit_btn));
        assertNotNull("an empty answer is not refused", ((EditText) feedback.findViewById(R.id.feedback_text)).getError());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Swahili");
        touch(feedback.findViewById(R.id.submit_btn));

        HomeActivity home = opened(feedback, HomeActivity.class);
        // Home is checked only after this wait and 1.5 s more of idling, so the tip has time to
        // appear before the tree is walked.
        AppStart.waitForStories(home, 2);
        idle(1500);
        View tip = text(home.getWindow().getDecorView(), "Got it");
        assertNotNull("no first-start tip", tip);
        usable(home);
        touch(tip);
        // `text` returns null once no shown TextView reads "Got it", so the tip must be hidden or
        // removed.
        assertTrue("the tip stayed", text(home.getWindow().getDecorView(), "Got it") == null);
        TabLayout tabs = home.findViewById(R.id.toolbar_tabs);
        // Tabs are touched from last to first, so with 3 tabs positions 2, 1 and 0 are checked in
        // turn and tab 0 is left selected; the tree is walked again after each because a page may
        // lay out new controls.
        for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
            touch(tabs.getTabAt(i).view);
            idle(1000);
            assertEquals("tab not selected", i, tabs.getSelectedTabPosition());
            usable(home);
        }

        touch(home.findViewById(R.id.settings_icon));
        Activity settings = usable(opened(home, SettingsActivity.class));
        touch(settings.findViewById(R.id.pref_key_signin));
        Activity signin = usable(opened(settings, SigninActivity.class));
        touch(signin.findViewById(R.id.phone_signin_btn));
        usable(opened(signin, NumberLoginActivity.class));

        // The touch goes straight into Home's own root view, so the activities built after it do
        // not cover it here.
        touch(home.findViewById(R.id.location_icon));
        usable(opened(home, LocationActivity.class));

        RecyclerView feed = home.findViewById(R.id.recycle_list);
        // If the feed has no rows, getChildAt(0) is null and the test stops with a
        // NullPointerException.
        touch(feed.getChildAt(0).findViewById(R.id.buzz_description_text));
        usable(opened(home, TextWebRelBuzzActivity.class));

        home.onBackPressed();
        // The exit activity must start, but only the dialog shown afterwards is checked for sizes
        // and bounds.
        opened(home, ExitAdActivity.class);
        Dialog exit = usable(ShadowDialog.getLatestDialog());
        touch(exit.findViewById(R.id.exit_close));
        assertFalse("the exit question stayed", exit.isShowing());
    }

    /** The activity of the type that `from` started last, built and shown. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // This short idle lets a start posted by the last touch land before the queue is read.
        idle(300);
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " did not open", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible; the
        // started intent is passed so the screen sees its extras.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(800);
        return screen;
    }

    /** A touch, down and up, at the centre of the control, through its window. */
    private static void touch(View control) throws Exception {
        assertNotNull("no such control", control);
        assertTrue(name(control) + " is not shown", control.isShown());
        onScreen(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // A 300 by 120 px control at (30, 600) in its window is touched at (180, 660).
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = control.getRootView();
        // The up event follows 50 ms later at the same point, so the pair counts as a tap and not
        // a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static Activity usable(Activity screen) throws InterruptedException {
        idle(300);
        usable(screen.getWindow().getDecorView(), false);
        return screen;
    }

    private static <T extends Dialog> T usable(T dialog) throws InterruptedException {
        idle(300);
        usable(dialog.getWindow().getDecorView(), false);
        return dialog;
    }

    /**
     * Every shown control (a clickable image, or a clickable text or container with a word or a
     * picture in it) has a size and, outside scrolling containers, lies on the screen.
     */
    private static void usable(View view, boolean scrolled) {
        // A hidden view is skipped with all its children, since isShown is false for them too.
        if (!view.isShown()) return;
        // A clickable container counts only if it shows something, so an empty clickable wrapper
        // of 0 px does not fail the walk.
        if (view.isClickable() && (view instanceof ImageView || shows(view))) {
            if (view.getWidth() == 0 || view.getHeight() == 0) fail(name(view) + " is 0 px on " + view.getContext());
            if (!scrolled) onScreen(view);
        }
        // Once inside a scrolling container the flag stays true for every descendant, so rows
        // scrolled out of view are checked only for size.
        boolean scrolling = scrolled || view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof HorizontalScrollView || view instanceof ViewPager || view instanceof WebView;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) usable(((ViewGroup) view).getChildAt(i), scrolling);
    }

    /** Whether the view, or a shown view in it, has a text or a picture. */
    private static boolean shows(View view) {
        // Only this view's own visibility is tested here; the caller's isShown already covers its
        // ancestors.
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).length() > 0) return true;
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static void onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View screen = view.getRootView();
        int[] window = new int[2];
        screen.getLocationOnScreen(window);
        // With the w360dp-h740dp-xxhdpi qualifier the width is 1080 px, three pixels for each dp.
        int width = view.getResources().getDisplayMetrics().widthPixels, height = view.getResources().getDisplayMetrics().heightPixels;
        if (view.getWidth() == 0 || view.getHeight() == 0) fail(name(view) + " is 0 px");
        // A view 200 px wide at x 900 ends at 1100, past 1080, and fails.
        if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > width || at[1] + view.getHeight() > height) {
            fail(name(view) + " lies off the screen at " + at[0] + "," + at[1] + " (" + view.getWidth() + "x" + view.getHeight() + " px)");
        }
    }

    private static String name(View view) {
        // The resource name is looked up only when an id is set, which gives a name such as
        // "Button#submit_btn".
        return view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? "#" + view.getResources().getResourceEntryName(view.getId()) : "");
    }

    private static View text(View view, String text) {
        // The search is depth-first in child order and returns the first match; contentEquals
        // compares the characters, so spans in styled text do not stop a match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void idle(int millis) throws InterruptedException {
        // Each pass runs all work that is due on the main looper and then sleeps 20 ms, so
        // idle(300) makes about 15 passes, and results posted from other threads are picked up on
        // later passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
