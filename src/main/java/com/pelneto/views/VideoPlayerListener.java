/*
 * Finishes setting up a card's embedded YouTube player once the player reports ready. It builds
 * the panel controller, registers it as both player listener and full-screen listener, applies the
 * saved mute preference, and then publishes the player on the owning BuzzCardView. The owner's
 * youTubePlayer field is assigned last, so it stays unset until onReady has run.
 */
package com.pelneto.views;

import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.ui.VideoPanelController;
import com.pelneto.data.Post;
import com.pelneto.util.Preferences;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;

class VideoPlayerListener extends com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener {
    final BuzzCardView owner;
    final View view;
    final Post video;

    final String videoId;

    VideoPlayerListener(BuzzCardView owner, View view, Post video, String videoId) {
        this.owner = owner;
        this.view = view;
        this.video = video;
        this.videoId = videoId;
    }

    @Override
    public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        // The controller is stored on the owner before it is registered. The same object must also
        // implement YouTubePlayerFullScreenListener, or the cast below throws.
        owner.cardCallback = new VideoPanelController(owner.getContext(), view, owner, youTubePlayer, owner.youTubePlayerView, video, videoId);
        com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer playerView = (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) youTubePlayer;
        playerView.addListener(owner.cardCallback);

        owner.youTubePlayerView.addFullScreenListener((YouTubePlayerFullScreenListener) owner.cardCallback);

        // Defaults to muted when the preference is missing, and writing the value back saves that
        // default: absent means volume 0, the mute icon, and muteVideo stored as true.
        boolean flag = Preferences.getInstance().getBoolean("muteVideo", true);
        if (flag) {
            owner.audioIcon.setImageResource(R.drawable.video_mute_icon);
            playerView.setVolume(0);
            Preferences.getInstance().putBoolean("muteVideo", true);
        } else {
            owner.audioIcon.setImageResource(R.drawable.video_unmute_icon);
            playerView.setVolume(100);
            Preferences.getInstance().putBoolean("muteVideo", false);
        }

        owner.youTubePlayer = playerView;
    }
}
