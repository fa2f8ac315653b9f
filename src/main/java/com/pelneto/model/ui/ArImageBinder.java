/*
 * A stateless helper that wraps the bitmap in a drawable built with the context's resources, so it
 * is scaled for that screen's density and replaces the view's current drawable.
 */
package com.pelneto.model.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a card's loaded bitmap into its image view, at the density of the given context.
 */
public final class ArImageBinder {

    private ArImageBinder() {
    }

    public static void bind(ImageView imageView, Context context, Bitmap bitmap) {
        imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }
}
