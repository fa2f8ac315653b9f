package com.pelneto.activities.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The app's text view: it renders its text in the script of a given content language (the text
 * locale picks the system font for that script) and in a given typeface style.
 */
public class CustomTextView extends AppCompatTextView {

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
        setLanguage(language, typeface != null ? typeface.getStyle() : Typeface.NORMAL);
    }

    /** Sets the content language and the typeface style (Typeface.NORMAL, BOLD...). */
    public void setLanguage(String language, int style) {
        if (language != null && !language.isEmpty()) {
            setTextLocale(new Locale(language));
        }
        setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }
}
