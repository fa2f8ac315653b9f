/*
 * An overlay that reads position, duration, buffer, play state and orientation from a
 * VideoPlayerControl and draws them on two bars. A main-thread Handler drives two timed messages:
 * MSG_HIDE ends a showing, and MSG_PROGRESS repeats every second while the controls are shown. The
 * view starts GONE. VideoControllerBuilder sets the icons and title after construction, and the
 * play/pause and seek listeners are given this view.
 */
package com.pelneto.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The controls laid over a playing video: a top bar with back, title and share, and a bottom bar
 * with play/pause, the elapsed time, a seek bar, the duration and the fullscreen toggle. Shown,
 * the controls hide again after three seconds; the seek bar follows playback while shown.
 */
public class MediaControllerView extends FrameLayout {
    static final int MSG_HIDE = 1;
    static final int MSG_PROGRESS = 2;
    static final long HIDE_DELAY = 3000L;

    VideoPlayerControl player;
    final TextView currentTimeView;
    final TextView endTimeView;
    final SeekBar seekBar;
    final ImageButton playPauseButton;
    final ImageButton fullscreenButton;
    final TextView titleView;
    final LinearLayout topBar;
    final LinearLayout bottomBar;
    boolean dragging;
    /**
     * Mirrors visibility: showControls sets it, hide clears it, and every progress message checks
     * it.
     */
    boolean showing;
    /**
     * Drawable resource ids that VideoControllerBuilder.build fills in before the controls are
     * first shown.
     */
    int playIcon;
    int pauseIcon;
    int fullscreenIcon;
    int exitFullscreenIcon;
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE) {
                hide();
            } else if (msg.what == MSG_PROGRESS && showing && !dragging) {
                updateProgress();
                sendEmptyMessageDelayed(MSG_PROGRESS, 1000L);
            }
        }
    };

    MediaControllerView(Context context, VideoPlayerControl player) {
        super(context);
        this.player = player;
        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        playPauseButton = new ImageButton(context);
        playPauseButton.setBackground(null);
        playPauseButton.setOnClickListener(new PlaybackClickListener(this));
        currentTimeView = new TextView(context);
        endTimeView = new TextView(context);
        seekBar = new SeekBar(context);
        // The bar counts in thousandths of the duration rather than in milliseconds, so its range
        // stays fixed whatever the video's length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        fullscreenButton = new ImageButton(context);
        fullscreenButton.setBackground(null);
        fullscreenButton.setOnClickListener(v -> {
            this.player.toggleOrientation();
            updateFullscreen();
        });
        bottomBar.addView(playPauseButton);
        bottomBar.addView(currentTimeView);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottomBar.addView(endTimeView);
        bottomBar.addView(fullscreenButton);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    /** Shows the controls for three seconds. */
    public void show() {
        showControls();
        // Removing the pending hide first makes each call restart the three-second count instead
        // of keeping the earliest deadline.
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, HIDE_DELAY);
    }

    void showControls() {
        if (!showing) {
            setVisibility(VISIBLE);
            showing = true;
        }
        updatePlayPause();
        updateFullscreen();
        updateProgress();
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    public void hide() {
        setVisibility(GONE);
        showing = false;
        handler.removeMessages(MSG_PROGRESS);
    }

    public boolean isShowing() {
        return showing;
    }

    /** Moves the seek bar and the times to the player's position; returns that position. */
    int updateProgress() {
        // With no player, or while the user drags the bar, nothing moves and 0 is returned instead
        // of a position.
        if (player == null || dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Example: position 90,000 ms of 360,000 ms gives 1000 * 90000 / 360000 = 250. The long
        // keeps the product from overflowing an int on long videos. A zero duration leaves the bar
        // where it was.
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        // A buffer percentage of 0 to 100, times 10, fits the same 0 to 1000 range; for example,
        // 45% becomes 450.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        currentTimeView.setText(stringForTime(position));
        endTimeView.setText(stringForTime(duration));
        return position;
    }

    void updatePlayPause() {
        if (player != null) {
            playPauseButton.setImageResource(player.isPlaying() ? pauseIcon : playIcon);
        }
    }

    void updateFullscreen() {
        if (player != null) {
            fullscreenButton.setImageResource(player.isLandscape() ? exitFullscreenIcon : fullscreenIcon);
        }
    }

    /** A time in milliseconds as m:ss, or h:mm:ss from one hour on. */
    String stringForTime(int timeMs) {
        // Example: 3,725,000 ms is 3725 s, that is 1 h 2 min 5 s, shown as 1:02:05; 125,000 ms
        // shows as 2:05. Locale.US keeps the digits ASCII.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
