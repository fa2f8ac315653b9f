/*
 * Builds the settings screen: it inflates one layout, finds each preference row, and shows or
 * hides rows by app flavor, region and sign-in state. Tapping a row either opens another activity
 * or opens a ConfirmDialog list whose callback is optionListener; the matching on...Selected
 * method then takes a position into that same list. Most changes follow one path: edit the static
 * userSettings, pass it to SettingsModel.applySettings, re-clone it with reloadSettings, update
 * the row summary and track an analytics map. The static hostActivity, networkState and
 * userSettings are filled by newInstance and again by onViewCreated. The selection handlers and
 * updateProfileSection need rootView and the row fields, which onViewCreated assigns.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.celebplus.R;
import com.pelneto.activities.AboutUsActivity;
import com.pelneto.activities.BlockActivity;
import com.pelneto.activities.BlockSourceActivity;
import com.pelneto.activities.EditProfileActivity;
import com.pelneto.activities.FeedbackActivity;
import com.pelneto.activities.LocationActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.VideoViewActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.DialogStyle;
import com.pelneto.activities.ui.settings.Preference;
import com.pelneto.activities.ui.settings.PreferenceSwitch;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CountryCode;
import com.pelneto.data.HomeTabs;
import com.pelneto.data.Language;
import com.pelneto.data.LoadState;
import com.pelneto.data.ScrollMode;
import com.pelneto.data.UserProfile;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.data.ViewMode;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.language.LanguageInfoModel;
import com.pelneto.tasks.AuthorUpdateTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings fragment that also acts as the click listener for every preference row; onClick sends
 * each tap on by view id.
 */
