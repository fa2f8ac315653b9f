package com.pelneto.images;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class StoryThumbnailLoaderFactory implements ModelLoaderFactory {

    /**
     * One instance per factory, shared by every fetcher it builds, using the default
     * entry limit of ModelCache.
     */
    private final ModelCache cache = new ModelCache();

    @Override
    public ModelLoader build(MultiModelLoaderFactory factory) {
        return new StoryImageUrlFetcher(factory.build(GlideUrl.class, InputStream.class), cache);
    }

    @Override
    public void teardown() {

    }
}
