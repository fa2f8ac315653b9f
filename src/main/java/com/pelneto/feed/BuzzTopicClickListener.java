/*
 * Handles a tap on the feed's buzz entry along one of two paths. When the fragment holds a deep
 * link, it checks connectivity, builds the URL from the link and language, tracks a storyBuzzTap
 * event enriched with the cached story's fields, and opens the URL in ExternalActivity. Otherwise
 * it reuses or builds a Topic, checks connectivity unless the feed is buzz native, tracks
 * topicBuzzTap and starts TopicActivity for a result.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.ExternalActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.StoryRepository;
import com.pelneto.comments.TopicCache;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Post;
import com.pelneto.data.Topic;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.Map;

/**
 * Opens the buzz link when one is set, otherwise launches TopicActivity
 */
class BuzzTopicClickListener implements View.OnClickListener {
    final FeedFragment2 owner;

    BuzzTopicClickListener(FeedFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        // Handle open url
        if (StringUtils.isNotEmpty(owner.deepLink)) {
            // Offline with a link, the offline toast is shown and the method stops before any
            // event is tracked.
            if (!NetworkManager.getInstance(owner.getContext()).isConnected()) {
                StringUtils.showToast(owner.getContext(),
                        ResourceUtils.getString(owner.getContext(), R.string.dialog_title_offline));
                return;
            }
            String targetUrl = ApiConfig.buildUrl(owner.deepLink, owner.language);
            Map params =
                    AnalyticsEvents.namedEventParams("storyBuzzTap", owner.topicId, owner.viewName, owner.language);
            // The story lookup by link may miss; the event then carries only the named parameters.
            Post story = StoryRepository.getInstance().getStory(owner.deepLink);
            if (story != null) {
                params.putAll(AnalyticsEvents.storyAnalyticsParams(story));
            }
            Analytics.getInstance().track(params);
            ExternalActivity.start(owner.getActivity(), targetUrl, "Top tweets", true);
            return;
        }

        // A cached topic is reused; when none exists, a fresh one is flagged with the buzz-native
        // category.
        Topic t = TopicCache.getInstance(owner.language).getTopic(owner.topicId);
        if (t == null) {
            t = new Topic();
            t.setCategory(owner.isBuzzNative);
        }
        // An empty id or foryou in any case falls back to the feed's label under the fixed id
        // foryou, e.g. topicId "FORYOU" ends up as id "foryou".
        if (StringUtils.isNotEmpty(owner.topicId) && !"foryou".equalsIgnoreCase(owner.topicId)) {
            t.setTopicId(owner.topicId);
            t.setTopicName(owner.topic);
        } else {
            t.setTopicName(owner.feedState.getFeed().getLabel());
            t.setTopicId("foryou");
            t.setCategory(owner.isBuzzNative);
        }
        // Don't check for network connection for buzz native
        if(!owner.isBuzzNative && !NetworkManager.getInstance(owner.getContext()).isConnected()) {
            StringUtils.showToast(owner.getContext(), ResourceUtils.getString(owner.getContext(), R.string.dialog_title_offline));
            return;
        }

        Analytics analytics = Analytics.getInstance();
        Map params = AnalyticsEvents.namedEventParams("topicBuzzTap", owner.topicId, owner.viewName, owner.language);
        analytics.track(params);

        Activity activity = owner.getActivity();
        // Started for a result with request code 7999; the extra marks the launch as coming from
        // the stories page.
        activity.startActivityForResult(TopicActivity.createIntent(activity, t, true, "topic", false, 1, false, null)
                .putExtra("isfromStoriesPage", true), 7999);
    }
}
