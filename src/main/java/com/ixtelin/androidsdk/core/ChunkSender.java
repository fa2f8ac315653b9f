/*
 * Turns the current session's stored events into numbered chunks, each covering a range of event
 * indexes. Each chunk's JSON carries session, app, device and SDK info and is posted through
 * SDKController; a separate meta chunk sends meta events from a stored lastIndex. Once initialize
 * registers the class, BACKGROUND and FOREGROUND system events drive timed createChunk calls.
 * sendPendingChunks starts the meta send, the background timer and a delayed sweep of earlier
 * sessions. Unsent chunks are retried on repeating background tasks until postChunk's success
 * listener, or an empty payload in sendChunk, marks them sent. applyConfig sets the timers, the
 * endpoint and which event kinds are sent.
 */
package com.ixtelin.androidsdk.core;

import android.util.SparseArray;

import com.ixtelin.androidsdk.core.datahandler.DataHandler;
import com.ixtelin.androidsdk.core.datahandler.SharedPreferencesWrapper;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.models.ChunkMeta;
import com.ixtelin.androidsdk.core.models.SessionData;
import com.ixtelin.androidsdk.core.utils.Logger;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChunkSender implements EventListener {

    final static String TAG = "a";
    /**
     * Serializes createChunk so two triggers (a timer, BACKGROUND, closeSessionChunk) cannot hand
     * out the same chunk number or overlapping ranges.
     */
    private final Object chunkLock = new Object();
    private String chunksPath;
    /**
     * The send switches come from applyConfig; includeCurrentIndex is set only by
     * closeSessionChunk and cleared by reset().
     */
    private boolean isChunkGzip, includeCurrentIndex, sendNavigationEvents, sendAppEvents, sendClientEvents, sendSystemEvents, sendIncidents, sendAggregates;

    /**
     * Number the next chunk of the current session gets; advanced only in createChunk under
     * chunkLock and set back to 1 by reset().
     */
    private int chunkIndex = 1;
    /**
     * First event index (1-based) of the next chunk; createChunk moves it to one past the range it
     * just built.
     */
    private long nextChunkStart = 1;
    int maxChunkEventCount;
    private int maxMetaEventCount;
    /**
     * Milliseconds after applyConfig; 0 disables the matching timer.
     */
    long fgChunkSendTime, bgChunkSendTime;
    /**
     * Cleared by onAppForeground; scheduleBackgroundChunk checks it before starting, and each
     * timer run checks it before creating a chunk.
     */
    boolean backgroundSendEnabled = true;

    /**
     * Zeroed by every createChunk and by reset().
     */
    AtomicInteger eventCount = new AtomicInteger(0);
    private AtomicInteger metaEventCount = new AtomicInteger(0);
    /**
     * -1 until applyConfig; after that, milliseconds used as given, without the seconds conversion
     * the chunk timers get.
     */
    private long prevSessionsDelay = -1, prevSessionsInterval = -1;
    /**
     * MD5 hex of the aggregate array last compared in sendChunk, one value shared by all sessions.
     */
    private String lastAggregateHash = "";
    boolean foreground;
    /**
     * Bumped each time a foreground timer starts; a timer task whose captured value no longer
     * matches returns without rescheduling.
     */
    private int fgTimerGeneration;

    /**
     * Starts a task that reschedules itself every bgChunkSendTime ms. After backgroundSendEnabled
     * turns false, the task keeps rescheduling but creates no chunks. Nothing starts when sending
     * is disabled or the interval is 0.
     */
    private void scheduleBackgroundChunk(){
        final SDKController controller = SDKController.getInstance();
        if (!backgroundSendEnabled || bgChunkSendTime <= 0) {
            return;
        }
        controller.dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (backgroundSendEnabled) {
                    Logger.d(TAG, "Background Send");
                    createChunk();
                }
                controller.dispatchToBackgroundThread(this, bgChunkSendTime);
            }
        }, bgChunkSendTime);
    }
    /**
     * Queues a chunk on a background thread with no delay, so events gathered in the foreground
     * are flushed on leaving it. foreground is read when the task runs, so a FOREGROUND that
     * arrives first skips the chunk.
     */
    private void onAppBackground(){
        SDKController controller = SDKController.getInstance();
        controller.dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (!foreground) {
                    Logger.d(TAG, "Background Send");
                    createChunk();
                }
            }
        }, 0);
        // Set after dispatching. A foreground timer that runs after this sees false and only
        // reschedules itself.
        foreground = false;
    }
    /**
     * Only the first FOREGROUND after a background period starts the repeating timer, and the
     * timer started before it stops at its next run; a second FOREGROUND while foreground is true
     * schedules nothing. Coming to foreground also stops
     * background chunk creation from then on.
     */
    private void onAppForeground() {
        SDKController controller = SDKController.getInstance();
        // With fgChunkSendTime at 0 no timer starts, but foreground and backgroundSendEnabled are
        // still updated below.
        if (fgChunkSendTime > 0 && !foreground) {
            // The pre-increment gives this timer a new generation, so any earlier timer fails the
            // generation check on its next run.
            final int generation = ++fgTimerGeneration;
            controller.dispatchToBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    if (generation != fgTimerGeneration) {
                        return;
                    }
                    // After BACKGROUND this timer keeps rescheduling without creating chunks,
                    // until the next FOREGROUND starts a newer generation.
                    if (foreground) {
                        Logger.d(TAG, "Foreground Send");
                        createChunk();
                    }
                    controller.dispatchToBackgroundThread(this, fgChunkSendTime);
                }
            }, fgChunkSendTime);
        }
        foreground = true;
        backgroundSendEnabled = false;
    }
    /**
     * Event types other than system_events are ignored. Of the system events, only BACKGROUND and
     * FOREGROUND act; other names fall through the switch.
     */
    @Override
    public void onEvent(BaseIxtelinEvent event) {

        if (event.getEventType().equals("system_events")) {

            String eventName = event.getEventName();
            switch (eventName) {

                case "BACKGROUND":
                    onAppBackground();
                    break;

                case "FOREGROUND":
                    onAppForeground();
                    break;
            }
        }
    }

    void incrementEventCount() {
        eventCount.incrementAndGet();
    }

    /**
     * Counts meta events added since the last reset. Reaching maxMetaEventCount (30 by default)
     * calls sendMetaChunk(false) on the calling thread; with the default, the 30th call sends.
     */
    void onMetaEventAdded() {
        int count = metaEventCount.incrementAndGet();
        if (count >= maxMetaEventCount) {
            sendMetaChunk(false);
            // Zeroed even when sendMetaChunk returned without posting, so the next automatic send
            // waits for another full batch.
            metaEventCount.set(0);
        }
    }

    /**
     * Cuts the next slice of the current session's stored events into a ChunkMeta, saves it, sends
     * it, then advances the cursor and sends pending meta events. When there are no new events it
     * returns without using a chunk number.
     */
    void createChunk() {
        synchronized (chunkLock) {

            Logger.d(TAG, "createChunk");

            SDKController controller = SDKController.getInstance();
            String sessionId = controller.getSessionId();

            // Schedule background thread task to send remaining previous chunks.
            scheduleOldChunks(chunkIndex - 1);

            // Zeroed before the range is read, including when the method then returns without a
            // chunk.
            eventCount.set(0);

            // The stored event count serves as the last index, so ranges are 1-based and
            // inclusive. With includeCurrentIndex set, the end reaches one past that count.
            long endIndex = controller.getDataHandler().getEventCount(sessionId);
            if (includeCurrentIndex) {
                ++endIndex;
            }
            // A start past the end means no events since the last chunk; chunkIndex is left
            // unchanged.
            if (nextChunkStart > endIndex) {
                return;
            }
            // Caps the chunk's range: with nextChunkStart 1 and 100 stored events, 99 > 30, so
            // endIndex becomes 30 and the next call starts at 31.
            if ((endIndex - nextChunkStart) > 30) {
                endIndex = nextChunkStart + 30 - 1;
            }

            // The post-increment gives this chunk the current number and the next chunk the one
            // after. The chunk is saved before sending, so a failed post leaves an unsent record
            // that scheduleOldChunks picks up on a later call.
            ChunkMeta chunkMeta = new ChunkMeta(sessionId,
                    chunkIndex++, nextChunkStart, endIndex, new JSONArray());
            chunkMeta.addReportingTime(System.currentTimeMillis());
            controller.saveObservation(chunkMeta);

            controller.getSession().onChunkCreated();

            sendChunk(chunkMeta);

            // Write session attributes to file.
            Utilities.writeJsonToFile(
                    controller.getFilesDirPath() + sessionId + "_apx_sa",
                    controller.getSessionAttributes());

            // set next chunk start
            nextChunkStart = endIndex + 1;

            // Every chunk also pushes any pending meta events, regardless of maxMetaEventCount.
            sendMetaChunk(false);
        }
    }

    /**
     * The counters are replaced rather than zeroed, then config is applied. Subscribing to
     * system_events is what lets BACKGROUND and FOREGROUND reach onEvent.
     */
    void initialize(JSONObject config) {

        eventCount = new AtomicInteger(0);
        metaEventCount = new AtomicInteger(0);

        applyConfig(config);

        SDKController.getInstance().registerToEvent("system_events", this);
    }

    /**
     * Chunk timers are configured in seconds and stored in milliseconds: max_fg_chunk_send_time 20
     * becomes 20000. A missing key gives -1, and any value ≤ 0 becomes 0, which turns the timer
     * off.
     */
    void applyConfig(JSONObject config) {

        maxChunkEventCount = config.optInt("max_chunk_event_count", 30);
        maxMetaEventCount = config.optInt("max_meta_event_count", 30);
        bgChunkSendTime = config.optLong("max_bg_chunk_send_time", -1);
        bgChunkSendTime = bgChunkSendTime <= 0 ? 0 : (bgChunkSendTime * 1000);
        fgChunkSendTime = config.optLong("max_fg_chunk_send_time", -1);
        fgChunkSendTime = fgChunkSendTime <= 0 ? 0 : (fgChunkSendTime * 1000);

        SDKController controller = SDKController.getInstance();
        // When is_chunk_gzip is true, gzip_chunk_path replaces this; postChunk and postMetaChunk
        // then both gzip to it.
        chunksPath = controller.getServicePathFor("chunks_path");

        isChunkGzip = config.optBoolean("is_chunk_gzip", false);
        // Used as milliseconds as given: the delay before the previous-session sweep and the gap
        // between resend attempts.
        prevSessionsDelay = config.optLong("send_prev_sessions_after", 5000);
        prevSessionsInterval = config.optLong("send_prev_sessions_interval", 5000);

        if (isChunkGzip) {
            chunksPath = controller.getServicePathFor("gzip_chunk_path");
        }

        // The snd_* switches filter what sendChunk posts. Client events are off by default; when
        // on, they are merged into app_events.
        sendAppEvents = config.optBoolean("snd_app", true);
        sendClientEvents = config.optBoolean("snd_clt", false);
        sendNavigationEvents = config.optBoolean("snd_nav", true);
        sendSystemEvents = config.optBoolean("snd_sys", true);
        sendIncidents = config.optBoolean("snd_obs", true);
        sendAggregates = config.optBoolean("snd_agg", true);
    }

    /**
     * Sets the cursor back so the next createChunk numbers from 1 and reads from event index 1,
     * and clears includeCurrentIndex. Timers, foreground state and lastAggregateHash stay as they
     * are.
     */
    void reset() {
        eventCount.set(0);
        nextChunkStart = 1;
        chunkIndex = 1;
        includeCurrentIndex = false;
    }

    /**
     * Starts three things: the previous-session sweep after prevSessionsDelay ms, an immediate
     * meta send that rereads meta events from index 1, and the background timer.
     */
    void sendPendingChunks() {

        SDKController controller = SDKController.getInstance();
        controller.dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                sendPreviousSessions();
            }
        }, prevSessionsDelay);

        // Send Meta Chunk immediately
        sendMetaChunk(true);

        // Schedule Background chunk.
        scheduleBackgroundChunk();
    }

    /**
     * Sweeps every session except the current one. It retries their unsent chunks and adds chunks
     * for events no chunk covers yet. It clears sessions whose chunks are all sent and that have
     * no uncovered events, and sessions with no chunks and no events.
     */
    final void sendPreviousSessions() {

        SDKController controller = SDKController.getInstance();

        String currentSessionId = controller.getSessionId();
        HashSet<String> sessionIds = controller.getDataHandler().getSessionIds();
        sessionIds.remove(currentSessionId);
        // Nothing to do when the current session is the only one stored.
        if (sessionIds.size() < 1) {
            return;
        }

        // Every session seen in chunk metadata, including the current one until it is removed
        // below.
        HashSet<String> sessionIdsInChunkMeta = new HashSet<>();

        HashSet<String> allSessionsToSend = new HashSet<>();
        HashSet<String> sessionsToClose = new HashSet<>();
        // Per session, index 0 holds the id of the chunk with the largest end seen so far and
        // index 1 holds that end as a Long.
        HashMap<String, SparseArray> sessionsWithMinStartPoint = new HashMap<>();

        List<ChunkMeta> chunks = controller.getDataHandler().getAllEvents();
        for (ChunkMeta chunk : chunks) {

            String sessionId = chunk.getSessionId();
            sessionIdsInChunkMeta.add(sessionId);

            if (sessionId.equals(currentSessionId)) {
                continue;
            }

            String chunkId = chunk.getChunkId();
            long start = chunk.getStart();
            long end = chunk.getEnd();

            // For each session, keep the id and end of its chunk with the largest end.
            if (sessionsWithMinStartPoint.containsKey(sessionId)) {
                SparseArray<Object> details = sessionsWithMinStartPoint.get(sessionId);
                long minStart = (long) details.get(1);
                // Strictly greater, so when two chunks share an end, the one seen first keeps its
                // place.
                if (minStart < end) {
                    details.put(0, chunkId);
                    details.put(1, end);
                    sessionsWithMinStartPoint.put(sessionId, details);
                }
            } else {
                SparseArray<Object> details = new SparseArray<>();
                details.put(0, chunkId);
                details.put(1, end);
                sessionsWithMinStartPoint.put(sessionId, details);
            }

            // Any unsent chunk keeps its session open. A sent chunk only nominates its session for
            // closing, and the removeAll below cancels that if the session also has an unsent
            // chunk.
            if (!chunk.isSentStatus()) {

                allSessionsToSend.add(sessionId);

                // A start past its end marks a chunk with no events; it is marked sent and stored
                // instead of posted.
                if (start > end) {
                    chunk.setSentStatus(true);
                    controller.getDataHandler().addDataModel(chunk);
                } else {
                    // The first attempt comes after prevSessionsInterval ms and repeats until the
                    // chunk is sent.
                    scheduleChunkSend(chunk);
                }

            } else {
                sessionsToClose.add(sessionId);
            }
        }

        sessionsToClose.removeAll(allSessionsToSend);

        // The current session is already out of sessionIds. This line takes it out of the
        // chunk-metadata set too, so the size comparison below counts only other sessions.
        sessionIds.remove(currentSessionId);
        sessionIdsInChunkMeta.remove(currentSessionId);

        // Handle sessions which have more data
        if (sessionsWithMinStartPoint.size() > 0) {

            for (Map.Entry<String, SparseArray> entry : sessionsWithMinStartPoint.entrySet()) {

                String sessionId = entry.getKey();

                SparseArray<Object> details = entry.getValue();
                String chunkId = (String) details.get(0);
                // Chunk ids carry their number after the first colon; the new chunks continue
                // numbering from it.
                int chunkNum = Integer.parseInt(chunkId.substring(chunkId.indexOf(":") + 1));
                long minStart = (long) details.get(1);

                // A stored event count above the largest covered end means events arrived after
                // the last chunk. Example: the last chunk ended at 60 and 75 events are stored, so
                // the session stays open and one chunk for 61 to 75 is added.
                long maxStart = controller.getDataHandler().getEventCount(sessionId);
                if (maxStart > minStart) {
                    sessionsToClose.remove(sessionId);
                    // create chunks for that session
                    createChunksForRange(sessionId, chunkNum + 1, maxStart - minStart, minStart, maxStart);
                }
            }
        }

        // Handle empty sessions
        if (sessionIds.size() > sessionIdsInChunkMeta.size()) {

            // Leaves only the stored sessions that appear in no chunk metadata.
            sessionIds.removeAll(sessionIdsInChunkMeta);

            for (String emptySessionId : sessionIds) {
                sessionsToClose.remove(emptySessionId);
                // A session with no chunks and no events is cleared. One with events gets chunks
                // covering 1 to the count, numbered from 1.
                long maxStart = controller.getDataHandler().getEventCount(emptySessionId);
                if (maxStart <= 0) {
                    sessionsToClose.add(emptySessionId);
                    continue;
                }
                createChunksForRange(emptySessionId, 1, maxStart, 0, maxStart);
            }
        }

        // Keeps the session being recorded from ever being cleared.
        sessionsToClose.remove(currentSessionId);
        if (sessionsToClose.size() > 0) {
            // Runs once, and only when at least one session is about to be cleared.
            controller.getDataHandler().removeStaleFiles();
            for (String sessionId : sessionsToClose) {
                Logger.d(TAG, "Removing session: " + sessionId);
                controller.getDataHandler().clearSession(sessionId);
            }
        }
    }

    /**
     * start is the last index already covered, so chunks begin at start + 1; count only serves the
     * loop's remaining-events test. Arguments are evaluated left to right, so start + 1 uses the
     * old start before start += 30 advances it. Example: start 0 and end 75 give chunks 1–30,
     * 31–60 and 61–75, numbered consecutively from index.
     */
    private void createChunksForRange(String sessionId, int index, long count, long start, long end) {

        SDKController controller = SDKController.getInstance();

        ChunkMeta newChunk;
        while(count > 30 && start <= end) {
            newChunk = new ChunkMeta(sessionId,
                    index++,start + 1, start += 30, new JSONArray());
            newChunk.addReportingTime(System.currentTimeMillis());
            controller.saveObservation(newChunk);
            scheduleChunkSend(newChunk);

            // Recomputed from the advanced start; once 30 or fewer events remain, the rest go into
            // one final chunk.
            count = end - start;
        }
        if (start > end) {
            return;
        }
        newChunk = new ChunkMeta(sessionId,
                index++, start + 1, end, new JSONArray());
        newChunk.addReportingTime(System.currentTimeMillis());
        controller.saveObservation(newChunk);
        scheduleChunkSend(newChunk);
    }

    /**
     * The send repeats every prevSessionsInterval until the chunk is marked sent. If the interval
     * is not positive, nothing is scheduled.
     */
    private void scheduleChunkSend(ChunkMeta chunk) {
        if (prevSessionsInterval > 0) {
            final SDKController controller = SDKController.getInstance();
            controller.dispatchToBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    // The sent flag is checked as each attempt runs, so a success in postChunk or
                    // an empty payload in sendChunk ends the loop.
                    if (chunk.isSentStatus()) {
                        return;
                    }
                    sendChunk(chunk);
                    controller.dispatchToBackgroundThread(this, prevSessionsInterval);
                }
            }, prevSessionsInterval);
        }
    }

    /**
     * Queues retries for the current session's unsent chunks numbered up to lastChunkNum, which
     * createChunk passes as the last number it handed out. On the very first chunk this is 0, and
     * nothing is scheduled.
     */
    private void scheduleOldChunks(int lastChunkNum) {
        if (lastChunkNum < 1) {
            return;
        }
        SDKController controller = SDKController.getInstance();
        List<ChunkMeta> list = controller.getDataHandler().getSessionEvents();
        String sessionId = controller.getSessionId();

        for (ChunkMeta chunk : list) {

            if (!chunk.getSessionId().equals(sessionId)) {
                continue;
            }
            if (chunk.isSentStatus() || chunk.getChunkNumber() > lastChunkNum) {
                continue;
            }
            scheduleChunkSend(chunk);
        }
    }

    /**
     * Posts up to 30 meta events as app_events, in a chunk built from live app, device and SDK
     * info with a blank session and chunk meta. The stored lastIndex marks the first unsent meta
     * event; passing true restarts from 1.
     */
    private void sendMetaChunk(boolean includeAllSentEvents) {

        try {

            SDKController controller = SDKController.getInstance();
            SharedPreferencesWrapper sharedPreferencesWrapper = controller.getSharedPreferencesWrapper();
            long lastIndex = includeAllSentEvents ? 1 :
                    (int) sharedPreferencesWrapper.getLong("lastIndex", 1L);

            ChunkMeta chunkMeta = new ChunkMeta("", 1, 0, 0,
                    new JSONArray());
            SessionData sessionData = new SessionData();
            sessionData.initialize("", "", "", false);

            JSONObject resultJson = buildChunkJson(chunkMeta, sessionData, false);
            if (resultJson == null) {
                Logger.e(TAG, "Failed to prepare chunk");
                return;
            }

            JSONObject chunkDetails = resultJson.getJSONObject("chunk_details");

            // Add App Events from lastIndex to recent
            DataHandler dataHandler = controller.getDataHandler();
            long currentIndex = dataHandler.getMetaEventCount();
            // A lastIndex past the count means no new meta events, so nothing is stored or posted.
            if (lastIndex > currentIndex) {
                return;
            }
            // Example: lastIndex 1 and 50 meta events; 49 > 30 caps the range at 1 to 30, and 31
            // is stored as the next lastIndex.
            if ((currentIndex - lastIndex) > 30)
                currentIndex = lastIndex + 30 - 1;

            JSONArray appEvents = dataHandler.getMetaEventsInRange(lastIndex, currentIndex);
            // An empty range leaves lastIndex unchanged.
            if (appEvents.length() < 1) {
                return;
            }

            // put in chunk details
            chunkDetails.put("app_events", appEvents);
            resultJson.put("chunk_details", chunkDetails);

            // lastIndex advances before the result of the post is known.
            sharedPreferencesWrapper.putLong("lastIndex", currentIndex + 1);
            metaEventCount.set(0);

            postMetaChunk(resultJson.toString(), lastIndex, currentIndex);

        } catch (JSONException e) {
            Logger.e(TAG, "Failed to send meta chunk");
        }
    }

    /**
     * Assembles the envelope. For previous sessions it reads files named with the files dir, the
     * session id and _session, _app, _sdk or _apx_sa, plus the shared apx_device file; otherwise
     * it uses live controller state. chunk_details starts with exactly seven keys, and sendChunk
     * relies on that count to detect an empty chunk.
     */
    private JSONObject buildChunkJson(ChunkMeta chunkMeta, SessionData sessionData, boolean previousSessions)
            throws JSONException {

        SDKController controller = SDKController.getInstance();

        JSONObject sessionInfo;
        JSONObject appInfo;
        JSONObject deviceInfo;
        JSONObject sdkData;
        JSONObject sessionAttributes;

        if (previousSessions) {

            String path = controller.getFilesDirPath();
            String filePrefix = new StringBuilder(path).append(chunkMeta.getSessionId()).append("_").toString();

            sessionInfo = Utilities.getJsonDataFromFile(filePrefix + "session");
            appInfo = Utilities.getJsonDataFromFile(filePrefix + "app");
            sdkData = Utilities.getJsonDataFromFile(filePrefix + "sdk");
            deviceInfo = Utilities.getJsonDataFromFile(path + "apx_device");
            sessionAttributes = Utilities.getJsonDataFromFile(filePrefix + "apx_sa");
            // createChunk writes the apx_sa file; a session that never wrote it sends empty
            // attributes instead of failing.
            if (sessionAttributes == null) {
                sessionAttributes = new JSONObject();
            }

        } else {
            sessionInfo = sessionData.toJson();

            appInfo = controller.getAppInfo().getJSONData();

            deviceInfo = controller.getDeviceInfo().toJson();

            sdkData = controller.getSdkInfo().toJson();

            sessionAttributes = controller.getSessionAttributes();
        }

        // A missing session, app, SDK or device part yields null. For a previous session, its
        // stored data is also cleared through clearSession.
        if (sessionInfo == null || appInfo == null || sdkData == null || deviceInfo == null) {
            if (previousSessions) {
                controller.getDataHandler().clearSession(chunkMeta.getSessionId());
            }
            return null;
        }

        JSONObject resultJson = new JSONObject();
        resultJson.put("sdk_info", sdkData);
        resultJson.put("session_info", sessionInfo);
        resultJson.put("app_info", appInfo);
        resultJson.put("device_info", deviceInfo);
        resultJson.put("chunk_meta", chunkMeta.getJSONData());

        JSONObject chunkDetails = new JSONObject();
        chunkDetails.put("navigation_events", new JSONArray());
        chunkDetails.put("system_events", new JSONArray());
        chunkDetails.put("app_events", new JSONArray());
        chunkDetails.put("incidents", new JSONArray());
        chunkDetails.put("chunk_attributes", new JSONObject());
        // User attributes always come from the live controller, even for previous sessions.
        chunkDetails.put("user_attributes", controller.getUserAttributes());
        chunkDetails.put("session_attributes", sessionAttributes);

        resultJson.put("chunk_details", chunkDetails);
        return resultJson;
    }

    /**
     * Fills the envelope with the events of each type stored in the chunk's range, applies the
     * snd_* filters and the aggregate hash check, then posts. A chunk with nothing to send is
     * marked sent without a post.
     */
    void sendChunk(ChunkMeta chunkMeta) {

        try {
            JSONObject resultJson;

            SDKController controller = SDKController.getInstance();
            String sessionId = chunkMeta.getSessionId();

            long startIndex = chunkMeta.getStart();
            long endIndex = chunkMeta.getEnd();
            // Any session id other than the current one reads its envelope from files.
            boolean previousSessions = !sessionId.equals(controller.getSessionId());

            resultJson = buildChunkJson(chunkMeta, controller.getSession(), previousSessions);
            if (resultJson == null) {
                Logger.e(TAG, "Failed to prepare chunk");
                return;
            }

            JSONObject chunkDetails = resultJson.getJSONObject("chunk_details");

            DataHandler dataHandler = controller.getDataHandler();
            String[] availableEventTypes = dataHandler.getEventIdsInRange("events_" + sessionId, startIndex, endIndex);

            if (availableEventTypes.length > 0) {
                for (String eventType : availableEventTypes) {
                    // Aggregates are added separately below; stp_events are never sent from here.
                    if (eventType.equals("stp_events")
                            || eventType.equals("agg_events")){
                        continue;
                    }

                    // Client events are read only when snd_clt is on, and are then filed under
                    // app_events.
                    if ((sendClientEvents || !eventType.equals("clt_events"))) {
                        JSONArray array = dataHandler.getEventsInRange(sessionId, eventType, startIndex, endIndex);
                        eventType = eventType.equals("clt_events") ?
                                "app_events" : eventType;
                        JSONArray existing = chunkDetails.optJSONArray(eventType);
                        // Appends when the key already holds events, so app and client events
                        // share one array in the order their types are listed. An empty template
                        // array is simply replaced.
                        if (existing != null && existing.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                existing.put(array.get(i));
                            }
                        } else {
                            // A type outside the template keys is added as a new key, which makes
                            // the chunk count as non-empty below.
                            chunkDetails.put(eventType, array);
                        }
                    }

                }
            }

            // The filters run after merging, so turning snd_app off also drops client events.
            if (!sendAppEvents) {
                chunkDetails.put("app_events", new JSONArray());
            }
            if (!sendNavigationEvents) {
                chunkDetails.put("navigation_events", new JSONArray());
            }
            if (!sendSystemEvents) {
                chunkDetails.put("system_events", new JSONArray());
            }
            if (!sendIncidents) {
                chunkDetails.put("incidents", new JSONArray());
            }
            // For the current session, in-memory app state history, when present, replaces the
            // stored aggregates completely. The aggregates are left out when their MD5 matches the last one sent, so
            // repeats are not posted again.
            JSONArray aggregatedEvents = null;
            if (sendAggregates) {

                aggregatedEvents = dataHandler.getAggregateEvents(sessionId);
                JSONArray memoryOnlyArray = controller.getAppStateHistory();
                int size = memoryOnlyArray.length();
                if (size > 0 && !previousSessions) {
                    aggregatedEvents = new JSONArray();
                    for (int i = 0; i < size; i++) {
                        aggregatedEvents.put(memoryOnlyArray.get(i));
                    }
                }

                if (aggregatedEvents != null) {
                    // The hash covers the array's JSON text, so the same events in the same order
                    // match.
                    String arrayHash = computeMd5Hex(aggregatedEvents);
                    if (!lastAggregateHash.equals(arrayHash)) {
                        if (aggregatedEvents.length() > 0) {
                            chunkDetails.put("agg_events", aggregatedEvents);
                        }
                    } else {
                        aggregatedEvents = null;
                    }
                    // Updated even when the array is empty or was skipped. The hash is shared
                    // across sessions, so a previous-session chunk's aggregates replace the value
                    // the current session's next chunk compares against.
                    lastAggregateHash = arrayHash;
                }
            }

            // Null aggregates, whether never read or dropped as a repeat, count as empty.
            boolean isAggregatesEmpty = !sendAggregates || aggregatedEvents == null
                                                         || aggregatedEvents.length() < 1;
            // Empty means the four event arrays and the aggregates hold nothing, and chunk_details
            // still has only its seven template keys.
            boolean isDataEmpty =
                        (chunkDetails.getJSONArray("app_events").length() < 1)
                     && (chunkDetails.getJSONArray("navigation_events").length() < 1)
                     && (chunkDetails.getJSONArray("system_events").length() < 1)
                     && (chunkDetails.getJSONArray("incidents").length() < 1)
                     && isAggregatesEmpty
                     && (chunkDetails.names().length() <= 7);

            if (!isDataEmpty) {
                resultJson.put("chunk_details", chunkDetails);
            } else {
                // Marking an empty chunk sent also stops its resend loop.
                chunkMeta.setSentStatus(true);
                controller.saveObservation(chunkMeta);
                return;
            }

            postChunk(chunkMeta, resultJson.toString());

        } catch (JSONException e) {
        }
    }

    /**
     * Adding 0x100 gives each byte three hex digits, and substring(1) drops the leading 1 while
     * keeping zero padding: byte 0x0a gives 266, then "10a", then "0a". Returns a 32-character
     * lowercase string, or null on any exception.
     */
    private String computeMd5Hex(JSONArray array) {
        try {
            byte[] body = array.toString().getBytes("UTF-8");
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(body);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts to chunksPath, gzipped when configured. On success it emits sent_chunk_success with
     * the chunk id and saves the sent flag, which ends the chunk's resend loop. On failure it
     * emits sent_chunk_failure and leaves the chunk unsent, so any pending resend loop tries it
     * again.
     */
    private void postChunk(ChunkMeta chunkMeta, String jsonToPost) {

        Logger.d(TAG, new StringBuilder("Post: ").append(chunkMeta.getChunkId()).toString());

        SDKController controller = SDKController.getInstance();

        DataPostListener postListener = new DataPostListener() {
            @Override
            public void onPost(boolean value) {
                if (value) {

                    EventListenerRegistry analyticsRegistry = controller.eventDispatcher;
                    analyticsRegistry.dispatchEvent(new IxtelinEvent("sent_chunk_success")
                            .addEventParameter("chunk_id", chunkMeta.getChunkId()));

                    chunkMeta.setSentStatus(true);
                    controller.saveObservation(chunkMeta);

                    return;
                }
                Logger.d(TAG, "Failed to post chunk: " + chunkMeta.getChunkId());
                EventListenerRegistry analyticsRegistry = controller.eventDispatcher;
                analyticsRegistry.dispatchEvent(new IxtelinEvent("sent_chunk_failure")
                        .addEventParameter("chunk_id", chunkMeta.getChunkId()));

            }
        };

        if (isChunkGzip) {
            controller.gzipDataAndPostToServer(jsonToPost,
                    chunksPath, postListener);
            return;
        }
        controller.postDataToServer(jsonToPost,
                chunksPath, postListener);
    }

    /**
     * Meta chunks go to the same chunksPath and report only success or failure events, with no
     * chunk id.
     */
    private void postMetaChunk(String jsonToPost, final long lastIndex, final long currentIndex) {

        SDKController controller = SDKController.getInstance();
        DataPostListener postListener = new DataPostListener() {
            @Override
            public void onPost(boolean value) {
                if (value) {
                    Logger.d(TAG, "Meta chunk sent successfully");
                    EventListenerRegistry analyticsRegistry = controller.eventDispatcher;
                    analyticsRegistry.dispatchEvent(new IxtelinEvent("sent_meta_chunk_success"));
                    return;
                }
                Logger.d(TAG, "Failed to send Meta chunk");
                controller.getDataHandler().getMetaEventsInRange(lastIndex, currentIndex);
                EventListenerRegistry analyticsRegistry = controller.eventDispatcher;
                analyticsRegistry.dispatchEvent(new IxtelinEvent("sent_meta_chunk_failure"));
            }
        };

        if (isChunkGzip) {
            controller.gzipDataAndPostToServer(jsonToPost,
                    chunksPath, postListener);
            return;
        }
        controller.postDataToServer(jsonToPost,
                chunksPath, postListener);
    }

    /**
     * Passing true widens createChunk's range to one index past the stored event count; the flag
     * stays set until reset().
     */
    void closeSessionChunk(boolean flag) {
        includeCurrentIndex = flag;
        createChunk();
    }
}
