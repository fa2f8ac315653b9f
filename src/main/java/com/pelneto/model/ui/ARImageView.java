/*
 * Stores one ratio field and applies it after the normal measure pass. The ratio can be set
 * directly, or rebuilt from image width and height once both are positive. The order of the two
 * dimension setters does not matter, and a zero or negative dimension leaves the previous ratio in
 * place.
 */
package com.pelneto.model.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that keeps an aspect ratio: it takes the width its parent gives and sets its
 * height from the ratio, given directly or as an image width and height. Without a ratio it
 * measures as a plain image view.
 */
public class ARImageView extends AppCompatImageView {
    private int imageWidth;
    private int imageHeight;
    /**
     * Width over height. Zero, the default, means no ratio, so measuring falls back to the plain
     * image view result.
     */
    private float aspectRatio;

    public ARImageView(Context context) {
        super(context);
    }

    public ARImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Width divided by height. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // Requests a new layout so the changed ratio reaches the next measure pass.
        requestLayout();
    }

    public void setImageWidth(int width) {
        imageWidth = width;
        updateRatio();
    }

    public void setImageHeight(int height) {
        imageHeight = height;
        updateRatio();
    }

    private void updateRatio() {
        // Both must be positive, so the first setter called alone does nothing and a zero height
        // never reaches the division.
        if (imageWidth > 0 && imageHeight > 0) {
            setAspectRatio((float) imageWidth / imageHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures first so the width from the parent's spec is known; only the height is
        // replaced. For example, width 1080 with ratio 16/9 gives round(1080 / 1.778) = 608.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width / aspectRatio));
        }
    }
}
