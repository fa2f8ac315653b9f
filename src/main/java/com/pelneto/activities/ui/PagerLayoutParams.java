/*
 * Layout parameters for HorizontalViewPager children, carrying decor, gravity, weight and
 * remeasure flags.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class PagerLayoutParams extends ViewGroup.LayoutParams {
    public boolean isDecor;

    /**
     * Gravity read from the layout attributes, top by default.
     */
    public int gravity;

    public float weight = 0;

    public boolean needsMeasure;

    public PagerLayoutParams() {
        // Params built in code fill the parent in both dimensions.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public PagerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, HorizontalViewPager.LAYOUT_ATTRS);
        // Index 0 of HorizontalViewPager.LAYOUT_ATTRS is read as gravity, defaulting to
        // Gravity.TOP; recycle() must follow the read, since the TypedArray is unusable
        // afterwards.
        gravity = a.getInteger(0, Gravity.TOP);
        a.recycle();
    }
}
