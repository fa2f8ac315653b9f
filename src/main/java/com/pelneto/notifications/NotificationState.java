/*
 * Lazily created singleton without locking. It holds listeners that notifyListeners calls one by
 * one, and it stores the time of the last received notification in preferences.
 */
package com.pelneto.notifications;

import com.pelneto.listeners.NotificationListener;
import com.pelneto.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class NotificationState {
    private static NotificationState instance;
    List<NotificationListener> listeners = new ArrayList<NotificationListener>();

    public static NotificationState getInstance() {
        if (instance == null) {
            instance = new NotificationState();
        }
        return instance;
    }

    public void notifyListeners() {
        for (NotificationListener listener : listeners) {
            listener.onNotificationsChanged();
        }
    }

    public void markNotifyReceived() {
        // Stores milliseconds since the epoch, overwriting the previous value on each call.
        Preferences.getInstance().putLong("lastNotifyReceived", System.currentTimeMillis());
    }
}
