package com.pelneto.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.StoreTestSupport;
import com.pelneto.activities.EditMagazineActivity;
import com.pelneto.activities.SearchActivity;
import com.pelneto.backend.LocalBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagazineSearchFragment2Test {

    /** The session signed in here is not the next test's. */
    @After
    public void endProcess() {
        StoreTestSupport.end();
    }

    /**
     * On the create-magazine screen, the tags row opens the tag picker for the new magazine, and
     * the picker's back button closes it.
     */
    @Test
    public void tagsRowOpensTheTagPicker() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+15550001");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditMagazineActivity.start(host, null, 0);
        EditMagazineActivity create = Robolectric.buildActivity(EditMagazineActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        create.findViewById(R.id.mz_add_tags_wrapper).performClick();
        Intent intent = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(create.getPackageManager().resolveActivity(intent, 0) != null);
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search #tags for 360°", ((TextView) picker.findViewById(R.id.search_suggestions)).getHint().toString());

        picker.findViewById(R.id.search_back_btn).performClick();
        assertTrue(picker.isFinishing());
    }
}
