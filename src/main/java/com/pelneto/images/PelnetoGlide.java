/*
 * Configures Glide for the whole app: default request options, a 10 MB memory cache and bitmap
 * pool, a 50 MB internal disk cache, OkHttp for URL fetching, and a loader that turns Post models
 * into image streams. Manifest modules are switched off, so only this module configures Glide.
 */
package com.pelneto.images;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.Registry;
import com.bumptech.glide.request.RequestOptions;
import com.pelneto.data.Post;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.executors.HttpClient;

import java.io.InputStream;

public class PelnetoGlide extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of colour
        // depth. ALL caches both source data and transformed results on disk.
        RequestOptions requestOptions = (RequestOptions) new RequestOptions()
                .downsample(DownsampleStrategy.DEFAULT)
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .useUnlimitedSourceGeneratorsPool(true);
        builder.setDefaultRequestOptions(requestOptions);
        DeviceInfo.getInstance().isDisabled();
        // 10 * 1024 * 1024 = 10,485,760 bytes, used as the limit for both the memory cache and the
        // bitmap pool.
        long tenMegaBytes = 10 * 1024 * 1024;
        builder.setMemoryCache(new LruResourceCache(tenMegaBytes));
        builder.setBitmapPool(new LruBitmapPool(tenMegaBytes));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 50 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, Registry registry) {

        // Both registrations share one try, so an exception in the OkHttp step also skips the Post
        // loader, and the error is only printed.
        try {
            com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory factory =
                    new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(HttpClient.getClient());
            glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);

            glide.getRegistry().append(Post.class, InputStream.class, new StoryThumbnailLoaderFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

}
