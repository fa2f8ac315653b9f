/*
 * Runs when an autoplay video on a BuzzCardView is ready to play. It applies the saved mute choice
 * to the player and the audio icon, hides the progress bar, hooks up the mute toggle and hands the
 * player to the host. It then sends an autoplayStarted analytics event with the duration in
 * seconds.
 */
package com.pelneto.views;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.pelneto.helpers.Strings;
import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.util.Preferences;

import java.util.Map;

class AutoplayPreparedListener implements MediaPlayer.OnPreparedListener {
    final BuzzCardView host;
    final String videoName;

    AutoplayPreparedListener(BuzzCardView buzzCardView, String videoname) {
        this.host = buzzCardView;
        this.videoName = videoname;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int totalDuration = 0;
        // The muteVideo preference defaults to true, so videos start silent until the user changes
        // it. Writing the value back stores that default the first time.
        if (Preferences.getInstance().getBoolean("muteVideo", true)) {
            this.host.audioIcon.setImageResource(R.drawable.video_mute_icon);
            // A volume of 0 on both channels silences playback; the other branch sets full volume,
            // 1.0.
            mediaPlayer.setVolume(0.0F, 0.0F);
            Preferences.getInstance().putBoolean("muteVideo", true);
            this.host.videoMuted = false;
        } else {
            this.host.audioIcon.setImageResource(R.drawable.video_unmute_icon);
            mediaPlayer.setVolume(1.0F, 1.0F);
            Preferences.getInstance().putBoolean("muteVideo", false);
            this.host.videoMuted = true;
        }

        this.host.progressBar.setVisibility(View.GONE);
        // The toggle receives this player, so later taps act on the same MediaPlayer.
        this.host.setupMuteToggle(mediaPlayer);
        host.onMediaPrepared(mediaPlayer);

        if (mediaPlayer != null) {
            // Example: 61,900 ms gives 61 s, stored in playbackEndTime and sent in the event.
            totalDuration = mediaPlayer.getDuration() / 1000;
            host.playbackEndTime = totalDuration;
        }

        Analytics analytics = Analytics.getInstance();
        String storyId = host.getStory().getId();
        String duration = String.valueOf(totalDuration);
        Map map = Strings.mapOf("en", "autoplayStarted", "et", "m");
        map.put("h", storyId);
        map.put("autoplayTotalDuration", duration);
        if (!TextUtils.isEmpty(this.videoName)) {
            map.put("vn", this.videoName);
        }
        analytics.track(map);
    }
}
