/*
 * Handles the end of an autoplay video on a BuzzCardView. It records the duration on the host,
 * shows the play icon, stops the named video and sends an autoplayCompleted analytics event with
 * the story id, duration and optional video name.
 */
package com.pelneto.views;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.pelneto.helpers.Strings;
import com.pelneto.analytics.Analytics;

import java.util.Map;

class AutoplayCompletionListener implements MediaPlayer.OnCompletionListener {
    final BuzzCardView host;
    final String videoName;

    AutoplayCompletionListener(BuzzCardView buzzCardView, String videoname) {
        this.host = buzzCardView;
        this.videoName = videoname;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        int totalDuration = 0;

        if (mp != null) {
            // Duration is in whole seconds by integer division: 95,400 ms gives 95. With a null
            // player the event reports 0 and playbackEndTime is left unchanged.
            totalDuration = mp.getDuration() / 1000;
            host.playbackEndTime = totalDuration;
        }

        host.playIcon.setVisibility(View.VISIBLE);
        host.stopVideo(videoName);
        Analytics analytics = Analytics.getInstance();
        String storyId = host.getStory().getId();
        String duration = String.valueOf(totalDuration);
        Map map = Strings.mapOf("en", "autoplayCompleted", "et", "m");
        map.put("h", storyId);
        map.put("autoplayTotalDuration", duration);
        if (!TextUtils.isEmpty(videoName)) {
            map.put("vn", videoName);
        }
        analytics.track(map);

        // The start time is reset only after the event has been sent.
        host.playbackStartTime = 0;
    }
}
