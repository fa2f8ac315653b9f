/*
 * Keeps Glide request options typed as this class through chained calls while adding no state of
 * its own, so caching, scaling and placeholder behaviour is exactly Glide's. Each member forwards
 * to RequestOptions and narrows the result back; only lock returns this directly.
 */
package com.pelneto.images;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Each override calls the superclass and casts the result to PelnetoRequestOptions, so calls chain
 * on this type. A cast throws ClassCastException if the superclass returns an instance of another
 * class. PelnetoRequestManager wraps foreign options in this class before storing them.
 */
public final class PelnetoRequestOptions extends RequestOptions implements Cloneable {
    /**
     * After lock, Glide rejects further changes with an IllegalStateException, and clone gives an
     * unlocked copy to change.
     */
    @Override
    public RequestOptions lock() {
        super.lock();
        return this;
    }

    /**
     * The optional* variants apply the scaling only where a transformation exists for the decoded
     * type and skip it otherwise instead of failing.
     */
    @Override
    public RequestOptions optionalCenterCrop() {
        return (PelnetoRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return (PelnetoRequestOptions)super.optionalFitCenter();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return (PelnetoRequestOptions)super.optionalCenterInside();
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean value) {
        // A value of true lets source fetches use an unbounded thread pool; the app module sets
        // this as the default.
        return (PelnetoRequestOptions)super.useUnlimitedSourceGeneratorsPool(value);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return (PelnetoRequestOptions)super.placeholder(drawable);
    }

    @Override
    public RequestOptions clone() {
        // The copy keeps the runtime class, so the cast holds, and the copy is not locked.
        return (PelnetoRequestOptions)super.clone();
    }

    @Override
    public RequestOptions circleCrop() {
        return (PelnetoRequestOptions)super.circleCrop();
    }

    @Override
    public RequestOptions sizeMultiplier(float value) {
        // Scales the target size within Glide's 0 to 1 range; for example, 0.5 on 400x300 decodes
        // at 200x150.
        return (PelnetoRequestOptions)super.sizeMultiplier(value);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
        // The fallback shows when the model is null, unlike error, which shows when the load
        // fails.
        return (PelnetoRequestOptions)super.fallback(drawable);
    }

    @Override
    public RequestOptions placeholder(int value) {
        return (PelnetoRequestOptions)super.placeholder(value);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (PelnetoRequestOptions)super.diskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions fallback(int value) {
        return (PelnetoRequestOptions)super.fallback(value);
    }

    @Override
    public RequestOptions dontAnimate() {
        // Turns off the transition when the image is shown.
        return (PelnetoRequestOptions)super.dontAnimate();
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return (PelnetoRequestOptions)super.priority(priority);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final RequestOptions transforms(Transformation... transformations) {
        return (PelnetoRequestOptions)super.transforms(transformations);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return (PelnetoRequestOptions)super.error(drawable);
    }

    @Override
    public RequestOptions fitCenter() {
        // fitCenter scales the whole image to fit inside the target while keeping its aspect
        // ratio.
        return (PelnetoRequestOptions)super.fitCenter();
    }

    @Override
    public RequestOptions error(int value) {
        return (PelnetoRequestOptions)super.error(value);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean value) {
        return (PelnetoRequestOptions)super.skipMemoryCache(value);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return (PelnetoRequestOptions)super.override(width, height);
    }

    /**
     * The key joins the cache key, so a new signature forces a fresh load.
     */
    @Override
    public RequestOptions signature(com.bumptech.glide.load.Key key) {
        return (PelnetoRequestOptions)super.signature(key);
    }

    @Override
    public RequestOptions set(com.bumptech.glide.load.Option option, Object value) {
        return (PelnetoRequestOptions)super.set(option, value);
    }

    @Override
    public RequestOptions decode(Class resourceClass) {
        return (PelnetoRequestOptions)super.decode(resourceClass);
    }

    @Override
    public RequestOptions format(com.bumptech.glide.load.DecodeFormat format) {
        // Overrides the app-wide PREFER_RGB_565 default for one request.
        return (PelnetoRequestOptions)super.format(format);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        // Chooses how Glide shrinks large sources while decoding; the module default is
        // DownsampleStrategy.DEFAULT.
        return (PelnetoRequestOptions)super.downsample(strategy);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return (PelnetoRequestOptions)super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final RequestOptions transform(Transformation... transformations) {
        // The transformations are applied in the given order as one combined transformation.
        return (PelnetoRequestOptions)super.transform(transformations);
    }

    /**
     * This is the only override declaring PelnetoRequestOptions as its return type, so callers get
     * it without a cast.
     */
    @Override
    public PelnetoRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions other) {
        return (PelnetoRequestOptions)super.apply(other);
    }
}
