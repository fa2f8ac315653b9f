package com.pelneto.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelneto.StoreTestSupport;
import com.pelneto.data.UserProfile;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Before
    public void freshProcess() {
        StoreTestSupport.restart();
    }

    /** The signed-in user, the session cookie and the profile are still there after a restart. */
    @Test
    public void signedInUserSurvivesRestart() throws Exception {
        SessionManager.getInstance().setProfile(UserProfile.fromJson(
                new JSONObject().put("id", "u42").put("network", "twitter").put("name", "Ana")));
        SessionManager.getInstance().signIn(null, "PLAY_SESSION=abc", true);

        StoreTestSupport.restart();

        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("u42", session.getUser().getUserId());
        assertEquals("Ana", session.getUser().getName());
        assertEquals("twitter", session.getStory().getCategory());
        assertEquals("u42", AppContext.getUserId());
        assertEquals("PLAY_SESSION=abc", AppContext.getCookie());
    }

    /** Without a stored profile (never signed in, or dropped for a refresh) there is no user. */
    @Test
    public void noStoredProfileMeansNoUser() throws Exception {
        SessionManager session = SessionManager.getInstance();
        assertFalse(session.isLoggedIn());
        assertNull(session.getUser());
        assertNull(AppContext.getUserId());

        session.setProfile(UserProfile.fromJson(new JSONObject().put("id", "u42")));
        Preferences.getInstance().refreshProfile();
        assertNull(session.getUser());
        assertNull(session.getStory());
    }
}
