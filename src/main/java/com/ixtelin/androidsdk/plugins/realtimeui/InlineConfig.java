package com.ixtelin.androidsdk.plugins.realtimeui;

import android.os.Looper;

import com.ixtelin.androidsdk.plugins.realtimeui.callbacks.ButtonEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An inline message (tooltip or banner) read from the "ui" object of an IN_LINE or ONBOARDING
 * config: the view it points at, where and how its text is drawn, its buttons, its timing, and
 * the onboarding step or walkthrough it belongs to.
 */
public class InlineConfig {
    /**
     * Fields are assigned in order during parse; when parse returns false, those set before the
     * failing key keep their new values.
     */
    private String uuid, campaignId;
    private String templateName, displayType, type, nextText;
    private String targetViewId, targetViewName, boundsKey, placement, pointerKey;
    private boolean closeButton, walkThrough, onboarding, webView, htmlText;
    private boolean fullscreen, windowRelative, clickThrough;
    /**
     * item and text are null unless the config has those objects; the getters that read them need
     * hasTargetView or hasBounds to be true first.
     */
    private JSONObject item, text, webViewConfig;
    private String webViewTag;
    private double ratio;
    /**
     * duration starts at -1, meaning the message stays; displayDelay defaults to -1 and minDelay
     * to 2000 when the keys are missing.
     */
    private long duration = -1, displayDelay, minDelay;
    private int step;
    /**
     * Raw JSONObjects from "items", appended on each parse without clearing, so parsing twice
     * duplicates them.
     */
    private ArrayList items = new ArrayList();
    /**
     * ButtonEvents built from "buttons", also appended without clearing.
     */
    private ArrayList extraItems = new ArrayList();
    private String primaryText, secondaryText, tertiaryText;
    /**
     * Always non-null after parse, because TargetConfig accepts a missing box.
     */
    private TargetConfig primaryTarget, secondaryTarget;
    private String shape, arrowColor;
    private int arrowWidth;
    private boolean arrow, pulse;

