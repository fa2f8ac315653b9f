/*
 * A process-wide singleton, reached through instance, that links the global search screen to its
 * stored recent searches. The screen and its anchor view are held only through weak references, so
 * attaching does not keep a finished activity alive, and clearing goes straight to the shared
 * Preferences.
 */
package com.pelneto.activities.ui;

import android.app.Activity;
import android.view.View;

import com.pelneto.util.Preferences;

import java.lang.ref.WeakReference;

/**
 * The recent searches of the global search screen, kept in the preferences under
 * "recentSearches", and the screen (with the view they are shown against) they belong to.
 */
public class GlobalSearchRecentPeer {

    public static final GlobalSearchRecentPeer instance = new GlobalSearchRecentPeer();

    /**
     * Starts as an empty reference, so get() yields null until attach is called.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private WeakReference<View> anchor = new WeakReference<>(null);

    private GlobalSearchRecentPeer() {
    }

    /** Ties the recent searches to the search screen and the view they are shown against. */
    public void attach(Activity activity, View anchor) {
        this.activity = new WeakReference<>(activity);
        this.anchor = new WeakReference<>(anchor);
    }

    /** Forgets the stored recent searches. */
    public void clear() {
        Preferences.getInstance().remove("recentSearches");
    }
}
