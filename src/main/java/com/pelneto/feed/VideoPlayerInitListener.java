package com.pelneto.feed;

class VideoPlayerInitListener extends e.f.a.i.a.k.a {
    final YouTubeVideoFragment fragment;

    VideoPlayerInitListener(YouTubeVideoFragment youTubeVideoFragment) {
        fragment = youTubeVideoFragment;
    }

    /**
     * Keeps the ready player and loads videoId starting at 0 seconds. videoId is "" when URL
     * parsing failed.
     */
    @Override
    public void b(e.f.a.i.a.h_2 youTubePlayer) {
        fragment.youTubePlayer = youTubePlayer;
        ((com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.m) fragment.youTubePlayer).b(fragment.videoId, 0.0f);
    }
}
