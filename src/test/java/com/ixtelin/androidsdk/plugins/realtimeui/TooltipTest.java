/*
 * Keeps only the tt-home-tabs campaign, retargeted to PluginTestActivity, then builds that
 * activity and waits for the tooltip. Its text and Got it button are checked; the show is awaited
 * in the SDK's local store before the click, and the click has to be stored as InlineGotItClicked
 * with the campaign id. Everything is checked in the local store; nothing here reads the server.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestActivity;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.ButtonsLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The stand-in's tooltip campaign, pointed at a view of the activity, shows on that activity when
 * it opens, and a click on its button is recorded as an event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class TooltipTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useCampaigns("tt-home-tabs");
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    @Test
    public void tooltipShowsOnItsViewAndItsButtonClickIsRecorded() {
        // No app screen is built first; this only waits until the SDK runs with the server's
        // config.
        PluginTestSupport.awaitStarted();
        // setup attaches the window, and the activity's onAttachedToWindow then marks it shown.
        PluginTestActivity activity = Robolectric.buildActivity(PluginTestActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        PluginTestSupport.await("tooltip shown", () -> PluginTestSupport.find(decor, ButtonsLayout.class) != null);
        TextView text = (TextView) decor.findViewById(R.id.apx_helper_text);
        assertEquals("Swipe the tabs for more celebrity news", text.getText().toString());
        Button gotIt = (Button) PluginTestSupport.find(decor, ButtonsLayout.class).getChildAt(0);
        assertEquals("Got it", gotIt.getText().toString());
        // The show is awaited before the click, so the click is tested on a tooltip the SDK has
        // already recorded.
        PluginTestSupport.await("show recorded", () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "inline_shown") != null);

        gotIt.performClick();

        PluginTestSupport.await("click recorded",
                () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "InlineGotItClicked") != null);
        // The stored click carries the campaign id in its attributes.
        assertEquals("tt-home-tabs", PluginTestSupport.event(PluginTestSupport.appEvents(), "InlineGotItClicked")
                .optJSONObject("attributes").optString("id"));
    }
}
