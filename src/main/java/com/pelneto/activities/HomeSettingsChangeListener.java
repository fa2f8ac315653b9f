/*
 * Reacts only to the general settings-changed event; the per-setting callbacks are left empty, so
 * a change reported through them restyles nothing here.
 */
package com.pelneto.activities;

import com.pelneto.comments.SettingsModel;
import com.pelneto.listeners.SettingsChangeListener;

/**
 * When the settings change, restyles the home screen (night mode) and has the feeds that
 * registered with SettingsModel (For You, followed magazines) reload, as after a sign-in.
 */
class HomeSettingsChangeListener implements SettingsChangeListener {
    final HomeActivity activity;

    HomeSettingsChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsChanged() {
        // Night mode is read once and used for both the theme and the tab colours, so the two
        // always match; the registered feeds are told only after the screen has been restyled.
        boolean night = SettingsModel.getInstance().getSettings().isNightMode();
        activity.applyTheme(night);
        activity.applyTabsColors(night);
        SettingsModel.getInstance().notifyCallbacks();
    }

    @Override
    public void onOfflineModeChanged(boolean enabled) {
    }

    @Override
    public void onPersonalizedChanged(boolean enabled) {
    }

    @Override
    public void onAnalyticsChanged(boolean enabled) {
    }

    @Override
    public void onAutoPlayChanged(boolean enabled) {
    }

    @Override
    public void onDataSaverChanged(boolean enabled) {
    }

    @Override
    public void onCompactLayoutChanged(boolean enabled) {
    }
}
