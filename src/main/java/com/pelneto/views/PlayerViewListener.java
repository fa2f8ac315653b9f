/*
 * Watches only for ENDED and ignores every other state change.
 */
package com.pelneto.views;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/**
 * When the buzz card's YouTube video has ended, the card goes back to its thumbnail.
 */
class PlayerViewListener extends AbstractYouTubePlayerListener {
    final BuzzCardView card;

    PlayerViewListener(BuzzCardView card) {
        this.card = card;
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        if (state == PlayerConstants.PlayerState.ENDED) {
            // Passes the card's own youtubeVideoId as it stands when the video ends, not an id
            // fixed when the listener was made.
            card.stopVideo(card.youtubeVideoId);
        }
    }
}
