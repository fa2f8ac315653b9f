package com.ixtelin.androidsdk.plugins.realtimeui;

/**
 * An inline message of display type "passive_nudge": shown even while another message is up, and
 * letting touches outside its target through to the app.
 */
public class PassiveNudgeConfig extends InlineConfig {
}
