/*
 * Shows an inline overlay anchored to a view of the host app, built from an InlineConfig. The
 * constructor copies the config and reads the display size and rotation, then finds a target view
 * and its parent group. The swipe and overlay types take the content frame of the newest
 * non-wysiwyg window; other types look the target up by resource id, or build it from bounds
 * stored in a session attribute, retrying on the main thread until the display delay runs out.
 * show() adds the overlay to the parent once initialized. Touch handling tests touches against the
 * target's bounds, forwards them to the target, and can dismiss. remove() and dismiss() share the
 * one-shot dismissed flag and report state and events to UIManager.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.ce.ARR;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.plugins.realtimeui.InlineConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.TargetConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.ActionConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.ButtonEvent;
import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.DismissListener;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.ButtonsLayout;
import com.ixtelin.androidsdk.plugins.realtimeui.utils.RealtimeUiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseInlineView extends FrameLayout implements ButtonsLayout.ButtonClickListener {

    private static final String TAG = BaseInlineView.class.getSimpleName();
    /**
     * Subclasses may set this; when non-null it is taken off the target view's ViewTreeObserver in
     * remove() and onDetachedFromWindow().
     */
    protected ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Reused buffer, filled by getLocationInWindow when windowRelative is set and by
     * getLocationOnScreen otherwise.
     */
    protected int[] locationOnScreen = new int[2];
    protected Handler handler;
    /**
     * Posted on handler after autoHideDelay; it calls dismiss(false), so an auto-hide is logged as
     * inline_dismissed, never as a walk-through cancel.
     */
    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss(false);
        }
    };
    protected Context context;

    protected String uuid;
    protected String campaignId;
    protected String templateName;
    protected String displayType;
    protected String type;
    protected String nextText;

    protected boolean hasCloseButton;
    protected boolean walkThrough;
    protected boolean outsideTouchDisabled;

    protected boolean portrait;
    protected int screenWidth, screenHeight;
    protected int rotation;

    protected boolean isReady;

    protected String targetViewId, targetViewName, boundsKey;
    protected View targetView;
    protected ViewGroup parentGroup;
    protected long autoHideDelay;
    /**
     * -1 means no display delay was configured. minDelay stays -1 unless displayDelay is at least
     * 5000, and it is then raised to at least 2000.
     */
    protected long displayDelay = -1;
    protected long minDelay = -1;

    protected String pointerKey;
    protected Placement placement;
    protected boolean hasTargetView, hasBounds;
    protected String itemId, itemTitle, itemSubtitle, itemMessage;
    protected int itemTop;

    protected boolean clickThrough;
    protected boolean windowRelative, fullscreen;

    protected ArrayList items;
    protected String primaryText, secondaryText, tertiaryText;

    protected boolean secondaryTargetRemoved = false;
    protected boolean targetRemoved = false;
    protected double ratio;
    /**
     * initialized means a target and parent are ready; it gates show() and dismiss(boolean).
     * resolved means the target lookup is done, so retries only recheck visibility.
     */
    protected boolean initialized, resolved;
    protected String boundsSource, boundsLabel, boundsY, boundsWidth;
    protected int boundsX;
    protected TargetConfig primaryTarget, secondaryTarget;
    protected ArrayList extraItems;
    /**
     * Reused on every touch and filled in the same coordinate space as the touch events it is
     * tested against.
     */
    protected Rect targetBounds = new Rect();
    protected Rect displayBounds = new Rect();
    /**
     * Visible frame of the target's window, captured once in prepareViewBounds; a positive left
     * edge is used in onTouchEvent to detect a left-side navigation bar.
     */
    protected Rect windowFrame = new Rect();
    /**
     * Size of the system navigationBarBackground view. Both stay 0 when that view is not found.
     */
    protected int navBarHeight, navBarWidth;
    protected ValueAnimator animator;
    protected View wrapperView;
    /**
     * Set only by remove(), which makes remove() and dismiss(boolean) run at most once.
     */
    protected boolean dismissed;

    public BaseInlineView(Context context) {
        super(context);
    }

    public BaseInlineView(Context context, InlineConfig data, String targetViewId) {
        this(context);
        // Main-looper handler, so hideRunnable runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.uuid = data.getUuid();
        this.campaignId = data.getCampaignId();
        this.templateName = data.getTemplateName();
        this.displayType = data.getDisplayType();
        this.type = data.getType();
        this.nextText = data.getNextText();
        this.walkThrough = data.isWalkThrough();
        this.hasCloseButton = data.hasCloseButton();

        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        // getRealMetrics gives the full display size, including system decoration areas, while
        // displayBounds gets the size from getRectSize.
        display.getRealMetrics(size);
        screenWidth = size.widthPixels;
        screenHeight = size.heightPixels;
        windowManager.getDefaultDisplay().getRectSize(displayBounds);
        this.rotation = windowManager.getDefaultDisplay().getRotation();

        this.targetViewId = targetViewId;
        this.targetViewName = data.getTargetViewName();
        this.displayType = data.getDisplayType();
        this.boundsKey = data.getBoundsKey();

        // Swipe and overlay types return early, before placement, delays or targets are read. They
        // are marked initialized and resolved, so prepareViewBounds and the retry loop are never
        // reached. The loop walks from the last view to the first and takes the content frame of
        // the first view not from the wysiwyg plugin, as both parent and target. If every view
        // matches, targetView stays null and show() does nothing.
        if (this.type.equals("swipe") || this.type.equals("overlay")) {
            this.initialized = true;
            this.resolved = true;
            this.walkThrough = false;
            this.windowRelative = false;
            this.fullscreen = false;
            List<ARR.Model> views = RealtimeUiUtils.getViews();
            for (int i = views.size() - 1; i >= 0; i--) {
                ARR.Model model = views.get(i);
                if (!model.view.getClass().getName().contains("plugins.wysiwyg")) {
                    this.parentGroup = model.view.getRootView().findViewById(android.R.id.content);
                    this.targetView = parentGroup;
                    break;
                }
            }
            return;
        }

        this.autoHideDelay = data.getAutoHideDelay();
        this.placement = parsePlacement(data.getPlacement());
        this.pointerKey = data.getPointerKey();
        this.hasTargetView = data.hasTargetView();
        this.hasBounds = data.hasBounds();

        // Item fields are copied only when the config has a target view; otherwise they stay null
        // and 0.
        if (hasTargetView) {
            this.itemId = data.getItemId();
            this.itemTitle = data.getItemTitle();
            this.itemTop = data.getItemTop();
            this.itemMessage = data.getItemMessage();
            this.itemSubtitle = data.getItemSubtitle();
        }
        if (hasBounds) {
            this.boundsSource = data.getBoundsSource();
            this.boundsLabel = data.getBoundsLabel();
            this.boundsX = data.getBoundsX();
            this.boundsY = data.getBoundsY();
            this.boundsWidth = data.getBoundsWidth();
        }

        this.ratio = data.getRatio();
        this.fullscreen = data.isFullscreen();
        this.windowRelative = data.isWindowRelative();
        this.clickThrough = data.isClickThrough();
        this.items = data.getItems();
        this.primaryText = data.getPrimaryText();
        this.secondaryText = data.getSecondaryText();
        this.tertiaryText = data.getTertiaryText();
        displayDelay = data.getDisplayDelay();
        // Example: displayDelay 6000 with a configured minDelay of 500 gives a minDelay of 2000;
        // displayDelay 3000 leaves minDelay at -1, so no retries are scheduled.
        if (displayDelay > -1 && displayDelay >= 5000) {
            minDelay = data.getMinDelay();
            minDelay = minDelay < 2000 ? 2000 : minDelay;
        }


        // The auto-hide timer starts when the view is constructed, not in show(). Removing
        // callbacks first keeps only one hide pending.
        if (autoHideDelay > 0) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, autoHideDelay);
        }
        this.primaryTarget = data.getPrimaryTarget();
        if (primaryTarget.isRemoved()) {
            this.targetRemoved = true;
        }
        this.secondaryTarget = data.getSecondaryTarget();
        if (secondaryTarget.isRemoved()) {
            this.secondaryTargetRemoved = true;
        }
        this.extraItems = data.getExtraItems();
        // First, immediate attempt to resolve the target. The retries below run only if this
        // fails.
        prepareViewBounds();
        // Retries need both delays positive. With displayDelay 6000 and minDelay 2000, the budget
        // is first set to 4000; each failed retry subtracts 2000 and reschedules only while the
        // budget was still positive, giving attempts at about 2000, 4000 and 6000 ms after the
        // first.
        if (!this.initialized && this.displayDelay > 0 && this.minDelay > 0) {
            SDKController controller = SDKController.getInstance();
            long delay = (displayDelay - minDelay);
            // Retry resolving the target view until the display delay runs out
            controller.dispatchToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Stops the chain once the view is dismissed or a previous attempt succeeded.
                    if (dismissed || initialized) return;
                    prepareViewBounds();
                    if (!initialized && displayDelay > 0) {
                        displayDelay -= minDelay;
                        controller.dispatchToMainThread(this, minDelay);
                    }
                }
            }, minDelay);
            this.displayDelay = delay;
        }

    }

    /**
     * Implemented by subclasses to build the visible content.
     */
    protected abstract void buildContent();

    /**
     * Removes the view on the owner's request (Tooltip or Banner dismissIfShowing).
     */
    protected abstract void dismiss();

    /**
     * Ignores the click when the view or its action is null. The target's context is preferred
     * over the button's for handling the action. A reported dismiss closes the overlay as a normal
     * dismiss; a failure leaves it shown.
     */
    @Override
    public void onButtonClick(View view, ButtonEvent event) {
        ActionConfig action = event.getAction();
        if (view == null || action == null) return;
        RealtimeUiUtils.handleInlineClick(uuid, campaignId, event.getButton().getName(), targetView != null ? targetView.getContext() : view.getContext(), action,
                new DismissListener() {
                    @Override
                    public void onDismiss() {
                        dismiss(false);
                    }

                    @Override
                    public void failure() {

                    }
                });
    }

    /**
     * Does nothing before initialization or after removal. The cancel flag only changes the logged
     * event, and only during a walk-through; otherwise both paths log inline_dismissed.
     */
    public void dismiss(boolean cancel) {
        if (dismissed) return;
        if (initialized) {
            remove();
            UIManager.getInstance().setShowing("IN_LINE", false);
            if (cancel && walkThrough) {
                UIManager.getInstance().logEvent("walk_through_cancelled", uuid, campaignId);
            } else {
                UIManager.getInstance().logEvent("inline_dismissed", uuid, campaignId);
            }
        }
    }

    /**
     * Clears the target, parent and initialized state and the IN_LINE flag, but does not set
     * dismissed, so a pending retry can still try again.
     */
    private void abort(String msg) {
        Logger.e(TAG, msg, null);
        targetView = null;
        this.initialized = false;
        parentGroup = null;
        UIManager.getInstance().setShowing("IN_LINE", false);
    }

    /**
     * Maps the four placement names to Placement values; any other string gives null.
     */
    private Placement parsePlacement(String placement) {
        switch (placement) {
            case "TOP":
                return Placement.TOP;
            case "BOTTOM":
                return Placement.BOTTOM;
            case "LEFT":
                return Placement.LEFT;
            case "RIGHT":
                return Placement.RIGHT;
        }
        return null;
    }

    /**
     * Non-fullscreen views resolve a real target by id. Fullscreen views use session bounds, but
     * only for the inline and passive_nudge display types; any other fullscreen type never
     * initializes. On success, clipping is turned off so the overlay can draw outside the parent,
     * and the window frame and navigation bar size are captured for touch mapping.
     */
    private void prepareViewBounds() {
        if (this.initialized) return;
        boolean result = false;
        if (!fullscreen) {
            result = resolveTargetView();
        } else {
            if (displayType.equals("inline") || displayType.equals("passive_nudge")) {
                result = resolveBoundsFromSession();
            }
        }
        if (!result) return;

        if (this.targetView != null) {
            parentGroup.setClipChildren(false);
            targetView.getRootView().getWindowVisibleDisplayFrame(windowFrame);
            // getIdentifier returns 0 when the platform has no such id, which leaves the
            // navigation bar size at 0.
            int resourceId = getResources().getIdentifier("navigationBarBackground", "id", "android");
            if (resourceId > 0) {
                View navbar = targetView.getRootView().findViewById(resourceId);
                if (navbar != null) {
                    navBarHeight = navbar.getHeight();
                    navBarWidth = navbar.getWidth();
                }
            }
            this.initialized = true;
            // The view draws no content of its own, so its onDraw pass can be skipped.
            setWillNotDraw(true);
        }
    }

    /**
     * The lookup runs only while resolved is false. Once found, later calls just recheck
     * visibility, and a not-yet-visible target returns false without aborting, so the retry loop
     * can try again. A missing target aborts, and resolved stays false for the next attempt.
     */
    private boolean resolveTargetView() {
        if (!resolved) {
            // Turns the id name into a resource id in the app package (0 if absent). The name
            // strings are passed as well, for lookups that can't rely on the id.
            int id = getContext().getResources().getIdentifier(targetViewId, "id", getContext().getPackageName());
            Pair<View, ViewGroup> pair = RealtimeUiUtils.findTargetView(id, targetViewId, targetViewName);
            this.targetView = pair.first;
            this.parentGroup = pair.second;
        }
        if (this.targetView == null) {
            abort("View not found");
            return false;
        }
        this.resolved = true;
        if (!isTargetVisible()) {
            Logger.e(TAG, "View is not visible yet", null);
            return false;
        }
        this.context = this.targetView.getRootView().getContext();
        return true;
    }

    /**
     * Builds a placeholder target view from a JSON bounds object stored under boundsKey. Both size
     * branches pick the last view in the list. The dialog's first nested child under the inputArea
     * id supplies the origin; if it is missing, the origin stays (0, 0). Example: dialog rect at
     * (40, 100) and bounds {x:10, y:20, width:200, height:50} lay the placeholder out at (50, 120,
     * 250, 170).
     */
    private boolean resolveBoundsFromSession() {
        List<ARR.Model> views = RealtimeUiUtils.getViews();
        String errorMsg = null;
        View view = null;
        final Rect dialogBounds = new Rect(0, 0, 0, 0);
        int size = views.size();
        if (size > 1) {
            view = views.get(views.size() - 1).view;
        } else if (size == 1) {
            view = views.get(0).view;
        }

        if (view == null) {
            errorMsg = "View not found";
        } else {
            View baseView = view.findViewById(android.R.id.inputArea);
            if (baseView instanceof ViewGroup)
                baseView = ((ViewGroup) baseView).getChildAt(0);
            if (baseView instanceof ViewGroup)
                ((ViewGroup) baseView).getChildAt(0).getHitRect(dialogBounds);
            if (TextUtils.isEmpty(boundsKey)) {
                errorMsg = "View bounds key is empty, can't proceed further";
            } else {
                JSONObject bounds = null;
                try {
                    // A missing attribute defaults to "{}", which has length 0 and is reported as
                    // no bounds. Malformed JSON leaves bounds null and ends the same way.
                    bounds = new JSONObject(SDKController.getInstance().getSessionAttributes().optString(this.boundsKey, "{}"));
                } catch (JSONException e) {
                }
                if (bounds == null || bounds.length() < 1) {
                    errorMsg = "View bounds are not given, can't proceed further";
                } else {
                    try {
                        int x = dialogBounds.left + bounds.getInt("x");
                        int y = dialogBounds.top + bounds.getInt("y");
                        int width = bounds.getInt("width");
                        int height = bounds.getInt("height");
                        this.targetView = new View(getContext());
                        this.targetView.setX(x);
                        this.targetView.setY(y);
                        this.targetView.measure(0, 0);
                        this.targetView.layout(x, y, width + x, height + y);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        errorMsg = "Invalid view bounds, aborting";
                    }
                    if (errorMsg != null) {
                        abort(errorMsg);
                        return false;
                    }
                    // The parent is the parent of the view held by UIManager's before-show
                    // listener, not of the session view used for the origin.
                    this.parentGroup = (ViewGroup) UIManager.getInstance().getOnBeforeShowListener().getView().getParent();
                    this.parentGroup.setClipChildren(false);
                    this.context = parentGroup.getContext();
                    return true;
                }
            }
        }

        abort(errorMsg);
        return false;
    }

    /**
     * Asks the accessibility framework whether the target is visible to the user, then recycles
     * the pooled node info.
     */
    private boolean isTargetVisible() {
        AccessibilityNodeInfo nodeInfo = AccessibilityNodeInfo.obtain();
        targetView.onInitializeAccessibilityNodeInfo(nodeInfo);
        boolean visible = nodeInfo.isVisibleToUser();
        nodeInfo.recycle();
        return visible;
    }

    /**
     * Does nothing until a target is set and initialized. Window-relative overlays are added
     * without explicit params, so the parent's default layout params apply.
     */
    public void show() {
        if (this.targetView == null || !initialized) {
            return;
        }
        if (!windowRelative) {
            ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.parentGroup.addView(this, matchParent);
        } else {
            this.parentGroup.addView(this);
        }

    }

    /**
     * wrapperView is removed from the same parent as this view.
     */
    private void removeFromParent() {
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(this);
            viewGroup.removeView(this.wrapperView);
        }
    }

    /**
     * Hides the view before detaching it. It sets dismissed first, so re-entry from listeners or
     * the hide runnable returns immediately. It then cancels the pending auto-hide and any running
     * animation.
     */
    public void remove() {
        if (dismissed) return;
        Logger.d(TAG, "InLine removed");
        setVisibility(View.INVISIBLE);
        this.dismissed = true;
        if (this.targetView != null && this.targetView.getViewTreeObserver().isAlive() && preDrawListener != null)
            this.targetView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        if (this.handler != null) this.handler.removeCallbacks(hideRunnable);
        removeFromParent();
        if (animator != null)
            animator.cancel();
    }

    /**
     * Dismisses normally, then asks UIManager to navigate, passing a step of 1.
     */
    protected void onNextClicked() {
        Logger.d(TAG, "Next Button Clicked");
        dismiss(false);
        UIManager.getInstance().navigate(uuid, campaignId, 1);
    }

    /**
     * Compares event coordinates with targetBounds, which the caller must already have refreshed.
     * In React Native apps, any action inside the target, or any action with clickThrough set,
     * dismisses, and the event is never consumed. Otherwise only ACTION_UP is acted on, and the
     * event is always consumed.
     */
    protected boolean handleTouch(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        boolean isTouchInsideTargetView;
        if (SDKController.getInstance().isRNApp()) {
            isTouchInsideTargetView = targetBounds.contains((int) x, (int) y);
            if ((clickThrough || isTouchInsideTargetView)) {
                if (isTouchInsideTargetView)
                    UIManager.getInstance().logEvent("InlineTargetViewClicked", uuid, campaignId);
                dismiss(false);
            }
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            isTouchInsideTargetView = targetBounds.contains((int) x, (int) y);
            if ((!outsideTouchDisabled && clickThrough) || isTouchInsideTargetView) {
                if (isTouchInsideTargetView)
                    UIManager.getInstance().logEvent("InlineTargetViewClicked", uuid, campaignId);
                dismiss(false);
            }
        }
        return true;
    }

    /**
     * Same mapping as in onTouchEvent, without the navigation bar shift. The hit rect is moved to
     * window or screen position, keeping its size. Fullscreen placeholders keep their layout rect,
     * which is already in dialog coordinates.
     */
    protected void getLatestPositionOfTargetView() {
        if (this.targetView != null) {
            this.targetView.getHitRect(targetBounds);
            if (!fullscreen) {
                if (windowRelative)
                    this.targetView.getLocationInWindow(locationOnScreen);
                else
                    this.targetView.getLocationOnScreen(locationOnScreen);
                targetBounds.offsetTo(locationOnScreen[0], locationOnScreen[1]);
            }
        }
    }

    protected String getUuid() {
        return uuid;
    }

    /**
     * Detaches the pre-draw listener so it is not left on the target's observer after this view
     * leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        if (this.targetView != null && this.targetView.getViewTreeObserver().isAlive() && preDrawListener != null)
            this.targetView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        super.onDetachedFromWindow();
    }

    /**
     * Copy of the last ACTION_DOWN, owned and recycled by this view. It is replayed to the target
     * once, when a later event of the gesture lands inside it.
     */
    private MotionEvent downEvent;

    /**
     * Refreshes targetBounds on every event. For a touch inside the target, any stored down is
     * replayed first (unless this event is that down), so the target sees a complete gesture; the
     * event itself is then forwarded and handleTouch decides on dismissal. Outside touches without
     * clickThrough are consumed, except for passive_nudge, which lets them pass to views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouchInsideTargetView;
        float x = event.getX(), y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recycles the previous copy so only one stored down is held.
            if (downEvent != null) downEvent.recycle();
            downEvent = MotionEvent.obtain(event);
        }

        if (targetView != null) {
            targetView.getHitRect(targetBounds);
            // Example of the shift: at ROTATION_90 with navBarWidth 126, windowFrame.left 126 and
            // target x 300, the bounds start at x 174.
            if (!fullscreen) {
                if (windowRelative)
                    this.targetView.getLocationInWindow(locationOnScreen);
                else
                    this.targetView.getLocationOnScreen(locationOnScreen);
                // With the navigation bar on the left, shift by its width
                if (rotation == Surface.ROTATION_90)
                    if (navBarWidth > 0 && windowFrame.left > 0)
                        locationOnScreen[0] -= navBarWidth;
                targetBounds.offsetTo(locationOnScreen[0], locationOnScreen[1]);
            }
            isTouchInsideTargetView = targetBounds.contains((int) x, (int) y);
            if (clickThrough || isTouchInsideTargetView) {
                if (isTouchInsideTargetView) {
                    if (downEvent != null) {
                        if (event.getAction() != MotionEvent.ACTION_DOWN)
                            targetView.dispatchTouchEvent(downEvent);
                        downEvent.recycle();
                        downEvent = null;
                    }
                    targetView.dispatchTouchEvent(event);
                }
                return handleTouch(event);
            }
            return !displayType.equals("passive_nudge");
        } else {
            return handleTouch(event);
        }
    }
}
