package com.pelneto.images;

import com.bumptech.glide.load.q.C;
import com.bumptech.glide.load.q.O;
import com.bumptech.glide.load.q.Q;
import com.bumptech.glide.load.q.S;
import com.bumptech.glide.load.q.b0;

import java.io.InputStream;

public class StoryThumbnailLoaderFactory implements S {

    /**
     * One instance per factory, shared by every fetcher it builds: 100 * 1024 * 1024 =
     * 104,857,600.
     */
    private final O cache = new O(100 * 1024 * 1024);

    @Override
    public Q a(b0 factory) {
        return new StoryImageUrlFetcher(factory.a(C.class, InputStream.class), cache);
    }

    @Override
    public void a() {

    }
}
