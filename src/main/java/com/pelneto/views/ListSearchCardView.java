/*
 * Wraps a single edit text that fills the card's width. Callers reach it through getEditText to
 * read the query and attach their own listeners.
 */
package com.pelneto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search box on a card, above a list: an edit text whose search key the list's screen handles.
 */
public class ListSearchCardView extends FrameLayout {
    private final AppCompatEditText editText;

    public ListSearchCardView(Context context) {
        this(context, null);
    }

    public ListSearchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new AppCompatEditText(context);
        // A single line makes Enter fire the IME action instead of adding a newline. With
        // IME_ACTION_SEARCH that action is search, and nothing here listens for it.
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public AppCompatEditText getEditText() {
        return editText;
    }
}
