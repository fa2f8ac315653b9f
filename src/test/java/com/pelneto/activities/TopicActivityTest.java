package com.pelneto.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pelneto.AppStart;
import com.pelneto.backend.LocalBackend;
import com.pelneto.data.Topic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Test
    public void openedTopicShowsThatTopicsStoriesNewestFirst() throws Exception {
        LocalBackend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Topic topic = new Topic();
        topic.setTopicId("t-film");
        topic.setTopicName("Film");
        TopicActivity.open(caller, topic, true, "topic");

        Activity screen = Robolectric.buildActivity(TopicActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        assertEquals(List.of("Red carpet looks of the week", "Director wraps festival favourite"), AppStart.waitForStories(screen, 2));
    }
}
