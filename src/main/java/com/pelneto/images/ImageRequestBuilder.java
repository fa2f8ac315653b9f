package com.pelneto.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.load.engine.y;
import com.bumptech.glide.load.j_2;
import com.bumptech.glide.load.r.f.w;
import com.bumptech.glide.o;
import com.bumptech.glide.r;
import com.bumptech.glide.s;
import com.bumptech.glide.y.i_2;

/**
 * Overrides cast superclass results back to ImageRequestBuilder so chained calls keep this type.
 * The named methods are readable entry points to the same superclass calls. A cast throws
 * ClassCastException if the superclass returns an instance of another class.
 */
public class ImageRequestBuilder extends o implements Cloneable {

    /**
     * Package-private, so builders are only made within com.pelneto.images, as
     * PelnetoRequestManager.a(Class) does.
     */
    ImageRequestBuilder(com.bumptech.glide.d_2 glide, r requestManager, Class<?> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public com.bumptech.glide.y.a J() {
        return (ImageRequestBuilder)super.J();
    }

    @Override
    public com.bumptech.glide.y.a K() {
        return (ImageRequestBuilder)super.K();
    }

    @Override
    public com.bumptech.glide.y.a L() {
        return (ImageRequestBuilder)super.L();
    }

    @Override
    public com.bumptech.glide.y.a b(boolean value) {
        return (ImageRequestBuilder)super.b(value);
    }

    /**
     * Uses one value for both dimensions: overrideSquareSize(200) calls a(200, 200).
     */
    public ImageRequestBuilder overrideSquareSize(int size) {
        return a(size, size);
    }

    public ImageRequestBuilder useDefaultTransition() {
        return (ImageRequestBuilder)super.e();
    }

    @Override
    public com.bumptech.glide.y.a b(Drawable drawable) {
        return (ImageRequestBuilder)super.b(drawable);
    }

    @Override
    public ImageRequestBuilder c(Drawable drawable) {
        return (ImageRequestBuilder)super.c(drawable);
    }

    @Override
    public com.bumptech.glide.y.a b(int value) {
        return (ImageRequestBuilder)super.b(value);
    }

    @Override
    public com.bumptech.glide.y.a c(int value) {
        return (ImageRequestBuilder)super.c(value);
    }

    @Deprecated
    public ImageRequestBuilder applyDeprecatedTransforms(com.bumptech.glide.load.o... transformations) {
        return (ImageRequestBuilder)super.b(transformations);
    }

    /**
     * Forwards to super.c(int), the same call the c(int) override makes.
     */
    public ImageRequestBuilder setTimeoutMillis(int value) {
        return (ImageRequestBuilder)super.c(value);
    }

    @Override
    public ImageRequestBuilder clone() {
        return (ImageRequestBuilder)super.clone();
    }

    @Override
    public com.bumptech.glide.y.a a(float value) {
        return (ImageRequestBuilder)super.a(value);
    }

    public ImageRequestBuilder applyCacheStrategy(i_2 strategy) {
        return (ImageRequestBuilder)super.b(strategy);
    }

    public ImageRequestBuilder disableTransitions() {
        return (ImageRequestBuilder)super.c();
    }

    @Override
    public com.bumptech.glide.y.a a(y strategy) {
        return (ImageRequestBuilder)super.a(strategy);
    }

    @Override
    public com.bumptech.glide.y.a a(k_2 priority) {
        return (ImageRequestBuilder)super.a(priority);
    }

    @Override
    public ImageRequestBuilder a(Drawable drawable) {
        return (ImageRequestBuilder)super.a(drawable);
    }

    @Override
    public com.bumptech.glide.y.a a(int value) {
        return (ImageRequestBuilder)super.a(value);
    }

    /**
     * Forwards to super.a(int), the same call the a(int) override makes.
     */
    public ImageRequestBuilder setPlaceholderId(int resId) {
        return (ImageRequestBuilder)super.a(resId);
    }

    @Override
    public com.bumptech.glide.y.a a(boolean value) {
        return (ImageRequestBuilder)super.a(value);
    }

    @Override
    public ImageRequestBuilder a(int width, int height) {
        return (ImageRequestBuilder)super.a(width, height);
    }

    @Override
    public ImageRequestBuilder a(com.bumptech.glide.load.f_2 key) {
        return (ImageRequestBuilder)super.a(key);
    }

    @Override
    public com.bumptech.glide.y.a a(j_2 option, Object value) {
        return (ImageRequestBuilder)super.a(option, value);
    }

    @Override
    public com.bumptech.glide.y.a a(Class<?> clazz) {
        return (ImageRequestBuilder)super.a(clazz);
    }

    @Override
    public com.bumptech.glide.y.a a(w strategy) {
        return (ImageRequestBuilder)super.a(strategy);
    }

    @Override
    public ImageRequestBuilder a(com.bumptech.glide.load.o transformation) {
        return (ImageRequestBuilder)super.a(transformation);
    }

    /**
     * a_4, a(options) and applyRequestOptions all forward to super.a_4.
     */
    @Override
    public o a_4(com.bumptech.glide.y.a options) {
        return (ImageRequestBuilder) super.a_4(options);
    }

    @Override
    public com.bumptech.glide.y.a a(com.bumptech.glide.y.a options) {
        return (ImageRequestBuilder) super.a_4(options);
    }

    public ImageRequestBuilder applyRequestOptions(final com.bumptech.glide.y.a options) {
        return (ImageRequestBuilder) super.a_4(options);
    }

    /**
     * Returns this instead of the super result, so no cast is involved. The a(i_2), a(Object),
     * a(String), loadString and loadUri methods do the same.
     */
    public ImageRequestBuilder setListener(s listener) {
        super.a(listener);
        return this;
    }

    @Override
    public o a(i_2 listener) {
        super.a(listener);
        return this;
    }

    @Override
    public o a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public o a(Bitmap bitmap) {
        return (ImageRequestBuilder)super.a(bitmap);
    }

    @Override
    public o a(String model) {
        super.a(model);
        return this;
    }

    public ImageRequestBuilder loadString(String url) {
        super.a(url);
        return this;
    }

    public ImageRequestBuilder loadUri(Uri uri) {
        super.a(uri);
        return this;
    }
}
