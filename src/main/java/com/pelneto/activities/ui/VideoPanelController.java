/*
 * Drives the overlay of an embedded YouTube player for either a story card or a feed card. It
 * binds the panel, timer and mute control, applies the saved mute setting and reacts to player
 * callbacks. onVideoDuration starts a PlayerCountDownTimer whose ticks write remaining seconds
 * back here, and stopTimer cancels it and reports played seconds to analytics. muteVideo lives in
 * the Preferences singleton, so a change made through one card applies to controllers bound later.
 * Fullscreen callbacks switch the container between filling its parent and wrapping its content.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.celebplus.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pelneto.Application;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;
import com.pelneto.util.Preferences;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.VideoCardView;

public class VideoPanelController extends AbstractYouTubePlayerListener implements YouTubePlayerFullScreenListener {

    private final YouTubePlayerTracker playerListener;
    private final View container;
    private View panel;
    private Context context;
    private LinearLayout audioWrapper;
    private ImageView audioIcon;
    private BuzzCardView storyCard;
    private VideoCardView feedCard;
    private YouTubePlayer player;
    private Post story;
    private CountDownTimer countDownTimer;
    /**
     * Package-private so PlayerCountDownTimer can set the tick text and remaining seconds
     * directly.
     */
    TextView timerText;
    /**
     * Holds seconds remaining from the last tick, not seconds elapsed; it is 0 before the first
     * tick and after stopTimer.
     */
    long elapsedSeconds = 0;
    private long durationSeconds = 0;
    private String hash;

    /**
     * Each constructor sets only one of storyCard and feedCard; bindViews runs last because it
     * needs the card, story and player fields assigned.
     */
    public VideoPanelController(Context context, View container, BuzzCardView storyCard, YouTubePlayer player, YouTubePlayerView playerView, Post story, String hash) {
        super();
        this.container = container;
        this.context = context;
        this.storyCard = storyCard;
        this.player = player;
        this.story = story;
        this.hash = hash;
        playerListener = new YouTubePlayerTracker();
        ((YouTubePlayer) player).addListener(playerListener);
        bindViews(container);
    }

    public VideoPanelController(Context context, View container, VideoCardView feedCard, YouTubePlayer player, YouTubePlayerView playerView, Post story, String hash) {
        super();
        this.container = container;
        this.context = context;
        this.feedCard = feedCard;
        this.player = player;
        this.story = story;
        this.hash = hash;
        playerListener = new YouTubePlayerTracker();
        ((YouTubePlayer) player).addListener(playerListener);
        bindViews(container);
    }

    private void bindViews(View view) {
        panel = view.findViewById(R.id.panel);
        // The supplied card must be non-null, since audioWrapper and audioIcon come only from it
        // and are used unchecked below.
        if (storyCard != null) {
            audioWrapper = storyCard.findViewById(R.id.card_audio_wrapper);
            audioIcon = storyCard.findViewById(R.id.audio_icon);
        }
        if (feedCard != null) {
            audioWrapper = feedCard.findViewById(R.id.card_audio_wrapper);
            audioIcon = feedCard.findViewById(R.id.audio_icon);
        }
        timerText = view.findViewById(R.id.timer);
        if (story != null) {
            timerText.setText(story.getVideoUrl());
        }

        this.panel.setOnClickListener((View e) -> {
            if (feedCard != null) {
                feedCard.getWebSource().selectCard(feedCard);
                feedCard.getWebSource().openStory(feedCard.getStory(), feedCard.getPosition());
                feedCard.showThumbnail();
            } else if (storyCard != null) {
                storyCard.getWebSource().openStory(storyCard.getStory(), storyCard.getPosition());
                storyCard.stopVideo((String) null);
            }
        });
        this.audioWrapper.setOnClickListener((View e) -> {
            // A tap flips the stored setting (muted when unset): muted turns into volume 100 with
            // the unmute icon, unmuted into volume 0, and the new value is saved.
            boolean muteVideo = Preferences.getInstance().getBoolean("muteVideo", true);
            if (!muteVideo) {
                audioIcon.setImageResource(R.drawable.video_mute_icon);
                ((YouTubePlayer) player).setVolume(0);
                Preferences.getInstance().putBoolean("muteVideo", true);
            } else {
                audioIcon.setImageResource(R.drawable.video_unmute_icon);
                ((YouTubePlayer) player).setVolume(100);
                Preferences.getInstance().putBoolean("muteVideo", false);
            }

        });

        // Binding applies the saved setting so icon and volume agree; writing it back stores the
        // default true on first run, so players start muted.
        boolean muteVideo = Preferences.getInstance().getBoolean("muteVideo", true);
        if (muteVideo) {
            audioIcon.setImageResource(R.drawable.video_mute_icon);
            ((YouTubePlayer) player).setVolume(0);
            Preferences.getInstance().putBoolean("muteVideo", true);
        } else {
            audioIcon.setImageResource(R.drawable.video_unmute_icon);
            ((YouTubePlayer) player).setVolume(100);
            Preferences.getInstance().putBoolean("muteVideo", false);
        }
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        // Runs on each progress update, so while autoplay is off the player is paused again each
        // time it reports a second.
        if (!Application.isAutoplayEnabled()) {
            ((YouTubePlayer) youTubePlayer).pause();
        }
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
        // Fullscreen makes the container fill its parent; exiting restores full width with
        // wrap-content height.
        android.view.ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width  = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        android.view.ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {

    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        // Playing, paused, cued and buffering all clear the panel background to transparent; other
        // states leave it unchanged.
        if (state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.VIDEO_CUED) {
            panel.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
        } else if (state == PlayerConstants.PlayerState.BUFFERING) {
            panel.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    @Override
    public void onVideoDuration(YouTubePlayer youtubePlayer, float seconds) {
        // Any earlier countdown is cancelled first so only one timer writes to timerText.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The float is cast before multiplying, so 125.7 seconds gives a 125000 ms countdown
        // ticking every 1000 ms, and durationSeconds 125.
        int updateIntervalMs = (int) seconds * 1000;
        durationSeconds = (int) seconds;
        countDownTimer = new PlayerCountDownTimer(this, updateIntervalMs, 1000);
        countDownTimer.start();
    }

    public void updateTimerText(boolean setRemtimer) {
        // true, a missing story or a missing video URL show 00:00; otherwise the URL text is
        // restored.
        if (setRemtimer == true || story == null || story.getVideoUrl() == null) {
            timerText.setText("00:00");
        } else if (story != null && story.getVideoUrl() != null) {
            timerText.setText(story.getVideoUrl());
        }

    }

    public void stopTimer() {
        // Does nothing without a live countdown, so repeated calls report analytics once per
        // started timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            updateTimerText(true);
            // Played time is duration minus remaining: 125 with a last tick of 100 reports 25;
            // with no tick yet, remaining is set to the duration so 0 is reported.
            if (elapsedSeconds == 0) {
                elapsedSeconds = durationSeconds;
            }
            // The story card's id is used when present, otherwise the feed card's; elapsedSeconds
            // is then cleared for the next run.
            if (storyCard != null) {
                Analytics.getInstance().track(AnalyticsEvents.autoplayStoppedParams(storyCard.getStory().getId(), durationSeconds - elapsedSeconds, hash));
            } else if (feedCard != null) {
                Analytics.getInstance().track(AnalyticsEvents.autoplayStoppedParams(feedCard.getStory().getId(), durationSeconds - elapsedSeconds, hash));
            }
            elapsedSeconds = 0;
        }
    }
}
