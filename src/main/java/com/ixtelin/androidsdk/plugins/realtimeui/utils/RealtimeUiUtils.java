/*
 * Static helpers for the real-time UI plugin: unit conversion, a repeating shake animation,
 * TextView styling, inline-content click handling, button-row layout, target-view lookup and
 * in-app WebView creation. Click handling maps an ActionConfig to hiding the inline content,
 * logging UIManager events and optionally starting an activity. View lookup walks the static
 * viewRegistry, and createInAppWebView wires both web clients, resizes the HTML body and posts an
 * HtmlLoadTask, with results reaching the caller through WebViewCallback.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.ce.ARR;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.plugins.realtimeui.InAppConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.R;
import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.ActionConfig;
import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.DismissListener;
import com.ixtelin.androidsdk.plugins.realtimeui.inapp.webview.InAppWebView;
import com.ixtelin.androidsdk.plugins.realtimeui.overlay.Placement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealtimeUiUtils {
    private static final String TAG = "a";
    private static final ARR viewRegistry = new ARR();

    /**
     * Truncates windowWidth / 160 * displayDpi toward zero; for example (100, 320) gives 100 / 160
     * * 320 = 200.
     */
    public static int dpToPixels(double windowWidth, double displayDpi) {
        return (int) (windowWidth / 160 * displayDpi);
    }

    /**
     * Divides displayDpi by windowWidth / 160; for example windowWidth 320 gives 2, so displayDpi
     * 400 gives 200. A windowWidth of 0 gives an infinite quotient that the int cast turns into
     * Integer.MAX_VALUE.
     */
    public static int pixelsToDp(double windowWidth, double displayDpi) {
        double screenDensity = windowWidth / 160;
        return (int) (displayDpi / screenDensity);
    }

    /**
     * One pass moves the view to magnitude pixels along X and back to 0; setDuration on the set
     * applies to both children, so a pass lasts twice duration. The caller must start the set, and
     * ShakeRepeatListener restarts it after a pause of duration milliseconds.
     */
    public static AnimatorSet createShakeAnimator(View view, int repetitions, int magnitude, int duration) {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, magnitude);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0);
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(oa1, oa2);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.setDuration(duration);
        // A one-element array serves as a mutable counter that the listener decrements in place
        // across restarts.
        int[] repeats = new int[]{repetitions};
        as.addListener(new ShakeRepeatListener(repeats, as, duration));
        return as;
    }

    /**
     * Wraps the whole string in one StyleSpan; only the exact lowercase values listed pick a
     * style, so anything else, such as "Bold", gives NORMAL. A null style throws from the switch.
     */
    public static SpannableString applyFontStyle(String in, String style) {
        SpannableString ret = new SpannableString(in);
        int fontStyle;
        switch(style) {
            case "bold_italic" :
                fontStyle = Typeface.BOLD_ITALIC;
                break;
            case "bold" :
                fontStyle = Typeface.BOLD;
                break;
            case "italic" :
                fontStyle = Typeface.ITALIC;
                break;
            default:
                fontStyle = Typeface.NORMAL;
                break;
        }
        ret.setSpan(new StyleSpan(fontStyle), 0, in.length(), 0);
        return ret;
    }

    public static void setTextSizeSp(TextView textView, int fontSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * An empty colour leaves the text colour as it is; a value Color.parseColor rejects, such as
     * "#12", is logged and replaced by opaque white.
     */
    public static void applyTextColor(TextView textView, String textColor) {
        if (!textColor.isEmpty()) {
            try {
                textView.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                Logger.e(TAG, "Failed to get the text color, setting to default", null);
                textView.setTextColor(0xffffffff);
            }
        }
    }

    /**
     * An empty family leaves the typeface unchanged. Values starting with "fonts" or ending in
     * ".ttf", such as "fonts/title.ttf", are loaded from the app assets, with the default normal
     * typeface if loading throws; other values go to Typeface.create as a family name.
     */
    public static void applyFont(TextView textView, String fontFamily, Context context) {
        if (!fontFamily.isEmpty()) {
            int style = Typeface.NORMAL;
            Typeface typeface = Typeface.defaultFromStyle(style);
            if (fontFamily.startsWith("fonts") || fontFamily.endsWith(".ttf")) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontFamily);
                } catch (Exception e) {
                    typeface = Typeface.defaultFromStyle(style);
                }
            } else {
                typeface = Typeface.create(fontFamily, typeface.getStyle());
            }
            textView.setTypeface(typeface);
        }
    }

    /**
     * Always picks from the default family, so calling this after applyFont replaces a custom font
     * with the default one in the chosen style; "normal" and unrecognised values both give NORMAL.
     */
    public static void applyTypefaceStyle(TextView textView, String fontStyle) {
        Typeface typeface;
        switch(fontStyle) {
            case "bold":
                typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                break;
            case "italic":
                typeface = Typeface.defaultFromStyle(Typeface.ITALIC);
                break;
            case "bold_italic":
                typeface = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                break;
            case "normal":
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                break;
            default:
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                break;
        }
        textView.setTypeface(typeface);
    }

    /**
     * Acts only when actionConfig.isValid(). "cancel" and "dismiss" hide the inline content and
     * log events, while "redirect" builds an Intent, starts it if an activity resolves it, then
     * hides and logs. Other action types change nothing but still reach the dismiss listener. Any
     * exception is logged under "ON_CLICK" and skips every later step, the listener included.
     */
    public static void handleInlineClick(String campaignId, String campaignName, String contentId, Context context, ActionConfig actionConfig, final DismissListener dismissListener) {
        UIManager uiManager = UIManager.getInstance();
        SDKController sdkController = SDKController.getInstance();
        try {
            if (actionConfig.isValid()) {
                String action = actionConfig.getActionType();
                switch(action) {
                    case "cancel":
                        uiManager.setShowing("IN_LINE", false);
                        uiManager.logEvent("Inline" + contentId + "Clicked", campaignId, campaignName);
                        uiManager.logEvent("walk_through_cancelled", campaignId, campaignName);
                        break;
                    case "dismiss":
                        uiManager.setShowing("IN_LINE", false);
                        uiManager.logEvent("inline_dismissed", campaignId, campaignName);
                        uiManager.logEvent("Inline" + contentId + "Clicked", campaignId, campaignName);
                        break;
                    case "redirect" :
                        String klassName = actionConfig.getActivityName();
                        Intent intent;
                        // A non-empty activity name wins over the URI; the class is loaded by
                        // name, so an unknown name throws ClassNotFoundException into the catch.
                        if (!klassName.isEmpty()) {
                            Class<?> aClass = Class.forName(klassName);
                            intent = new Intent(context, aClass);
                            // NEW_TASK lets the start succeed from a non-Activity context;
                            // CLEAR_TOP finishes activities above an existing instance of the
                            // target.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            JSONArray extras = actionConfig.getExtras();
                            if (extras != null && extras.length() > 0) {
                                for (int j = 0; j < extras.length(); j++) {
                                    JSONObject entry = extras.getJSONObject(j);
                                    String type = entry.getString("type");
                                    String key = entry.getString("key");
                                    // Each extra needs "type", "key" and "value", and a missing
                                    // one throws a JSONException; "float" is stored as a double
                                    // extra, and any other type is skipped.
                                    switch(type) {
                                        case "boolean" :
                                            intent.putExtra(key, entry.getBoolean("value"));
                                            break;
                                        case "int" :
                                            intent.putExtra(key, entry.getInt("value"));
                                            break;
                                        case "double":
                                        case "float":
                                            intent.putExtra(key, entry.getDouble("value"));
                                            break;
                                        case "long" :
                                            intent.putExtra(key, entry.getLong("value"));
                                            break;
                                        case "string":
                                            intent.putExtra(key, entry.getString("value"));
                                    }
                                }
                            }
                        } else {
                            String redirectUrl = actionConfig.getUri();
                            String intentAction = actionConfig.getIntentAction();
                            // Only ACTION_SEND and ACTION_VIEW are accepted; any other action
                            // throws here, so the content stays marked as showing and no events
                            // are logged.
                            if (intentAction.equals(Intent.ACTION_SEND) || intentAction.equals(Intent.ACTION_VIEW)) {
                                Uri uri = Uri.parse(redirectUrl);
                                // When isRNApp() is true the Intent targets the app's own launch
                                // activity from getLaunchActivityClass, with SINGLE_TOP so a
                                // running top instance receives it instead of a new one.
                                if (sdkController.isRNApp()) {
                                    intent = new Intent(intentAction, uri, context, getLaunchActivityClass(context));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                } else {
                                    intent = new Intent(intentAction);
                                }
                                intent.setData(uri);
                            } else {
                                throw new Exception("Unknown Intent action: " + intentAction);
                            }
                        }
                        // Resolving first avoids ActivityNotFoundException; with no match only a
                        // log line is written, yet the content is still hidden and the click
                        // events below are logged.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        } else {
                            Logger.e(TAG, "Failed to get the matching intent", null);
                        }
                        uiManager.setShowing("IN_LINE", false);
                        uiManager.logEvent("InLine" + contentId + "Clicked", campaignId, campaignName);
                        uiManager.logEvent("inline_dismissed", campaignId, campaignName);
                        break;
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        } catch (Exception e) {
            SDKController.getInstance().logException("ON_CLICK", e);
        }
    }

    /**
     * Loads the class named by the package's launch Intent component; returns null when the
     * package has no launch Intent or the class cannot be found, the latter after printing the
     * stack trace.
     */
    public static Class getLaunchActivityClass(Context context) {
        Class<?> klass = null;
        try {
            Intent launchIntent = context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName());
            if (launchIntent != null) {
                klass = Class.forName(launchIntent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return klass;
    }

    /**
     * Does nothing for a null layout and hides it for a null or empty list. Otherwise it builds
     * layout params, adjusts text widths, fills the layout via setButtons, then applies params,
     * click listener and visibility; buttonCategories and placement must then be non-null.
     */
    public static void setupButtons(ArrayList arrayList, final ButtonsLayout buttonsLayout,
                                    ButtonsLayout.ButtonClickListener clickListener, int windowWidth,
                                    boolean minWidthRequired, String buttonCategories,
                                    Placement placement, TextView title, TextView message) {
        if (buttonsLayout == null) {
            return;
        }
        String orientation = "separated";
        if (arrayList == null || arrayList.size() <= 0) {
            buttonsLayout.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int marginHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, buttonsLayout.getResources().getDisplayMetrics());
            int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, buttonsLayout.getResources().getDisplayMetrics());
            lp.setMargins(marginHorizontal, 0, marginHorizontal, marginBottom);
            // "fixed" swaps in full-width params without margins and passes orientation "joined"
            // to setButtons; "left", "center" and "right" set gravity on the default params, and
            // other values keep them unchanged.
            switch (buttonCategories) {
                case "fixed":
                    lp.weight = 1f;
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 0, 0);
                    orientation = "joined";
                    break;
                case "left":
                    lp.gravity = Gravity.START;
                    break;
                case "center":
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    break;
                case "right":
                    lp.gravity = Gravity.END;
                    break;
            }
            // For top and bottom placement, visible text views get a minimum or maximum width of
            // windowWidth / 1.8, e.g. 600 pixels for 1080; the title is left alone when the
            // category is "fixed".
            if (placement.equals(Placement.TOP) || placement.equals(Placement.BOTTOM)) {
                boolean isFixedWidth = buttonCategories.equals("fixed");
                if (minWidthRequired) {
                    if (!isFixedWidth && title != null && title.getVisibility() == View.VISIBLE) {
                        title.setMinWidth((int) (windowWidth / 1.8));
                    }
                    if (message != null && message.getVisibility() == View.VISIBLE) {
                        message.setMinWidth((int) (windowWidth / 1.8));
                    }
                } else {
                    if (!isFixedWidth && title != null && title.getVisibility() == View.VISIBLE) {
                        title.setMaxWidth((int) (windowWidth / 1.8));
                    }
                    if (message != null && message.getVisibility() == View.VISIBLE) {
                        message.setMaxWidth((int) (windowWidth / 1.8));
                    }
                }
            }
            buttonsLayout.setButtons(arrayList, orientation, buttonCategories);
            if (placement.equals(Placement.TOP)) {
                // Applied after the category switch, so a top placement ends with a 14dp bottom
                // margin even for "fixed".
                lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, buttonsLayout.getResources().getDisplayMetrics());
            }
            buttonsLayout.setLayoutParams(lp);
            buttonsLayout.setButtonOnClickListener(clickListener);
            buttonsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A nid ending in ">" sets the third argument of the registry lookup to true;
     * NumberFormatException and PatternSyntaxException from the lookup give null, and other
     * exceptions propagate.
     */
    public static View findView(View container, String nid) {
        View view;
        try {
            view = viewRegistry.find(container, nid, nid.endsWith(">"));
        } catch (NumberFormatException  | PatternSyntaxException e) {
            view = null;
        }
        return view;
    }

    /**
     * Depth-first search in pre-order: the view itself is checked before its children, children go
     * in index order, and the first match wins; null when no view in the tree carries the id.
     */
    private static View findViewByNativeId(View container, String nid) {
        View view = null;
        String id = getNativeId(container);
        if (id != null && id.equals(nid)) {
            view = container;
        } else if (container instanceof ViewGroup) {
            int size = ((ViewGroup) container).getChildCount();
            for (int i = 0; i < size; i++) {
                view = findViewByNativeId(((ViewGroup) container).getChildAt(i), nid);
                if (view != null) {
                    break;
                }
            }
        }
        return view;
    }

    private static String getNativeId(View view) {
        String id = null;
        Object value = view.getTag(R.id.view_tag_native_id);
        if (value instanceof  String) {
            id = (String) value;
        }
        return id;
    }

    /**
     * Every branch searches from the container's root view. "i" matches by id, "t" by a tag equal
     * to the selector, and "p" runs findView with the selector under android.R.id.content.
     */
    private static View resolveViewBySelector(View container, String selectorType, String selector, int id) {
        View view = null;
        switch(selectorType) {
            case "i":
                view = container.getRootView().findViewById(id);
                break;
            case "t":
                view = container.getRootView().findViewWithTag(selector);
                break;
            case "p":
                view = container.getRootView().findViewById(android.R.id.content);
                if (view != null) {
                    view = findView(view, selector);
                }
                break;
            default:
                view = container.getRootView().findViewById(id);
                // For other selector types the id lookup comes first, and a missing or invisible
                // result is replaced by the tag lookup, which can itself be null.
                if (view == null || (view != null && view.getVisibility() != View.VISIBLE)) {
                    view = container.getRootView().findViewWithTag(selector);
                }
                break;
        }
        return view;
    }

    /**
     * Returns a Pair of the found view and the registry container it was found through. Containers
     * are tried from the end of the list back to the start, and only a visible match is accepted
     * except on the native-id path.
     */
    public static Pair findTargetView(int id, String selector, String selectorType) {
        View view = null;
        ViewGroup baseView = null;
        List views = getViews();
        boolean isRN = SDKController.getInstance().isRNApp();
        if (views != null) {
            for (int i = views.size() - 1; i >= 0; i--) {
                View container = ((ARR.Model) views.get(i)).view;
                if (isRN) {
                    // With isRNApp() true and an empty or "t" selector type, the selector is
                    // matched against native-id tags from the root, and visibility is not checked.
                    if (selectorType.equals("") || selectorType.equals("t")) {
                        view = findViewByNativeId(container.getRootView(), selector);
                        if (view != null) {
                            baseView = (ViewGroup) container;
                            break;
                        }
                    } else {
                        view = resolveViewBySelector(container, selectorType, selector, id);
                        if (view != null && view.getVisibility() == View.VISIBLE) {
                            baseView = (ViewGroup) container;
                            break;
                        }
                    }
                } else {
                    view = resolveViewBySelector(container, selectorType, selector, id);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        baseView = (ViewGroup) container;
                        break;
                    }
                }
            }
        }
        // If no container is accepted, the second element is null while the first holds whatever
        // the last tried container produced, possibly an invisible view; with no list both are
        // null.
        return new Pair<>(view, baseView);
    }

    /**
     * The content id and name double as the campaign id and name for load events. The view starts
     * GONE, and loading is posted to the main thread rather than run here.
     */
    public static InAppWebView createInAppWebView(Activity activity, InAppConfig config, final WebViewCallback callback) {
        final String contentId = config.getId();
        final String contentName = config.getName();
        Context context = activity.getApplicationContext();
        Point viewport = config.getDimensions();
        String htmlContent = config.getHtml();
        InAppWebView webView = new InAppWebView(activity);
        webView.setWebChromeClient(new InAppChromeClient(webView));
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new InAppWebViewClient(contentId, contentName, activity, contentId, contentName, callback));
        loadContent(webView, injectViewportStyle(viewport, context, webView, htmlContent), callback);
        return webView;
    }

    /**
     * Viewport x and y are percentages of the screen width and height, with 0 meaning full width
     * or a third of the height, and both are then converted to dp. For a 1080x1920 screen at
     * density 3 and viewport (80, 50), width is 864 / 3 = 288 and height 960 / 3 = 320.
     */
    private static String injectViewportStyle(Point viewport, Context context, WebView webView, String content) {
        int width;

        if (viewport.x != 0) {
            double screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            width = (int) (viewport.x / 100.0 * screenWidth);
        } else {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int height;
        if (viewport.y != 0) {
            double screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            height = (int) (viewport.y / 100.0 * screenHeight);
        } else {
            height = context.getResources().getDisplayMetrics().heightPixels / 3;
        }
        float density = context.getResources().getDisplayMetrics().density;
        height = (int) (height / density);
        width = (int) (width / density);
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.width = width;
            params.height = height;
        }
        // Scale web view to correctly display html pages
        webView.setInitialScale((int) (100 * density));
        String bodyStyle = "<style>body{width:" + width + "px; height: " + height + "px; margin-left: auto !important; margin-right: auto !important;}</style>";
        // Only the first "<head>" gains the style; content without one, such as a plain URL, comes
        // back unchanged and HtmlLoadTask then loads it with loadUrl.
        return content.replaceFirst("<head>", "<head>" + bodyStyle);
    }

    /**
     * WebView calls must run on the main thread, so the load is wrapped in an HtmlLoadTask and
     * handed to dispatchToMainThread with a zero delay.
     */
    private static void loadContent(WebView webView, String htmlContent, final WebViewCallback callback) {
        SDKController.getInstance().dispatchToMainThread(new HtmlLoadTask(htmlContent, webView, callback), 0, true);
    }

    public static List getViews() {
        return viewRegistry.getList();
    }
}
