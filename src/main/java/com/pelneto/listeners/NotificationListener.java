/*
 * The call carries no data, so the listener reads the new state itself.
 */
package com.pelneto.listeners;

/**
 * Told when the notifications state changed.
 */
public interface NotificationListener {

    void onNotificationsChanged();
}
