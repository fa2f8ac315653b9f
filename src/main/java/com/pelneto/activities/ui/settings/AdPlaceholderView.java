/*
 * A bare View whose only job is its size; the constructor converts dp to pixels and sets
 * MATCH_PARENT layout params itself.
 */
package com.pelneto.activities.ui.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An empty view that keeps the place of an ad still loading: full width and the ad's height in
 * dp, so the story does not jump when the ad arrives.
 */
public class AdPlaceholderView extends View {

    public AdPlaceholderView(Context context, int heightDp) {
        super(context);
        // Rounded to whole pixels, so 250 dp at density 1.5 gives 375 px.
        int height = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
