package com.pelneto.images;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.k_2;
import com.bumptech.glide.load.engine.y;
import com.bumptech.glide.load.o;
import com.bumptech.glide.load.r.f.w;
import com.bumptech.glide.y.j_2;

/**
 * Each override calls the superclass and casts the result to PelnetoRequestOptions, so calls chain
 * on this type. A cast throws ClassCastException if the superclass returns an instance of another
 * class. PelnetoRequestManager wraps foreign options in this class before storing them.
 */
public final class PelnetoRequestOptions extends j_2 implements Cloneable {
    @Override
    public com.bumptech.glide.y.a H() {
        // Returns this rather than the super result, so no cast can fail here.
        super.H();
        return this;
    }

    @Override
    public com.bumptech.glide.y.a J() {
        return (PelnetoRequestOptions)super.J();
    }

    @Override
    public com.bumptech.glide.y.a K() {
        return (PelnetoRequestOptions)super.K();
    }

    @Override
    public com.bumptech.glide.y.a L() {
        return (PelnetoRequestOptions)super.L();
    }

    @Override
    public com.bumptech.glide.y.a b(boolean value) {
        return (PelnetoRequestOptions)super.b(value);
    }

    @Override
    public com.bumptech.glide.y.a c(Drawable drawable) {
        return (PelnetoRequestOptions)super.c(drawable);
    }

    /**
     * The clone result is cast too, so the superclass clone must keep the runtime class.
     */
    @Override
    public com.bumptech.glide.y.a clone() {
        return (PelnetoRequestOptions)super.clone();
    }

    @Override
    public com.bumptech.glide.y.a d() {
        return (PelnetoRequestOptions)super.d();
    }

    @Override
    public com.bumptech.glide.y.a a(float value) {
        return (PelnetoRequestOptions)super.a(value);
    }

    @Override
    public com.bumptech.glide.y.a b(Drawable drawable) {
        return (PelnetoRequestOptions)super.b(drawable);
    }

    @Override
    public com.bumptech.glide.y.a c(int value) {
        return (PelnetoRequestOptions)super.c(value);
    }

    @Override
    public com.bumptech.glide.y.a a(y strategy) {
        return (PelnetoRequestOptions)super.a(strategy);
    }

    @Override
    public com.bumptech.glide.y.a b(int value) {
        return (PelnetoRequestOptions)super.b(value);
    }

    @Override
    public com.bumptech.glide.y.a c() {
        return (PelnetoRequestOptions)super.c();
    }

    @Override
    public com.bumptech.glide.y.a a(k_2 priority) {
        return (PelnetoRequestOptions)super.a(priority);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final com.bumptech.glide.y.a b(o... transformations) {
        return (PelnetoRequestOptions)super.b(transformations);
    }

    @Override
    public com.bumptech.glide.y.a a(Drawable drawable) {
        return (PelnetoRequestOptions)super.a(drawable);
    }

    @Override
    public com.bumptech.glide.y.a b() {
        return (PelnetoRequestOptions)super.b();
    }

    @Override
    public com.bumptech.glide.y.a a(int value) {
        return (PelnetoRequestOptions)super.a(value);
    }

    @Override
    public com.bumptech.glide.y.a a(boolean value) {
        return (PelnetoRequestOptions)super.a(value);
    }

    @Override
    public com.bumptech.glide.y.a a(int width, int height) {
        return (PelnetoRequestOptions)super.a(width, height);
    }

    @Override
    public com.bumptech.glide.y.a a(com.bumptech.glide.load.f_2 key) {
        return (PelnetoRequestOptions)super.a(key);
    }

    @Override
    public com.bumptech.glide.y.a a(com.bumptech.glide.load.j_2 option, Object value) {
        return (PelnetoRequestOptions)super.a(option, value);
    }

    @Override
    public com.bumptech.glide.y.a a(Class resourceClass) {
        return (PelnetoRequestOptions)super.a(resourceClass);
    }

    @Override
    public com.bumptech.glide.y.a a(com.bumptech.glide.load.b format) {
        return (PelnetoRequestOptions)super.a(format);
    }

    @Override
    public com.bumptech.glide.y.a a(w strategy) {
        return (PelnetoRequestOptions)super.a(strategy);
    }

    @Override
    public com.bumptech.glide.y.a a(o transformation) {
        return (PelnetoRequestOptions)super.a(transformation);
    }

    @Override
    @SafeVarargs
    public final com.bumptech.glide.y.a a(o... transformations) {
        return (PelnetoRequestOptions)super.a(transformations);
    }

    /**
     * This is the only override declaring PelnetoRequestOptions as its return type, so callers get
     * it without a cast.
     */
    @Override
    public PelnetoRequestOptions a(com.bumptech.glide.y.a other) {
        return (PelnetoRequestOptions)super.a(other);
    }
}
