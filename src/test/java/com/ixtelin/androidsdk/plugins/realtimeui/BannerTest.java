package com.ixtelin.androidsdk.plugins.realtimeui;

import android.view.View;

import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestActivity;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.ixtelin.androidsdk.plugins.realtimeui.overlay.BaseInlineView;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.ButtonsLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

/**
 * The stand-in's banner campaign shows under its view with its title, and its button dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class BannerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useCampaigns("bn-notifications");
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    @Test
    public void bannerShowsAndDismisses() {
        PluginTestSupport.awaitStarted();
        PluginTestActivity activity = Robolectric.buildActivity(PluginTestActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();

        PluginTestSupport.await("banner shown", () -> PluginTestSupport.find(decor, BaseInlineView.class) != null);
        assertNotNull(decor.findViewById(R.id.apx_helper_text));

        PluginTestSupport.find(decor, ButtonsLayout.class).getChildAt(0).performClick();

        PluginTestSupport.await("banner gone", () -> PluginTestSupport.find(decor, BaseInlineView.class) == null);
        PluginTestSupport.await("dismissal recorded",
                () -> PluginTestSupport.event(PluginTestSupport.appEvents(), "inline_dismissed") != null);
    }
}
