package com.pelneto.feed;

import static com.pelneto.backend.LocalBackend.read;
import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.pelneto.activities.EditStoryActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.web.bridge.EditorJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ArticleEditorFragmentTest {

    /**
     * Writing a story: the editor page's link button asks for a link, which goes into the page;
     * its publish request sends the story to the server and closes the screen.
     */
    @Test
    public void writtenStoryWithALinkIsPublished() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+15550001");
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EditStoryActivity.start(host, 1, null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        EditStoryActivity screen = Robolectric.buildActivity(EditStoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArticleEditorFragment editor = (ArticleEditorFragment) screen.getSupportFragmentManager().getFragments().get(0);
        // The editor page talks to the app through the bridge the screen gives it as "vz".
        EditorJsBridge page = (EditorJsBridge) shadowOf(editor.webView.getWebView()).getJavascriptInterface("vz");

        page.jsToApp("{\"action\": \"showLinkInsertInterface\"}");
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog link = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.link_name_input)).setText("Tour dates");
        ((EditText) link.findViewById(R.id.link_url_input)).setText("https://news.example/h1");
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(editor.webView.getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("appInterface.appToJs('insertLink'") && js.contains("\"linkHref\":\"https:\\/\\/news.example\\/h1\""));

        page.jsToApp(new JSONObject().put("action", "publishArticle").put("data", new JSONObject()
                .put("language", "en").put("title", "Our first night on tour")
                .put("content", new JSONObject().put("blocks", "Tour dates"))
                .put("textContent", "The band played every song from the new record and the crowd sang along all night")).toString());
        until(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String id = read("/api/v2/authors/hashes/published/get?aNI=u-ana").getJSONObject("d")
                .getJSONArray("stL").getJSONObject(0).getJSONArray("hL").getString(0);
        JSONObject story = read("/api/v2/stories/sync?stI=" + id).getJSONObject("d").getJSONArray("stL").getJSONObject(0);
        assertEquals("Our first night on tour", story.getString("t"));
    }
}
