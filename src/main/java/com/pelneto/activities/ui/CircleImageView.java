/*
 * Draws an image view as a circle: onDraw clips the image to the largest centred circle, then
 * draws the border over it outside the clip. The border paint is set up in the constructor and
 * only its colour can change later.
 */
package com.pelneto.activities.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to the largest circle that fits it, with a thin (1dp) circular border in
 * a settable color.
 */
public class CircleImageView extends AppCompatImageView {
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // density is pixels per dp, so the stroke is 1dp: 2px on a density-2 screen.
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        // Transparent by default, so no border shows until setBorderColor is called.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        // invalidate redraws the view so the new colour shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Uses the smaller half-side: a 200×100 view gets radius 50 centred at (100, 50).
        float radius = Math.min(cx, cy);
        // The path is reused, so it has to be reset or circles from earlier draws would pile up.
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restored before the border is drawn, so the border itself is not clipped.
        canvas.restore();
        // Inset by half the stroke so the whole stroke falls inside the view: with radius 50 and a
        // 2px stroke it is drawn at 49.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
