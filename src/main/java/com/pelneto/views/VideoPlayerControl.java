/*
 * Positions and durations are in milliseconds, as seekTo's parameter shows. MediaControllerView
 * formats them and multiplies getBufferPercentage by 10 for its 0 to 1000 seek bar.
 */
package com.pelneto.views;

/**
 * The player a {@link MediaControllerView} drives: playback, position, screen orientation,
 * sharing and closing.
 */
public interface VideoPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int milliSec);

    boolean isPlaying();

    boolean isCompleted();

    int getBufferPercentage();

    boolean isLandscape();

    void toggleOrientation();

    void shareToWhatsApp();

    void onCloseRequest();

    /** Plays when paused and pauses when playing. */
    default void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }
}
