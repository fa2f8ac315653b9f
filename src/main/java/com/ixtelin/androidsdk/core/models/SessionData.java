/*
 * A mutable record of the current session, reset by initialize (or its alias create) and then
 * updated as the session runs: server time, config hash, fatal and foreground flags, and a chunk
 * counter. toJson copies every field at the moment it is called, so it reflects all updates made
 * before it.
 */
package com.ixtelin.androidsdk.core.models;

import com.ixtelin.androidsdk.core.SDKController;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One session: its id, device, launch type and time, server clock offset and what happened in it
 * (fatal end, foreground start, chunks made). Sent as "session_info" with every chunk.
 */
public class SessionData {

    private String sessionId = "";
    private String deviceId = "";
    private String launchType = "";
    private String processName = "";
    private long launchTime;
    /**
     * The value returned by the "apx_session_count" preference counter when a new session is made;
     * 0 before that.
     */
    private long sessionNumber;
    private boolean fatal;
    private boolean foregroundStart;
    private int chunkCount;
    private long serverTimeOffset;
    private long rtt;
    private String configHash = "";

    /**
     * With newSession a fresh id and launch time are made and the session count goes up; without,
     * the data stays a placeholder with an empty id.
     */
    public void initialize(String deviceId, String launchType, String processName, boolean newSession) {
        this.deviceId = deviceId;
        this.launchType = launchType;
        this.processName = processName;
        // The per-session flags and the counter reset on every call, whether or not a new session
        // is made.
        fatal = false;
        foregroundStart = false;
        chunkCount = 0;
        if (newSession) {
            // 32 hex characters: the random UUID with its dashes removed.
            sessionId = UUID.randomUUID().toString().replace("-", "");
            launchTime = System.currentTimeMillis();
            sessionNumber = SDKController.getInstance().getSharedPreferencesWrapper().incrementLong("apx_session_count");
        } else {
            // Launch time and session number keep whatever an earlier call set.
            sessionId = "";
        }
    }

    public void create(String deviceId, String launchType, String processName, boolean newSession) {
        initialize(deviceId, launchType, processName, newSession);
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getLaunchTime() {
        return launchTime;
    }

    /**
     * True only when the counter came back as 1. A placeholder that never got a new session
     * reports false, because the number is still 0.
     */
    public boolean isFirstSession() {
        return sessionNumber == 1;
    }

    public void markForegroundStart() {
        foregroundStart = true;
    }

    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }

    /**
     * The server's clock at the reply, less half the round trip, gives the offset of the local
     * clock.
     */
    public void setServerTime(long serverMillis, long rtt) {
        this.rtt = rtt;
        // Example: a server time of 50,000 ms, a round trip of 300 ms and a local clock of 49,000
        // ms give 50,000 + 150 − 49,000 = 1,150. The raw rtt is kept even when the server time is
        // 0.
        this.serverTimeOffset = serverMillis > 0 ? serverMillis + rtt / 2 - System.currentTimeMillis() : 0;
    }

    public void setConfig(JSONObject config) {
        applyConfig(config);
    }

    public void applyConfig(JSONObject config) {
        // A null config keeps the previous hash, and a config without "hash" sets it to empty.
        if (config != null) {
            configHash = config.optString("hash", "");
        }
    }

    public void onChunkCreated() {
        chunkCount++;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("session_id", sessionId);
            data.put("device_id", deviceId);
            data.put("launch_type", launchType);
            data.put("process_name", processName);
            data.put("launch_time", launchTime);
            data.put("session_number", sessionNumber);
            data.put("is_first_session", isFirstSession());
            data.put("is_fatal", fatal);
            data.put("foreground_start", foregroundStart);
            data.put("chunk_count", chunkCount);
            data.put("server_time_offset", serverTimeOffset);
            data.put("rtt", rtt);
            data.put("config_hash", configHash);
        } catch (JSONException e) {
            // Returns null, not a partial object, on a JSON error.
            return null;
        }
        return data;
    }
}
