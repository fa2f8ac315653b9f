/*
 * Opens TopicActivity from the splash screen for the topic captured at construction, passing true
 * and the label "topic" through unchanged.
 */
package com.pelneto.activities;

import com.pelneto.data.Topic;

class SplashTopicRunnable implements Runnable {
    final SplashScreenActivity activity;
    final Topic topic;
    SplashTopicRunnable(SplashScreenActivity splashScreenActivity, Topic topic) {
        this.activity = splashScreenActivity;
        this.topic = topic;
    }

    public void run() {
        TopicActivity.start(this.activity, this.topic, true, "topic");
    }
}
