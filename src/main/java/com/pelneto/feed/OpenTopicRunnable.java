/*
 * Opens TopicActivity for the held topic from the feed fragment's activity, passing true and the
 * label "topic".
 */
package com.pelneto.feed;

import com.pelneto.activities.TopicActivity;
import com.pelneto.data.Topic;

class OpenTopicRunnable implements Runnable {
    final FeedFragment fragment;
    final Topic topic;

    OpenTopicRunnable(FeedFragment feedFragment, Topic topic2) {
        fragment = feedFragment;
        topic = topic2;
    }

    @Override
    public void run() {
        TopicActivity.open(fragment.getActivity(), topic, true, "topic");
    }
}
