/*
 * Scales the surface by the smaller of the width and height ratios, so the whole video fits and
 * one side may leave empty space.
 */
package com.pelneto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video surface: sized to fit its container while keeping the video's aspect ratio.
 */
public class ResizeSurfaceView extends SurfaceView {

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fits a video of videoWidth x videoHeight into a container of the given size. */
    public void adjustSize(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        // A zero or negative video size would break the division, so the layout is left as it is.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        // Example: for a 1080x1920 container and a 1280x720 video the ratios are 0.84375 and 2.67,
        // so the scale is 0.84375 and the size is 1080x608 after rounding.
        float scale = Math.min((float) containerWidth / videoWidth, (float) containerHeight / videoHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = Math.round(videoWidth * scale);
        params.height = Math.round(videoHeight * scale);
        setLayoutParams(params);
    }
}
