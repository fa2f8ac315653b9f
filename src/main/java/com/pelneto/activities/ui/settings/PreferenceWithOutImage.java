/*
 * Adds nothing to Preference: the constructors only pass through, and the icon stays hidden unless
 * setIcon is called.
 */
package com.pelneto.activities.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A settings row of title and summary only, as used on the magazine edit screen.
 */
public class PreferenceWithOutImage extends Preference {

    public PreferenceWithOutImage(Context context) {
        super(context);
    }

    public PreferenceWithOutImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
