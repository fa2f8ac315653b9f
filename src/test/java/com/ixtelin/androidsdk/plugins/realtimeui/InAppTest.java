/*
 * Opens Settings from Home's settings icon with the server's data used as it is, marks it shown,
 * and waits for the in-app web view to load its HTML. Page load is then finished by hand, the
 * Close link is found in the HTML and handed to the page's client, and the view has to leave the
 * tree. After the app is left, the server must hold one shown and one dismissed event for
 * ia-settings-news.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.app.Activity;
import android.view.View;

import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview.InAppWebView;
import com.pelneto.AppStart;
import com.pelneto.activities.SettingsActivity;
import com.pelneto.backend.LocalBackend;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in's in-app campaign for the settings screen: its page shows over Settings, opened
 * from Home, and its Close link closes it; the SDK reports both to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class InAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useOwnData();
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    @Test
    public void settingsPageShowsAndItsCloseLinkClosesIt() throws Exception {
        LocalBackend.get();
        Activity home = AppStart.launch();
        PluginTestSupport.awaitStarted();
        // The click only records a start for result; Settings is built from that intent so its
        // lifecycle runs.
        home.findViewById(com.celebplus.R.id.settings_icon).performClick();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        PluginTestSupport.shown(settings);
        View content = settings.findViewById(android.R.id.content);

        // The view alone is not enough; the wait goes on until its HTML has also been loaded.
        PluginTestSupport.await("page loaded", () -> {
            InAppWebView page = PluginTestSupport.find(content, InAppWebView.class);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null;
        });
        InAppWebView page = PluginTestSupport.find(content, InAppWebView.class);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Robolectric's web view renders nothing: as the engine does, it tells the page's client the page is done.
        shadowOf(page).getWebViewClient().onPageFinished(page, "data:text/html");
        // Checked only after onPageFinished has run on the client.
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(html.contains("<h3>What's new</h3>"));

        // The user taps the page's Close link: the web view hands its address to the page's client.
        Matcher link = Pattern.compile("<a href=\"([^\"]+)\">Close</a>").matcher(html);
        assertTrue(link.find());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        // Removal is expected at once, with no wait, after the client has handled the link.
        assertNull(PluginTestSupport.find(content, InAppWebView.class));

        PluginTestSupport.await("logged by the SDK", () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "inapp_dismissed") != null);
        AppStart.leave(Duration.ZERO);
        PluginTestSupport.await("shown and closed at the server", () -> PluginTestSupport.received("inapp_shown").size() == 1
                && PluginTestSupport.received("inapp_dismissed").size() == 1);
        // The dismissal carries the campaign id in its attributes.
        assertEquals("ia-settings-news", PluginTestSupport.received("inapp_dismissed").get(0).optJSONObject("attributes").optString("id"));
    }
}
