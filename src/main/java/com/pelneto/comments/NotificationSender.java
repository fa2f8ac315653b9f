/*
 * Queues a NotificationSendTask for the post's id on HttpClient's shared executor, without waiting
 * for it.
 */
package com.pelneto.comments;

import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;

public class NotificationSender {

    public void sendNotification(Post post) {
        NotificationSendTask notificationSendTask = new NotificationSendTask(NotificationSender.this, post.getId());
        notificationSendTask.executeOnExecutor(HttpClient.getInstance().executor);

    }
}
