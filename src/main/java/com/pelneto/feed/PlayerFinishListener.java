package com.pelneto.feed;

class PlayerFinishListener implements e.f.a.i.a.k.c_2 {
    final YouTubeVideoFragment fragment;

    PlayerFinishListener(YouTubeVideoFragment youTubeVideoFragment) {
        fragment = youTubeVideoFragment;
    }

    /**
     * When the player signals completion, the hosting activity is closed.
     */
    @Override
    public void a() {
        fragment.x().finish();
    }

    @Override
    public void b() {
    }
}
