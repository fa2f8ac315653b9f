package com.pelneto.images;

import com.bumptech.glide.load.k_2;
import com.bumptech.glide.load.q.O;
import com.bumptech.glide.load.q.Q;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryImageUrlFetcher extends com.bumptech.glide.load.q.w0.a {

    public StoryImageUrlFetcher(Q concreteLoader, O modelCache) {
        super(concreteLoader, modelCache);
    }

    @Override
    public boolean a(Object model) {
        return true;
    }

    @Override
    protected List b(Object model, int width, int height, k_2 options) {
        Post post = (Post) model;
        List<String> paths = new ArrayList<>();
        if(post != null && StringUtils.hasItems(post.getMediaList())) {
            paths.add(((MediaItem) post.getMediaList().get(0)).getUrl());
        }
        return paths;
    }

    @Override
    protected String c(Object model, int width, int height, k_2 options) {
        Post post = (Post) model;
        if(post != null && StringUtils.hasItems(post.getMediaList())) {
            return ((MediaItem) post.getMediaList().get(0)).getUrl();
        }
        return null;
    }
}
