/*
 * Links leaving full screen to closing the screen: when the YouTube player exits full screen, the
 * video fragment's host activity is finished. Entering full screen does nothing.
 */
package com.pelneto.feed;

class PlayerFinishListener implements com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener {
    final YouTubeVideoFragment fragment;

    PlayerFinishListener(YouTubeVideoFragment youTubeVideoFragment) {
        fragment = youTubeVideoFragment;
    }

    @Override
    public void onYouTubePlayerExitFullScreen() {
        fragment.getActivity().finish();
    }

    @Override
    public void onYouTubePlayerEnterFullScreen() {
    }
}
