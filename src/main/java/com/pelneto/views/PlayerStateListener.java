/*
 * Reacts only to the ENDED state and ignores every other player state.
 */
package com.pelneto.views;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pelneto.util.Preferences;

/**
 * When the video card's video has ended, the card goes back to its thumbnail and no video is
 * recorded as playing.
 */
class PlayerStateListener extends AbstractYouTubePlayerListener {
    final VideoCardView card;

    PlayerStateListener(VideoCardView card) {
        this.card = card;
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        if (state == PlayerConstants.PlayerState.ENDED) {
            card.showThumbnail();
            // Clears the shared videoPlaying preference, so other code that reads it sees no video
            // running once the card is back to its thumbnail.
            Preferences.getInstance().putBoolean("videoPlaying", false);
        }
    }
}