public class SettingsFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Static; set by newInstance and again when the view is created, so a fragment the system
     * recreated uses its own host's.
     */
    private static NetworkManager networkState;
    /**
     * Static, so it holds the activity of the latest newInstance call or view creation; location,
     * sign-out and the guided tour start from it.
     */
    static Activity hostActivity;
    /**
     * Row that opens LocationActivity; onActivityResult writes the picked city name into its
     * summary.
     */
    private Preference cityPref;
    private Preference statePref;
    private Preference signinPref;
    private Preference signoutPref;
    private Preference editProfilePref;
    /**
     * Package-private, unlike the other rows; updateProfileSection sets its title to the user's
     * share URL and its icon to the profile picture.
     */
    Preference profilePref;
    private Preference feedStylePref;
    private Preference scrollStylePref;
    private Preference blockListPref;
    private Preference blockSourcesPref;
    private Preference notificationsListPref;
    private PreferenceSwitch storyTextModePref;
    private PreferenceSwitch likePagePref;
    /**
     * Inflated view kept from onViewCreated; the selection handlers use it to find the row whose
     * summary they change, so they need the view to exist.
     */
    private View rootView;
    private View cardDivider1;
    private View cardDivider2;
    private View cardDivider3;
    private View cardDivider4;
    private View cardDivider5;
    /**
     * Analytics view name, set in onViewCreated; while it is null, sendScreenView sends nothing
     * and the event maps leave out "vn".
     */
    private String screenName;
    /**
     * Last value given to setUserVisibleHint; starts false, so onStart sends no screen view until
     * the hint has marked the fragment visible.
     */
    private boolean visible = false;

    /**
     * One callback shared by every list dialog this fragment opens; it is built with this fragment
     * so it can hand the chosen position back.
     */
    DialogCallback optionListener = new SettingsOptionHandler(this);
    /**
     * Working copy of the model's settings, shared by all instances because it is static. Handlers
     * edit it, apply it, and then replace it with a new clone.
     */
    static UserSettings userSettings;


    /**
     * Sends a view event only when the fragment is visible and has a screen name, so calls before
     * onViewCreated or while hidden do nothing.
     */
    private void sendScreenView() {
        if (this.visible && !TextUtils.isEmpty(this.screenName)) {
            Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(this.screenName, null, null, null));
        }
    }

    /**
     * Replaces userSettings with a clone of SettingsModel's current settings, so later edits go to
     * the clone and not to the model's own object until applySettings is called.
     */
    protected static void reloadSettings() {
        try {
            userSettings = (UserSettings) SettingsModel.getInstance().getSettings().clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends the screen view on start as well as on the visibility change in setUserVisibleHint, so returning to
     * the screen counts as a view.
     */
    @Override
    public void onStart() {
        super.onStart();
        sendScreenView();
    }

    // The last entry of the list is left out of the choices.
    public List getLanguageOptions() {
        // subList returns a view backed by the model's list, not a copy. With five languages it
        // keeps indices 0 to 3; an empty list gives subList(0, -1), which throws
        // IndexOutOfBoundsException.
        List options = SettingsModel.getInstance().getLanguages();
        // Both the language dialog and onLanguageSelected use this trimmed list, so a dialog
        // position indexes the same entry in each.
        return options.subList(0, options.size() - 1);
    }

    // The last entry of the list is left out of the choices.
    public List getSecondaryLanguageOptions() {
        // Same trimming as getLanguageOptions, applied to the country list; the secondary-language
        // dialog and onSecondaryLanguageSelected both index into this list.
        List options = SettingsModel.getInstance().getCountryList();
        return options.subList(0, options.size() - 1);
    }

    /**
     * Opens EditProfileActivity only while online; offline it shows the offline toast and sends no
     * event. Reached from both the edit-profile row and the profile row.
     */
    public void openEditProfile() {
        if (!networkState.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        // The event carries the current language from userSettings, so userSettings must already
        // be loaded by newInstance or onViewCreated.
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("editProfileTap", null, this.screenName, userSettings.getLanguage()));
        EditProfileActivity.start(this.getActivity());
    }

    /**
     * Handles a choice from the autoplay dialog, where position indexes getNetworkOptions. Offline
     * it returns before anything changes, including the summary.
     */
    public void onAutoplaySelected(int position) {
        if (!networkState.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        CountryCode option = (CountryCode) SettingsModel.getInstance().getNetworkOptions().get(position);
        Preference autoplayPref = (Preference) this.rootView.findViewById(R.id.pref_key_autoplay);
        // The summary is updated before the comparison, so choosing the current option still
        // rewrites the label but changes nothing else.
        autoplayPref.setSummary(option.getName());
        // Case is ignored here, so an option code that differs from the stored id only in case
        // counts as unchanged and is neither saved nor tracked.
        if (!userSettings.getAutoPlayIdOrDefault().equalsIgnoreCase(option.getCode())) {
            userSettings.setDeviceId(option.getName());
            userSettings.setAutoPlayId(option.getCode());
            userSettings.setUpdateSettings(true);
            // Checked after the new id is set: choosing the option whose code is "off" also stores
            // muteVideo as false in Preferences.
            if (userSettings.getAutoPlayIdOrDefault().equals("off")) {
                Preferences.getInstance().putBoolean("muteVideo", false);
            }
            // Apply first, then reload, so userSettings becomes a fresh clone of what the model
            // now holds.
            SettingsModel.getInstance().applySettings(userSettings);
            reloadSettings();
            // Event map keys: "en" event name, "et" event type, then the chosen network code; "vn"
            // is added only when a screen name exists.
            Map params = Strings.mapOf("en", "changeAutoplaySetting", "et", "up");
            params.put("autoplayNetwork", option.getCode());
            if (!TextUtils.isEmpty(this.screenName)) {
                params.put("vn", this.screenName);
            }
            Analytics.getInstance().track(params);
        }
    }

    /**
     * Pushes the current userSettings into the model and re-clones it; use this after editing
     * userSettings outside the selection handlers.
     */
    public void persistSettings() {
        SettingsModel.getInstance().applySettings(userSettings);
        reloadSettings();
    }

    /**
     * Takes a position into getCardStyleOptions, the list the scroll-style dialog shows. Unlike
     * the other selection handlers, it neither checks connectivity nor checks whether the value
     * changed.
     */
    public void onScrollStyleSelected(int position) {
        CountryCode option = (CountryCode) SettingsModel.getInstance().getCardStyleOptions().get(position);
        userSettings.setScrollMode(option.getCode());
        userSettings.setUpdateSettings(true);
        // Also marks the settings as syncable along with the update flag before applying.
        userSettings.setSyncable(true);
        SettingsModel.getInstance().applySettings(userSettings);
        reloadSettings();
        // Looked up again through rootView; this local shadows the scrollStylePref field, though
        // both refer to the same row.
        Preference scrollStylePref = (Preference) this.rootView.findViewById(R.id.pref_key_scroll_style);
        scrollStylePref.setSummary(option.getName());
        Map params = Strings.mapOf("en", "feedScrollStyleChange", "et", "up");
        params.put("feedscrollstyle", option.getCode());
        if (!TextUtils.isEmpty(this.screenName)) {
            params.put("vn", this.screenName);
        }
        Analytics.getInstance().track(params);
    }

    /**
     * Shows either the signed-out rows or the signed-in rows, wires their click listeners, and,
     * when a session user exists, fills in the profile title and icon.
     */
    public void updateProfileSection() {
        // signoutPref is assigned in onViewCreated just before this method is called there; until
        // then the whole method does nothing.
        if (this.signoutPref != null) {
            this.signoutPref.setOnClickListener(this);
            this.signinPref.setOnClickListener(this);
            this.editProfilePref.setOnClickListener(this);
            this.profilePref.setOnClickListener(this);
            this.blockListPref.setOnClickListener(this);
            this.blockSourcesPref.setOnClickListener(this);
            this.notificationsListPref.setOnClickListener(this);
            // The "loggedIn" flag in Preferences picks the branch; the signed-out branch returns
            // early after hiding every signed-in row and the like-page switch.
            if (!Preferences.getInstance().getBoolean("loggedIn")) {
                this.signinPref.setVisibility(View.VISIBLE);
                // CelebPlus hides this divider in both branches; other flavors show it only next
                // to the sign-in row.
                if (AppFlavor.getInstance().isCelebPlus()) {
                    this.cardDivider1.setVisibility(View.GONE);
                } else {
                    this.cardDivider1.setVisibility(View.VISIBLE);
                }
                this.signoutPref.setVisibility(View.GONE);
                this.editProfilePref.setVisibility(View.GONE);
                this.profilePref.setVisibility(View.GONE);
                this.cardDivider5.setVisibility(View.GONE);
                this.blockListPref.setVisibility(View.GONE);
                this.blockSourcesPref.setVisibility(View.GONE);
                this.likePagePref.setVisibility(View.GONE);
                return;
            }
            this.signoutPref.setVisibility(View.VISIBLE);
            this.editProfilePref.setVisibility(View.VISIBLE);
            this.profilePref.setVisibility(View.VISIBLE);
            if (AppFlavor.getInstance().isCelebPlus()) {
                this.cardDivider5.setVisibility(View.GONE);
            } else {
                this.cardDivider5.setVisibility(View.VISIBLE);
            }
            this.signinPref.setVisibility(View.GONE);
            this.cardDivider1.setVisibility(View.GONE);
            this.blockListPref.setVisibility(View.VISIBLE);
            this.blockSourcesPref.setVisibility(View.VISIBLE);
            this.likePagePref.setVisibility(View.GONE);
            // A second check on SessionManager: with the Preferences flag set but no live session,
            // the signed-in rows show without profile title or image.
            if (SessionManager.getInstance().isLoggedIn()) {
                this.editProfilePref.setDisplayMode(Preference.SHOW_TITLE | Preference.SHOW_SUMMARY);
                UserProfile user = SessionManager.getInstance().getUser();
                // The share URL becomes the title only when the user exists and the URL is not
                // empty; otherwise the title keeps what the layout set.
                if (!(user == null || !StringUtils.isNotEmpty(user.getShareUrl()))) {
                    this.profilePref.setTitle(user.getShareUrl());
                }
                if (!(user == null || !StringUtils.isNotEmpty(user.getThumbnailUrl()))) {
                    String imageURL = user.getThumbnailUrl();
                    Log.d("PROFILEIMAGE", imageURL);
                    // Glide request with a circle crop, using the same no-image drawable as
                    // placeholder while loading and as the error image.
                    com.bumptech.glide.RequestBuilder imageRequest = android.support.v4.media.session.MiscUtils.getGlideImageLoader(getContext()).load(imageURL).apply(
                            com.bumptech.glide.request.RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user_no_image)
                                    .error(R.drawable.ic_user_no_image));
                    // The icon size is set to 30 dp, converted to pixels, before the load starts,
                    // so the image arrives at a fixed size.
                    this.profilePref.setIconSize(ResourceUtils.dpToPx(getContext(), 30));
                    // ProfileImageListener receives this fragment, so the loaded image can go back
                    // to profilePref.
                    imageRequest.into(new ProfileImageListener(this));
                }
            }
        }
    }

    /**
     * Records visibility for sendScreenView and sends a view each time the hint turns true; a
     * false hint only clears the flag.
     */
    @Override
    public void setUserVisibleHint(boolean visibility) {
        this.visible = visibility;
        if (this.visible) {
            LoadState loadState = LoadState.LOADED;
            sendScreenView();
        }
    }

    /**
     * Handles a choice from the country dialog; position indexes SettingsModel's getCities, the
     * list that dialog shows.
     */
    public void onCountrySelected(int position) {
        if (!networkState.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        CountryCode option = (CountryCode) SettingsModel.getInstance().getCities().get(position);
        Preference countryPref = (Preference) this.rootView.findViewById(R.id.pref_key_geo);
        // Set before the change check, so the summary always shows the chosen name, even when
        // nothing is saved.
        countryPref.setSummary(option.getName());
        // The change branch runs when the stored country name differs, ignoring case, from the
        // option's code.
        if (!userSettings.getCountryName().equalsIgnoreCase(option.getCode())) {
            userSettings.setCountryCode(option.getCode());
            userSettings.setCountryName(option.getName());
            userSettings.setUpdateSettings(true);
            // Marks the settings as personalized, in addition to the update flag, before applying.
            userSettings.setPersonalized(true);
            SettingsModel.getInstance().applySettings(userSettings);
            reloadSettings();
            // User info is sent to Ixtelin only while analytics is enabled. The tracking call below
            // runs regardless.
            if (!Analytics.getInstance().isDisabled()) {
                HashMap hashMap = new HashMap();
                hashMap.put("countryId", userSettings.getCountryCode());
                IxtelinSDK.setUserCustomInfo(hashMap);
            }
            // Sets the "updateForyou" flag in Preferences after a country change.
            Preferences.getInstance().putBoolean("updateForyou", true);
            Analytics.getInstance().track(AnalyticsEvents.changeCountryParams(option.getCode(), this.screenName));
        }
    }

    /**
     * Handles a choice from the language dialog, where position indexes getLanguageOptions. A
     * change also restores the city saved for that language, or clears the city.
     */
    public void onLanguageSelected(int position) {
        if (!networkState.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        // Uses the trimmed list, not getLanguages, so positions match the dialog's items.
        CountryCode option = (CountryCode) getLanguageOptions().get(position);
        Preference languagePref = (Preference) this.rootView.findViewById(R.id.pref_key_language);
        languagePref.setSummary(option.getName());
        // Uses endsWith, not equals: a stored code counts as unchanged when it ends with the
        // option code, and then nothing is saved or tracked.
        if (!userSettings.getLanguage().endsWith(option.getCode())) {
            userSettings.setLanguage(option.getCode());
            userSettings.setAnalyticsEnabled(true);
            userSettings.setUpdateSettings(true);
            // Two maps keyed by language code: one gives a city id and the other a city name, both
            // kept per language.
            Map citymap = userSettings.getScIdsMap();
            Map cityNmBylangMap = userSettings.getScMap();
            // If no city id is stored for the new language, both the city id and the city name
            // become empty strings.
            if (citymap == null || !citymap.containsKey(option.getCode())) {
                userSettings.setCityName("");
                userSettings.setCity("");
            } else {
                // When the id map has the language, the name map is read with the same key; both
                // maps are read as plain String values.
                String city = (String) citymap.get(option.getCode());
                String cityName = (String) cityNmBylangMap.get(option.getCode());
                userSettings.setCityName(cityName);
                userSettings.setCity(city);
            }
            SettingsModel.getInstance().applySettings(userSettings);
            reloadSettings();
            // As in onCountrySelected, the first language goes to the SDK's user custom info only
            // while analytics is enabled.
            if (!Analytics.getInstance().isDisabled()) {
                HashMap hashMap = new HashMap();
                hashMap.put("firstLanguage", userSettings.getLanguage());
                IxtelinSDK.setUserCustomInfo(hashMap);
            }
            // Two events are tracked: the language choice itself and a country event with the
            // current country code.
            Analytics.getInstance().track(AnalyticsEvents.languageEventParams("settingsLanguageSelected", option.getCode(), this.screenName, "user"));
            Analytics.getInstance().track(AnalyticsEvents.changeCountryParams(userSettings.getCountryCode(), this.screenName));
        }
    }

    /**
     * Handles a choice from the secondary-language dialog. It has no change check, so picking the
     * current value applies and tracks it again.
     */
    public void onSecondaryLanguageSelected(int position) {
        if (!networkState.isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        // Runs before the option is read, so the For You tab is ensured even when the rest of the
        // method then fails.
        new HomeTabs(getContext()).ensureForYouTab();
        CountryCode option = (CountryCode) getSecondaryLanguageOptions().get(position);
        Preference languagePref = (Preference) this.rootView.findViewById(R.id.pref_key_secoundary_language);
        languagePref.setSummary(option.getName());
        // Analytics is enabled together with the new second language, the same as with the first
        // language.
        userSettings.setSecondLanguage(option.getCode());
        userSettings.setAnalyticsEnabled(true);
        userSettings.setUpdateSettings(true);
        SettingsModel.getInstance().applySettings(userSettings);
        reloadSettings();
        if (!Analytics.getInstance().isDisabled()) {
            HashMap hashMap = new HashMap();
            hashMap.put("secondLanguage", userSettings.getSecondLanguage());
            IxtelinSDK.setUserCustomInfo(hashMap);
        }
        Analytics.getInstance().track(AnalyticsEvents.secondaryLanguageSelectedParams(option.getCode(), this.screenName, "user"));
    }

    /**
     * Sends each tap on by row view id; every case returns, and ids not listed fall to the default
     * branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pref_key_about_us:
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("aboutUs", null, this.screenName, null));
                AboutUsActivity.start(getActivity());
                return;
            case R.id.pref_key_app_rating:
                // Branded builds other than CelebPlus only show an "In progress" toast for rating;
                // the row is also hidden for them in onViewCreated.
                if (AppFlavor.getInstance().isBranded() && !AppFlavor.getInstance().isCelebPlus()) {
                    StringUtils.showToast(getContext(), "In progress");
                    return;
                } else {
                    Analytics.getInstance().track(AnalyticsEvents.rateThisAppParams(null, this.screenName, userSettings.getLanguage()));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the flavor's store URL with ACTION_VIEW; the URL comes from AppFlavor.
                    intent.setData(Uri.parse(AppFlavor.getInstance().getStoreUrl()));
                    startActivity(intent, null);
                    return;
                }
            case R.id.pref_key_autoplay:
                // The dialog is anchored to the tapped view; its items are the list that
                // onAutoplaySelected indexes, so the two must stay in the same order.
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), v);
                dialog.setStyle(DialogStyle.LIST);
                dialog.setItems(SettingsModel.getInstance().getNetworkOptions());
                // This same listener is set on every list dialog below.
                dialog.setCallback(this.optionListener);
                dialog.setNegativeText(ResourceUtils.getString(getContext(), R.string.text_cancel));
                dialog.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_autoplay));
                dialog.show();
                return;
            case R.id.pref_key_block_list:
                BlockActivity.start(this.getActivity());
                return;
            case R.id.pref_key_block_sources_list:
                BlockSourceActivity.start(this.getActivity());
                return;
            // A default in the middle of a switch has no effect on matching; it only catches ids
            // not listed in any case.
            default:
                return;
            // Both the edit-profile row and the profile row open the editor through the same
            // connectivity check.
            case R.id.pref_key_edit_profile:
            case R.id.pref_key_profile:
                openEditProfile();
                return;
            case R.id.pref_key_feed_style:
                // The feed-style dialog lists getViewModeOptions, the list that
                // onFeedStyleSelected indexes.
                ConfirmDialog  dialog2 = new ConfirmDialog(this.getActivity(), v);
                dialog2.setStyle(DialogStyle.LIST);
                dialog2.setItems(SettingsModel.getInstance().getViewModeOptions());
                dialog2.setCallback(this.optionListener);
                dialog2.setNegativeText(ResourceUtils.getString(this.getContext(), R.string.text_cancel));
                dialog2.setTitle(ResourceUtils.getString(this.getContext(), R.string.pref_title_feed_style));
                dialog2.show();
                return;
            case R.id.pref_key_feedback:
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("feedback", null, this.screenName, null));
                FeedbackActivity.start(this.getActivity(), true);
                return;
            case R.id.pref_key_geo:
                // The country dialog lists getCities, the list that onCountrySelected indexes.
                ConfirmDialog  dialog3 = new ConfirmDialog(this.getActivity(), v);
                dialog3.setStyle(DialogStyle.LIST);
                dialog3.setItems(SettingsModel.getInstance().getCities());
                dialog3.setCallback(this.optionListener);
                dialog3.setNegativeText(ResourceUtils.getString(this.getContext(), R.string.text_cancel));
                dialog3.setTitle(ResourceUtils.getString(this.getContext(), R.string.pref_title_country));
                dialog3.show();
                return;
            case R.id.pref_key_guided_tour:
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("startedProductTour", null, this.screenName, null));
                DeviceInfo.getInstance().isDisabled();
                // Starts from the static hostActivity, set when the view was created.
                Intent intent2 = new Intent(hostActivity, VideoViewActivity.class);
                intent2.putExtra("url", "https://www.youtube.com/watch?v=s9HjbOvR2-U");
                hostActivity.startActivity(intent2);
                return;
            case R.id.pref_key_invite_friend:
                if (AppFlavor.getInstance().isBranded() && !AppFlavor.getInstance().isCelebPlus()) {
                    StringUtils.showToast(getContext(), "In progress");
                    return;
                }
                Analytics.getInstance().track(AnalyticsEvents.tellAFriendParams(null, this.screenName, userSettings.getLanguage()));
                String text = ResourceUtils.getString(getContext(), R.string.invite_friends_text);
                // The download URL is built from the app id by AppFlavor.
                String packageName = Strings.getAppId();
                String shareUrl = AppFlavor.getInstance().getDownloadUrl(packageName);

                // A default subject is chosen by flavor; a non-empty invite subject stored in
                // Preferences takes its place.
                String inviteDialogTitle = AppFlavor.getInstance().isCelebPlus()
                        ? "Get celebrity news, trending videos, top tweets & personalized feed"
                        : "Get Local News, Top Stories, Short Videos, Top Tweets & Personalized Feed";
                if (StringUtils.isNotEmpty(Preferences.getInstance().getInviteSubject())) {
                    inviteDialogTitle = Preferences.getInstance().getInviteSubject();
                }
                ShareDialogFragment dialogFragment = new ShareDialogFragment();
                // The dialog is shown before setArguments gives it its arguments, so whatever reads
                // them must do so after this call returns.
                dialogFragment.show(this.getActivity().getSupportFragmentManager(), dialogFragment.getTag());
                Bundle args = new Bundle();
                args.putString("windowTitle", ResourceUtils.getString(this.getContext(), R.string.pref_title_tell_a_friend));
                args.putString("subject", inviteDialogTitle);
                args.putString("text", text);
                args.putString("type", "invite");
                // Fixed tab and sub-tab positions are passed to the share dialog together with the
                // view name and language.
                args.putInt("tabPosition", 3);
                args.putInt("subtabPosition", 0);
                args.putString("viewName", this.screenName);
                args.putString("lang", SettingsModel.getInstance().getSettings().getLanguage());
                args.putString("shareUrl", shareUrl);
                dialogFragment.setArguments(args);
                return;
            case R.id.pref_key_language:
                // Shows the trimmed language list, matching onLanguageSelected.
                ConfirmDialog  dialog4 = new ConfirmDialog(this.getActivity(), v);
                dialog4.setStyle(DialogStyle.LIST);
                dialog4.setItems(getLanguageOptions());
                dialog4.setCallback(this.optionListener);
                dialog4.setNegativeText(ResourceUtils.getString(this.getContext(), R.string.text_cancel));
                dialog4.setTitle(ResourceUtils.getString(this.getContext(), R.string.pref_title_language));
                dialog4.show();
                return;
            case R.id.pref_key_like_page:
                // Like-page toggle: online only; offline it shows the toast and leaves both the
                // switch and the settings as they were.
                if (networkState.isConnected()) {
                    // The new value is the opposite of the stored setting, not of the switch's own
                    // state.
                    boolean mode = !userSettings.isMlpEnabled();
                    ((PreferenceSwitch) v).setChecked(mode);
                    userSettings.setMlpEnabled(mode);
                    userSettings.setUpdateSettings(true);
                    SettingsModel.getInstance().applySettings(userSettings);
                    reloadSettings();
                    Map likeParams = Strings.mapOf("en", "likesPrivateChange", "lp", String.valueOf(mode));
                    likeParams.put("et", "up");
                    if (!TextUtils.isEmpty(this.screenName)) {
                        likeParams.put("vn", this.screenName);
                    }
                    Analytics.getInstance().track(likeParams);
                    // Sends the new like-page value to AuthorUpdateTask on HttpClient's executor
                    // with an empty argument array.
                    new AuthorUpdateTask(1, mode).executeOnExecutor(HttpClient.executor, new String[0]);
                    return;
                }
                // Reached only when offline, after the online branch has returned.
                StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                return;
            case R.id.pref_key_location:
                // Starts LocationActivity from the static hostActivity; its city result comes back
                // through onActivityResult.
                if (networkState.isConnected()) {
                    LocationActivity.start(SettingsFragment.hostActivity, false);
                    return;
                } else {
                    StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                    return;
                }
            case R.id.pref_key_night_mode:
                // The flipped value comes from userSettings and is shown on the switch before the
                // connectivity check.
                boolean isNightMode = !userSettings.isNightMode();
                ((PreferenceSwitch) v).setChecked(isNightMode);
                // Only the online branch saves night mode; it also sets the compact layout before
                // applying.
                if (networkState.isConnected()) {
                    userSettings.setNightMode(isNightMode);
                    userSettings.setUpdateSettings(true);
                    userSettings.setCompactLayout(true);
                    SettingsModel.getInstance().applySettings(userSettings);
                    reloadSettings();
                    Map nightModeParams = Strings.mapOf("en", "nightModeChange", "nm", String.valueOf(isNightMode));
                    nightModeParams.put("et", "up");
                    if (!TextUtils.isEmpty(this.screenName)) {
                        nightModeParams.put("vn", this.screenName);
                    }
                    Analytics.getInstance().track(nightModeParams);
                    return;
                }
                StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                return;
            case R.id.pref_key_notifications:
                // Same pattern as night mode: flip the stored value, show it on the switch, then
                // save and track only while online.
                boolean isNotificationEnabled = !userSettings.isNotifications();
                ((PreferenceSwitch) v).setChecked(isNotificationEnabled);
                // The event name "notificationsCange" is sent exactly as written; any report that
                // filters on this name must use the same string.
                if (networkState.isConnected()) {
                    userSettings.setNotifications(isNotificationEnabled);
                    userSettings.setUpdateSettings(true);
                    SettingsModel.getInstance().applySettings(userSettings);
                    reloadSettings();
                    Map notificationParams = Strings.mapOf("en", "notificationsCange", "n", String.valueOf(isNotificationEnabled));
                    notificationParams.put("et", "up");
                    if (!TextUtils.isEmpty(this.screenName)) {
                        notificationParams.put("vn", this.screenName);
                    }
                    Analytics.getInstance().track(notificationParams);
                    return;
                }
                StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                return;
            case R.id.pref_key_notifications_list:
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("notificationsTap", null, this.screenName, null));
                // Builds a Topic with id "appnotifications" and opens it in TopicActivity with the
                // same id.
                Topic notificationTopic = new Topic();
                notificationTopic.setTopicId("appnotifications");
                notificationTopic.setTopicName("Notifications");
                TopicActivity.start(this.getActivity(), notificationTopic, true, "appnotifications");
                return;
            case R.id.pref_key_scroll_style:
                // The scroll-style dialog lists getCardStyleOptions, the list that
                // onScrollStyleSelected indexes.
                ConfirmDialog  dialog5 = new ConfirmDialog(this.getActivity(), v);
                dialog5.setStyle(DialogStyle.LIST);
                dialog5.setItems(SettingsModel.getInstance().getCardStyleOptions());
                dialog5.setCallback(this.optionListener);
                dialog5.setNegativeText(ResourceUtils.getString(this.getContext(), R.string.text_cancel));
                dialog5.setTitle(ResourceUtils.getString(this.getContext(), R.string.pref_title_feed_scroll_style));
                dialog5.show();
                return;
            case R.id.pref_key_secoundary_language:
                // Shows the trimmed country list, matching onSecondaryLanguageSelected.
                ConfirmDialog  dialog6 = new ConfirmDialog(this.getActivity(), v);
                dialog6.setStyle(DialogStyle.LIST);
                dialog6.setItems(getSecondaryLanguageOptions());
                dialog6.setCallback(this.optionListener);
                dialog6.setNegativeText(ResourceUtils.getString(this.getContext(), R.string.text_cancel));
                dialog6.setTitle(ResourceUtils.getString(this.getContext(), R.string.pref_title_secoundary_language));
                dialog6.show();
                return;
            case R.id.pref_key_signin:
                if (networkState.isConnected()) {
                    Analytics.getInstance().track(AnalyticsEvents.namedEventParams("signin", null, this.screenName, null));
                    SigninActivity.start(this.getActivity());
                    return;
                }
                StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                return;
            case R.id.pref_key_signout:
                // Sign-out runs only while online; it tracks "signout" with event type "user" and
                // then calls AppContext.signOut with the static hostActivity.
                if (networkState.isConnected()) {
                    Map signoutParams = Strings.mapOf("en", "signout", "et", "user");
                    if (!TextUtils.isEmpty(this.screenName)) {
                        signoutParams.put("vn", this.screenName);
                    }
                    Analytics.getInstance().track(signoutParams);
                    AppContext.signOut(SettingsFragment.hostActivity);
                    return;
                }
                StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                return;
            case R.id.pref_key_story_text_mode:
                // The result of isTransient is not used; the preference is always stored as true
                // and the switch is always checked.
                userSettings.isTransient();
                // The stored key is the string resource named pref_key_story_text_mode, not a
                // fixed literal.
                Preferences.getInstance().putBoolean(ResourceUtils.getString(this.getContext(), R.string.pref_key_story_text_mode), true);
                ((PreferenceSwitch) v).setChecked(true);
                Map quickReadParams = Strings.mapOf("en", "quickReadModeChange", "et", "up");
                quickReadParams.put("qRM", String.valueOf(true));
                if (!TextUtils.isEmpty(this.screenName)) {
                    quickReadParams.put("vn", this.screenName);
                }
                Analytics.getInstance().track(quickReadParams);
                return;
        }
    }

    /**
     * Creates the fragment and fills the static host, network manager and settings copy; the
     * fragment gets no arguments Bundle.
     */
    public static SettingsFragment newInstance(Activity activity) {
        SettingsFragment fragment = new SettingsFragment();
        // Overwrites the static host for every instance, so the latest call wins.
        hostActivity = activity;
        networkState = NetworkManager.getInstance(activity);
        // Loads userSettings here so that handlers can use it even before the view exists.
        reloadSettings();
        return fragment;
    }

    /**
     * Takes a position into getViewModeOptions. The chosen code goes only to the summary and the
     * "fs" event; the settings change comes from updateFeedMode and setDataSaver.
     */
    public void onFeedStyleSelected(int position) {
        CountryCode option = (CountryCode) SettingsModel.getInstance().getViewModeOptions().get(position);
        option.getCode();
        userSettings.updateFeedMode();
        userSettings.setUpdateSettings(true);
        userSettings.setDataSaver(true);
        SettingsModel.getInstance().applySettings(userSettings);
        reloadSettings();
        // Looked up again through rootView; this local shadows the feedStylePref field.
        Preference feedStylePref = (Preference) this.rootView.findViewById(R.id.pref_key_feed_style);
        feedStylePref.setSummary(option.getName());
        Map params = Strings.mapOf("en", "feedStyleChange", "et", "up");
        params.put("fs", option.getCode());
        if (!TextUtils.isEmpty(this.screenName)) {
            params.put("vn", this.screenName);
        }
        Analytics.getInstance().track(params);
    }

    /**
     * Inflates the layout without attaching it; all binding is done in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_custom_settings, container, false);
    }

    /**
     * Binds every row: fills titles and summaries from userSettings, sets this fragment as click
     * listener, then applies flavor, region and login visibility. Later visibility blocks override
     * earlier ones.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
        // screenName is set here, so sendScreenView in onStart can report once the fragment is
        // visible.
        this.screenName = AnalyticsScreen.settings.getLabel();
        this.cardDivider1 = view.findViewById(R.id.list_card_divider1);
        this.cardDivider2 = view.findViewById(R.id.list_card_divider2);
        this.cardDivider3 = view.findViewById(R.id.list_card_divider3);
        this.cardDivider4 = view.findViewById(R.id.list_card_divider4);
        this.cardDivider5 = view.findViewById(R.id.list_card_divider5);
        // Refreshes the statics from the current host, so a fragment the system recreated uses its
        // own activity and settings.
        hostActivity = getActivity();
        networkState = NetworkManager.getInstance(hostActivity);
        reloadSettings();
        boolean nightMode = userSettings.isNightMode();
        // All five dividers get the light divider color, or the dark one when night mode is on.
        int dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_light);
        if (nightMode) {
            dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_dark);
        }
        this.cardDivider1.setBackgroundColor(dividerColor);
        this.cardDivider2.setBackgroundColor(dividerColor);
        this.cardDivider3.setBackgroundColor(dividerColor);
        this.cardDivider4.setBackgroundColor(dividerColor);
        this.cardDivider5.setBackgroundColor(dividerColor);
        String langCode = userSettings.getLanguage();
        Preference languagePref = (Preference) view.findViewById(R.id.pref_key_language);
        languagePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_language));
        // An empty language code leaves the layout's summary; otherwise the name comes from
        // LanguageInfoModel.
        if (!TextUtils.isEmpty(langCode)) {
            LanguageInfoModel infoModel = LanguageInfoModel.getInstance();
            languagePref.setSummary(infoModel.getLanguageName(langCode));
        }
        languagePref.setOnClickListener(this);
        String secondaryLangCode = userSettings.getSecondLanguage();
        Preference secondaryLanguagePref = (Preference) view.findViewById(R.id.pref_key_secoundary_language);
        secondaryLanguagePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_secoundary_language));
        // The literal "None" is shown as is; any other code is turned into a language name. A null
        // code would throw here.
        if (secondaryLangCode.equalsIgnoreCase("None")) {
            secondaryLanguagePref.setSummary("None");
        } else {
            secondaryLanguagePref.setSummary(LanguageInfoModel.getInstance().getLanguageName(secondaryLangCode));
        }
        secondaryLanguagePref.setOnClickListener(this);
        // Both language rows are hidden unless the flavor is the plain edition; the legacy and
        // data checks further down can show the first-language row again.
        if (!AppFlavor.getInstance().isPlainEdition()) {
            languagePref.setVisibility(View.GONE);
            secondaryLanguagePref.setVisibility(View.GONE);
        }
        Preference countryPref = (Preference) view.findViewById(R.id.pref_key_geo);
        countryPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_country));
        // Either check can hide the country row, and neither else branch makes it visible again,
        // so at this point the row shows only when both checks pass.
        if (userSettings.isEnglish() && (!AppFlavor.getInstance().isBranded() || AppFlavor.getInstance().isRegionH() || AppFlavor.getInstance().isCelebPlus())) {
            countryPref.setVisibility(View.GONE);
        } else {
            countryPref.setSummary(userSettings.getCountryName());
            countryPref.setOnClickListener(this);
        }
        // CelebPlus hides the country row unless the "geo_for_celebplus" flag is set in
        // Preferences.
        if (AppFlavor.getInstance().isCelebPlus() && !Preferences.getInstance().getBoolean("geo_for_celebplus")) {
            countryPref.setVisibility(View.GONE);
        } else {
            countryPref.setSummary(userSettings.getCountryName());
            countryPref.setOnClickListener(this);
        }
        // The autoplay summary is read from getCountryDisplayName on userSettings.
        Preference autoPlayPref = (Preference) view.findViewById(R.id.pref_key_autoplay);
        autoPlayPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_autoplay));
        autoPlayPref.setSummary(userSettings.getCountryDisplayName());
        autoPlayPref.setOnClickListener(this);
        this.cityPref = (Preference) view.findViewById(R.id.pref_key_location);
        this.cityPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_city_state));
        this.statePref = (Preference) view.findViewById(R.id.pref_key_state);
        this.statePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_state));
        this.feedStylePref = (Preference) view.findViewById(R.id.pref_key_feed_style);
        this.feedStylePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_feed_style));
        Preference inviteFriendPref = (Preference) view.findViewById(R.id.pref_key_invite_friend);
        inviteFriendPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_tell_a_friend));
        Preference appRatingPref = (Preference) view.findViewById(R.id.pref_key_app_rating);
        appRatingPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_rate_this_app));
        this.storyTextModePref = (PreferenceSwitch) view.findViewById(R.id.pref_key_story_text_mode);
        this.storyTextModePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_text_mode));
        // Feed style and text mode are always hidden; their handlers remain wired in onClick.
        this.feedStylePref.setVisibility(View.GONE);
        this.storyTextModePref.setVisibility(View.GONE);
        // Branded builds other than CelebPlus hide the rating row, matching the toast in onClick.
        if (AppFlavor.getInstance().isBranded() && !AppFlavor.getInstance().isCelebPlus()) {
            appRatingPref.setVisibility(View.GONE);
        }
        // An empty or null city name shows "Not set".
        String cityName = userSettings.getCityName();
        if (TextUtils.isEmpty(cityName)) {
            this.cityPref.setSummary("Not set");
        } else {
            this.cityPref.setSummary(cityName);
        }
        this.cityPref.setOnClickListener(this);
        // RegionG, RegionH and CelebPlus hide the city row.
        if (AppFlavor.getInstance().isRegionG() || AppFlavor.getInstance().isRegionH() || AppFlavor.getInstance().isCelebPlus()) {
            this.cityPref.setVisibility(View.GONE);
        }
        this.statePref.setVisibility(View.GONE);
        List viewModeLabels = new ArrayList();
        viewModeLabels.add(ResourceUtils.getString(getContext(), R.string.card_view));
        viewModeLabels.add(ResourceUtils.getString(getContext(), R.string.list_view));

        List viewModeSet = new ArrayList();
        viewModeSet.add(ViewMode.CARD.getValue());
        viewModeSet.add(ViewMode.LIST.getValue());

        List cardStyleLabels = new ArrayList();
        cardStyleLabels.add(ResourceUtils.getString(getContext(), R.string.flick_card));
        cardStyleLabels.add(ResourceUtils.getString(getContext(), R.string.scroll_card));

        List cardStyleSet = new ArrayList();
        cardStyleSet.add(ScrollMode.FLICK.getValue());
        cardStyleSet.add(ScrollMode.SCROLL.getValue());

        this.scrollStylePref = (Preference) view.findViewById(R.id.pref_key_scroll_style);
        this.scrollStylePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_feed_scroll_style));
        // The stored scroll mode must equal the FLICK or SCROLL value. SCROLL gives index 1 and
        // the scroll_card label; any other value gives -1, and get(-1) throws.
        this.scrollStylePref.setSummary((String) cardStyleLabels.get(cardStyleSet.indexOf(userSettings.getScrollMode())));
        this.scrollStylePref.setOnClickListener(this);
        DeviceInfo.getInstance().isDisabled();
        this.scrollStylePref.setVisibility(View.VISIBLE);
        this.storyTextModePref.setSummary(ResourceUtils.getString(getContext(), R.string.pref_title_text_mode_summary));
        // The result of isTransient is discarded; the text-mode switch always starts unchecked.
        userSettings.isTransient();
        this.storyTextModePref.setChecked(false);
        this.storyTextModePref.setOnClickListener(this);
        PreferenceSwitch nightModePref = (PreferenceSwitch) view.findViewById(R.id.pref_key_night_mode);
        nightModePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_night_mode));
        nightModePref.setChecked(userSettings.isNightMode());
        nightModePref.setOnClickListener(this);
        // CelebPlus hides all dividers and night mode; updateProfileSection and the region blocks
        // below may change dividers 1, 3 and 5 again.
        if (AppFlavor.getInstance().isCelebPlus()) {
            this.cardDivider1.setVisibility(View.GONE);
            this.cardDivider2.setVisibility(View.GONE);
            this.cardDivider3.setVisibility(View.GONE);
            this.cardDivider4.setVisibility(View.GONE);
            this.cardDivider5.setVisibility(View.GONE);
            nightModePref.setVisibility(View.GONE);
        } else {
            this.cardDivider1.setVisibility(View.VISIBLE);
            this.cardDivider2.setVisibility(View.VISIBLE);
            this.cardDivider3.setVisibility(View.VISIBLE);
            this.cardDivider4.setVisibility(View.VISIBLE);
            this.cardDivider5.setVisibility(View.VISIBLE);
            nightModePref.setVisibility(View.VISIBLE);
        }
        PreferenceSwitch notificationPref = (PreferenceSwitch) view.findViewById(R.id.pref_key_notifications);
        notificationPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_notifications));
        notificationPref.setChecked(userSettings.isNotifications());
        notificationPref.setOnClickListener(this);
        // The like-page switch starts from isMlpEnabled; updateProfileSection then hides it in
        // both sign-in branches.
        this.likePagePref = (PreferenceSwitch) view.findViewById(R.id.pref_key_like_page);
        this.likePagePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_likes_isprivate));
        this.likePagePref.setChecked(userSettings.isMlpEnabled());
        this.likePagePref.setOnClickListener(this);
        this.signinPref = (Preference) view.findViewById(R.id.pref_key_signin);
        this.signinPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_signin));
        this.signoutPref = (Preference) view.findViewById(R.id.pref_key_signout);
        this.signoutPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_signout));
        this.editProfilePref = (Preference) view.findViewById(R.id.pref_key_edit_profile);
        this.profilePref = (Preference) view.findViewById(R.id.pref_key_profile);
        this.editProfilePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_edit_profile));
        this.blockListPref = (Preference) view.findViewById(R.id.pref_key_block_list);
        this.blockSourcesPref = (Preference) view.findViewById(R.id.pref_key_block_sources_list);
        this.blockListPref.setTitle(ResourceUtils.getString(getContext(), R.string.title_activity_block_list));
        this.notificationsListPref = (Preference) view.findViewById(R.id.pref_key_notifications_list);
        this.notificationsListPref.setTitle(ResourceUtils.getString(getContext(), R.string.title_activity_notification_list));
        // The notification list row is hidden for CelebPlus and shown for every other flavor.
        if (AppFlavor.getInstance().isCelebPlus()) {
            this.notificationsListPref.setVisibility(View.GONE);
        } else {
            this.notificationsListPref.setVisibility(View.VISIBLE);
        }
        // Must run after all profile and block rows above are found, because it uses them and
        // returns early while signoutPref is null.
        updateProfileSection();
        Preference guidePref = (Preference) view.findViewById(R.id.pref_key_guided_tour);
        guidePref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_guided_tour));
        guidePref.setOnClickListener(this);
        inviteFriendPref.setOnClickListener(this);
        appRatingPref.setOnClickListener(this);
        Preference feedbackListPref = (Preference) view.findViewById(R.id.pref_key_feedback);
        feedbackListPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_feedback));
        feedbackListPref.setOnClickListener(this);
        Preference aboutUsListPref = (Preference) view.findViewById(R.id.pref_key_about_us);
        aboutUsListPref.setTitle(ResourceUtils.getString(getContext(), R.string.pref_title_about_us));
        aboutUsListPref.setOnClickListener(this);
        // Branded builds hide the guided-tour row.
        if (AppFlavor.getInstance().isBranded()) {
            guidePref.setVisibility(View.GONE);
        }
        // RegionI hides all language and country rows and divider 1, even after
        // updateProfileSection has set that divider.
        if (AppFlavor.getInstance().isRegionI()) {
            secondaryLanguagePref.setVisibility(View.GONE);
            languagePref.setVisibility(View.GONE);
            countryPref.setVisibility(View.GONE);
            this.cardDivider1.setVisibility(View.GONE);
        }
        // Non-legacy flavors with data show the first language, hide the second, and show country
        // only for English. Legacy flavors hide all three rows.
        if (!AppFlavor.getInstance().getLegacy()) {
            if (AppFlavor.getInstance().getHasData()) {
                languagePref.setVisibility(View.VISIBLE);
                secondaryLanguagePref.setVisibility(View.GONE);
                // Comparison ignores case against the English language code; a null langCode would
                // throw here.
                if (langCode.equalsIgnoreCase(Language.ENGLISH.getLanguageCode())) {
                    countryPref.setVisibility(View.VISIBLE);
                } else {
                    countryPref.setVisibility(View.GONE);
                }
            }
        } else {
            languagePref.setVisibility(View.GONE);
            secondaryLanguagePref.setVisibility(View.GONE);
            countryPref.setVisibility(View.GONE);
        }
        // These regions hide the city row and divider 3; RegionH then shows divider 3 again.
        if (AppFlavor.getInstance().isRegionD() || AppFlavor.getInstance().isRegionH() || AppFlavor.getInstance().isRegionE()) {
            this.cityPref.setVisibility(View.GONE);
            this.cardDivider3.setVisibility(View.GONE);
            if (AppFlavor.getInstance().isRegionH()) {
                this.cardDivider3.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes a city result only for request code 6000 with a "cityName" extra; anything else is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 6000 && data != null && data.hasExtra("cityName")) {
            userSettings.setCity(data.getStringExtra("cityId"));
            userSettings.setCityName(data.getStringExtra("cityName"));
            // The values stay in userSettings and are not applied to SettingsModel here; a later
            // applySettings, for example through persistSettings, saves them.
            userSettings.setOfflineMode(true);
            userSettings.setUpdateSettings(true);
            userSettings.setOfflineMode(true);
            if (!Analytics.getInstance().isDisabled()) {
                HashMap hashMap = new HashMap();
                hashMap.put("cityId", userSettings.getCity());
                IxtelinSDK.setUserCustomInfo(hashMap);
            }
            // The summary shows the returned name directly rather than reading it back from
            // userSettings.
            this.cityPref.setSummary(data.getStringExtra("cityName"));
        }
    }
}
