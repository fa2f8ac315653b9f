package com.pelneto.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class PelnetoRequestManager extends RequestManager {

    public PelnetoRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder)super.asDrawable();
    }

    /**
     * Every builder this manager creates is an ImageRequestBuilder, which keeps the casts in asDrawable(),
     * asBitmap() and loadUrl valid.
     */
    @Override
    public ImageRequestBuilder as(Class resourceClass) {
        return new ImageRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder)super.asBitmap();
    }

    /**
     * Options that are not already PelnetoRequestOptions are copied into a new one, so stored
     * options always have that class.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof PelnetoRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new PelnetoRequestOptions().apply(options));
        }

    }

    public ImageRequestBuilder loadUrl(String url) {
        return (ImageRequestBuilder) asDrawable().load(url);
    }

}
