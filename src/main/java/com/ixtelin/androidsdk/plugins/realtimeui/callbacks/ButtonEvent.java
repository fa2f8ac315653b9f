/*
 * Parses one button from JSON into its name, text style, color, visibility and optional action,
 * all resolved at construction so reading them cannot fail.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.callbacks;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * One button of a message, as the config gives it: its name (used in the click event's name),
 * text and its style, background color, whether it is shown, and its action.
 */
public class ButtonEvent {
    private final Button button;
    private final TextConfig textConfig;
    private final int backgroundColor;
    private final int displayState;
    private final ActionConfig action;

    public ButtonEvent(JSONObject json) {
        // A missing "name" gives an empty name.
        button = new Button(json.optString("name"));
        JSONObject text = json.optJSONObject("text");
        // A missing "text" object gives a TextConfig with only its defaults.
        textConfig = new TextConfig(text != null ? text : new JSONObject());
        // The default is fully transparent; an unparseable color makes Color.parseColor throw
        // IllegalArgumentException from this constructor.
        backgroundColor = Color.parseColor(json.optString("bg_color", "#00000000"));
        // Visible unless "visible" is false.
        displayState = json.optBoolean("visible", true) ? 1 : 0;
        JSONObject actionJson = json.optJSONObject("action");
        // Null when no "action" object is present, so callers must check before use.
        action = actionJson != null ? new ActionConfig(actionJson) : null;
    }

    public Button getButton() {
        return button;
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 1 for a shown button, 0 for a hidden one.
     */
    public int getDisplayState() {
        return displayState;
    }

    public ActionConfig getAction() {
        return action;
    }

    /**
     * Wrapper around the button's name.
     */
    public static class Button {
        private final String name;

        Button(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The button's label and how it is drawn.
     */
    public static class TextConfig {
        private final String text;
        private final String color;
        private final String fontFamily;
        private final String style;
        private final int size;

        /**
         * Defaults: white text color, "sans-serif", "normal" style and size 14; a missing "text"
         * gives an empty label.
         */
        TextConfig(JSONObject json) {
            text = json.optString("text");
            color = json.optString("color", "#ffffff");
            fontFamily = json.optString("font_family", "sans-serif");
            style = json.optString("style", "normal");
            size = json.optInt("size", 14);
        }

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public String getFontFamily() {
            return fontFamily;
        }

        public String getStyle() {
            return style;
        }

        public int getSize() {
            return size;
        }
    }
}
