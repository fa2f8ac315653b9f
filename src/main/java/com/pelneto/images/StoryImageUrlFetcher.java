/*
 * Turns a Post into the URL of its first media item, which Glide then fetches through the wrapped
 * GlideUrl loader; PelnetoGlide registers it for Post models. A post with no media yields no URL
 * and no alternates.
 */
package com.pelneto.images;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryImageUrlFetcher extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader {

    public StoryImageUrlFetcher(ModelLoader concreteLoader, ModelCache modelCache) {
        super(concreteLoader, modelCache);
    }

    @Override
    public boolean handles(Object model) {
        // Accepts every model, so the casts below depend on the registration being for Post.class.
        return true;
    }

    @Override
    protected List getAlternateUrls(Object model, int width, int height, Options options) {
        Post post = (Post) model;
        List<String> paths = new ArrayList<>();
        if(post != null && StringUtils.hasItems(post.getMediaList())) {
            // The alternate list holds the same first URL that getUrl returns, so it adds no
            // second source.
            paths.add(((MediaItem) post.getMediaList().get(0)).getUrl());
        }
        return paths;
    }

    @Override
    protected String getUrl(Object model, int width, int height, Options options) {
        Post post = (Post) model;
        if(post != null && StringUtils.hasItems(post.getMediaList())) {
            return ((MediaItem) post.getMediaList().get(0)).getUrl();
        }
        return null;
    }
}
