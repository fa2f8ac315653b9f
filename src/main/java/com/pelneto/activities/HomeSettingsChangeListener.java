package com.pelneto.activities;

import com.pelneto.comments.SettingsModel;
import com.pelneto.listeners.SettingsChangeListener;

/**
 * Restyles the home screen when the settings change (night mode); the other changes concern the
 * feeds, which listen themselves.
 */
class HomeSettingsChangeListener implements SettingsChangeListener {
    final HomeActivity activity;

    HomeSettingsChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsChanged() {
        boolean night = SettingsModel.getInstance().getSettings().isNightMode();
        activity.applyTheme(night);
        activity.applyTabsColors(night);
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
