/*
 * Checks chunking against the local SdkServer. Forty-five stored events become one chunk of 30 and
 * one of 15. A chunk the server refuses stays stored as unsent and goes out again once the server
 * accepts. Each test waits for the SDK to start, brings the session's stored event count to an
 * exact total, runs createChunk on the SDK's worker thread so it queues behind the SDK's own work,
 * and then reads chunks back from the server by session id or chunk id.
 */
package com.ixtelin.androidsdk.core;

import android.os.Looper;

import com.ixtelin.androidsdk.core.models.ChunkMeta;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the sync rests on: a chunk holds at most 30 events, a chunk the server refused stays
 * unsent and is sent again later, and a disabled SDK sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class ChunkRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server object is shared by every test class, and useServer resets its accept flag,
        // so the refusal set in refusedChunkIsSentAgain cannot reach other classes.
        SdkTestApp.useServer(SdkTestApp.config(true));
    }

    @AfterClass
    public static void releaseServer() {
        SdkTestApp.releaseServer();
    }

    @Test
    public void chunksCoverAtMostThirtyEvents() throws Exception {
        SDKController controller = SdkTestApp.awaitStarted();
        String sessionId = controller.getSessionId();
        // logEvents counts events already stored for the session, so afterwards the session holds
        // exactly 45 events whatever was stored before.
        logEvents(45, sessionId);

        // Each createChunk call covers at most 30 events. The first call takes events 1 to 30, and
        // only the second call produces the chunk holding the remaining 15.
        SdkTestApp.onWorker(() -> controller.eventSender.createChunk());
        SdkTestApp.onWorker(() -> controller.eventSender.createChunk());

        SdkTestApp.await("two chunks at the server", () -> chunksOf(sessionId) == 2);
        // Chunk ids are sessionId:number counted from 1, so chunk 1 holds the first 30 events and
        // chunk 2 the remaining 15.
        assertEquals(30, chunk(sessionId, 1).getJSONObject("chunk_details").getJSONArray("app_events").length());
        assertEquals(15, chunk(sessionId, 2).getJSONObject("chunk_details").getJSONArray("app_events").length());
    }

    @Test
    public void refusedChunkIsSentAgain() throws Exception {
        SDKController controller = SdkTestApp.awaitStarted();
        String sessionId = controller.getSessionId();
        SdkTestApp.server.setAcceptChunks(false);
        logEvents(1, sessionId);
        SdkTestApp.onWorker(() -> controller.eventSender.createChunk());
        // The post fails, but the chunk is still stored. The wait is needed because storing and
        // posting happen off the test thread.
        SdkTestApp.await("refused chunk kept unsent", () -> storedChunks(controller).size() == 1);
        // getSessionEvents lists the stored chunks in order, so index 0 is the refused one.
        assertFalse(storedChunks(controller).get(0).isSentStatus());

        SdkTestApp.server.setAcceptChunks(true);
        // Brings the session's stored total to two, so the second createChunk has an event to
        // cover.
        logEvents(2, sessionId);
        SdkTestApp.onWorker(() -> controller.eventSender.createChunk());
        // The main looper is paused under Robolectric, so the scheduled resend only runs when its
        // clock is moved. 1100 ms passes the 1000 ms send_prev_sessions_after in the config.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // Chunk 1 can only arrive through the resend, and chunk 2 through the second createChunk.
        SdkTestApp.await("both chunks at the server", () -> chunk(sessionId, 1) != null && chunk(sessionId, 2) != null);
        SdkTestApp.await("both chunks marked sent", () -> storedChunks(controller).get(0).isSentStatus()
                && storedChunks(controller).get(1).isSentStatus());
    }

    /**
     * Logs only the shortfall, total minus the stored count. If the session already holds more
     * than total, the loop does not run and the await times out.
     */
    private static void logEvents(int total, String sessionId) {
        SDKController controller = SDKController.getInstance();
        long before = controller.getDataHandler().getEventCount(sessionId);
        for (int i = 0; i < total - before; i++) {
            IxtelinSDK.logAppEvent("card_seen", null);
        }
        SdkTestApp.await(total + " events stored", () -> controller.getDataHandler().getEventCount(sessionId) == total);
    }

    private static List<ChunkMeta> storedChunks(SDKController controller) {
        return controller.getDataHandler().getSessionEvents();
    }

    /**
     * Only chunks whose session_info names this session are counted, because the shared server
     * keeps chunks that earlier test classes posted.
     */
    private static int chunksOf(String sessionId) {
        int count = 0;
        for (JSONObject chunk : SdkTestApp.server.chunks(SdkTestApp.APP_ID)) {
            if (sessionId.equals(chunk.optJSONObject("session_info").optString("session_id"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null until the chunk arrives, which lets await poll it. For example, sessionId "s"
     * and number 2 match chunk_meta id "s:2".
     */
    private static JSONObject chunk(String sessionId, int number) {
        for (JSONObject chunk : SdkTestApp.server.chunks(SdkTestApp.APP_ID)) {
            if ((sessionId + ":" + number).equals(chunk.optJSONObject("chunk_meta").optString("id"))) {
                return chunk;
            }
        }
        return null;
    }
}
