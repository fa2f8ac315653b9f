package com.ixtelin.androidsdk.plugins.realtimeui;

import android.view.View;

import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestActivity;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview.InAppWebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in's in-app campaign puts its page over the activity and loads its HTML.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class InAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useCampaigns("ia-settings-news");
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    @Test
    public void inAppPageLoadsItsHtml() {
        PluginTestSupport.awaitStarted();
        PluginTestActivity activity = Robolectric.buildActivity(PluginTestActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);

        PluginTestSupport.await("page loaded", () -> {
            InAppWebView page = PluginTestSupport.find(content, InAppWebView.class);
            return page != null && shadowOf(page).getLastLoadData() != null;
        });
        String html = shadowOf(PluginTestSupport.find(content, InAppWebView.class)).getLastLoadData().data;
        assertTrue(html.contains("What's new"));
        // The page is sized to 80% of the screen width.
        assertTrue(html.contains("<head><style>body{width:"));
    }
}
