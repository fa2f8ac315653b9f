/*
 * Shows a banner beside a target view. show() attaches this view through the base class, then
 * buildContent() inflates the box, styles it from the Banner owner and this view's fields, and
 * adds it at the owner's width. onLayout then moves the box into place by translation on each
 * layout pass. The owner holds the shared state: it supplies the message, width, max height and
 * padding, and it receives the title view, the message view and the animated flag.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.plugins.realtimeui.InlineConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.R;
import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.ButtonsLayout;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.RealtimeUiUtils;

/**
 * A banner next to its target view: a box with a title, the message and the buttons, placed below
 * the target (above it for TOP placement, at the bottom of the screen for overlay banners). It
 * reads its size, padding and behaviour from its Banner.
 */
class BannerView extends BaseInlineView {
    final Banner owner;
    String title;
    Double alpha;
    boolean dismissOnTouch;

    BannerView(Banner owner, Context context, InlineConfig config, String targetViewId) {
        super(context, config, targetViewId);
        this.owner = owner;
        if (!initialized) {
            UIManager.getInstance().setShowing("IN_LINE", false);
        }
    }

    /**
     * Adds the banner to its target's window; once there it is built and its show is logged.
     */
    void show(boolean animated) {
        // Stored on the owner before building, because buildContent reads owner.animated to choose
        // between a fade-in and an immediate alpha.
        owner.animated = animated;
        if (owner.cancelable) {
            clickThrough = true;
        }
        show();
        // When show() did not attach this view, nothing is built, logged or counted, and the
        // showing flag keeps its value.
        if (getParent() == null) {
            return;
        }
        buildContent();
        UIManager.getInstance().logEvent("inline_shown", uuid, campaignId);
        ContextEvaluator.getInstance().updateShowCount(uuid);
        UIManager.getInstance().setShowing("IN_LINE", true);
    }

    @Override
    protected void dismiss() {
        dismiss(false);
    }

    @Override
    protected void buildContent() {
        wrapperView = LayoutInflater.from(getContext()).inflate(R.layout.apx_helper_layout, this, false);
        TextView messageView = (TextView) wrapperView.findViewById(R.id.apx_helper_text);
        owner.messageView = messageView;
        messageView.setText(owner.message);
        messageView.setMaxHeight(owner.maxHeight);
        // The bounds fields are applied to the message in this order: text color, size in sp,
        // typeface style and font.
        if (hasBounds) {
            RealtimeUiUtils.applyTextColor(messageView, boundsLabel);
            RealtimeUiUtils.setTextSizeSp(messageView, boundsX);
            RealtimeUiUtils.applyTypefaceStyle(messageView, boundsY);
            RealtimeUiUtils.applyFont(messageView, boundsWidth, getContext());
        }
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(messageView.getCurrentTextColor());
            ((ViewGroup) wrapperView).addView(titleView, 0);
            owner.titleView = titleView;
        }
        if (owner.padding != null) {
            // setPadding takes left, top, right and bottom, so the owner's padding array must hold
            // four values in that order.
            wrapperView.setPadding(owner.padding[0], owner.padding[1], owner.padding[2], owner.padding[3]);
        }
        wrapperView.setBackgroundColor(Color.parseColor(pointerKey));
        ButtonsLayout buttonsLayout = (ButtonsLayout) wrapperView.findViewById(R.id.apx_custom_buttons_layout);
        RealtimeUiUtils.setupButtons(extraItems, buttonsLayout, this, screenWidth, false, "right",
                placement != null ? placement : Placement.BOTTOM, owner.titleView, messageView);
        if (dismissOnTouch) {
            wrapperView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss(false);
                }
            });
        }
        addView(wrapperView, new LayoutParams(owner.width, LayoutParams.WRAP_CONTENT));
        // Example: alpha 0.8 with animated true starts the box invisible and fades it to 0.8 over
        // 300 ms. A null alpha means fully opaque.
        float opacity = alpha != null ? alpha.floatValue() : 1f;
        if (owner.animated) {
            wrapperView.setAlpha(0f);
            wrapperView.animate().alpha(opacity).setDuration(300).start();
        } else {
            wrapperView.setAlpha(opacity);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (wrapperView == null || targetView == null) {
            return;
        }
        int height = wrapperView.getHeight();
        int width = wrapperView.getWidth();
        int top;
        int left;
        // When the target is the parent group itself, the box sits at the bottom, centred
        // horizontally.
        if (targetView == parentGroup) {
            top = getHeight() - height;
            left = (getWidth() - width) / 2;
        } else {
            getLatestPositionOfTargetView();
            int[] own = new int[2];
            if (windowRelative) {
                getLocationInWindow(own);
            } else {
                getLocationOnScreen(own);
            }
            // Example: a target bottom of 500, this view at y 100 and a box height of 200 give top
            // 400 for BOTTOM. For TOP, a target top of 500 gives 200. A target centre of 540, own
            // x 0 and box width 600 give left 240.
            top = placement == Placement.TOP ? targetBounds.top - own[1] - height : targetBounds.bottom - own[1];
            left = targetBounds.centerX() - own[0] - width / 2;
        }
        // Clamping keeps the box inside this view. In a view 1080 wide, a left of 700 for a box
        // 600 wide becomes 480, and negative offsets become 0.
        wrapperView.setTranslationY(Math.max(0, top));
        wrapperView.setTranslationX(Math.max(0, Math.min(left, getWidth() - width)));
    }
}
