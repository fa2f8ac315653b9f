/*
 * Supplies a view, through the app, for messages positioned from stored bounds instead of a found
 * view.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.view.View;

/**
 * Registered by the app (UIManager.registerOnBeforeShowListener) for messages placed by stored
 * bounds instead of a view: gives the view whose parent hosts the message.
 */
public interface OnBeforeShowListener {
    /**
     * Called before such a message is shown.
     */
    View getView();
}
