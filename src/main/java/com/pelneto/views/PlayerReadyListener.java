/*
 * Runs once the player reports ready and wires the card to it. It builds the card's
 * VideoPanelController from the card, player and video id, registers it for player events and
 * fullscreen changes, then stores the player on the card.
 */
package com.pelneto.views;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pelneto.activities.ui.VideoPanelController;

/**
 * Once the video card's YouTube player is ready: puts the card's controls on it, keeps the player
 * on the card, and starts the video a tap asked for while the player was loading.
 */
class PlayerReadyListener extends AbstractYouTubePlayerListener {
    final VideoCardView card;
    final View playerUi;
    final String videoId;

    PlayerReadyListener(VideoCardView card, View playerUi, String videoId) {
        this.card = card;
        this.playerUi = playerUi;
        this.videoId = videoId;
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        card.playerControls = new VideoPanelController(card.getContext(), playerUi, card, youTubePlayer,
                card.youTubePlayerView, card.getStory(), videoId);
        youTubePlayer.addListener(card.playerControls);
        // The cast requires the controller to implement YouTubePlayerFullScreenListener.
        card.youTubePlayerView.addFullScreenListener((YouTubePlayerFullScreenListener) card.playerControls);
        card.player = youTubePlayer;
        // A play requested before the player existed is kept in autoPlayPending. The flag is
        // cleared before startPlayback so the play fires only once.
        if (card.autoPlayPending) {
            card.autoPlayPending = false;
            card.startPlayback(videoId);
        }
    }
}
