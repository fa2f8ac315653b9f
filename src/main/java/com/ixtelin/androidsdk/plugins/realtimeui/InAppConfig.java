/*
 * Plain holder for an In-App message, filled by parse and read by InAppManager when it shows and
 * times the page.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.graphics.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An In-App message read from the "ui" object of an IN_APP config: the HTML page it shows, its
 * size in percent of the screen (0 for the default), the delay before it shows and how long it
 * stays (-1 until closed).
 */
public class InAppConfig {
    /**
     * html is the only required key; id and name are stored before it is read, so they are set
     * even when parse returns false.
     */
    private String id, name, html;
    private Point dimensions;
    /**
     * duration is not read by parse; it stays -1 until setDuration changes it.
     */
    private long delay, duration = -1;

    /**
     * False when the page ("html") is missing.
     */
    public boolean parse(JSONObject ui, String id, String name) {
        try {
            this.id = id;
            this.name = name;
            // getString throws when "html" is missing or null, which is the only path to a false
            // result.
            html = ui.getString("html");
            // Missing "width" or "height" gives 0, so {"html": "...", "width": 80} yields the
            // point (80, 0).
            dimensions = new Point(ui.optInt("width"), ui.optInt("height"));
            delay = ui.optLong("delay");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDelay() {
        return delay;
    }

    public Point getDimensions() {
        return dimensions;
    }

    public String getHtml() {
        return html;
    }
}
