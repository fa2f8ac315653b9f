/*
 * Collects settings through setters and applies them only in build. build creates a fresh
 * MediaControllerView, copies the icons and flags into it, fills its top bar with back, title and
 * share, and adds it over the container. Setters called after build do not affect controls already
 * built, and each build call adds another controller to the container.
 */
package com.pelneto.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

/**
 * Builds the controls of the full-screen video player: title, icons, and whether seeking and the
 * fullscreen toggle are offered; build lays them over the video container.
 */
public class VideoControllerBuilder {
    private final Context context;
    private final VideoPlayerControl player;
    private String title;
    private ResizeSurfaceView surfaceView;
    private boolean seekEnabled;
    private boolean fullscreenEnabled;
    private int backIcon;
    private int shareIcon;
    private int pauseIcon;
    private int playIcon;
    private int exitFullscreenIcon;
    private int fullscreenIcon;

    public VideoControllerBuilder(Context context, VideoPlayerControl player) {
        this.context = context;
        this.player = player;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSurfaceView(ResizeSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    public void setFullscreenEnabled(boolean fullscreenEnabled) {
        this.fullscreenEnabled = fullscreenEnabled;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public void setShareIcon(int shareIcon) {
        this.shareIcon = shareIcon;
    }

    public void setPauseIcon(int pauseIcon) {
        this.pauseIcon = pauseIcon;
    }

    public void setPlayIcon(int playIcon) {
        this.playIcon = playIcon;
    }

    public void setExitFullscreenIcon(int exitFullscreenIcon) {
        this.exitFullscreenIcon = exitFullscreenIcon;
    }

    public void setFullscreenIcon(int fullscreenIcon) {
        this.fullscreenIcon = fullscreenIcon;
    }

    public MediaControllerView build(FrameLayout container) {
        MediaControllerView controls = new MediaControllerView(context, player);
        controls.playIcon = playIcon;
        controls.pauseIcon = pauseIcon;
        controls.fullscreenIcon = fullscreenIcon;
        controls.exitFullscreenIcon = exitFullscreenIcon;
        controls.titleView.setText(title);
        // A disabled seek bar ignores touches, so the position can then change only through
        // playback.
        controls.seekBar.setEnabled(seekEnabled);
        // GONE rather than INVISIBLE lets the seek bar, with its weight of 1, take the freed
        // width.
        controls.fullscreenButton.setVisibility(fullscreenEnabled ? View.VISIBLE : View.GONE);

        ImageButton back = new ImageButton(context);
        back.setBackground(null);
        back.setImageResource(backIcon);
        // Back and share call straight into the player; the builder adds no logic of its own.
        back.setOnClickListener(v -> player.onCloseRequest());
        ImageButton share = new ImageButton(context);
        share.setBackground(null);
        share.setImageResource(shareIcon);
        share.setOnClickListener(v -> player.shareToWhatsApp());
        controls.topBar.addView(back);
        // Zero width with weight 1 makes the title take all the space between the back and share
        // buttons.
        controls.topBar.addView(controls.titleView, new android.widget.LinearLayout.LayoutParams(0,
                FrameLayout.LayoutParams.WRAP_CONTENT, 1f));
        controls.topBar.addView(share);
        if (surfaceView != null) {
            // Without a surface, nothing here shows the controls, which start hidden. A tap on the
            // surface calls show, which also restarts the three-second hide.
            surfaceView.setOnClickListener(v -> controls.show());
        }
        container.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return controls;
    }
}