    /**
     * Reads the message; false when a required key (display_type, view_id) is missing.
     */
    public boolean parse(JSONObject ui, String id, String name) {
        try {
            uuid = id;
            campaignId = name;
            displayType = ui.getString("display_type");
            templateName = ui.optString("template", "tooltip");
            type = ui.optString("type", "anchored");
            targetViewId = ui.getString("view_id");
            targetViewName = ui.optString("selector_type");
            boundsKey = ui.optString("bounds_key");
            placement = ui.optString("placement");
            // pointerKey holds the shade color, defaulting to black, and ratio holds its opacity,
            // defaulting to 0.6.
            pointerKey = ui.optString("bg_color", "#000000");
            ratio = ui.optDouble("bg_alpha", 0.6);
            nextText = ui.optString("next_text");
            closeButton = ui.optBoolean("close_button");
            htmlText = ui.optBoolean("html");
            fullscreen = ui.optBoolean("fullscreen");
            windowRelative = ui.optBoolean("window_relative");
            clickThrough = ui.optBoolean("click_through");
            displayDelay = ui.optLong("delay", -1);
            minDelay = ui.optLong("min_delay", 2000);
            item = ui.optJSONObject("item");
            text = ui.optJSONObject("text");
            primaryText = ui.optString("title");
            secondaryText = ui.optString("message");
            tertiaryText = ui.optString("footer");
            primaryTarget = new TargetConfig(ui.optJSONObject("margin"));
            secondaryTarget = new TargetConfig(ui.optJSONObject("padding"));
            shape = ui.optString("shape", "rectangle");
            arrow = ui.optBoolean("arrow", true);
            arrowColor = ui.optString("arrow_color", "#ffffff");
            arrowWidth = ui.optInt("arrow_width", 4);
            pulse = ui.optBoolean("pulse", true);
            JSONArray jItems = ui.optJSONArray("items");
            // The null check sits in the loop condition, so a missing array adds nothing; a
            // non-object element throws JSONException, making parse return false.
            for (int i = 0; jItems != null && i < jItems.length(); i++) {
                items.add(jItems.getJSONObject(i));
            }
            JSONArray buttons = ui.optJSONArray("buttons");
            for (int i = 0; buttons != null && i < buttons.length(); i++) {
                // Color.parseColor inside ButtonEvent throws IllegalArgumentException on a bad
                // "bg_color", which the catch below also turns into false.
                extraItems.add(new ButtonEvent(buttons.getJSONObject(i)));
            }
            return true;
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Views are built on the main thread, so a show from any other thread is dispatched there.
     */
    public boolean requiresMainThread() {
        // A thread without a looper gets null here, which differs from the main looper and so also
        // counts as needing dispatch.
        return Looper.myLooper() != Looper.getMainLooper();
    }

    public void setOnboarding(boolean onboarding) {
        this.onboarding = onboarding;
    }

    /**
     * Onboarding step index, set by the caller rather than read from "ui".
     */
    public void setStep(int step) {
        this.step = step;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * One-way: nothing here resets walkThrough to false.
     */
    public void markAsWalkthrough() {
        walkThrough = true;
    }

    public void setWebView(boolean webView) {
        this.webView = webView;
    }

    public void setWebViewConfig(JSONObject webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    public void setWebViewTag(String webViewTag) {
        this.webViewTag = webViewTag;
    }

    public String getUuid() {
        return uuid;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getType() {
        return type;
    }

    public String getNextText() {
        return nextText;
    }

    public boolean isWalkThrough() {
        return walkThrough;
    }

    public boolean hasCloseButton() {
        return closeButton;
    }

    public String getTargetViewId() {
        return targetViewId;
    }

    /**
     * How the target is looked up: "i" by id, "t" by tag, "p" by child path, empty for id then tag.
     */
    public String getTargetViewName() {
        return targetViewName;
    }

    public String getBoundsKey() {
        return boundsKey;
    }

    /**
     * Milliseconds until the message hides itself; -1 when it stays.
     */
    public long getAutoHideDelay() {
        // Returns the same value setDuration stored, so -1 unless it was changed.
        return duration;
    }

    public String getPlacement() {
        return placement;
    }

    /**
     * Color of the shade drawn around the target.
     */
    public String getPointerKey() {
        return pointerKey;
    }

    public boolean hasTargetView() {
        // True only when the config carried an "item" object.
        return item != null;
    }

    public boolean hasBounds() {
        // True only when the config carried a "text" object, which the getters below read.
        return text != null;
    }

    public String getItemId() {
        // Throws NullPointerException when item is null; check hasTargetView first.
        return item.optString("id");
    }

    public String getItemTitle() {
        return item.optString("title");
    }

    public int getItemTop() {
        return item.optInt("top");
    }

    public String getItemMessage() {
        return item.optString("message");
    }

    public String getItemSubtitle() {
        return item.optString("subtitle");
    }

    /**
     * The helper text.
     */
    public String getBoundsSource() {
        // Throws NullPointerException when text is null; check hasBounds first.
        return text.optString("text");
    }

    /**
     * The helper text's color.
     */
    public String getBoundsLabel() {
        return text.optString("color");
    }

    /**
     * The helper text's size in sp.
     */
    public int getBoundsX() {
        // Falls back to 14 when "size" is missing.
        return text.optInt("size", 14);
    }

    /**
     * The helper text's style: normal, bold, italic or bold_italic.
     */
    public String getBoundsY() {
        return text.optString("style", "normal");
    }

    /**
     * The helper text's font family or asset font path.
     */
    public String getBoundsWidth() {
        return text.optString("font_family");
    }

    /**
     * Opacity of the shade, 0 to 1.
     */
    public double getRatio() {
        return ratio;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public boolean isWindowRelative() {
        return windowRelative;
    }

    public boolean isClickThrough() {
        return clickThrough;
    }

    public boolean isHtmlText() {
        return htmlText;
    }

    public ArrayList getItems() {
        // Unchecked list whose elements are JSONObjects.
        return items;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }

    public String getTertiaryText() {
        return tertiaryText;
    }

    public long getDisplayDelay() {
        return displayDelay;
    }

    public long getMinDelay() {
        return minDelay;
    }

    public TargetConfig getPrimaryTarget() {
        return primaryTarget;
    }

    public TargetConfig getSecondaryTarget() {
        return secondaryTarget;
    }

    /**
     * The message's buttons, as ButtonEvent.
     */
    public ArrayList getExtraItems() {
        return extraItems;
    }

    public String getShape() {
        return shape;
    }

    public boolean hasArrow() {
        return arrow;
    }

    public String getArrowColor() {
        return arrowColor;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public boolean hasPulse() {
        return pulse;
    }
}
