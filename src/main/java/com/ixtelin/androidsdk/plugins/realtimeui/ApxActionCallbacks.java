/*
 * Callback interface the app implements to hear when messages are shown or dismissed.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.os.Bundle;

/**
 * Set by the app (UIManager.setApxActionCallbacks) to hear when a message was shown or dismissed;
 * the bundle holds "type" ("in-app" or "inline"), "id" and "name".
 */
public interface ApxActionCallbacks {
    /**
     * Called after a message has been shown.
     */
    void onAfterShowAction(Bundle bundle);

    /**
     * Called after a message has been dismissed.
     */
    void onAfterDismissAction(Bundle bundle);
}
