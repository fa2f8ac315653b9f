/*
 * Waits for the YouTube player to become ready and stores it on YouTubeVideoFragment, so onStop
 * and onSaveInstanceState can pause it. It then loads the fragment's parsed videoId from start
 * time 0.
 */
package com.pelneto.feed;

class VideoPlayerInitListener extends com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener {
    final YouTubeVideoFragment fragment;

    VideoPlayerInitListener(YouTubeVideoFragment youTubeVideoFragment) {
        fragment = youTubeVideoFragment;
    }

    @Override
    public void onReady(com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer) {
        fragment.youTubePlayer = youTubePlayer;
        ((com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer) fragment.youTubePlayer).loadVideo(fragment.videoId, 0.0f);
    }
}
