/*
 * Gives named integer ids to the string resources used by the push plugin's Android UI: action
 * bar, search view and share widgets, Google Play Services enable, install and update prompts, and
 * a fallback notification channel label. Each field is a static final int set from a constant
 * expression, so the Java compiler copies the value into code that reads it. Callers pass these
 * ids to Android's Context or Resources getString to get the localized text.
 */
package com.ixtelin.androidsdk.plugins.push;

/**
 * Holds only static constants and cannot be subclassed, so it works purely as a lookup namespace.
 */
public final class R$string {
    /**
     * Ids rise in value but are not contiguous: 0x7f0f000c is followed by 0x7f0f0017, a jump of
     * 11. Never derive one id from another by arithmetic.
     */
    public static final int abc_action_bar_home_description = 0x7f0f0005;
    public static final int abc_action_bar_up_description = 0x7f0f0006;
    public static final int abc_action_menu_overflow_description = 0x7f0f0007;
    public static final int abc_action_mode_done = 0x7f0f0008;
    public static final int abc_activity_chooser_view_see_all = 0x7f0f0009;
    public static final int abc_activitychooserview_choose_application = 0x7f0f000a;
    public static final int abc_capital_off = 0x7f0f000b;
    public static final int abc_capital_on = 0x7f0f000c;
    public static final int abc_search_hint = 0x7f0f0017;
    public static final int abc_searchview_description_clear = 0x7f0f0018;
    public static final int abc_searchview_description_query = 0x7f0f0019;
    public static final int abc_searchview_description_search = 0x7f0f001a;
    public static final int abc_searchview_description_submit = 0x7f0f001b;
    public static final int abc_searchview_description_voice = 0x7f0f001c;
    public static final int abc_shareactionprovider_share_with = 0x7f0f001d;
    public static final int abc_shareactionprovider_share_with_application = 0x7f0f001e;
    public static final int abc_toolbar_collapse_description = 0x7f0f001f;
    /**
     * These ids cover user-facing prompts for enabling, installing or updating Google Play
     * Services, plus sign-in button text.
     */
    public static final int common_google_play_services_enable_button = 0x7f0f009b;
    public static final int common_google_play_services_enable_text = 0x7f0f009c;
    public static final int common_google_play_services_enable_title = 0x7f0f009d;
    public static final int common_google_play_services_install_button = 0x7f0f009e;
    public static final int common_google_play_services_install_text = 0x7f0f009f;
    public static final int common_google_play_services_install_title = 0x7f0f00a0;
    public static final int common_google_play_services_notification_channel_name = 0x7f0f00a1;
    public static final int common_google_play_services_notification_ticker = 0x7f0f00a2;
    public static final int common_google_play_services_unknown_issue = 0x7f0f00a3;
    public static final int common_google_play_services_unsupported_text = 0x7f0f00a4;
    public static final int common_google_play_services_update_button = 0x7f0f00a5;
    public static final int common_google_play_services_update_text = 0x7f0f00a6;
    public static final int common_google_play_services_update_title = 0x7f0f00a7;
    public static final int common_google_play_services_updating_text = 0x7f0f00a8;
    public static final int common_google_play_services_wear_update_text = 0x7f0f00a9;
    public static final int common_open_on_phone = 0x7f0f00aa;
    public static final int common_signin_button_text = 0x7f0f00ab;
    public static final int common_signin_button_text_long = 0x7f0f00ac;
    /**
     * This id is the label of the fallback notification channel.
     */
    public static final int fcm_fallback_notification_channel_label = 0x7f0f00e2;
    public static final int search_menu_title = 0x7f0f01c9;
    public static final int status_bar_notification_info_overflow = 0x7f0f01e0;

    /**
     * The private constructor stops instantiation, since the class carries no instance state.
     */
    private R$string() {
    }
}
