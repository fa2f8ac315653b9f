package com.pelneto.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTaskTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = LocalBackend.get();
    }

    /** Uploads as BaseActivity.uploadImage does and reads the reply as the screens do. */
    private static ImageUploadResult upload(byte[] image) {
        ImageUploadResult[] result = new ImageUploadResult[1];
        ImageUploadTask task = new ImageUploadTask(image, new ImageUploadListener() {
            @Override
            public void onResult(int responseCode, JSONObject response, long requestId) {
                result[0] = ImageUploadTask.parseUploadResponse(responseCode, response);
            }

            @Override
            public void onCancelled(long requestId) {
            }

            @Override
            public void onUploadProgress2(float progress, long requestId) {
            }

            @Override
            public void onProcessProgress(float progress, long requestId) {
            }
        }, 1);
        task.executeOnExecutor(HttpClient.executor);
        LocalBackend.await(task);
        return result[0];
    }

    @Test
    public void uploadedImageIsServedAtTheReturnedUrl() {
        LocalBackend.signIn("+15550001");

        ImageUploadResult result = upload("jpeg bytes".getBytes(StandardCharsets.UTF_8));

        assertFalse(result.message, result.failed);
        RequestConfig get = new RequestConfig();
        get.setUrl(result.url);
        assertEquals("jpeg bytes", HttpClient.getInstance().execute(get).getName());
    }

    @Test
    public void uploadWhileSignedOutReachesTheLoginError() {
        ImageUploadResult result = upload(new byte[]{1, 2, 3});

        assertTrue(result.failed);
        assertEquals("Please login to upload images!", result.message);
    }
}
