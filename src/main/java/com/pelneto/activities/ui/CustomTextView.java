/*
 * Adds string-driven setters to AppCompatTextView. A language code becomes the text locale, a font
 * name goes through FontManager, a style name becomes a Typeface style, and an image URL becomes a
 * start drawable loaded by Glide. The order of calls matters: setLanguage(language, style) always
 * rebuilds from Typeface.DEFAULT, so it replaces a font set earlier by setFont, while setStyle
 * keeps the current family. The only state is iconTarget, the pending or finished Glide load for
 * the icon.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelneto.util.FontManager;

import java.util.Locale;

/**
 * The app's text view: it renders its text in the script of a given content language (the text
 * locale picks the system font for that script) and in a given typeface style.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Glide target of the last icon load, kept so the next setIcon call can clear it; null when no
     * icon was asked for.
     */
    private CustomTarget<Drawable> iconTarget;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the content language (a code such as "hi") and keeps the current style. */
    public void setLanguage(String language) {
        Typeface typeface = getTypeface();
        // A view without a typeface falls back to NORMAL, and a bold view stays bold after the
        // language changes.
        setLanguage(language, typeface != null ? typeface.getStyle() : Typeface.NORMAL);
    }

    /** Sets the content language and the typeface style (Typeface.NORMAL, BOLD...). */
    public void setLanguage(String language, int style) {
        // A null or empty code leaves the text locale unchanged, but the typeface below is still
        // reset to the default family with the given style.
        if (language != null && !language.isEmpty()) {
            setTextLocale(new Locale(language));
        }
        setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    /** Renders the text in the named app font (see FontManager); an empty name keeps the current one. */
    public void setFont(String font) {
        if (font != null && !font.isEmpty()) {
            setTypeface(FontManager.getInstance(getContext()).getTypeface(font));
        }
    }

    /** Sets the typeface style by name: "bold", "italic" or "bolditalic"; anything else is normal. */
    public void setStyle(String style) {
        int typefaceStyle = Typeface.NORMAL;
        if ("bold".equalsIgnoreCase(style)) {
            typefaceStyle = Typeface.BOLD;
        } else if ("italic".equalsIgnoreCase(style)) {
            typefaceStyle = Typeface.ITALIC;
        } else if ("bolditalic".equalsIgnoreCase(style)) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        }
        // Passing the style a second time lets TextView fake bold or italic when the current
        // family has no such variant.
        setTypeface(Typeface.create(getTypeface(), typefaceStyle), typefaceStyle);
    }

    /** Shows the image at the URL, one line high, before the text; an empty URL removes it. */
    public void setIcon(String imageUrl) {
        // Clearing the earlier target first stops a slow earlier load from replacing the newer
        // icon.
        if (iconTarget != null) {
            Glide.with(getContext()).clear(iconTarget);
            iconTarget = null;
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        // The target asks Glide for a square one line high, e.g. 48x48 px for a 48 px line, so the
        // icon matches the text.
        int size = getLineHeight();
        iconTarget = Glide.with(getContext()).load(imageUrl).into(new CustomTarget<Drawable>(size, size) {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(resource, null, null, null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // When Glide clears the request, its drawable is taken off the view so it is no
                // longer drawn.
                setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        });
    }
}
