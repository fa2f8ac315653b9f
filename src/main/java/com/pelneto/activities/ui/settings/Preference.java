/*
 * Builds its row in code rather than from a layout: a horizontal LinearLayout holding a hidden
 * ImageView and a weighted vertical column with the title and summary TextViews. The child views
 * are protected final fields, so subclasses such as PreferenceSwitch can style them and add their
 * own views after them. The setters only touch these views; nothing else is stored.
 */
package com.pelneto.activities.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: an optional icon, then a title with a summary line below it. The display mode chooses the lines shown:
 * 1 the title, 2 the summary, 3 both (the default).
 */
public class Preference extends LinearLayout {
    /**
     * Bit flags for setDisplayMode; they combine with OR, so SHOW_TITLE | SHOW_SUMMARY is 3.
     */
    public static final int SHOW_TITLE = 1;
    public static final int SHOW_SUMMARY = 2;

    protected final TextView titleView;
    protected final TextView summaryView;
    protected final LinearLayout textColumn;
    protected final ImageView iconView;

    public Preference(Context context) {
        this(context, null);
    }

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 16 dp in pixels, e.g. 32 px at density 2, used for the side padding, for half-size top
        // and bottom padding, and for the gap after the icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        // Clickable so the row itself receives taps rather than its text children.
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        // The icon starts GONE, so rows without one take no space for it until setIcon gives it a
        // drawable.
        iconView.setVisibility(View.GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.rightMargin = padding;
        addView(iconView, iconParams);
        textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textColumn.addView(titleView);
        textColumn.addView(summaryView);
        // Width 0 with weight 1 lets the text column fill the room left by the icon and by
        // anything a subclass adds after it.
        addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSummary(String summary) {
        summaryView.setText(summary);
    }

    /** Shows the icon at the given width and height in pixels. */
    public void setIconSize(int size) {
        // Edits in place the params set in the constructor; requestLayout is needed because
        // changing the fields alone does not trigger a new measure.
        iconView.getLayoutParams().width = size;
        iconView.getLayoutParams().height = size;
        iconView.requestLayout();
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
    }

    public void setDisplayMode(int mode) {
        // Only bits 1 and 2 are read, and a mode of 0 hides both lines.
        titleView.setVisibility((mode & SHOW_TITLE) != 0 ? View.VISIBLE : View.GONE);
        summaryView.setVisibility((mode & SHOW_SUMMARY) != 0 ? View.VISIBLE : View.GONE);
    }
}
