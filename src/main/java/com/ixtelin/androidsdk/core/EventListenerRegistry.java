/*
 * Maps event type names to listener queues, so each dispatched event reaches every listener
 * registered for its type, in registration order. Adding a listener that is already in the queue
 * (compared with equals) does nothing. Removing one keeps its possibly empty queue in the map.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

class EventListenerRegistry {

    private final ConcurrentHashMap<String, LinkedBlockingQueue<EventListener>> listenersByType;

    EventListenerRegistry() {
        listenersByType = new ConcurrentHashMap<>();
    }

    void addListener(String event, EventListener listener) {
        LinkedBlockingQueue<EventListener> queue;
        if (listenersByType.containsKey(event)) {
            queue = listenersByType.get(event);
        } else {
            queue = new LinkedBlockingQueue<>();
        }

        if (queue.contains(listener)) {
            return;
        }

        queue.add(listener);
        listenersByType.put(event, queue);
    }

    void removeListener(String event, EventListener listener) {
        if (!listenersByType.containsKey(event)) {
            return;
        }

        LinkedBlockingQueue<EventListener> queue = listenersByType.get(event);
        queue.remove(listener);
        listenersByType.put(event, queue);
    }

    void dispatchEvent(BaseIxtelinEvent event) {

        String eventType = event.getEventType();
        if (!listenersByType.containsKey(eventType)) {
            return;
        }

        LinkedBlockingQueue<EventListener> queue  = listenersByType.get(eventType);
        if (queue == null) {
            return;
        }

        // The queue's iterator tolerates adds and removes made during dispatch without throwing;
        // listeners run on the dispatching thread.
        for (EventListener listener: queue) {
            listener.onEvent(event);
        }
    }
}
