/*
 * Crops a bitmap that is taller than the target aspect ratio down to that ratio, then draws the
 * crop into a pooled bitmap no bigger than the requested output. Bitmaps at or wider than the
 * ratio pass through unchanged. Equality, hash and disk cache key all come from the target size
 * alone.
 */
package com.pelneto.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.security.MessageDigest;

public class ImageSizing extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private int targetWidth;
    private int targetHeight;
    /**
     * A value of 1 places the crop near the top and any other value centres it; create always
     * passes 1.
     */
    private int topBias = 2;

    private ImageSizing(int width, int height, int gravity) {
        this.targetWidth = width;
        this.targetHeight = height;
        this.topBias = gravity;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int inWidth = toTransform.getWidth();
        int inHeight = toTransform.getHeight();
        Bitmap result = null;
        // For example, a 1000x2000 input against a 400x300 target gives a ratio of 0.5, below
        // 1.33, so it is cropped.
        final double ratio = (double) inWidth / inHeight;
        final double targetRatio = (double) targetWidth/targetHeight;
        if (ratio < targetRatio){
            final int transformWidth = inWidth;
            // The crop keeps the full width at the target ratio: floor(300*1000/400) = 750 in the
            // example.
            final int transformHeight = (int)Math.floor((double) (targetHeight*inWidth)/targetWidth);
            final float scaleX = targetWidth / (float) inWidth;
            double tempval;
            // With bias 1 the crop starts 10% into the spare height, floor((2000-750)*0.1) = 125,
            // so source rows 125 to 875 are kept; any other bias centres the crop at 625.
            if (topBias == 1) {
                // deliberately weight towards the top.
                tempval = (inHeight - transformHeight) * 0.1;
            } else {
                tempval = (inHeight - transformHeight) * 0.5;
            }
            final int transformTop = (int)Math.floor(tempval);
            if (scaleX < 1.0F) {
                final Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleX);
            }

            if (toTransform.getWidth() == transformWidth && toTransform.getHeight() == transformHeight) {
                return toTransform;
            }
            // When both crop sides are below the requested output, the bitmap is made at crop size
            // so nothing is scaled up. Otherwise the crop is stretched over outWidth x outHeight,
            // for example 400x300.
            if(transformWidth < outWidth && transformHeight < outHeight){ // already smaller image size
                result = pool.get(transformWidth, transformHeight, toTransform.getConfig());
                outWidth = transformWidth;
                outHeight = transformHeight;
            } else {
                result = pool.get(outWidth, outHeight, toTransform.getConfig());
            }

            Canvas canvas = new Canvas(result);
            Rect rect = new Rect(0, transformTop, transformWidth, transformTop + transformHeight);
            Rect rect2 = new Rect(0, 0, outWidth, outHeight);
            canvas.drawBitmap(toTransform,
                    rect,
                    rect2,
                    null);
            return result;
        }
        return toTransform;
    }

    @Override public boolean equals(Object o) {
        if (o instanceof ImageSizing) {
            ImageSizing other = (ImageSizing) o;
            // topBias is not in the key, so two instances of the same size but different bias
            // compare equal and share cache entries.
            return buildCacheKey().equals(other.buildCacheKey());
        }
        return false;
    }

    @Override public int hashCode() {
        return buildCacheKey().hashCode();
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(buildCacheKey().getBytes());
    }

    private String buildCacheKey() {
        StringBuilder sb = new StringBuilder("CropResize-");
        sb.append(targetWidth).append("x").append(targetHeight);
        return sb.toString();
    }

    public static ImageSizing create(Context context, int width, int height) {
        return new ImageSizing(width, height, 1);
    }
}
