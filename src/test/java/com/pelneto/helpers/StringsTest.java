package com.pelneto.helpers;

import static org.junit.Assert.assertEquals;

import com.pelneto.Application;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.util.AppContext;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    /** Cached feed documents are found again under locale, type marker and id. */
    @Test
    public void feedCacheKeysJoinLocaleTypeAndId() {
        Application.initialize(RuntimeEnvironment.getApplication());
        UserSettings settings = new UserSettings();
        settings.setLanguage("en");
        SettingsModel.getInstance().setSettings(settings);

        assertEquals("en-tp-t1", new FeedKey("topic", "t1", null, "en").buildCacheKey());
        assertEquals("en-story-s9", new FeedKey("story", null, "s9", "en").buildCacheKey());
        assertEquals("en-my-" + AppContext.getDeviceId(), new FeedKey("foryou", null, null, "en").buildCacheKey());
    }

    /** Paging takes the last item loaded as its cursor. */
    @Test
    public void negativeIndexCountsFromTheEnd() {
        List items = Arrays.asList("a", "b", "c");
        assertEquals("c", Strings.elementAt(items, -1));
        assertEquals("a", Strings.elementAt(items, 0));
    }
}
