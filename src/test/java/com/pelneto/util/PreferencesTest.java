package com.pelneto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelneto.comments.SessionManager;
import com.pelneto.executors.RequestConfig;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /** A new process starts without the previous test's Preferences (Robolectric keeps statics). */
    @Before
    public void freshPreferences() throws Exception {
        Field instance = Preferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The sign-in's cookie and stored profile are what later requests carry. */
    @Test
    public void signedInSessionReachesRequests() {
        Preferences.getInstance().saveProfileJson("{\"id\":\"u42\",\"network\":\"twitter\"}");
        SessionManager.getInstance().signIn(null, "PLAY_SESSION=abc", true);

        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("u42", AppContext.getUserId());
        assertEquals("PLAY_SESSION=abc", new RequestConfig().buildHeaders().get("Cookie"));

        RequestConfig own = new RequestConfig();
        own.setCookie("PLAY_SESSION=other");
        assertEquals("PLAY_SESSION=other", own.buildHeaders().get("Cookie"));
    }

    /** Nobody signed in: no user id and no Cookie header. */
    @Test
    public void signedOutRequestsCarryNoCookie() {
        Map headers = new RequestConfig().buildHeaders();
        assertEquals(null, AppContext.getUserId());
        assertTrue(!headers.containsKey("Cookie"));
    }
}
