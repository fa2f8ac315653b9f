package com.pelneto.activities;

import static com.pelneto.backend.LocalBackend.read;
import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.celebplus.R;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostAImageActivityTest {

    /** Stands in for the gallery app: serves one JPEG picture. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                File f = File.createTempFile("picked", ".jpg");
                try (FileOutputStream out = new FileOutputStream(f)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** A picked picture is uploaded, published as the user's story in the chosen category, and listed with their posts. */
    @Test
    public void pickedImageIsUploadedAndPublished() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+15550002"); // u-ben: a profile with the e-mail publishing needs
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostAImageActivity.start(host, null, -1, -1, 1, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PostAImageActivity screen = Robolectric.buildActivity(PostAImageActivity.class, intent).setup().get();

        screen.findViewById(R.id.story_image_wrapper).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/7")));
        until(() -> screen.article.getImageUrl() != null);

        ((EditText) screen.findViewById(R.id.description)).setText("Backstage with the band before the first show");
        Toolbar toolbar = screen.findViewById(R.id.toolbar_actionbar);
        toolbar.getMenu().findItem(R.id.action_publish).getActionView().performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) details.findViewById(R.id.category)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) details.findViewById(R.id.terms_of_service)).setChecked(true);
        ((EditText) details.findViewById(R.id.location)).setText("Austin");
        details.findViewById(R.id.submit).performClick();
        until(screen::isFinishing);

        String id = read("/api/v2/authors/hashes/published/get?aNI=u-ben").getJSONObject("d")
                .getJSONArray("stL").getJSONObject(0).getJSONArray("hL").getString(0);
        JSONObject story = read("/api/v2/stories/sync?stI=" + id).getJSONObject("d").getJSONArray("stL").getJSONObject(0);
        assertEquals(screen.article.getImageUrl(), story.getString("img"));
        assertEquals("Backstage with the band before the first show", story.getString("t"));
        assertEquals("Entertainment", story.getString("category"));
        assertTrue(screen.published);
    }
}
