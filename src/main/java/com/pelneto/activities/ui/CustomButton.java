/*
 * A plain AppCompatButton with no behaviour of its own; the three constructors pass their
 * arguments straight to the superclass, so it inflates from layouts like any button.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button; the layouts and the code use it as a plain button.
 */
public class CustomButton extends AppCompatButton {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
