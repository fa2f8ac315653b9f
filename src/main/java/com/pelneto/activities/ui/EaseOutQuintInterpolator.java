/*
 * Interpolator returning 1 + (t − 1)^5, fast then slowing: 0 maps to 0, 0.5 to 0.96875 and 1 to 1.
 */
package com.pelneto.activities.ui;

import android.view.animation.Interpolator;

class EaseOutQuintInterpolator implements Interpolator{

    @Override
    public float getInterpolation(float input) {
        return 1.0f + ((input = input - 1.0f) * input * input * input * input);
    }
}
