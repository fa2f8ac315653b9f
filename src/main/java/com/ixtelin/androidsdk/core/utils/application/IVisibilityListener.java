/*
 * Callback contract for the app moving between foreground and background, each call receiving a
 * context and an int of flags.
 */
package com.ixtelin.androidsdk.core.utils.application;

import android.content.Context;

/**
 * Older listener of the app going to the foreground or the background.
 */
public interface IVisibilityListener {
    void onBecameForeground(Context context, int flags);

    void onBecameBackground(Context context, int flags);
}
