package com.pelneto.views;

import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.ui.VideoPanelController;
import com.pelneto.data.Post;
import com.pelneto.util.Preferences;

import e.f.a.i.a.k.c_2;

class VideoPlayerListener extends e.f.a.i.a.k.a {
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
    public void b(e.f.a.i.a.h_2 youTubePlayer) {
        owner.cardCallback = new VideoPanelController(owner.getContext(), view, owner, youTubePlayer, owner.youTubePlayerView, video, videoId);
        com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.m playerView = (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.m) youTubePlayer;
        playerView.a(owner.cardCallback);

        owner.youTubePlayerView.a((c_2) owner.cardCallback);

        boolean flag = Preferences.getInstance().getBoolean("muteVideo", true);
        if (flag) {
            owner.audioIcon.setImageResource(R.drawable.video_mute_icon);
            playerView.a(0);
            Preferences.getInstance().putBoolean("muteVideo", true);
        } else {
            owner.audioIcon.setImageResource(R.drawable.video_unmute_icon);
            playerView.a(100);
            Preferences.getInstance().putBoolean("muteVideo", false);
        }

        owner.youTubePlayer = playerView;
    }
}
