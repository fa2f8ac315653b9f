/*
 * Changes the paint the same way for measuring and for drawing, multiplying its size by the
 * level's proportion and making its typeface bold.
 */
package com.pelneto.model.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Renders a range of story text as a heading: bold, sized by its level.
 */
public class HeadingSpan extends MetricAffectingSpan {
    private final HeadingLevel level;

    public HeadingSpan(HeadingLevel level) {
        this.level = level;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measure and draw state get the same change, or lines would be laid out at one size and
        // drawn at another.
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        // Multiplies the size already on the paint: 16px body text under H1 becomes 32px, and
        // nested heading spans compound.
        paint.setTextSize(paint.getTextSize() * level.getProportion());
        paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.BOLD));
    }
}
