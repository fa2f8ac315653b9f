package com.pelneto.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressResponseBodyTest {

    @Test
    public void reportsEveryReadUpToTheEndAndTheRangesFullSize() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(206)
                .setHeader("Content-Range", "bytes 100-20099/50000")
                .setBody(new Buffer().write(new byte[20000])));
        server.start();
        List<long[]> calls = new ArrayList<>();
        // Wired as the update download wires it: a network interceptor wraps each body.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Response original = chain.proceed(chain.request());
            ProgressResponseBody body = new ProgressResponseBody(original.body(),
                    (read, length, total, done) -> calls.add(new long[]{read, length, total, done ? 1 : 0}));
            body.parseContentRange(original.headers());
            return original.newBuilder().body(body).build();
        }).build();

        try (Response response = client.newCall(new Request.Builder().url(server.url("/f")).build()).execute()) {
            assertEquals(20000, response.body().bytes().length);
        }
        server.shutdown();

        long[] last = calls.get(calls.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
        assertEquals(50000, last[2]);
        assertEquals(1, last[3]);
        assertTrue(calls.size() > 2);
        for (int i = 0; i < calls.size() - 1; i++) {
            assertEquals(0, calls.get(i)[3]);
        }
    }
}
