/*
 * All seven calls are abstract, so every implementer handles each one: a general change call, plus
 * one per switch that passes whether the switch is now on.
 */
package com.pelneto.listeners;

/**
 * Told by SettingsModel.applySettings that the user's settings changed, and which of the
 * switches were turned on.
 */
public interface SettingsChangeListener {

    void onSettingsChanged();

    void onOfflineModeChanged(boolean enabled);

    void onPersonalizedChanged(boolean enabled);

    void onAnalyticsChanged(boolean enabled);

    void onAutoPlayChanged(boolean enabled);

    void onDataSaverChanged(boolean enabled);

    void onCompactLayoutChanged(boolean enabled);
}
