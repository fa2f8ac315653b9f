/*
 * Callback a button's action handler uses to report that the action is done or could not be
 * carried out.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.callbacks;

/**
 * Told when a button's action has been handled and the message it belongs to should go.
 */
public interface DismissListener {
    void onDismiss();

    /** The action could not be carried out; does nothing unless overridden. */
    default void failure() {
    }
}
