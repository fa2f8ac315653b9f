/*
 * Builds the intent for a topic feed screen and hosts that feed. Every start, open and
 * openWithOptions overload ends in createIntent. The activity's own intent is the state both
 * onCreate and onActivityResult read: feedArguments turns its extras into the feed's arguments and
 * sets the title, and a picked city rewrites those extras before the feed is rebuilt.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Topic;
import com.pelneto.feed.FeedFragment2;

/**
 * Shows one topic's feed in a FeedFragment2. The intent's extras are the fragment's arguments:
 * "type" is the feed type ("topic", "topicvideos", "published", ...), "topicId" and "topic" the
 * topic's id and name. Callers get their result under request code 7999.
 */
public class TopicActivity extends SlideInActivity {

    /**
     * Dereferences topic at once, so a null topic throws here. "type" is stored twice, also as
     * "viewName", so the feed's type doubles as its view name. The requestCode parameter does not
     * reach the intent; the start methods pass 7999 to startActivityForResult themselves.
     */
    public static Intent createIntent(Activity activity, Topic topic, boolean showHeader, String type,
                                      boolean showBigCardView, int requestCode, boolean showWritersFab, String userId) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("topic", topic.getTopicName());
        intent.putExtra("type", type);
        intent.putExtra("viewName", type);
        intent.putExtra("showHeader", showHeader);
        intent.putExtra("showBigCardView", showBigCardView);
        intent.putExtra("showWritersFAB", showWritersFab);
        intent.putExtra("userid", userId);
        return intent;
    }

    /**
     * Default launch: no big cards, no writers FAB, no user id.
     */
    public static void start(Activity activity, Topic topic, boolean showHeader, String type) {
        start(activity, topic, showHeader, type, false, false, null);
    }

    /**
     * Same defaults as the four-argument start, but the feed is scoped to userId.
     */
    public static void start(Activity activity, Topic topic, boolean showHeader, String type, String userId) {
        start(activity, topic, showHeader, type, false, false, userId);
    }

    /** Opens the feed on the given tab position. */
    public static void start(Activity activity, Topic topic, boolean showHeader, String type, int tabPosition) {
        // Unlike the seven-argument start, this overload does not check activity or topic for null
        // before building the intent.
        Intent intent = createIntent(activity, topic, showHeader, type, false, 7999, false, null);
        // Added after createIntent, so only this overload sets "tabPosition".
        intent.putExtra("tabPosition", tabPosition);
        activity.startActivityForResult(intent, 7999);
    }

    public static void start(Activity activity, Topic topic, boolean showHeader, String type,
                             boolean showBigCardView, boolean showWritersFab, String userId) {
        // A null caller or topic quietly does nothing. It has to be checked before createIntent,
        // which would otherwise throw on the topic.
        if (activity == null || topic == null) {
            return;
        }
        activity.startActivityForResult(createIntent(activity, topic, showHeader, type, showBigCardView, 7999, showWritersFab, userId), 7999);
    }

    /**
     * Alias of the four-argument start.
     */
    public static void open(Activity activity, Topic topic, boolean showHeader, String type) {
        start(activity, topic, showHeader, type);
    }

    /**
     * Default launch that only turns the writers FAB on or off.
     */
    public static void open(Activity activity, Topic topic, boolean showHeader, String type, boolean showWritersFab) {
        start(activity, topic, showHeader, type, false, showWritersFab, null);
    }

    /**
     * Alias of the seven-argument start, taking every option explicitly.
     */
    public static void openWithOptions(Activity activity, Topic topic, boolean showHeader, String type,
                                       boolean showBigCardView, boolean showWritersFab, String userId) {
        start(activity, topic, showHeader, type, showBigCardView, showWritersFab, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created on every onCreate, but showFragment also gets
        // savedInstanceState.
        showFragment(savedInstanceState, new FeedFragment2(), feedArguments());
    }

    /** Titles the screen with the topic's name; the feed's arguments are the intent's extras. */
    private Bundle feedArguments() {
        String name = getIntent().getStringExtra("topic");
        // A missing topic name gives an empty title rather than passing null to setTitleText.
        setTitleText(name != null ? name : "");
        Bundle args = extras();
        // Callers that set no type get the plain "topic" feed; an explicit type such as
        // "topicvideos" is kept as given.
        if (!args.containsKey("type")) {
            args.putString("type", "topic");
        }
        // Not in a pager, so no visibility hint comes: the fragment loads as soon as its view is made.
        args.putBoolean("renderView", true);
        return args;
    }

    /**
     * A city picked on the location screen (request 6000, which a city feed's change-city card
     * starts and HomeActivity takes the same way) is saved in the settings; the feed of that city
     * replaces the old one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; a cancelled pick usually returns null data and is
        // ignored.
        if (requestCode == 6000 && data != null && data.hasExtra("cityName")) {
            // The new topic id is read from the stored settings, not from the result intent. The
            // city must therefore already be saved when this runs, or the feed reloads with the
            // old id under the new name.
            getIntent().putExtra("topicId", SettingsModel.getInstance().getSettings().getCity());
            getIntent().putExtra("topic", data.getStringExtra("cityName"));
            // The extras are rewritten before feedArguments runs, so the new fragment and the
            // title both see the new city.
            FeedFragment2 feed = new FeedFragment2();
            feed.setArguments(feedArguments());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feed).commit();
        }
    }
}
