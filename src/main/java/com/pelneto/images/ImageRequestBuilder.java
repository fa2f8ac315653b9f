/*
 * Wraps Glide's RequestBuilder so that chained option calls come back typed as
 * ImageRequestBuilder, letting callers mix Glide options with the extra helpers here. Most methods
 * call the superclass and cast its result, and a ClassCastException follows if super hands back a
 * builder of another class. Instances come from PelnetoRequestManager.as, and each helper's effect
 * is that of the Glide call in its body.
 */
package com.pelneto.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Declared against the raw RequestBuilder type, so the transcode type is fixed only by the class
 * passed to the constructor.
 */
public class ImageRequestBuilder extends RequestBuilder implements Cloneable {

    /**
     * Package-private, so builders are only made within com.pelneto.images, as
     * PelnetoRequestManager.as(Class) does.
     */
    ImageRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<?> transcodeClass, Context context) {
        // transcodeClass, such as Drawable or Bitmap, decides what resource the finished request
        // delivers.
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The optional* variants apply their scaling only to resource types that have a matching
     * transformation and skip it for others instead of failing. The result is cast back to this
     * class.
     */
    @Override
    public com.bumptech.glide.request.BaseRequestOptions optionalCenterCrop() {
        return (ImageRequestBuilder)super.optionalCenterCrop();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions optionalFitCenter() {
        return (ImageRequestBuilder)super.optionalFitCenter();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions optionalCenterInside() {
        return (ImageRequestBuilder)super.optionalCenterInside();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions useUnlimitedSourceGeneratorsPool(boolean value) {
        return (ImageRequestBuilder)super.useUnlimitedSourceGeneratorsPool(value);
    }

    /**
     * Uses one value for both dimensions: overrideSquareSize(200) calls override(200, 200).
     */
    public ImageRequestBuilder overrideSquareSize(int size) {
        return override(size, size);
    }

    public ImageRequestBuilder useDefaultTransition() {
        // Applies centerCrop, which scales the image to fill the target and crops the overflow.
        return (ImageRequestBuilder)super.centerCrop();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions fallback(Drawable drawable) {
        return (ImageRequestBuilder)super.fallback(drawable);
    }

    @Override
    public ImageRequestBuilder placeholder(Drawable drawable) {
        return (ImageRequestBuilder)super.placeholder(drawable);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions fallback(int value) {
        return (ImageRequestBuilder)super.fallback(value);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions placeholder(int value) {
        return (ImageRequestBuilder)super.placeholder(value);
    }

    @Deprecated
    public ImageRequestBuilder applyDeprecatedTransforms(com.bumptech.glide.load.Transformation... transformations) {
        // Applies all the given transformations together in one call, through Glide's deprecated
        // transforms.
        return (ImageRequestBuilder)super.transforms(transformations);
    }

    /**
     * Forwards to super.placeholder(int), the same call the c(int) override makes.
     */
    public ImageRequestBuilder setTimeoutMillis(int value) {
        return (ImageRequestBuilder)super.placeholder(value);
    }

    @Override
    public ImageRequestBuilder clone() {
        // Returns a copy, so a shared base request can be varied without changing the original.
        return (ImageRequestBuilder)super.clone();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions sizeMultiplier(float value) {
        // Scales the target size; for example, 0.5 on a 200x100 target loads at 100x50. Glide
        // rejects values outside 0 to 1.
        return (ImageRequestBuilder)super.sizeMultiplier(value);
    }

    public ImageRequestBuilder applyCacheStrategy(RequestListener strategy) {
        // Adds the listener next to any already registered, whereas listener() below replaces
        // them.
        return (ImageRequestBuilder)super.addListener(strategy);
    }

    public ImageRequestBuilder disableTransitions() {
        // dontAnimate turns off the transition when the image appears.
        return (ImageRequestBuilder)super.dontAnimate();
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // DiskCacheStrategy.ALL is the module default, and this lets a single request pick another
        // strategy.
        return (ImageRequestBuilder)super.diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions priority(Priority priority) {
        return (ImageRequestBuilder)super.priority(priority);
    }

    @Override
    public ImageRequestBuilder error(Drawable drawable) {
        return (ImageRequestBuilder)super.error(drawable);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions error(int value) {
        return (ImageRequestBuilder)super.error(value);
    }

    /**
     * Forwards to super.error(int), the same call the a(int) override makes.
     */
    public ImageRequestBuilder setPlaceholderId(int resId) {
        return (ImageRequestBuilder)super.error(resId);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions skipMemoryCache(boolean value) {
        // A value of true keeps this request's result out of the memory cache and stops it being
        // read from there.
        return (ImageRequestBuilder)super.skipMemoryCache(value);
    }

    @Override
    public ImageRequestBuilder override(int width, int height) {
        // Values are in pixels and replace the size Glide would otherwise take from the target
        // view.
        return (ImageRequestBuilder)super.override(width, height);
    }

    @Override
    public ImageRequestBuilder signature(com.bumptech.glide.load.Key key) {
        // The key becomes part of the cache key, so changing it makes Glide load again instead of
        // reusing a cached entry.
        return (ImageRequestBuilder)super.signature(key);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions set(Option option, Object value) {
        return (ImageRequestBuilder)super.set(option, value);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions decode(Class clazz) {
        return (ImageRequestBuilder)super.decode(clazz);
    }

    @Override
    public com.bumptech.glide.request.BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestBuilder)super.downsample(strategy);
    }

    @Override
    public ImageRequestBuilder transform(com.bumptech.glide.load.Transformation transformation) {
        // ImageSizing.create returns a Transformation that can be passed here.
        return (ImageRequestBuilder)super.transform(transformation);
    }

    /**
     * apply and applyRequestOptions both forward to super.apply.
     */
    @Override
    public RequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions options) {
        return (ImageRequestBuilder) super.apply(options);
    }

    public ImageRequestBuilder applyRequestOptions(final com.bumptech.glide.request.BaseRequestOptions options) {
        return (ImageRequestBuilder) super.apply(options);
    }

    /**
     * Returns this instead of the super result, so no cast is involved. The listener, load(Object),
     * load(String), loadString and loadUri methods do the same.
     */
    public ImageRequestBuilder setListener(TransitionOptions listener) {
        // The TransitionOptions argument sets how the loaded image animates in, through
        // super.transition.
        super.transition(listener);
        return this;
    }

    @Override
    public RequestBuilder listener(RequestListener listener) {
        // Replaces every listener added before, including one from applyCacheStrategy.
        super.listener(listener);
        return this;
    }

    @Override
    public RequestBuilder load(Object model) {
        // A Post model is resolved by the StoryThumbnailLoaderFactory that PelnetoGlide registers.
        super.load(model);
        return this;
    }

    @Override
    public RequestBuilder load(Bitmap bitmap) {
        // This overload alone casts super's result instead of returning this.
        return (ImageRequestBuilder)super.load(bitmap);
    }

    @Override
    public RequestBuilder load(String model) {
        super.load(model);
        return this;
    }

    public ImageRequestBuilder loadString(String url) {
        super.load(url);
        return this;
    }

    public ImageRequestBuilder loadUri(Uri uri) {
        // A Uri model goes through Glide's standard Uri loaders.
        super.load(uri);
        return this;
    }
}
