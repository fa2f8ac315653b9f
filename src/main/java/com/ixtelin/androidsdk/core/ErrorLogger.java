/*
 * Queues the SDK's own exceptions in memory as JSON entries. initialize reads the config switch,
 * and flush sends the whole queue in one post along with the device id. Queueing and flushing are
 * both synchronized on the logger, so an entry logged during a flush waits until the queue has
 * been swapped.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.utils.network.IxtelinNetworkCallback;
import com.ixtelin.androidsdk.core.utils.network.NetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the SDK's own exceptions; when the config's "send_sdk_logs" is on, flush posts them to
 * the server's logs path.
 */
public class ErrorLogger {

    private JSONArray pending = new JSONArray();
    private boolean sendLogs;

    public void initialize(JSONObject config) {
        // A null config, or one without the key, leaves sending off, but entries still keep
        // queueing.
        sendLogs = config != null && config.optBoolean("send_sdk_logs", false);
    }

    public synchronized void logException(String desc, Exception e) {
        try {
            JSONObject entry = new JSONObject();
            entry.put("desc", desc);
            entry.put("type", e.getClass().getName());
            // valueOf turns a null message into the text "null", so every entry has a message key.
            entry.put("message", String.valueOf(e.getMessage()));
            entry.put("time", System.currentTimeMillis());
            pending.put(entry);
        } catch (JSONException ignore) {
        }
    }

    public synchronized void flush() {
        if (!sendLogs || pending.length() < 1) {
            return;
        }
        SDKController controller = SDKController.getInstance();
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", controller.getDeviceID());
            body.put("logs", pending);
        } catch (JSONException e) {
            return;
        }
        // The queue is replaced before the post and the callback ignores the result, so entries of
        // a failed post are not sent again.
        pending = new JSONArray();
        controller.postDataToServer(body.toString(), controller.getServicePathFor("logs_path"),
                new IxtelinNetworkCallback() {
                    @Override
                    public void onComplete(NetworkResponse networkResponse) {
                    }
                });
    }
}
