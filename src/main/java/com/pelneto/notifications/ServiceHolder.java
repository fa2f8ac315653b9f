/*
 * Wraps the notification service so that NotificationRunnable can call showNotification on it.
 */
package com.pelneto.notifications;

class ServiceHolder {

    final GCMNotificationIntentService service;

    ServiceHolder(GCMNotificationIntentService service) {
        this.service = service;
    }


}
