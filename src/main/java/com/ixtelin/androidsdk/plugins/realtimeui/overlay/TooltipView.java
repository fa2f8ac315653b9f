/*
 * TooltipView is an inline overlay. It dims the visible window, cuts a rectangular or circular
 * hole over a target view and pulses around that hole. It can also draw an arrow and place a
 * helper layout with text and buttons beside the target. The constructor builds a repeating pulse
 * animator. onAttachedToWindow then captures the window frame and target bounds, builds the
 * paints, inflates the helper, settles the placement, starts the animations and records the show.
 * onLayout positions the helper and computes the arrow and glow-circle geometry. dispatchDraw
 * clips to the visible frame and draws the highlight, then the arrow.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.plugins.realtimeui.InlineConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.R;
import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.ButtonsLayout;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.RealtimeUiUtils;

class TooltipView extends BaseInlineView {
    String description;
    final Tooltip owner;
    private Paint holePaint;
    private Paint shadowPaint;
    private Paint pulsePaint;
    private Paint arrowPaint;
    private Paint borderPaint;
    /**
     * pulseAlpha and pulseRadius are written by the animator on each update and read by
     * drawHighlight. An alpha of 0 suppresses the pulse entirely.
     */
    int pulseAlpha = 0;
    float pulseRadius;
    private int targetLeft;
    private int targetTop;
    private int targetRight;
    private int targetBottom;
    /**
     * Only "rectangle" and "circle" are drawn. Any other value makes drawHighlight hide the whole
     * view.
     */
    String shape = "rectangle";
    /**
     * The highlight edges start equal to the target edges. Both sets are shifted together when the
     * window has a left offset in onAttachedToWindow.
     */
    private int highlightLeft;
    private int highlightTop;
    private int highlightRight;
    private int highlightBottom;
    private int centerX;
    private int centerY;
    /**
     * The arrow geometry is filled in by prepareViewBounds during onLayout and consumed by
     * drawArrow.
     */
    private int arrowX;
    private int arrowY;
    private int arrowEndX;
    private int arrowEndY;
    private int arrowWingX;
    private int arrowWingY;
    /**
     * circleRadius is the large glow circle computed in onLayout. radius is the hole around the
     * target, set to the target's larger side divided by 1.8.
     */
    private int circleRadius;
    private float radius;
    private int arrowWingLeftX;
    private int arrowWingRightX;
    private int arrowWingTopY;
    private int arrowWingBottomY;
    private RectF highlightRect;
    private RectF borderRect;
    private Rect targetHitRect = new Rect();
    private int windowBottom;
    private int windowRight;
    private int windowTop;
    /**
     * The pulse ring grows from this radius up to twice it, so from 30 to 60 pixels.
     */
    int pulseMaxRadius = 30;
    int targetIndex = -1;
    private int windowLeft;
    boolean helperEnabled = true;
    /**
     * These arrays are reused on every layout pass to avoid allocating.
     */
    private int[] circleCenter = new int[2];
    private int[] screenLocation = new int[2];
    private final InlineConfig config;

    public TooltipView(Tooltip owner, Context context, InlineConfig config, String uuid) {
        super(context, config, uuid);
        this.owner = owner;
        this.config = config;
        // If base construction did not initialize the view, the inline slot is reported as not
        // showing.
        if (!initialized) {
            UIManager.getInstance().setShowing("IN_LINE", false);
        }

        // Each cycle lasts 1500 ms after a 100 ms delay, and a repeat count of -1 loops it until
        // it is stopped.
        animator = new AnimationBuilder().setDelay(100L).setDuration(1500L).setRepeatCount(-1).setInterpolator(new AccelerateDecelerateInterpolator()).setUpdateListener(new AnimationBuilder.AnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(float t) {
                // The first half of each cycle is skipped, so the pulse rests half the time. For
                // example, t=0.75 gives progress 0.5, a radius of 30*1.5=45 and an alpha of
                // (int)(0.5*255)=127.
                if (t<0.5f) return;
                float progress = normalizeProgress(t);
                pulseRadius = pulseMaxRadius * (1f + progress);
                pulseAlpha = (int) ( (1f - progress) * 255f);
                invalidate();
            }
        }).build();
    }

    /**
     * Maps t in the range 0.5 to 1 onto the range 0 to 1. Anything below 0.5 maps to 0.
     */
    private float normalizeProgress(float t) {
        if (t<0.5f) return 0f;
        return (t - 0.5f)/0.5f;
    }

    /**
     * Returns -1 when there is no theme or no isLightTheme attribute exists. Otherwise it returns
     * the resolved attribute's raw data, and the caller treats 0 as a light theme.
     */
    private int resolveThemeFlag(final Context context) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return -1;
        }
        final int id = context.getResources().getIdentifier("isLightTheme", "attr", context.getPackageName());
        if (id == 0) {
            return -1;
        }
        theme.resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

    /**
     * Nothing is drawn for a circle shape, a disabled arrow or a paint that was never created. The
     * two wing lines start 2.5 pixels to either side of the tip so they meet the shaft with some
     * thickness.
     */
    private void drawArrow(Canvas canvas) {
        if (!owner.arrowEnabled || arrowPaint == null || shape.equals("circle")) return;
        if (placement.equals(Placement.TOP) || placement.equals(Placement.BOTTOM)) {
            canvas.drawLine(arrowX, arrowY, arrowX, arrowEndY, arrowPaint);
            canvas.drawLine(arrowX + 2.5f, arrowY, arrowWingLeftX, arrowWingY, arrowPaint);
            canvas.drawLine(arrowX - 2.5f, arrowY, arrowWingRightX, arrowWingY, arrowPaint);
        } else {

            canvas.drawLine(arrowX, arrowY, arrowEndX, arrowY, arrowPaint);
            canvas.drawLine(arrowX, arrowY + 2.5f, arrowWingX, arrowWingTopY, arrowPaint);
            canvas.drawLine(arrowX, arrowY - 2.5f, arrowWingX, arrowWingBottomY, arrowPaint);
        }
    }

    /**
     * pulsePaint is required only when the owner wants a shadow. The CLEAR hole is drawn last so
     * it erases the dimming and pulse over the target, which leaves the pulse visible only as a
     * ring around the hole.
     */
    private void drawHighlight(Canvas canvas) {
        if (canvas == null) return;
        if (shadowPaint == null || (owner.shadow && pulsePaint == null) || holePaint == null) return;
        switch (shape) {
            case "rectangle":
                setLayerType(LAYER_TYPE_HARDWARE, shadowPaint);
                // The whole window rectangle is filled with the dimming color.
                canvas.drawRect(windowLeft, windowTop, windowRight, windowBottom, shadowPaint);
                if (owner.shadow && this.pulseAlpha > 0) {
                    pulsePaint.setAlpha(this.pulseAlpha);
                    canvas.drawRect(highlightLeft - this.pulseRadius, highlightTop - this.pulseRadius, highlightRight + this.pulseRadius, highlightBottom + this.pulseRadius, this.pulsePaint);
                }
                if (this.borderPaint != null && borderRect != null)
                    canvas.drawRoundRect(this.borderRect, 6, 6, this.borderPaint);
                canvas.drawRoundRect(this.highlightRect, 6, 6, holePaint);
                break;
            case "circle":
                // A 20-pixel glow in the pointer color is drawn on a software layer, and the
                // shadow layer is cleared right after so the paint does not keep it.
                shadowPaint.setShadowLayer(20f, 0, 0, Color.parseColor(pointerKey));
                setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
                canvas.drawCircle(circleCenter[0], circleCenter[1], circleRadius, shadowPaint);
                shadowPaint.clearShadowLayer();
                if (this.borderPaint != null) {
                    canvas.drawCircle(this.centerX, this.centerY, this.radius + 2, this.borderPaint);
                }
                if (owner.shadow && this.pulseAlpha > 0) {
                    this.pulsePaint.setAlpha(this.pulseAlpha);
                    canvas.drawCircle(centerX, centerY, this.radius + this.pulseRadius, this.pulsePaint);
                }
                canvas.drawCircle(this.centerX, this.centerY, this.radius, this.holePaint);
                break;
            default:
                // An unrecognized shape hides the overlay instead of drawing a partial highlight.
                setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * The arrow tip starts 20 pixels outside the target edge, or outside the hole edge for a
     * circle, and its shaft runs 100 pixels away from it. The wings sit a quarter of that length
     * back and to the sides. For example, TOP with a rectangle and targetTop=500 gives arrowY=480,
     * arrowEndY=380, arrowWingY=455 and wings at centerX-25 and centerX+25.
     */
    private void prepareViewBounds() {
        if (placement.equals(Placement.TOP) || placement.equals(Placement.BOTTOM)) {
            arrowX = centerX;
            int h;
            if (placement.equals(Placement.TOP)) {
                arrowY = shape.equals("circle") ? (int) (centerY - radius)-20 : targetTop - 20;
                arrowEndY = (arrowY - 100);
                h = Math.abs(arrowEndY - arrowY);
                arrowWingY = arrowY - h/4;
            } else {
                arrowY = shape.equals("circle") ? (int) (centerY + radius) + 20: targetBottom + 20;
                arrowEndY = (arrowY + 100);
                h = Math.abs((arrowEndY - arrowY));
                arrowWingY = arrowY + h/4;
            }
            arrowWingLeftX = arrowX - h/4;
            arrowWingRightX = arrowX + h/4;
        } else {
            arrowY = centerY;
            int w;
            if (placement.equals(Placement.LEFT)) {
                arrowX = shape.equals("circle") ? (int) (centerX - radius)-20 : targetLeft - 20;
                arrowEndX = (arrowX - 100);
                w = Math.abs(arrowEndX - arrowX);
                arrowWingX = arrowX - w/4;
            } else {
                arrowX = shape.equals("circle") ? (int) (centerX + radius) + 20 : targetRight + 20;
                arrowEndX = (arrowX + 100);
                w = Math.abs(arrowEndX - arrowX);
                arrowWingX = arrowX + w/4;
            }
            arrowWingTopY = arrowY -w/4;
            arrowWingBottomY = arrowY + w/4;
        }
    }

    /**
     * The tooltip builds its helper text and buttons when it attaches, in onAttachedToWindow.
     */
    @Override
    protected void buildContent() {
    }

    /**
     * The base dismissal is routed through close, so both paths end in dismiss(false).
     */
    @Override
    protected void dismiss() {
        this.close();
    }

    /**
     * Closes the tooltip on its owner's request: a plain dismissal, not a cancelled walkthrough.
     */
    void close() {
        dismiss(false);
    }

    /**
     * Adds the tooltip over its target. Once attached it always animates (its pulse and reveal),
     * so animated changes nothing here.
     */
    void show(boolean animated) {
        show();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Nothing, not even the children, is drawn until the view is initialized and its target is
        // resolved.
        if (this.initialized && this.resolved) {
            super.dispatchDraw(canvas);

            if (this.targetView != null) {
                this.targetView.getRootView().getWindowVisibleDisplayFrame(this.targetBounds);
                // in landscape with rotation 90, remove the navigation bar width from the visible frame
                if (!portrait && rotation == Surface.ROTATION_90 && this.navBarWidth > 0 && this.targetBounds.left > 0) {
                    this.targetBounds.right = this.targetBounds.right-this.navBarWidth;
                    this.targetBounds.left = 0;
                }

                // Clipping to the visible display frame keeps the dimming and glow out of system
                // bar areas.
                canvas.clipRect(this.targetBounds.left, this.targetBounds.top, this.targetBounds.right,
                        this.targetBounds.bottom);
                drawHighlight(canvas);
                drawArrow(canvas);
            }
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The setup below runs only until isReady is set at the end of this method, so a second
        // attach returns early.
        if (isReady) {
            return;
        }
        if (!this.initialized) return;

        // The visible window frame bounds the dimming rectangle drawn in drawHighlight.
        Rect windowRect = new Rect();
        targetView.getRootView().getWindowVisibleDisplayFrame(windowRect);
        windowLeft = windowRect.left;
        windowTop = windowRect.top;
        windowRight = windowRect.right;
        windowBottom = windowRect.bottom;

        boolean isLightTheme = (resolveThemeFlag(getContext()) == 0);
        getLatestPositionOfTargetView();
        this.centerX = targetBounds.centerX();
        this.centerY = targetBounds.centerY();
        int w = targetBounds.width();
        int h = targetBounds.height();
        // The hole radius follows the larger side, so a 90x40 target gets radius 90/1.8=50.
        float maxSize = w > h ? w : h;
        radius = (float) (maxSize / 1.8);

        targetTop = targetBounds.top;
        highlightTop = targetBounds.top;
        targetLeft = targetBounds.left;
        highlightLeft = targetBounds.left;
        targetRight = targetBounds.right;
        highlightRight = targetBounds.right;
        targetBottom = targetBounds.bottom;
        highlightBottom = targetBounds.bottom;
        // From API 28 on, when rotated 90 degrees without a display cutout and the window is
        // offset from the left edge, every x coordinate is made window-relative. windowLeft then
        // becomes 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && targetView.getRootWindowInsets().getDisplayCutout() == null && windowLeft>0 && rotation == Surface.ROTATION_90) {
            centerX = centerX - windowLeft;
            targetLeft = targetLeft - windowLeft;
            targetRight = targetRight - windowLeft;
            highlightLeft = highlightLeft - windowLeft;
            highlightRight = highlightRight  - windowLeft;
            windowLeft = windowLeft  - windowLeft;
        }

        // The rectangular hole is 2 pixels larger than the target on every side. A circle turns
        // the owner's arrow off before arrowPaint would be created.
        if (shape.equals("rectangle")) {
            highlightRect = new RectF(targetLeft - 2, targetTop - 2, targetRight + 2, targetBottom + 2);
        } else {
            owner.arrowEnabled = false;
        }
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setColor(Color.parseColor(pointerKey));
        // ratio scales the dimming opacity, so a ratio of 0.5 gives alpha (int)127.5=127.
        shadowPaint.setAlpha((int) (ratio * 255.0));

        holePaint = new Paint();
        holePaint.setAntiAlias(true);
        // CLEAR erases pixels to transparent, so the color matters only because the pulse paint
        // copies it.
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        holePaint.setColor(isLightTheme ? Color.WHITE : Color.BLACK);

        if (owner.shadow) {
            pulsePaint = new Paint();
            pulsePaint.setAntiAlias(true);
            pulsePaint.setColor(holePaint.getColor());
        }
        if (owner.arrowEnabled) {
            arrowPaint = new Paint();
            arrowPaint.setAntiAlias(true);
            // arrowColor must be a color string that Color.parseColor accepts.
            arrowPaint.setColor(Color.parseColor(owner.arrowColor));
            arrowPaint.setStrokeWidth(owner.arrowStrokeWidth);
        }

        // The pulse animator runs even when the helper is disabled.
        animator.start();
        if (helperEnabled) {
            ViewGroup.LayoutParams wrapperParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapperView = LayoutInflater.from(getContext()).inflate(R.layout.apx_helper_layout, null, false);

            wrapperView.setLayoutParams(wrapperParams);
            wrapperView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            wrapperView.setPadding(10, 10, 10, 10);

            final TextView messageView = (TextView) wrapperView.findViewById(R.id.apx_helper_text);
            messageView.setMaxWidth((int) Math.round(screenWidth * 0.9));
            // Without a configured placement, the helper goes above a target whose bottom is below
            // mid-screen. For example, screenHeight 2000 with targetBottom 1200 gives TOP.
            if (placement == null) {
                placement = (targetBottom > (screenHeight / 2)) ? Placement.TOP : Placement.BOTTOM;
            }
            if (placement.equals(Placement.TOP) || placement.equals(Placement.BOTTOM)) {
                wrapperView.setTranslationX((int) Math.round(screenWidth * 0.1));
            } else {
                if (targetRight > (screenWidth / 2)) {
                    placement = Placement.LEFT;
                    messageView.setMaxWidth(owner.arrowEnabled ? targetLeft - 180 : targetLeft - 60);
                } else {
                    placement = Placement.RIGHT;
                    messageView.setMaxWidth(owner.arrowEnabled ? (screenWidth - targetRight) - 140 : (screenWidth - targetRight) - 20);
                }

            }

            // The helper is attached to the parent but kept invisible until onLayout has
            // positioned it.
            if (getParent() != null) {
                ((ViewGroup) getParent()).addView(wrapperView);
                wrapperView.setVisibility(View.INVISIBLE);
            }

            // Text color, size, style and font come from fields inherited from the base view.
            RealtimeUiUtils.applyTextColor(messageView, this.boundsLabel);
            RealtimeUiUtils.setTextSizeSp(messageView, this.boundsX);
            RealtimeUiUtils.applyTypefaceStyle(messageView, this.boundsY);
            RealtimeUiUtils.applyFont(messageView, this.boundsWidth, getContext());
            messageView.setText(config.isHtmlText() ? Html.fromHtml(boundsSource) : boundsSource);
            messageView.setBackgroundColor(Color.parseColor("#00000000"));

            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            double logicalDensity = metrics.density;
            // The multiplier uses integer division, so 480 dpi gives 3 while 420 dpi gives 2.
            int multiplier = metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;

            if (secondaryTargetRemoved) {
                messageView.setPadding((int) (secondaryTarget.getLeft() * multiplier),
                        (int) (secondaryTarget.getTop() * multiplier),
                        (int) (secondaryTarget.getRight() * multiplier),
                        (int) (secondaryTarget.getBottom() * multiplier));
            }
            if (targetRemoved) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                params.setMargins((int) (primaryTarget.getLeft() * multiplier), (int) (primaryTarget.getTop() * multiplier),
                        (int) (primaryTarget.getRight() * multiplier), (int) (primaryTarget.getBottom() * multiplier));
                messageView.setLayoutParams(params);
            }
            ButtonsLayout buttonsLayout = (ButtonsLayout) wrapperView.findViewById(R.id.apx_custom_buttons_layout);
            // Buttons appear only when extra items exist. In portrait with a vertical placement,
            // the message is stretched to the full screen width so the buttons align to the right.
            if (extraItems != null && extraItems.size() > 0) {
                if (buttonsLayout != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) buttonsLayout.getLayoutParams();
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.setMargins(0, 0, RealtimeUiUtils.pixelsToDp(logicalDensity, 5.0), 0);
                    params.gravity = Gravity.END;
                    buttonsLayout.setLayoutParams(params);
                    buttonsLayout.setButtons(extraItems, "separated", "right");
                    buttonsLayout.setButtonOnClickListener(this);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    if (portrait && (placement != Placement.LEFT && placement != Placement.RIGHT)) {
                        messageView.setMinWidth(screenWidth);
                    }
                }
            } else {
                buttonsLayout.setVisibility(View.GONE);
            }

            // If the parent did not take the helper, it becomes a child of this view instead.
            if (wrapperView.getParent() == null) {
                addView(wrapperView);
            }
            // get the center for the clipping circle
            int cx = (centerX);
            int cy = (centerY);
            int initialRadius = 0;
            // Revealing out to the screen diagonal covers the whole screen from any center. For
            // example, 1080x1920 gives a radius of about 2203.
            float finalRadius = (float) Math.hypot(screenWidth, screenHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator anim = ViewAnimationUtils.createCircularReveal(this, cx, cy, initialRadius, finalRadius);
                anim.start();
            }
        }
        // The event, the show count and the showing flag are recorded whether or not a helper was
        // built.
        UIManager.getInstance().logEvent("inline_shown", this.uuid, campaignId);
        ContextEvaluator.getInstance().updateShowCount(this.uuid);
        UIManager.getInstance().setShowing("IN_LINE", true);
        isReady = true;
    }

    /**
     * The helper is repositioned only when the layout changed. Both views are still brought to the
     * front on every pass.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (this.wrapperView == null || this.targetView == null) {
            return;
        }
        // The measured width and height are passed as right and bottom, which places the helper's
        // frame from the origin.
        wrapperView.layout(wrapperView.getLeft(), wrapperView.getTop(), wrapperView.getMeasuredWidth(), wrapperView.getMeasuredHeight());
        int h = wrapperView.getHeight();
        int w = wrapperView.getWidth();
        int halfHeight = h / 2;
        int halfWidth = w / 2;
        if (changed) {
            arrowEndY = -1;
            // For side placements, the helper's top aligns with the target when the target sits
            // within half the helper's height of the top. Otherwise the helper is centered on the
            // target. For example, h=200 with centerY=650 gives a translation of 550.
            if (!(placement.equals(Placement.TOP) || placement.equals(Placement.BOTTOM))) {
                if (targetTop <= halfHeight) {
                    wrapperView.setTranslationY(targetTop);
                } else {
                    wrapperView.setTranslationY(centerY - halfHeight);
                }
            } else {
                // arrowEndY briefly holds the helper's y here. For TOP that is h+100 pixels above
                // the target or hole top, and for BOTTOM it is 100 pixels below. prepareViewBounds
                // then overwrites arrowEndY.
                arrowEndY = (placement.equals(Placement.TOP) ? ((shape.equals("circle") ? (int) (centerY - radius) : targetTop) - h) - 100 : (shape.equals("circle") ? (int) (centerY + radius) : targetBottom) + 100);
                wrapperView.setTranslationY(arrowEndY);
            }

            wrapperView.setVisibility(VISIBLE);
            // Positioning the helper marks the tooltip as no longer dismissed.
            dismissed = false;
            // The arrow must be computed before the horizontal placement below, which depends on
            // arrowX.
            prepareViewBounds();

            getLatestPositionOfTargetView();
            switch (placement) {
                case TOP:
                case BOTTOM:
                    // A target in the left half centers the helper under the arrow when that fits,
                    // and otherwise pins it 10 pixels from the left. In the right half, the helper
                    // is right-aligned when it is too wide for the space, and otherwise centered
                    // on the arrow.
                    if (centerX <= screenWidth / 2) {
                        int translate = arrowX - halfWidth;
                        wrapperView.setTranslationX(translate > 0 && (w <= locationOnScreen[0] || (screenWidth - arrowX) > halfWidth) ? translate : 10);
                    } else {
                        int overRight = locationOnScreen[0] + targetView.getWidth();
                        int overLeft = (screenWidth - overRight);
                        if (w > overLeft && screenWidth - arrowX <= arrowX - (screenWidth - w)) {
                            wrapperView.setTranslationX(screenWidth - w);
                        } else if (overLeft != screenWidth) {
                            wrapperView.setTranslationX(arrowX - halfWidth);
                        } else {
                            wrapperView.setTranslationX(screenWidth - w);
                        }
                    }
                    break;
                case LEFT:
                    // The helper's right edge meets the target's left edge, pulled back 100 more
                    // pixels to leave room for the arrow.
                    int translate = targetBounds.left - w;
                    int shift = owner.arrowEnabled ? 100 : 0;
                    wrapperView.setTranslationX(translate - shift);
                    break;
                case RIGHT:
                    // The helper starts at the arrow tip, moved 100 pixels further out when the
                    // arrow's shaft is shown.
                    int translate2 = owner.arrowEnabled ? arrowX + 100 : arrowX;
                    wrapperView.setTranslationX(translate2);
                    break;
            }

            // The glow circle is centered between the target and the helper, and its radius covers
            // both plus the pulse. For example, radius 50 with widths of 100 and 400 gives
            // 100+200+50+60=410.
            if (shape.equals("circle")) {
                int targetViewWidth = targetView.getWidth();
                int wrapperViewWidth = wrapperView.getWidth();
                wrapperView.getHitRect(targetHitRect);
                wrapperView.getLocationOnScreen(screenLocation);
                targetHitRect.offsetTo(this.screenLocation[0], this.screenLocation[1]);
                int temp = Math.min(targetBounds.left, targetHitRect.left);
                int temp2 = Math.max(targetBounds.right, targetHitRect.right);
                circleCenter[0] = (int) ((temp + temp2) / 2);

                circleRadius = (int) (radius * 2) + (Math.max(targetViewWidth, wrapperViewWidth)/2) + 50 + pulseMaxRadius*2;
                switch (placement) {
                    case TOP:
                        circleCenter[1] = (targetBounds.bottom) - Math.abs(targetBounds.bottom - targetHitRect.top) / 2 + 100;
                        break;
                    case BOTTOM:
                        circleCenter[1] = (targetBounds.top) + Math.abs(targetBounds.top - targetHitRect.bottom) / 2 + 100;
                        break;
                }
                temp = Math.min(targetBounds.top, targetHitRect.top);
                temp2 = Math.max(targetBounds.bottom, targetHitRect.bottom);
                switch (placement) {
                    case LEFT:
                        circleCenter[0] = (targetHitRect.left) + Math.abs(targetBounds.right - targetHitRect.left) / 2 + 100;
                        circleCenter[1] = (int) ((temp + temp2) / 2);
                        break;
                    case RIGHT:
                        circleCenter[0] = targetBounds.left + Math.abs(targetBounds.left - targetHitRect.right) / 2;
                        circleCenter[1] = (int) ((temp + temp2) / 2);
                        break;
                }
            }
        }
        // Bringing this view and then the helper to the front keeps the helper above the dimming
        // layer.
        parentGroup.bringChildToFront(this);
        parentGroup.bringChildToFront(this.wrapperView);
    }
}
