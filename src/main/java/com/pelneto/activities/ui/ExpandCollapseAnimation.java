package com.pelneto.activities.ui;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height between 0 and its measured height at screen width; direction 0 expands
 * and any other value collapses.
 */
public class ExpandCollapseAnimation extends Animation{
    private View target;
    private int targetHeight;
    private int direction;

    public ExpandCollapseAnimation(View target, int duration, int direction, Activity context) {
        setDuration(duration);
        this.target = target;
        this.direction = direction;


        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // Use an "unspecified" heightSpec to get a preferred height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        // The width is fixed to the screen width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width,
                View.MeasureSpec.EXACTLY);

        // Use these two spec to measure the target view and
        // get the desired height.
        target.measure(widthSpec, heightSpec);

        // The height is measured with the view at full screen width, so a view inside a narrower
        // parent can get the wrong height.
        int h = target.getMeasuredHeight();

        // Bind a new height value to the view so later the view
        // will know how big it should be
        target.getLayoutParams().height = h;

        targetHeight = this.target.getLayoutParams().height;

        // Expansion starts at height 0 and makes the view visible at once, so the first frame
        // draws nothing.
        if (this.direction == 0) {
            this.target.getLayoutParams().height = 0;
			this.target.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1) {
            if (direction == 0){
                target.getLayoutParams().height = (int) (targetHeight * interpolatedTime);

            } else {
                target.getLayoutParams().height = targetHeight - (int) (targetHeight * interpolatedTime);

            }
            target.requestLayout();
        } else {
            if (direction == 0){
                target.getLayoutParams().height = targetHeight;
                target.requestLayout();

            } else {
                target.getLayoutParams().height = 0;
                target.setVisibility(View.GONE);
                target.requestLayout();
                target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            }
        }

    }
}
