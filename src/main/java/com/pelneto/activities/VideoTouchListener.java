/*
 * Toggles the video's controls on each finger-down on the video view.
 */
package com.pelneto.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video shows its controls, or hides them when they are showing.
 */
class VideoTouchListener implements View.OnTouchListener {
    final VideoActivity activity;

    VideoTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap flips the controls once rather than again on
        // ACTION_UP. A null videoControls does nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && activity.videoControls != null) {
            if (activity.videoControls.isShowing()) {
                activity.videoControls.hide();
            } else {
                activity.videoControls.show();
            }
        }
        // Returning true consumes every event, so this view receives the whole gesture.
        return true;
    }
}
