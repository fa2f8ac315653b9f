package com.pelneto.popup;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.activities.FeedbackActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.feed.ShareDialogFragment;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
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

    /** What is kept here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    /**
     * The user's first start loads the for-you feed, which offers a card; on the next start the
     * home screen shows it once the card's delay has passed. Returns the home screen.
     */
    private FragmentActivity nextStartAs(String phone) throws Exception {
        backend = LocalBackend.get();
        user = LocalBackend.signIn(phone);
        Activity first = AppStart.launch();
        until("no prompt offered", () -> PopupManager.getInstance(first).getNextPopup() != null);
        StoreTestSupport.restart();
        FragmentActivity home = (FragmentActivity) AppStart.launch();
        AppStart.waitForStories(home, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return home;
    }

    private void awaitAnswer(String card, String value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !Collections.singletonMap(card, value).equals(backend.cardAnswers(user)); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) fail("answer not sent: " + backend.cardAnswers(user));
        }
    }

    /** A low rating given in the rating prompt is sent to the server and opens the feedback screen. */
    @Test
    public void lowRatingOpensFeedback() throws Exception {
        FragmentActivity home = nextStartAs("+15550003");
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((RatingBar) prompt.findViewById(R.id.rating)).setRating(2);
        prompt.findViewById(R.id.submit).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        awaitAnswer("rate", "2.0");
    }

    /** Share in the share prompt opens the invite sheet and tells the server the card was answered. */
    @Test
    public void shareOpensInvite() throws Exception {
        FragmentActivity home = nextStartAs("+15550002");
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.share).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialogFragment));
        awaitAnswer("share", "0");
    }

    /** On a maker with its own autostart settings, the prompt's Turn On opens that settings screen. */
    @Test
    public void autostartOpensMakersSettings() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        LocalBackend.get();
        PackageInfo security = new PackageInfo();
        security.packageName = "com.miui.securitycenter";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(security);
        Activity home = AppStart.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.message_card_button1).performClick();

        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                shadowOf(home).getNextStartedActivity().getComponent());
        assertFalse(prompt.isShowing());
    }
}
