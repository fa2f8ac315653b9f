package com.pelneto.images;

import android.content.Context;

import com.bumptech.glide.o;
import com.bumptech.glide.r;
import com.bumptech.glide.v.i_2;
import com.bumptech.glide.v.q;
import com.bumptech.glide.y.j_2;

public class PelnetoRequestManager extends r {

    public PelnetoRequestManager(com.bumptech.glide.d_2 glide, i_2 lifecycle, q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public o c() {
        return (ImageRequestBuilder)super.c();
    }

    /**
     * Every builder this manager creates is an ImageRequestBuilder, which keeps the casts in c(),
     * b() and loadUrl valid.
     */
    @Override
    public ImageRequestBuilder a(Class<?> resourceClass) {
        return new ImageRequestBuilder(a, this, resourceClass, b);
    }

    @Override
    public ImageRequestBuilder b() {
        return (ImageRequestBuilder)super.b();
    }

    /**
     * Options that are not already PelnetoRequestOptions are copied into a new one, so stored
     * options always have that class.
     */
    @Override
    protected void a(j_2 options) {
        if (options instanceof PelnetoRequestOptions) {
            super.a(options);
        } else {
            super.a(new PelnetoRequestOptions().a(options));
        }

    }

    public ImageRequestBuilder loadUrl(String url) {
        return (ImageRequestBuilder) c().a(url);
    }

}
