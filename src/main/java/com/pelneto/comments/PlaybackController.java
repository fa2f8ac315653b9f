/*
 * A lazy singleton whose pause asks the system AudioManager for transient music focus, using the
 * app-wide context.
 */
package com.pelneto.comments;

import android.content.Context;
import android.media.AudioManager;

import com.pelneto.util.AppContext;

/**
 * Pauses media that is playing before the app starts a video of its own: it takes transient audio
 * focus, which players that honour focus answer by pausing.
 */
public class PlaybackController {

    private static PlaybackController instance;

    public static synchronized PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController();
        }
        return instance;
    }

    public void pause() {
        // getSystemService may return null; in that case no focus is requested.
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // The null listener means the app gets no focus-change callbacks, and the granted or
            // refused result returned here is not checked.
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }
}
