/*
 * Caches one Typeface per name in a synchronized singleton, so each font file is read from the
 * assets at most once per process.
 */
package com.pelneto.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The typeface for a language or font name, loaded once from the app's assets
 * ("fonts/NAME.ttf") and kept; the system default when the app has no such font.
 */
public class FontManager {

    private static FontManager instance;

    private final Context context;
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private FontManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to the activity
        // it was first asked from; the contexts passed to later calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public synchronized Typeface getTypeface(String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                // The fallback is cached too, so a missing font is not looked up again.
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
