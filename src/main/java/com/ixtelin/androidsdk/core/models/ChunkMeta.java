/*
 * Holds the metadata for one numbered chunk of a session and turns it into either a database row
 * or a JSON payload. The row keeps the start, end and sent status, while the JSON carries the
 * chunk number instead. Both forms serialize the same reporting-time array, so any times appended
 * beforehand appear in either output.
 */
package com.ixtelin.androidsdk.core.models;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChunkMeta extends BaseIxtelinEvent {
    private static final String TAG  = "b";
    private String sessionId;
    private String chunkId;
    private int chunkNumber;
    /**
     * Kept by reference from the constructor and appended to in place, so the caller's array sees
     * every added time.
     */
    private JSONArray reportingTimes;
    private long start;
    private long end;
    private boolean sentStatus;

    public ChunkMeta(String sessionId, int number, long start, long end, JSONArray reportingTimes) {
        this.sessionId = sessionId;
        // The id joins the session id and number, e.g. session "s1" with number 3 gives "s1:3".
        this.chunkId = sessionId + ":" + number;
        this.chunkNumber = number;
        this.reportingTimes = reportingTimes;
        this.start = start;
        this.end = end;

    }

    public String getChunkId() {
        return chunkId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getChunkNumber() {
        return chunkNumber;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public boolean isSentStatus() {
        return sentStatus;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues data = new ContentValues();
        data.put("id", chunkId);
        data.put("sid", sessionId);
        data.put("start", start);
        data.put("end", end);
        data.put("sent_status", sentStatus);
        // The array is stored as its JSON text, because a column value cannot hold an array
        // object.
        data.put("reporting_times", reportingTimes.toString());
        return data;
    }

    @Override
    public JSONObject getJSONData() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", chunkId);
            data.put("number", chunkNumber);
            // The array object itself is nested here, not text, so it serializes as a real JSON
            // list.
            data.put("reporting_times", reportingTimes);
        }
        catch (JSONException ignore) {

        }
        return data;
    }

    @Override
    public String getEventType() {
        return "chunk_meta";
    }

    public void addReportingTime(long timestamp) {
        reportingTimes.put(timestamp);
    }

    public void setSentStatus(boolean sentStatus) {
        this.sentStatus = sentStatus;
    }
}
