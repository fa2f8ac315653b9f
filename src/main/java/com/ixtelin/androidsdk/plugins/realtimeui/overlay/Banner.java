/*
 * Banner wraps a BannerView and passes it this instance. Some settings, such as width, message and
 * cancelable, are stored on the Banner itself. Others, such as title, alpha and dismiss-on-touch,
 * are written straight into the view. Showing and dismissing are delegated to the view.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.content.Context;
import android.widget.TextView;

import com.ixtelin.androidsdk.plugins.realtimeui.InlineConfig;

class Banner {

    private static final String TAG = "d";
    private BannerView view;
    int width = 400;
    int[] padding;
    boolean animated;
    boolean cancelable;
    String message;
    TextView messageView;
    TextView titleView;
    int maxHeight =  500;
    private String campaignId;

    Banner(String uuid, InlineConfig payloadConfig, Context context) {
        this.view = new BannerView(this, context, payloadConfig, uuid);
    }

    String getUuid() {
        return view.getUuid();
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setTitle(String title) {
        this.view.title = title;
    }

    void setWidth(int width) {
        // A zero or negative width falls back to the default, so setWidth(0) or setWidth(-5)
        // leaves width at 400.
        this.width = width <= 0 ? 400 : width;
    }

    void setAlpha(Double alpha) {
        view.alpha = alpha;
    }

    void setDismissOnTouch(boolean dismissible) {
        view.dismissOnTouch = dismissible;
    }

    void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Dismisses only a view that finished initializing, and returns true either way, so callers
     * cannot tell whether anything was closed.
     */
    public boolean dismissIfShowing() {
        if (view.initialized)
            view.dismiss();
        return true;
    }

    void show() {
        view.show(true);
    }

    void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    String getCampaignId() {
        return this.campaignId;
    }
}
