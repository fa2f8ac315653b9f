/*
 * Draws the source bitmap through a shader into a same-size pooled ARGB_8888 bitmap, filling only
 * a rounded rectangle inset by the margin. Everything outside that shape stays transparent.
 * equals, hashCode and the disk cache key all come from one string of radius, margin and type, so
 * two transforms with equal settings share Glide's cached results.
 */
package com.pelneto.images;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * A Glide transformation that rounds all corners, or only the top ones, of an image by a
 * radius, drawing it inside a margin.
 */
public class CornerTransform extends BitmapTransformation {

    /**
     * Corner radius in pixels, applied to both axes of each rounded corner.
     */
    private final int radius;
    /**
     * Inset in pixels from every edge of the bitmap.
     */
    private final int margin;
    private final CornerType type;

    public CornerTransform(int radius, int margin, CornerType type) {
        this.radius = radius;
        this.margin = margin;
        this.type = type;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output is sized from the source bitmap, not from outWidth and outHeight.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the transparent corners and margin are blended
        // rather than drawn as opaque pixels.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP with no matrix paints each point of the path with the source pixel at the same
        // coordinates, so the image is not shifted or scaled.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // addRoundRect reads x,y radius pairs for top-left, top-right, bottom-right, bottom-left;
        // TOP zeroes the last two pairs, leaving the bottom corners square.
        float[] radii = type == CornerType.TOP
                ? new float[]{r, r, r, r, 0, 0, 0, 0}
                : new float[]{r, r, r, r, r, r, r, r};
        Path path = new Path();
        // For a 100x80 source with margin 4 the rectangle spans (4,4) to (96,76).
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    /**
     * For example, radius 8, margin 0 and ALL give "CornerTransform-8-0-ALL".
     */
    private String cacheKey() {
        return "CornerTransform-" + radius + "-" + margin + "-" + type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && cacheKey().equals(((CornerTransform) o).cacheKey());
    }

    @Override
    public int hashCode() {
        return cacheKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey().getBytes(Charset.forName("UTF-8")));
    }
}
