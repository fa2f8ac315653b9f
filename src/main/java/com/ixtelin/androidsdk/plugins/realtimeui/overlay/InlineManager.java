/*
 * Creates inline messages on the activity that ContextEvaluator reports as current. It tracks them
 * in a map keyed by the config's uuid, so removeMessage and cleanup can find and dismiss them
 * later. The map holds Banner or Tooltip objects, which are told apart by instanceof when they are
 * removed.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.app.Activity;
import android.content.Context;

import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.plugins.realtimeui.InlineConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Builds an inline message on the current activity, a Banner for the "banner" template and a
 * Tooltip otherwise, keeps the ones on screen by message id, and takes them down on request or
 * cleanup. Also keeps the page URLs of web-view inline messages.
 */
public class InlineManager {
    private static final String TAG = "InlineManager";

    private final Map<String, Object> messages = new ConcurrentHashMap<>();
    private final Set<String> urls = new CopyOnWriteArraySet<>();

    public void init() {
        // Only forgets the tracked messages; nothing on screen is dismissed here.
        messages.clear();
    }

    public void cleanup() {
        // The key-set iterator of ConcurrentHashMap allows the removals that removeMessage makes
        // during this loop.
        for (String id : messages.keySet()) {
            removeMessage(null, id);
        }
        urls.clear();
    }

    public void addUrl(String url) {
        urls.add(url);
    }

    /**
     * Shows on the calling thread, which must be the main thread.
     */
    public void show(InlineConfig config) {
        showOnMainThread(config);
    }

    public void showOnMainThread(InlineConfig config) {
        Activity activity = ContextEvaluator.getInstance().getCurrentActivity();
        if (activity == null) {
            Logger.w(TAG, "Current activity is null");
            return;
        }
        Context context = activity;
        // The template name is compared exactly, so only "banner" makes a Banner. Every other
        // name, including a differently cased one, gets a Tooltip.
        if (config.getTemplateName().equals("banner")) {
            Banner banner = new Banner(config.getTargetViewId(), config, context);
            banner.setCampaignId(config.getCampaignId());
            banner.setTitle(config.getPrimaryText());
            banner.setMessage(config.getSecondaryText());
            banner.setCancelable(config.isClickThrough());
            // A banner without extra items is dismissed by tapping it. When it has them, tapping
            // the box itself does not dismiss it.
            banner.setDismissOnTouch(config.getExtraItems().isEmpty());
            banner.setAlpha(1.0);
            // Stored before show(), so the message is tracked even if showing it does nothing. A
            // second config with the same uuid replaces the map entry.
            messages.put(config.getUuid(), banner);
            banner.show();
        } else {
            Tooltip tooltip = new Tooltip(context, config, config.getTargetViewId());
            tooltip.setCampaignId(config.getCampaignId());
            tooltip.setShape(config.getShape());
            tooltip.setArrowEnabled(config.hasArrow());
            tooltip.setArrowColor(config.getArrowColor());
            tooltip.setArrowStrokeWidth(config.getArrowWidth());
            tooltip.setShadow(config.hasPulse());
            messages.put(config.getUuid(), tooltip);
            tooltip.show();
        }
    }

    public void removeMessage(String ext, String id) {
        // An unknown id yields null, which matches neither instanceof check, so the call does
        // nothing.
        Object message = messages.remove(id);
        if (message instanceof Tooltip) {
            ((Tooltip) message).dismissIfShowing();
        } else if (message instanceof Banner) {
            ((Banner) message).dismissIfShowing();
        }
    }
}
