/*
 * Bridges Glide's generated-module hook to the app's own module. Glide calls applyOptions and
 * registerComponents, and both pass straight through to the single module instance held here.
 * Glide also asks for a request manager factory, whose managers are the app's own subclass. No
 * modules are excluded.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.pelneto.images.PelnetoGlide;
import com.pelneto.images.PelnetoRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor generates for the app's GlideModule: Glide finds it by
 * name, applies PelnetoGlide's options and components, and makes every request manager a
 * PelnetoRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * One instance serves every call, so options, components and the manifest flag all come from
     * the same module object.
     */
    private final PelnetoGlide appGlideModule = new PelnetoGlide();

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory is made on each call, and each manager it builds gets the four arguments
        // Glide passes in.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle,
                    RequestManagerTreeNode treeNode, Context context) {
                return new PelnetoRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
