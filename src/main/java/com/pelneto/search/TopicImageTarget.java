package com.pelneto.search;

import android.graphics.drawable.Drawable;

class TopicImageTarget 
    implements com.bumptech.glide.y.o.j_2 {
    
    final TopicCardViewHolder holder;

    TopicImageTarget(TopicCardViewHolder tch) {
        holder = tch;
    }

    @Override
    public void a(Object resource, com.bumptech.glide.y.p.g_2 transition) {
        Drawable da = (Drawable) resource;
        if (!transition.a(da, new com.bumptech.glide.y.o.d_2(holder.imageView))) {
            holder.imageView.setImageDrawable(da);
        }
    }

    @Override
    public void b(Drawable errorDrawable) {
        holder.imageView.setImageDrawable(errorDrawable);
    }
    
    @Override
    public com.bumptech.glide.y.d_2 a() {
        return null;
    }

    @Override
    public void a(com.bumptech.glide.y.d_2 request) {}

    @Override
    public void onDestroy() {}

    @Override
    public void a(com.bumptech.glide.y.o.i_2 target) {
        
    }

    @Override
    public void b(com.bumptech.glide.y.o.i_2 target) {
        TopicCardViewHolder folder = holder;
        int p = folder.cardSize;
        ((com.bumptech.glide.y.m) target).a(p, p);
    }
    
    @Override
    public void onStart() {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void c(Drawable placeholder) {
        holder.imageView.setImageDrawable(placeholder);
    }

    @Override
    public void a(Drawable placeholder) {
        holder.imageView.setImageDrawable(placeholder);        
    }

}
