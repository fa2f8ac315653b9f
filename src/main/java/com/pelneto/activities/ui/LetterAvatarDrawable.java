/*
 * A Drawable that paints itself entirely in draw from its bounds, so it scales to whatever size
 * the host gives it. One anti-aliased paint draws the tile and another the letter, and both take
 * the alpha and colour filter the host sets.
 */
package com.pelneto.activities.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A placeholder avatar: a rounded tile of one color (corner radius in pixels) with a white letter
 * centred on it, sized to half the tile's height.
 */
public class LetterAvatarDrawable extends Drawable {
    private final String letter;
    private final int cornerRadius;
    private final Paint tilePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterAvatarDrawable(String letter, int color) {
        // A radius of 0 gives square corners.
        this(letter, color, 0);
    }

    public LetterAvatarDrawable(String letter, int color, int cornerRadius) {
        // A null letter becomes empty, so draw paints only the tile; the upper-casing uses the
        // default locale.
        this.letter = letter == null ? "" : letter.toUpperCase();
        this.cornerRadius = cornerRadius;
        tilePaint.setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRoundRect(new RectF(bounds), cornerRadius, cornerRadius, tilePaint);
        // Text size follows the bounds at every draw: a 96 px tall tile gets 48 px text.
        textPaint.setTextSize(bounds.height() / 2f);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // the centre; with ascent -40 and descent 10 the baseline sits 15 px below it, centring
        // the text box.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(letter, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        tilePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        tilePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the rounded corners and any alpha leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
