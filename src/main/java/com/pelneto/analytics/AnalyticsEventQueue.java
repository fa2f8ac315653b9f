/*
 * Buffers event objects in memory and writes the whole buffer as one AnalyticsDocument when
 * flushed.
 */
package com.pelneto.analytics;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class AnalyticsEventQueue {


    private LinkedBlockingQueue queue = new LinkedBlockingQueue();

    public synchronized void enqueue(JSONObject event ) {
        try {
            queue.put(event);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * The buffer is saved as its toString text, a bracketed comma-separated list of the events. It
     * is replaced only after save returns, so if save throws, the events stay for the next flush.
     */
    public synchronized void flush() {
        try {
            if (queue != null && queue.size() > 0) {
                AnalyticsDocument document = new AnalyticsDocument(queue.toString());
                EventStore.getInstance().save(document);
                queue = new LinkedBlockingQueue();
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public int size() {
        return queue.size();
    }
}
