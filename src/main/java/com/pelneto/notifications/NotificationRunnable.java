/*
 * Delivers one notification to the held service on whatever thread runs it. Stories are first
 * synced by hash and stamp the receive time before being shown, digests are shown directly, and
 * any other type does nothing.
 */
package com.pelneto.notifications;

import com.pelneto.comments.StoryRepository;

public class NotificationRunnable implements Runnable {
    NotificationData notification;
    ServiceHolder serviceHolder;

    public NotificationRunnable(GCMNotificationIntentService service, NotificationData data, ServiceHolder serviceHolder) {
        this.notification = data;
        this.serviceHolder = serviceHolder;
    }

    @Override
    public void run() {
        // Any exception is printed and swallowed, so a failed sync or display never escapes run.
        try {
            if(notification.isStory()){
                StoryRepository.getInstance().syncStoriesById(notification.getUrlHash());
                NotificationState.getInstance().markNotifyReceived();
                ServiceHolder holder = serviceHolder;
                holder.service.showNotification(notification);
            } else if (notification.isDigest()){
                ServiceHolder holder = serviceHolder;
                holder.service.showNotification(notification);
            }
        } catch (Exception rev) {
            rev.printStackTrace();
        }
    }

}
