package com.pelneto.feed;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

    private static ProfileFragment profile(Activity home) {
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment && f.getView() != null) return (ProfileFragment) f;
        }
        return null;
    }

    /** A guest's "me" tab offers to sign in, and its sign-in line opens the sign-in screen. */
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
    }
}
