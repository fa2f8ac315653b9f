/*
 * Tests the prompts the home screen shows. nextStartAs goes through three launches so that a
 * signed-in user's card is on offer and its delay has passed. Each test then works the latest
 * dialog and checks both the screen it opens and the answer the backend receives. nextStartAs sets
 * backend and user, and awaitAnswer reads them, so awaitAnswer works only after nextStartAs. The
 * autostart test uses a single plain launch instead, on a device whose maker has been set.
 */
package com.pelneto.popup;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.activities.FeedbackActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.util.Preferences;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/** The prompts the home screen shows when the server's for-you feed offers them. */
@RunWith(RobolectricTestRunner.class)
public class AppPopupsTest {

    private Backend backend;
    private String user;

    /**
     * A first start as a guest, whose for-you feed offers no card; the user signs in, and the next
     * start's refresh of the for-you feed, whose stories are unchanged, offers the user's card; on
     * the start after it the home screen shows it once the card's delay has passed, not before.
     * Returns the home screen.
     */
    private FragmentActivity nextStartAs(String phone) throws Exception {
        backend = LocalBackend.get();
        AppStart.waitForStories(AppStart.launch(), 1);
        user = LocalBackend.signIn(phone);
        StoreTestSupport.restart();
        Activity signedIn = AppStart.launch();
        // Advances the main looper two seconds so the start's background refresh can run before
        // the popup manager is polled for a card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until("no prompt offered", () -> PopupManager.getInstance(signedIn).getNextPopup() != null);
        // Remembers the newest dialog before the third launch, so the check below can prove that
        // launch shows nothing at once.
        Dialog before = ShadowDialog.getLatestDialog();
        StoreTestSupport.restart();
        FragmentActivity home = (FragmentActivity) AppStart.launch();
        AppStart.waitForStories(home, 1);
        // Compared by identity, so any dialog shown by the third launch fails here, even one that
        // looks the same.
        assertSame("a prompt at once", before, ShadowDialog.getLatestDialog());
        // Thirty seconds of looper time let the card's delay pass, so the prompt is showing when
        // the home screen is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return home;
    }

    /**
     * Polls every 5 ms for up to ten seconds until the backend's answers for this user are exactly
     * the one card and value given. An extra or different answer keeps it polling, and it then
     * fails, naming what it saw.
     */
    private void awaitAnswer(String card, String value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !Collections.singletonMap(card, value).equals(backend.cardAnswers(user)); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) fail("answer not sent: " + backend.cardAnswers(user));
        }
    }

    /**
     * Submit with no stars shows the prompt's error; a low rating given then is sent to the server
     * and opens the feedback screen.
     */
    @Test
    public void lowRatingOpensFeedback() throws Exception {
        FragmentActivity home = nextStartAs("+12025550103");
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The first submit is made with no stars set, which must show the error rather than finish
        // the prompt.
        prompt.findViewById(R.id.submit).performClick();
        TextView error = prompt.findViewById(R.id.errorText);
        assertTrue(error.isShown());
        assertEquals(home.getString(R.string.rate_app_error), error.getText().toString());
        ((RatingBar) prompt.findViewById(R.id.rating)).setRating(2);
        prompt.findViewById(R.id.submit).performClick();

        // The feedback screen must be the very next started activity; any other screen started
        // first fails this.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        awaitAnswer("rate", "2.0");
    }

    /**
     * Share in the share prompt opens the invite sheet; its Copy Link sends the invite
     * with the app's store link once, made in the background without a throw; the server is told
     * the card was answered.
     */
    @Test
    public void shareOpensInvite() throws Exception {
        // Uncaught exceptions from any thread are collected for the whole test. The previous
        // handler is restored in finally, so later tests keep their usual handling.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            FragmentActivity home = nextStartAs("+12025550102");
            ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Finds the invite sheet among the home screen's fragments by its type; get throws if
            // the share tap added none.
            ShareDialogFragment sheet = (ShareDialogFragment) home.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ShareDialogFragment).findFirst().get();
            RecyclerView targets = sheet.getDialog().findViewById(R.id.share_recycle_view);
            // Also stops waiting once anything has thrown, so the empty-list assertion reports the
            // throw instead of a timeout.
            until("no share targets", () -> targets.getAdapter() != null || !thrown.isEmpty());
            // Measuring and laying out the list at 1080 pixels wide by up to 1920 high makes the
            // RecyclerView create its item views. Without this it has no children, and the loop
            // would click nothing.
            targets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            targets.layout(0, 0, 1080, 1920);
            for (int i = 0; i < targets.getChildCount(); i++) {
                View target = targets.getChildAt(i);
                // Clicks only the item whose label is Copy Link; other share targets are left
                // alone.
                if ("Copy Link".contentEquals(((TextView) target.findViewById(R.id.share_text)).getText())) target.findViewById(R.id.share_item_container).performClick();
            }

            assertEquals(Collections.emptyList(), thrown);
            String invite = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
            // The invite must end with the store link on its own line and contain https: only
            // once, so a link added twice fails.
            assertTrue(invite, invite.endsWith("\nhttps://stars.example/download") && invite.indexOf("https:") == invite.lastIndexOf("https:"));
            // A share is recorded as 0, while Later is recorded as -1, as the next test checks.
            awaitAnswer("share", "0");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Later in the share prompt clears the share prompt's flag and tells the server it was declined. */
    @Test
    public void shareLaterClearsShareFlag() throws Exception {
        nextStartAs("+12025550104");
        ShadowDialog.getLatestDialog().findViewById(R.id.later).performClick();

        // shpupc is the preference that this prompt's Later must leave false.
        assertFalse(Preferences.getInstance().getBoolean("shpupc"));
        awaitAnswer("share", "-1");
    }

    /**
     * On a maker with its own autostart settings, the prompt's Turn On opens that settings screen;
     * the next start, within the prompt's two days, does not show it again.
     */
    @Test
    public void autostartOpensMakersSettings() throws Exception {
        // Sets the device maker, and installs that maker's package below, so the app has that
        // maker's autostart screen to open.
        ShadowBuild.setManufacturer("Xiaomi");
        LocalBackend.get();
        PackageInfo security = new PackageInfo();
        security.packageName = "com.miui.securitycenter";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(security);
        Activity home = AppStart.launch();
        // Ninety seconds of looper time let the autostart prompt appear without any sign-in or
        // feed card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // message_card_button1 is the button that acts as Turn On in this prompt.
        prompt.findViewById(R.id.message_card_button1).performClick();

        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                shadowOf(home).getNextStartedActivity().getComponent());
        assertFalse(prompt.isShowing());

        StoreTestSupport.restart();
        AppStart.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // After another ninety seconds the latest dialog is still the first launch's prompt, so
        // the restart showed no new one.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }
}
