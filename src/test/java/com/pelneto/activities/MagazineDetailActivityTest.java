package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.StoreTestSupport;
import com.pelneto.backend.LocalBackend;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MagazineDetailActivityTest {

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    /**
     * A magazine, opened as the app opens one by its id, lists its stories newest first (the
     * server answers them in its data's order: h1, then the newer h4). A story's comment
     * button asks whether the reader owns or follows the magazine: its owner comes only through a
     * hidden key, so a reader gets the followers-only message.
     */
    @Test
    public void magazineListsItsStories() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+15550003");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MagazineDetailActivity.startWithDownload(host, "m-tour");
        Activity magazine = Robolectric.buildActivity(MagazineDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("Backstage clip from the tour opener", "Singer announces world tour"), AppStart.waitForStories(magazine, 2));

        AppStart.card(magazine, "Singer announces world tour").findViewById(R.id.comment_wrapper).performClick();
        assertNull(shadowOf(magazine).getNextStartedActivity());
        assertEquals("Followers of this magazine can only see or write the comments", ShadowToast.getTextOfLatestToast());
    }
}
