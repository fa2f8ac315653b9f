package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditMagazineActivityTest {

    /**
     * A magazine made on the create screen, started as the magazine list's create button starts it
     * (EditMagazineActivity.start; that button stays hidden, README), is held by the server.
     */
    @Test
    public void createdMagazineIsHeldByTheServer() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+15550001");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        EditMagazineActivity.start(host, null, 0);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        EditMagazineActivity screen = Robolectric.buildActivity(EditMagazineActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.magazine_name)).setText("Red carpet");
        screen.findViewById(R.id.save_button).performClick();
        until(screen::isFinishing);

        String id = screen.magazine.getMagazineId();
        assertEquals("u-ana", backend.magazine(id).get("owner"));
        assertEquals("Red carpet", backend.magazine(id).get("mN"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
