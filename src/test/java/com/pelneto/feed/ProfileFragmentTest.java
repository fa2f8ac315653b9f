/*
 * Checks what a guest sees on the home screen's "me" tab: a sign-in line and, in the tab's story
 * list, a sign-in card, each of which opens the sign-in screen. The tab's fragment and list appear
 * through posted work. Both are reached by polling helpers that run the main looper and return
 * null until the view is ready.
 */
package com.pelneto.feed;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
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
import com.google.android.material.tabs.TabLayout;
import com.pelneto.AppStart;
import com.pelneto.activities.SigninActivity;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Returns the ProfileFragment only once its view exists, and null otherwise, so the polling
     * call keeps waiting.
     */
    private static ProfileFragment profile(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment && f.getView() != null) return (ProfileFragment) f;
        }
        return null;
    }

    /** The tab's shown story list, laid out as the screen lays it out. */
    private static RecyclerView list(View v) {
        // Runs on every call, the recursive ones included, so pending work keeps running while the
        // tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        if (v instanceof RecyclerView && v.isShown()) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
            // A shown list that still has no children after layout gives null, and the search goes
            // on with its siblings; if none match, the caller polls again.
            return ((RecyclerView) v).getChildCount() > 0 ? (RecyclerView) v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A guest's "me" tab offers to sign in: its sign-in line and the social feed's sign-in card,
     * whose button opens the sign-in screen.
     */
    @Test
    public void guestMeTabOpensSignIn() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        AppStart.waitForStories(home, 1);
        ((TabLayout) home.findViewById(R.id.toolbar_tabs)).getTabAt(AppStart.tabs(home).indexOf("me")).select();
        until(() -> profile(home) != null);

        TextView signin = profile(home).getView().findViewById(R.id.mf_signin);
        assertEquals("Sign in", signin.getText().toString());
        signin.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());

        until(() -> list(profile(home).getView()) != null);
        // The card under test is the list's first child.
        View card = list(profile(home).getView()).getChildAt(0);
        assertEquals("Sign in to connect with friends to see their posts, likes & magazines",
                ((TextView) card.findViewById(R.id.list_mc_title)).getText().toString());
        assertEquals("Sign in", ((TextView) card.findViewById(R.id.list_mc_text)).getText().toString());
        card.findViewById(R.id.message_card_button1).performClick();
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), next.getComponent().getClassName());
    }
}
