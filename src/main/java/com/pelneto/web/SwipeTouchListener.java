/*
 * Touch filter installed on the PelnetoWeb WebView; it rewrites single-finger events in place
 * instead of consuming them.
 */
package com.pelneto.web;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the horizontal touch position fixed so the web-view scrolls only vertically.
 */
class SwipeTouchListener implements View.OnTouchListener {
    /**
     * X of the last ACTION_DOWN; later events in the gesture are moved back to it.
     */
    float mLastX;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-touch events are consumed and never reach the WebView, which blocks pinch
        // gestures.
        if (event.getPointerCount() > 1) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                event.setLocation(mLastX, event.getY());
                break;
            default:
                break;
        }
        // Returning false lets the WebView handle the adjusted event.
        return false;
    }

}
