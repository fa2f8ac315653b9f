/*
 * Tooltip fronts a TooltipView and passes itself in as the view's owner. Arrow and shadow settings
 * stay on this object, and the view reads them back while it attaches, lays out and draws.
 * Description, shape, target index and the helper flag are written directly into the view. To take
 * effect, these setters must run before the view attaches.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.content.Context;

import com.ixtelin.androidsdk.plugins.realtimeui.InlineConfig;

class Tooltip {

    private static final String TAG = "b";
    private TooltipView view;
    boolean shadow;
    int arrowStrokeWidth;
    String arrowColor;
    boolean arrowEnabled;
    private String campaignId;

    /**
     * The view keeps this instance as its owner and reads shadow, arrowEnabled, arrowColor and
     * arrowStrokeWidth from it.
     */
    Tooltip(Context context, InlineConfig payloadConfig, String uuid) {
        this.view = new TooltipView(this, context, payloadConfig, uuid);
    }

    void setHelperEnabled(boolean enabled)  {
        this.view.helperEnabled = enabled;
    }

    void setTargetIndex(int index)  {
        this.view.targetIndex = index;
    }

    /**
     * Returns true whether or not a dismissal happened. Only an initialized view is asked to
     * dismiss.
     */
    public boolean dismissIfShowing() {
        if (view.initialized) view.dismiss();
        return true;
    }

    void show() {
        view.show(true);
    }

    void setDescription(String description) {
        view.description = description;
    }

    void setShape(String shape) {
        this.view.shape = shape;
    }

    void setArrowColor(String arrowColor) {
        this.arrowColor = arrowColor;
    }

    void setArrowStrokeWidth(int width) {
        this.arrowStrokeWidth = width;
    }

    void setArrowEnabled(boolean flag) {
        this.arrowEnabled = flag;
    }

    void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    String getCampaignId() {
        return this.campaignId;
    }

    String getUuid() {
        return this.view.getUuid();
    }
}
