package com.pelneto.account;

import static com.pelneto.backend.LocalBackend.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.celebplus.R;
import com.pelneto.activities.PostAImageActivity;
import com.pelneto.activities.PostAImageActivityTest;
import com.pelneto.backend.LocalBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskTest {

    /**
     * A picture picked on the image post screen after the server has ended the session is refused
     * (401): the screen asks the user to sign in.
     */
    @Test
    public void uploadAfterTheSessionEndedAsksToSignIn() throws Exception {
        LocalBackend.get();
        LocalBackend.signIn("+15550002");
        LocalBackend.read("/api/v2/authors/signout");
        Robolectric.setupContentProvider(PostAImageActivityTest.Gallery.class, "gallery");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostAImageActivity.start(host, null, -1, -1, 1, null);
        PostAImageActivity screen = Robolectric.buildActivity(PostAImageActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        screen.findViewById(R.id.story_image_wrapper).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        until("the screen did not ask to sign in", () -> "Please login to upload images!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
