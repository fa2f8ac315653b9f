/*
 * Static helpers that style a feed's FloatingActionButton; FabStyles and its nested Styler hold no
 * state and cannot be instantiated.
 */
package com.pelneto.activities.ui;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * How the floating writers button of a feed looks.
 */
public final class FabStyles {

    private FabStyles() {
    }

    public static final class Styler {

        private Styler() {
        }

        /**
         * Gives the button the app's primary colour with the writers icon, as on every feed; the
         * feed type is the feed the button is shown on.
         */
        public static void apply(FloatingActionButton fab, String feedType) {
            // Colour and icon are resolved through the button's own context, so they follow that
            // context's resource qualifiers such as night mode.
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(fab.getContext(), R.color.primaryColor)));
            fab.setImageDrawable(ContextCompat.getDrawable(fab.getContext(), R.drawable.writers_main_icon));
        }
    }
}
