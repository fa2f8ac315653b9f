/*
 * On each show call, builds a plain TextView inside a new PopupWindow and drops it below the
 * anchor; nothing is kept between calls. The WhatsApp flag is set from outside and starts false,
 * so show does nothing until setWhatsappInstalled(true) is called.
 */
package com.pelneto.activities.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip below the share icon saying that stories can be shared on WhatsApp; it is shown only
 * when WhatsApp is installed and closes on the next touch outside it.
 */
public class ShareTooltip {
    private final Activity activity;
    private final View anchor;
    private boolean whatsappInstalled;

    public ShareTooltip(Activity activity, View anchor) {
        this.activity = activity;
        this.anchor = anchor;
    }

    public void setWhatsappInstalled(boolean whatsappInstalled) {
        this.whatsappInstalled = whatsappInstalled;
    }

    public void show() {
        // A finishing activity or an anchor without a window token cannot host the popup, so these
        // cases return early.
        if (!whatsappInstalled || activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        TextView text = new TextView(activity);
        // 8 dp in pixels, e.g. 16 px at density 2.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        text.setText("Share this story on WhatsApp");
        PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background for outside touches to dismiss it on older platform
        // versions; a transparent one keeps the text view's own grey as the only visible fill.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
    }
}
