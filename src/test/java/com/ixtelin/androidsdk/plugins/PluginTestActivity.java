/*
 * Gives the plugin campaigns a plain screen to land on: a vertical column of two text views that
 * carry the toolbar ids the campaigns point at, in a window marked shown once attached so that
 * campaigns waiting for visibility go ahead.
 */
package com.ixtelin.androidsdk.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.celebplus.R;

/**
 * The screen the plugin tests' campaigns show on: the two views the stand-in's campaigns point at.
 */
public class PluginTestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed heights of 150 and 120 pixels give each target view a size of its own in the
        // column, whatever its text.
        root.addView(view(R.id.toolbar_actionbar, "Celeb+"), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
        root.addView(view(R.id.toolbar_tabs, "Top  Movies  Music"), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
        setContentView(root);
    }

    /**
     * Robolectric leaves the window marked not shown to the user (a device marks it shown), so it
     * is marked shown here, as the campaigns wait for a shown window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        PluginTestSupport.shown(this);
    }

    /**
     * Builds a text view under the given id, so findViewById on that id in this activity resolves
     * to it.
     */
    private TextView view(int id, String text) {
        TextView view = new TextView(this);
        view.setId(id);
        view.setText(text);
        return view;
    }
}
