/*
 * Drives the app's home screen: it reads a per-language tab list from a raw JSON resource, builds
 * one bottom tab and one fragment per entry, and shows the selected tab's fragment inside a single
 * container through the support fragment manager. The tabs list, the fragments list and the
 * TabLayout positions are kept index-aligned, so loadTabs must run before anything that selects,
 * styles or looks up a tab. Lifecycle callbacks decide when tabs are built, consume one-shot tab
 * requests left in preferences or intent extras, and schedule popups, ad refreshes and an update
 * check on a shared Handler. Results from launched activities are routed by request code to tab
 * rebuilds or profile reloads, and tab taps, returns and exits are reported through Analytics.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.celebplus.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.Application;
import com.pelneto.activities.home.HomeActivity2;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.ads.AdsPreFetcher;
import com.pelneto.ads.InterstitialAdManager;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TimezoneDetector;
import com.pelneto.data.AnalyticsEvent;
import com.pelneto.data.Post;
import com.pelneto.data.Story;
import com.pelneto.data.Topic;
import com.pelneto.data.UserProfile;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.FeedFragment;
import com.pelneto.feed.FeedFragment2;
import com.pelneto.feed.ProfileFragment;
import com.pelneto.feed.SettingsFragment;
import com.pelneto.feed.TabsFragment;
import com.pelneto.listeners.SettingsChangeListener;
import com.pelneto.login.google.tasks.GoogleAuthTask;
import com.pelneto.newSearch.TopicSearchFragment;
import com.pelneto.popup.PopupManager;
import com.pelneto.tasks.CacheCleanupTask;
import com.pelneto.tasks.PersonalizeTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends HomeActivity2 {
    View bottomDivider;
    TextView progressText;
    LinearLayout contentLoader;
    FrameLayout adContainer;
    FrameLayout fragmentContainer;
    TabLayout tabLayout;

    /**
     * Read by getInitialTabPosition, which returns 0 instead of 2 while it is set, and consumed by
     * loadTabs, which resets it to false when it builds a TabsFragment with the city tab. It is
     * set through setForceCityTab or from the "isFromSubMenu" extra of a request 6000 result.
     */
    boolean forceCityTab = false;
    /**
     * Static, so every instance shares the snapshot taken from SettingsModel in onCreate; night
     * mode, language, city and second language are all read from it when tabs and analytics
     * attributes are built.
     */
    static UserSettings userSettings;
    /**
     * Settings timestamp seen when tabs were last built; onActivityResult compares it after
     * request 9999 to decide whether tabs must be rebuilt.
     */
    private long lastSettingsTimestamp;

    /**
     * Index-aligned with tabs and with TabLayout positions; rebuilt by every loadTabs, and an
     * entry is null when its tab source is not recognised.
     */
    List<Fragment> fragments = null;
    /**
     * Stays null until loadTabs runs, and is set back to null if the tab JSON cannot be parsed.
     */
    private List<AnalyticsEvent> tabs = null;
    private boolean isPelnetoDigest = false;
    private boolean isFromFln = false;
    boolean tabSwitchPending = false;
    private boolean isNotificationSession = false;
    boolean isNewUser = false;
    private String notificationType = null;

    private boolean pendingReload = false;

    /**
     * When true, the profile tab skips loading the user image and only changes its color filter;
     * each onActivityResult sets it back to false.
     */
    boolean useGrayProfile = false;

    /**
     * Passed to the home fragment as "subtabPosition" on the next loadTabs; set from a shared-item
     * result in onActivityResult.
     */
    int subTabPosition = 0;
    /**
     * Same as subTabPosition, but for the "play" tab's fragment.
     */
    int playSubTabPosition = 0;

    /**
     * Set true in onResume and false in onPause; nothing in this class reads it.
     */
    boolean isResumed;

    AdView bannerAd;

    /**
     * Created in bindViews and set to null in onDestroy; onStart, onResume and scheduleAppMessage
     * post delayed work on it.
     */
    private Handler handler;

    /**
     * Application context, used for color lookups and tab inflation so those calls do not hold the
     * activity.
     */
    private Context appContext;

    boolean bannerAdLoaded = false;

    /**
     * Takes effect only on the next loadTabs or getInitialTabPosition call; it does not rebuild
     * tabs by itself.
     */
    public void setForceCityTab(boolean forceCityTab) {
        this.forceCityTab = forceCityTab;
    }

    /**
     * Extras written here are read back by bindViews when the new activity is created.
     */
    public static void startHomeActivity(Activity activity, boolean isFromNotification, boolean isFromFln, boolean isPelnetoDigest, String notificationType, boolean forceAppUpdate, boolean isNewUser) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("iFN", isFromNotification);
        intent.putExtra("isFromFLN", isFromFln);
        intent.putExtra("isPelnetoDigest", isPelnetoDigest);
        intent.putExtra("forceAppUpdate", forceAppUpdate);
        intent.putExtra("isNewUser", isNewUser);
        intent.putExtra("notificationType", notificationType);
        // The null and empty check comes first so equals is never called on a null
        // notificationType; only "social" notifications get tab position 2, which
        // getRequestedTabPosition applies once.
        if (isFromNotification && StringUtils.isNotEmpty(notificationType) && notificationType.equals("social"))
            intent.putExtra("tabPosition", 2);
        activity.startActivity(intent);
    }

    /**
     * Unlike startHomeActivity, no "notificationType" extra is written, so bindViews reads null
     * for it.
     */
    public static void startHomeActivityAtTab(Activity activity, boolean isFromNotification, boolean isFromFln, boolean isPelnetoDigest, boolean forceTabPosition, int tabPosition, boolean forceAppUpdate, boolean isNewUser) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("iFN", isFromNotification);
        intent.putExtra("isFromFLN", isFromFln);
        intent.putExtra("isPelnetoDigest", isPelnetoDigest);
        intent.putExtra("forceAppUpdate", forceAppUpdate);
        intent.putExtra("isNewUser", isNewUser);
        // Without forceTabPosition no "tabPosition" extra exists and the tab chosen by
        // getRequestedTabPosition falls back to its own default.
        if (forceTabPosition) {
            intent.putExtra("tabPosition", tabPosition);
        }
        activity.startActivity(intent);
    }

    /**
     * Back is handled in three steps: off the for-you content it returns to the first tab or
     * sub-tab; on it with loaded items it refreshes the feed; only with nothing loaded does it
     * leave, by opening ExitAdActivity. super.onBackPressed is not called on any path.
     */
    @Override
    public void onBackPressed() {
        String screenName = null;
        int currentTabIndex = 0;
        // With no tabs loaded the index stays 0 and screenName stays null, which is what the close
        // event then reports.
        if (StringUtils.isNotEmpty(tabs)) {
            currentTabIndex = tabLayout.getSelectedTabPosition();
        }

        if (StringUtils.isNotEmpty(tabs)) {
            screenName = tabs.get(currentTabIndex).getAnalyticsScreen();
        }

        // For example, sitting on tab 3 selects the TabsFragment's first sub-tab (if fragment 0 is
        // one) and then tab 0, and the press ends there.
        if (!isForYouTabSelected()) {
            if (fragments.get(0) instanceof TabsFragment) {
                ((TabsFragment) fragments.get(0)).selectFirstTab();
            }
            if (tabLayout != null && (tabLayout.getSelectedTabPosition() != 0)) {
                tabLayout.getTabAt(0).select();
            }
            return;
        } else {
            // Reached only when isForYouTabSelected returned true.
            final FeedFragment2 fragment = (FeedFragment2) getFeedFragment();
            // A feed with items means this press refreshes to the top instead of leaving; a second
            // press after the reload reaches the exit branch only once the loaded count is 0.
            if (fragment.getLoadedCount() > 0) {
                // Offline, only the first page is shown again; online, the whole feed is reloaded
                // as well.
                if (!NetworkManager.getInstance(this).isConnected()) {
                    fragment.loadFirstPage();
                } else {
                    // The flag is written before the reload starts so code that runs during the
                    // reload can read it.
                    Preferences.getInstance().setBoolean("BackBtnFeedAd", true);
                    fragment.loadFirstPage();
                    fragment.reloadFeed();
                }
                return;
            } else {
                // The close event is tracked, flushed and dispatched before leaving so it is not
                // lost when the screen goes away.
                Analytics.getInstance().track(AnalyticsEvents.backButtonCloseDoneParams(screenName));
                Analytics.getInstance().flush();
                Analytics.getInstance().dispatch();

                // "showinterstitial" defaults to false, so without it the plain exit screen opens.
                if (Preferences.getInstance().getBoolean("showinterstitial", false)) {
                    // With a loaded interstitial, ExitAdActivity is started with
                    // "isFromInterstitialAd" and the ad is then shown; otherwise the plain exit
                    // screen opens.
                    if (InterstitialAdManager.getInstance() != null && InterstitialAdManager.getInstance().isAdLoaded()) {
                        Intent intent = new Intent(this, ExitAdActivity.class);
                        intent.putExtra("isFromInterstitialAd", true);
                        startActivity(intent);
                        InterstitialAdManager.getInstance().showAd("exitapp");
                        return;
                    } else {
                        startActivity(new Intent(HomeActivity.this, ExitAdActivity.class));
                    }
                } else {
                    startActivity(new Intent(HomeActivity.this, ExitAdActivity.class));
                }
                return;
            }
        }
    }

    /**
     * Settings are read and the theme chosen before super.onCreate and setContentView, because an
     * Android theme has to be set before views are inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fade animations are set for the transition into this activity.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Application.initialize runs first so the singletons used below (SettingsModel,
        // Preferences, Analytics) are ready.
        Application.initialize(getApplicationContext());
        appContext = this.getApplicationContext();
        HomeActivity.userSettings = SettingsModel.getInstance().getSettings();
        lastSettingsTimestamp = userSettings.getTimestamp();

        // Only an autoplay id of "off" unmutes video; any other value, including the default,
        // stores "muteVideo" as true.
        if (HomeActivity.userSettings.getAutoPlayIdOrDefault().equals("off"))
            Preferences.getInstance().setBoolean("muteVideo", false);
        else {
            Preferences.getInstance().setBoolean("muteVideo", true);
        }

        // locationManager is a field inherited from HomeActivity2.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (HomeActivity.userSettings.isNightMode()) {
            setTheme(R.style.AppBaseTheme_Dark);
        } else {
            setTheme(R.style.AppBaseTheme_Light);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Removing the window background leaves the fragment container's own color, set by
        // applyTabsColors or applyTheme, as what is painted.
        this.getWindow().setBackgroundDrawable(null);

        // Track App Start time
        Preferences.getInstance().setLong("HAST", System.currentTimeMillis());

        final Map<String, Object> params = AnalyticsEvents.defaultParams();
        params.put("en", "homeActivityStarted");
        params.put("et", "m");
        Analytics.getInstance().track(params);
        Analytics.getInstance().flush();

        // bindViews has to run before any use of tabLayout, fragmentContainer or handler, since it
        // looks them up and creates the Handler.
        bindViews();

        // Unregistered in onDestroy.
        SettingsModel.getInstance().addListener(userChangeListener);

        // Tabs are built here only for returning, onboarded users; otherwise onStart builds them
        // in its first branch, and only the colors are applied now.
        if (Preferences.getInstance().getBoolean("gutour") && Preferences.getInstance().isOnboarded()) {
            loadTabs();
            // The selected position here is the one loadTabs took from getRequestedTabPosition.
            int tabPosition = tabLayout.getSelectedTabPosition();
            showTabFragment(tabPosition);
            Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(tabs.get(tabPosition).getAnalyticsScreen(), tabs.get(tabPosition).getTargetId(), null, null));
        } else {
            // Tabs do not exist yet in this case, so only the container, tab bar and divider
            // colors are set.
            applyTabsColors(userSettings.isNightMode());
        }

        setupAnalyticsUserInfo();
        AppContext.refresh();
        checkLocationPermission();
    }

    /**
     * Tears down what onCreate and onStart set up: the Handler is dropped, the timer cancelled and
     * both listeners removed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        cancelTimer();
        // Zero here, while onPause stores the current time, so a destroyed activity leaves no
        // last-active time.
        Preferences.getInstance().setLastActiveTime(0);
        SessionManager.getInstance().removeListener(this);
        SettingsModel.getInstance().removeListener(userChangeListener);
    }

    @Override
    protected void onPause() {
        isResumed = false;
        pendingReload = false;
        // Written on every pause; onDestroy later resets it to 0.
        Preferences.getInstance().setLastActiveTime(System.currentTimeMillis());
        super.onPause();
    }

    /**
     * Consumes a one-shot "showSelectedTab" request from preferences, selects the matching tab or
     * opens a screen for it, then marks the current fragment visible, asks for the last location
     * and schedules the in-app message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;

        // The same request handling also sits in onStart's last branch; since onResume follows
        // onStart, whichever runs first resets the flag and the other skips it.
        if (Preferences.getInstance().getBoolean("showSelectedTab")) {
            int tabPos = 0, newpos = 0;
            boolean found = false;
            // "showTabPosition" only matters when the request maps to "foryou"; then a non-zero
            // value replaces the found position.
            int pos = Preferences.getInstance().getInt("showTabPosition");
            String tab = Preferences.getInstance().getString("showTab");
            // Map the requested tab name to the source name used in the tab config
            String source;
            // Any name not listed, including "location", maps to "foryou".
            if ("videos".equalsIgnoreCase(tab)) {
                source = "play";
            } else if ("search".equalsIgnoreCase(tab)) {
                source = "search";
            } else if ("celebs".equalsIgnoreCase(tab)) {
                source = "cforyou";
            } else if ("notifications".equalsIgnoreCase(tab)) {
                source = "notification";
            } else if ("user".equalsIgnoreCase(tab)) {
                source = "me";
            } else if ("settings".equalsIgnoreCase(tab)) {
                source = "settings";
            } else {
                source = "foryou";
            }

            // Takes the configured position of the first tab whose source name matches,
            // case-insensitively. For example "videos" maps to "play", and a "play" tab at
            // position 1 gives tabPos 1.
            for (AnalyticsEvent pageEvent : tabs) {
                if (source.equalsIgnoreCase(pageEvent.getSourceName())) {
                    tabPos = pageEvent.getPosition();
                    found = true;
                    break;
                }
            }

            // With no match tabPos stays 0, so the first tab is selected unless "showTabPosition"
            // overrides it for "foryou".
            newpos = tabPos;
            if ("foryou".equals(source) && pos != 0) {
                newpos = pos;
            }
            // The request is reset to its defaults before acting on it, so a later onStart or
            // onResume does not repeat it.
            Preferences.getInstance().setBoolean("showSelectedTab", false);
            Preferences.getInstance().setInt("showTabPosition", 0);
            Preferences.getInstance().setString("showTab", "foryou");
            // Selection is skipped while no fragments exist, i.e. before loadTabs has run.
            if (tabLayout != null && StringUtils.isNotEmpty(fragments)) {
                tabLayout.getTabAt(newpos).select();
            }

            // Since "location" maps to "foryou", this branch runs only when no tab has the source
            // "foryou".
            if (!found && "location".equals(tab)) {
                UserSettings userSettings = SettingsModel.getInstance().getSettings();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("locationIconTap", null, tabs.get(newpos).getAnalyticsScreen(), userSettings.getLanguage()));

                // Without a saved city the city picker is started; with one, the city feed opens
                // as a topic under request code 7999, which onActivityResult records as
                // "TopicActivity".
                if (StringUtils.isEmpty(userSettings.getCity())) {
                    LocationActivity.start(HomeActivity.this, false);
                } else {
                    Topic topic = new Topic();
                    topic.setTopicId(userSettings.getCity());
                    topic.setTopicName(userSettings.getCityName());
                    Intent intent = TopicActivity.createIntent(HomeActivity.this, topic, true, "topic", false, 7999, false, null);
                    intent.putExtra("isCityFeed", true);
                    startActivityForResult(intent, 7999);
                }
            } else if (!found && "settings".equals(tab)) {
                UserSettings userSettings = SettingsModel.getInstance().getSettings();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("settingsTap", null, tabs.get(newpos).getAnalyticsScreen(), userSettings.getLanguage()));

                SettingsActivity.start(HomeActivity.this);
            } else if (!found && "notifications".equals(tab)) {
                UserSettings userSettings = SettingsModel.getInstance().getSettings();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("notificationsTap", null, tabs.get(newpos).getAnalyticsScreen(), userSettings.getLanguage()));
                Topic topic = new Topic();
                topic.setTopicId("appnotifications");
                topic.setTopicName("Notifications");
                TopicActivity.start(HomeActivity.this, topic, true, "appnotifications");
            }
        }

        // Setting the hint again after returning lets the shown tab's fragment treat itself as
        // visible.
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }
        fetchLastLocation();

        // The delay is the "inappMsgTime" preference, read as seconds and converted to
        // milliseconds; for example 5 gives 5000 ms.
        handler.postDelayed(new HomeAppMessageRunnable(this), TimeUnit.SECONDS.toMillis(Preferences.getInstance().getInt("inappMsgTime")));
    }

    /**
     * Chooses one of three start paths: first start or not onboarded builds tabs and returns
     * early; onboarded without "icld" builds tabs; otherwise a pending "showSelectedTab" request
     * is handled. The early return skips the intent re-read and the update check at the end.
     */
    @Override
    public void onStart() {
        super.onStart();

        NetworkManager.getInstance(HomeActivity.this).register(this);
        Log.d("Onstart", "HomeActivity");

        // Both flags are captured before the first branch changes "gutour", so the checks further
        // down use the values from when this start began.
        boolean gutour = Preferences.getInstance().getBoolean("gutour");
        boolean onboarded = Preferences.getInstance().isOnboarded();
        Preferences prefs = Preferences.getInstance();

        // Covers a brand-new install (gutour false) and a user whose onboarding is not done,
        // whatever the gutour flag.
        if (!gutour || !onboarded) {
            try {
                prefs.setTourInProgress(false);
                // Only a true first start is tracked as appFirstLoad; an existing but not
                // onboarded user is not.
                if (!gutour) {
                    Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(AnalyticsScreen.appFirstLoad.getLabel(),
                            null, null, null));
                }
                // The tour flags are written before the tabs are built, so code reading them
                // during loadTabs sees the tour as in progress.
                prefs.setBoolean("gutour", true);
                prefs.setTourInProgress(true);
                prefs.setBoolean("flvl", false);
                loadTabs();
                showTabFragment(tabLayout.getSelectedTabPosition());
                scheduleAppMessage();
                return;
            } catch (Exception e) {
                Analytics.reportError();
            }
        } else if (prefs.isOnboarded() && !prefs.getBoolean("icld")) {
            loadTabs();
            showTabFragment(tabLayout.getSelectedTabPosition());
            scheduleAppMessage();
        } else if (Preferences.getInstance().getBoolean("showSelectedTab")) {
            int tabPos = 0, newpos = 0;
            boolean found = false;
            int pos = Preferences.getInstance().getInt("showTabPosition");
            String tab = Preferences.getInstance().getString("showTab");
            // Map the requested tab name to the source name used in the tab config
            String source;
            if ("videos".equalsIgnoreCase(tab)) {
                source = "play";
            } else if ("search".equalsIgnoreCase(tab)) {
                source = "search";
            } else if ("celebs".equalsIgnoreCase(tab)) {
                source = "cforyou";
            } else if ("notifications".equalsIgnoreCase(tab)) {
                source = "notification";
            } else if ("user".equalsIgnoreCase(tab)) {
                source = "me";
            } else if ("settings".equalsIgnoreCase(tab)) {
                source = "settings";
            } else {
                source = "foryou";
            }

            for (AnalyticsEvent pageEvent : tabs) {
                if (source.equalsIgnoreCase(pageEvent.getSourceName())) {
                    tabPos = pageEvent.getPosition();
                    found = true;
                    break;
                }
            }

            newpos = tabPos;
            if ("foryou".equals(source) && pos != 0) {
                newpos = pos;
            }
            Preferences.getInstance().setBoolean("showSelectedTab", false);
            Preferences.getInstance().setInt("showTabPosition", 0);
            Preferences.getInstance().setString("showTab", "foryou");
            if (tabLayout != null && StringUtils.isNotEmpty(fragments)) {
                tabLayout.getTabAt(newpos).select();
            }

            if (!found && "location".equals(tab)) {
                UserSettings userSettings = SettingsModel.getInstance().getSettings();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("locationIconTap", null, tabs.get(newpos).getAnalyticsScreen(), userSettings.getLanguage()));

                if (StringUtils.isEmpty(userSettings.getCity())) {
                    LocationActivity.start(HomeActivity.this, false);
                } else {
                    Topic topic = new Topic();
                    topic.setTopicId(userSettings.getCity());
                    topic.setTopicName(userSettings.getCityName());
                    Intent intent = TopicActivity.createIntent(HomeActivity.this, topic, true, "topic", false, 7999, false, null);
                    intent.putExtra("isCityFeed", true);
                    startActivityForResult(intent, 7999);
                }
            } else if (!found && "settings".equals(tab)) {
                UserSettings userSettings = SettingsModel.getInstance().getSettings();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("settingsTap", null, tabs.get(newpos).getAnalyticsScreen(), userSettings.getLanguage()));

                SettingsActivity.start(HomeActivity.this);
            } else if (!found && "notifications".equals(tab)) {
                UserSettings userSettings = SettingsModel.getInstance().getSettings();
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("notificationsTap", null, tabs.get(newpos).getAnalyticsScreen(), userSettings.getLanguage()));
                Topic topic = new Topic();
                topic.setTopicId("appnotifications");
                topic.setTopicName("Notifications");
                TopicActivity.start(HomeActivity.this, topic, true, "appnotifications");
            }
        }

        // The captured flags are used here, so a start that just went through the first branch has
        // already returned before reaching this check.
        if (gutour && onboarded && !isNewUser) {
            if (pendingReload) {
                pendingReload = false;
            }
        }
        // Read again on each start because onActivityResult removes the "iFN" extra; after one
        // result later starts see false.
        isNotificationSession = getIntent().getBooleanExtra("iFN", false);
        scheduleAppMessage();

        // The update check runs three seconds after start on the shared Handler, which onDestroy
        // sets to null.
        handler.postDelayed(new ForceUpdateCheckTask(this), TimeUnit.SECONDS.toMillis(3));
    }

    /**
     * Repaints the container with the theme's recycler color, marks "gutour" as done and hands
     * back result code 9000 with a "flag" extra before finishing.
     */
    @Override
    public void finish() {
        if (HomeActivity.userSettings.isNightMode())
            fragmentContainer.setBackgroundColor(ContextCompat.getColor(appContext, R.color.recycle_bg_dark));
        else
            fragmentContainer.setBackgroundColor(ContextCompat.getColor(appContext, R.color.recycle_bg_light));
        // The value is written first so the "flag" extra below carries the stored value.
        Preferences.getInstance().setBoolean("gutour", true);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("flag", Boolean.valueOf(Preferences.getInstance().getBoolean("gutour")));
        setResult(9000, returnIntent);
        super.finish();
    }

    /**
     * Dismisses the inherited progress dialog and rebuilds all tabs after clearBackStack;
     * showTabFragment is not called here.
     */
    @Override
    public void onLocationDetected() {
        progressDialog.dismiss();
        clearBackStack();
        loadTabs();
    }

    /**
     * When appWorkNMat is true the banner is only removed, and only while "videoPlaying" is set;
     * no refresh is scheduled.
     */
    public void updateAds(boolean appWorkNMat) {
        if (appWorkNMat) {
            if (Preferences.getInstance().getBoolean("videoPlaying"))
                adContainer.removeAllViews();
            return;
        }

        // The "adbhd" preference gives the refresh delay in milliseconds; 0 (unset) becomes 2000,
        // so 0 gives 2000 ms and 5000 gives 5000 ms.
        int delay = Preferences.getInstance().getInt("adbhd");
        delay = delay == 0 ? 2000 : delay;
        // A fresh Handler is used instead of the field, so this post does not depend on the field
        // onDestroy sets to null.
        Handler handler = new Handler();
        handler.postDelayed(new HomeAdsRefreshRunnable(this), delay);
    }

    /**
     * tabs must already hold an entry at tabPosition, since styleTabIcon reads its source name.
     */
    public View createTabView(int tabPosition) {
        View tab = LayoutInflater.from(appContext).inflate(R.layout.custom_main_tab, null);
        styleTabIcon(tab, tabPosition);
        return tab;
    }

    /**
     * The dot positions 1, 3 and 4 are fixed indexes, not looked up by source; each dot preference
     * defaults to true, so the dot shows unless it was turned off.
     */
    public void showTabDots() {
        if (Preferences.getInstance().getBoolean("showVideoDot", true))
            showTabRefreshDot(1);
        if (Preferences.getInstance().getBoolean("showSearchDot", true))
            showTabRefreshDot(3);
        if (Preferences.getInstance().getBoolean("showCelebDot", true))
            showTabRefreshDot(4);
    }

    /**
     * Returns the fragments entry at the selected tab index; it can be null for a tab whose source
     * loadTabs did not recognise.
     */
    public Fragment getCurrentFragment() {
        if (StringUtils.isNotEmpty(fragments)) {
            int pos = tabLayout.getSelectedTabPosition();
            return fragments.get(pos);
        }
        return null;
    }

    /**
     * Shows an adaptive banner for tab positions 0 and 4 and above, using the first prefetched
     * banner post's ad unit; positions 1, 2 and 3 get no banner.
     */
    public void loadAdForTab(int tabPosition) {

        // These positions only clear the container; nothing is loaded for them.
        if (tabPosition == 2 || tabPosition == 3 || tabPosition == 1) {
            adContainer.removeAllViews();
            return;
        }

        // Without a prefetched banner post the container keeps whatever it already holds.
        Post post = AdsPreFetcher.getInstance(HomeActivity.this).findBannerAd();
        if (post == null) {
            return;
        }

        int color;
        int lightColor = ContextCompat.getColor(getApplicationContext(), R.color.tabs_divider_light);
        if (HomeActivity.userSettings.isNightMode()) {
            color = ContextCompat.getColor(getApplicationContext(), R.color.tabs_divider_dark);
        } else {
            color = lightColor;
        }

        adContainer.setBackgroundColor(color);

        adContainer.removeAllViews();

        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(post.getMediaList().get(0).getAdUnitId());
        adContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad width is the screen width in dp: width pixels divided by density, so 1080 px at
        // density 3.0 gives 360.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        // The anchored adaptive size chooses a banner height for that width in the current
        // orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(HomeActivity.this, adWidth);
        bannerAd.setAdSize(adSize);
        // The listener receives the post and tab position so it can act on the loaded ad for that
        // tab.
        bannerAd.setAdListener(new HomeBannerAdListener(this, post, tabPosition));
        bannerAd.loadAd(adRequest);
    }

    /**
     * Used in onCreate when tabs are not built yet; loadTabs later applies applyTheme, which sets
     * the tab bar background again.
     */
    public void applyTabsColors(boolean isNight) {
        if (isNight) {
            bottomDivider.setVisibility(View.GONE);
            fragmentContainer.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.home_tabs_bg_dark));
            tabLayout.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.home_tabs_bg_dark));

            // Same view as the progressText field; in light mode its color is left unchanged.
            final TextView appBarText = (TextView) findViewById(R.id.progressBarinsideText);
            appBarText.setTextColor(ContextCompat.getColor(this.appContext, R.color.White));
        } else {
            bottomDivider.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.primaryColor));
            bottomDivider.setVisibility(View.VISIBLE);

            fragmentContainer.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.White));
            tabLayout.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.White));
        }
    }

    /**
     * Rebuilds all tabs from scratch. A position from 1 to size-1 is stored as the "settingsview"
     * extra, but getRequestedTabPosition reacts only to 3; 0 and -1 store nothing, so the tab
     * comes from "tabPosition" or defaults to 0.
     */
    public void selectTab(int position) {
        if (StringUtils.isNotEmpty(tabs)) {
            if (position > 0 && position < tabs.size())
                getIntent().putExtra("settingsview", position);
        }
        // The back stack and container are emptied first so showTabFragment adds the new fragments
        // instead of showing ones left from the previous build.
        clearBackStack();
        if (fragmentContainer != null)
            fragmentContainer.removeAllViews();
        loadTabs();
        showTabFragment(tabLayout.getSelectedTabPosition());
    }

    /**
     * Looks up views, creates the Handler and copies the launch extras into fields; called once
     * from onCreate before anything that uses them.
     */
    public void bindViews() {
        handler = new Handler();
        contentLoader = (LinearLayout) findViewById(R.id.content_loader_container);
        // Shown until loadTabs finishes and hides it.
        contentLoader.setVisibility(View.VISIBLE);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        tabLayout = (TabLayout) findViewById(R.id.toolbar_tabs);
        progressText = (TextView) findViewById(R.id.progressBarinsideText);
        bottomDivider = findViewById(R.id.homeBottomDivider);
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

        // onStart reads "iFN" again later, after onActivityResult may have removed it.
        isNotificationSession = this.getIntent().getBooleanExtra("iFN", false);
        isPelnetoDigest = this.getIntent().getBooleanExtra("isPelnetoDigest", false);
        isFromFln = this.getIntent().getBooleanExtra("isFromFLN", false);
        isNewUser = this.getIntent().getBooleanExtra("isNewUser", false);
        notificationType = this.getIntent().getStringExtra("notificationType");
    }

    /**
     * Returns 0 unless an extra asks otherwise. For example a "social" notification launch sets
     * "tabPosition" 2, so the first build selects tab 2; the extra is then removed, so a later
     * rebuild gets 0.
     */
    public int getRequestedTabPosition() {

        int pos = 0;

        Intent intent = getIntent();
        // A "settingsview" of 3, left by selectTab(3), is removed and replaced by the initial tab
        // position; other values are left in the intent.
        if (intent.getIntExtra("settingsview", 0) == 3) {
            getIntent().removeExtra("settingsview");
            pos = getInitialTabPosition();
        } else if (isPelnetoDigest) {
        } else if (isFromFln) {
        }

        // A "tabPosition" extra overrides whatever was chosen above and is removed so it applies
        // only once.
        if (getIntent().hasExtra("tabPosition")) {
            pos = getIntent().getIntExtra("tabPosition", pos);
            getIntent().removeExtra("tabPosition");
        }
        return pos;
    }

    /**
     * Returns 0 while forceCityTab is set and 2 otherwise.
     */
    public int getInitialTabPosition() {
        int pos = 0;

        if (forceCityTab) return pos;

        return 2;
    }

    /**
     * Runs its body only when Analytics.isEnabled() returns false; it then sends user and session
     * attributes to the IxtelinSDK.
     */
    public void setupAnalyticsUserInfo() {
        if (!Analytics.getInstance().isEnabled()) {
            IxtelinSDK.setUserIdentifier(AppContext.getUserIdentifier());
            HashMap defaultCustomUserAttributes = new HashMap();

            // "cityId" is added only when the city name is empty.
            if (TextUtils.isEmpty(userSettings.getCityName()))
                defaultCustomUserAttributes.put("cityId", userSettings.getCity());

            defaultCustomUserAttributes.put("detected_country", TimezoneDetector.getInstance().detectGeo(this.appContext));

            defaultCustomUserAttributes.put("countryId", userSettings.getCountryCode());
            defaultCustomUserAttributes.put("source", "GooglePlay");
            defaultCustomUserAttributes.put("firstLanguage", userSettings.getLanguage());
            defaultCustomUserAttributes.put("appVersion", "16.3");
            defaultCustomUserAttributes.put("secondLanguage", userSettings.getSecondLanguage());
            // The same map object is then extended with language, login state and session type and
            // passed to setSessionCustomInfo, so the session info also holds the user attributes.
            IxtelinSDK.setUserCustomInfo(defaultCustomUserAttributes);

            defaultCustomUserAttributes.put("Language", userSettings.getLanguage());
            if (SessionManager.getInstance().isLoggedIn()) {
                defaultCustomUserAttributes.put("login", String.valueOf(true));
            } else {
                defaultCustomUserAttributes.put("login", String.valueOf(false));
            }

            // A notification session wins over a new user; for example a new user opening from a
            // notification is recorded as "NotificationSession".
            if (isNotificationSession)
                defaultCustomUserAttributes.put("sessionType", "NotificationSession");
            else if (isNewUser) {
                defaultCustomUserAttributes.put("sessionType", "FirstSession");
            } else {
                defaultCustomUserAttributes.put("sessionType", "NormalSession");
            }

            IxtelinSDK.setSessionCustomInfo(defaultCustomUserAttributes);

            Analytics.getInstance().flush();
        }
    }

    /**
     * Reloads the banner for the selected tab only when the ad container has no child view.
     */
    public void clearAdIfNeeded() {
        if (adContainer.getChildCount() == 0) {
            loadAdForTab(tabLayout.getSelectedTabPosition());
        }
    }

    /**
     * Told when the home pager or a feed moves (HomePagerListener, FeedTouchListener) and by
     * the profile pager. The home layout has no toolbar logo (ToolbarActivity's), so nothing
     * shows or hides.
     */
    public void updateLogoVisibility() {
    }

    /**
     * Schedules the delayed refresh through updateAds, so the "adbhd" delay applies.
     */
    public void refreshBannerAd() {
        updateAds(false);
    }

    /**
     * Styles an unselected tab. Index 2 is always treated as the profile tab, showing the user's
     * picture or a person icon; other tabs show the vector drawable named "ic_action_" plus the
     * lowercased source name, tinted with the unselected color.
     */
    public void styleTabIcon(View tabView, int tabIndex) {
        int color = ContextCompat.getColor(appContext, R.color.home_tabsitem_home_light);
        int selectedColor = ContextCompat.getColor(appContext, R.color.primaryColor);
        if (userSettings.isNightMode()) {
            color = ContextCompat.getColor(appContext, R.color.home_tabsitem_default_dark);
            selectedColor = ContextCompat.getColor(appContext, R.color.primaryColor);
        }

        final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        final PorterDuffColorFilter selectedFilter = new PorterDuffColorFilter(selectedColor, PorterDuff.Mode.SRC_ATOP);

        ImageView tabImage = (ImageView) tabView.findViewById(R.id.tab_image);
        CircleImageView profileImage = (CircleImageView) tabView.findViewById(R.id.tab_profile_image);
        ImageView refreshView = (ImageView) tabView.findViewById(R.id.tab_refresh);
        // The refresh dot always takes the selected color, in light and night mode alike.
        refreshView.setColorFilter(selectedFilter);

        // The name is lowercased for the resource lookup; a source of "Play" resolves
        // "ic_action_play".
        String source = tabs.get(tabIndex).getSourceName().toLowerCase();

        final int tabIconResId = ResourceUtils.getIdentifier(getApplicationContext(), "ic_action_" + source, "drawable");

        LinearLayout layout = (LinearLayout) tabView;

        // The profile tab is found by index, not by the "me" source, so it has to sit at position
        // 2 in the tab config.
        if (tabIndex == 2) {
            profileImage.setVisibility(View.VISIBLE);
            tabImage.setVisibility(View.GONE);
            profileImage.setTag(source);
            profileImage.setPadding(0, 0, 0, 0);

            // A thumbnail counts as usable only when it is non-empty and not the literal text
            // "null".
            if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null &&
                    StringUtils.isNotEmpty(SessionManager.getInstance().getUser().getThumbnailUrl()) &&
                    !"null".equalsIgnoreCase(SessionManager.getInstance().getUser().getThumbnailUrl())) {
                // The picture is loaded with the line-style person icon as placeholder and error
                // image, and the target applies the unselected filter.
                if (!useGrayProfile) {
                    String profileUrl = getProfileImageUrl();

                    MiscUtils.getGlideImageLoader(profileImage.getContext())
                            .load(profileUrl)
                            .placeholder(R.drawable.ic_action_me_line)
                            .error(R.drawable.ic_action_me_line)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(createProfileImageTarget(profileImage, true, filter));
                } else {
                    // Gray mode loads nothing new; it desaturates whatever the image already
                    // shows.
                    ColorMatrix matrix = new ColorMatrix();
                    matrix.setSaturation(0);

                    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                    profileImage.setColorFilter(cf);
                }
            } else if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null &&
                    (StringUtils.isEmpty(SessionManager.getInstance().getUser().getThumbnailUrl())
                            || "null".equalsIgnoreCase(SessionManager.getInstance().getUser().getThumbnailUrl()))) {
                // The default icon replaces the image only when it already has a drawable; a view
                // without one is left empty.
                if (profileImage.getDrawable() != null) {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_me_default));
                    profileImage.setColorFilter(filter);
                }
            } else {
                if (profileImage.getDrawable() != null) {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_me_line));
                    profileImage.setColorFilter(filter);
                }
            }

        } else {
            // Ordinary tabs hide the profile image and get 2 dp of padding around the icon.
            profileImage.setVisibility(View.GONE);
            tabImage.setVisibility(View.VISIBLE);
            tabImage.setTag(source);
            layout.setBackground(null);
            int padding = ResourceUtils.dpToPx(getApplicationContext(), 2);
            tabImage.setPadding(padding, padding, padding, padding);

            tabImage.setImageDrawable(VectorDrawableCompat.create(getResources(), tabIconResId, null));

            if (tabImage.getDrawable() != null)
                tabImage.getDrawable().setColorFilter(filter);
        }

    }

    /**
     * Styles the tab given as tabView, but the source and the profile check come from the selected
     * position, so tabView must be the selected tab's custom view.
     */
    public void styleSelectedTab(View tabView) {
        // The selected color is the same resource in both modes; only the CelebPlus flavor
        // replaces it with the primary color.
        int color = ContextCompat.getColor(appContext, R.color.home_tabsitem_selected);
        if (userSettings.isNightMode()) {
            color = ContextCompat.getColor(appContext, R.color.home_tabsitem_selected);
        }
        if (AppFlavor.getInstance().isCelebPlus()) {
            color = ContextCompat.getColor(appContext, R.color.primaryColor);
        }

        final PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        String source = tabs.get(tabLayout.getSelectedTabPosition()).getSourceName().toLowerCase();

        ImageView tabImage = (ImageView) tabView.findViewById(R.id.tab_image);
        CircleImageView profileImage = (CircleImageView) tabView.findViewById(R.id.tab_profile_image);

        // Filled variant of the tab icon: "ic_action_" plus the source plus "_fill".
        final int tabIconResId = ResourceUtils.getIdentifier(getApplicationContext(), "ic_action_" + source + "_fill", "drawable");
        LinearLayout layout = (LinearLayout) tabView;

        // As in styleTabIcon, position 2 is handled as the profile tab.
        if (tabLayout.getSelectedTabPosition() == 2) {
            profileImage.setVisibility(View.VISIBLE);
            profileImage.setTag(source);
            tabImage.setVisibility(View.GONE);
            profileImage.setPadding(0, 0, 0, 0);
            if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null &&
                    StringUtils.isNotEmpty(SessionManager.getInstance().getUser().getThumbnailUrl())
                    && !"null".equalsIgnoreCase(SessionManager.getInstance().getUser().getThumbnailUrl())) {
                if (!useGrayProfile) {
                    String profileUrl = getProfileImageUrl();

                    MiscUtils.getGlideImageLoader(profileImage.getContext())
                            .load(profileUrl)
                            .placeholder(R.drawable.ic_action_me_fill)
                            .error(R.drawable.ic_action_me_fill)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(createProfileImageTarget(profileImage, false, filter));
                } else {
                    // In gray mode the selected profile tab removes the filter, showing the
                    // picture in full color.
                    profileImage.setColorFilter(null);
                }
            } else if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null &&
                    (StringUtils.isEmpty(SessionManager.getInstance().getUser().getThumbnailUrl())
                            || "null".equalsIgnoreCase(SessionManager.getInstance().getUser().getThumbnailUrl()))) {
                if (profileImage.getDrawable() != null) {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_me_default_fill));
                    profileImage.setColorFilter(filter);
                }
            } else {
                if (profileImage.getDrawable() != null) {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_me_fill));
                    profileImage.setColorFilter(filter);
                }
            }
        } else {
            profileImage.setVisibility(View.GONE);
            tabImage.setVisibility(View.VISIBLE);
            tabImage.setTag(source);
            layout.setBackground(null);
            int padding = ResourceUtils.dpToPx(getApplicationContext(), 2);
            tabImage.setPadding(padding, padding, padding, padding);
            tabImage.setImageDrawable(VectorDrawableCompat.create(getResources(), tabIconResId, null));
            if (tabImage.getDrawable() != null)
                tabImage.getDrawable().setColorFilter(filter);
        }
    }

    /**
     * Builds the arguments shared by the profile tab and the profile reload after request 22222.
     * Only the view name and "renderView" are set unless a user is logged in and present.
     */
    private Bundle buildTabArguments(AnalyticsEvent tab) {
        Bundle b = new Bundle();
        b.putString("viewName", tab.getAnalyticsScreen());
        b.putBoolean("renderView", true);

        // Logged-out users get no profile or language keys.
        if (!SessionManager.getInstance().isLoggedIn())
            return b;

        UserProfile user = SessionManager.getInstance().getUser();
        if (user == null) {
            return b;
        }

        b.putString("nwI", user.getNetworkId());
        b.putString("displayName", user.getHandle());
        b.putString("profileImgURL", user.getThumbnailUrl());
        // The relationship flags are always false here, as this bundle describes the user's own
        // profile.
        b.putBoolean("isPrivate", false);
        b.putBoolean("isFriend", false);
        b.putBoolean("following", false);
        b.putString("pelnetoId", user.getUserId());

        b.putString("lang", userSettings.getLanguage());

        return b;
    }

    /**
     * Tolerates a null container, which exists only after bindViews.
     */
    private void clearFragmentContainer() {
        if (fragmentContainer == null)
            return;
        fragmentContainer.removeAllViews();
    }

    /**
     * Shows the fragment for tab index tab. Once fragments are in the back stack, those whose tag
     * is a tab's analytics screen are shown or hidden instead of added again; otherwise
     * fragments.get(tab) is added and pushed on the back stack. Any exception is reported and
     * swallowed.
     */
    public void showTabFragment(int tab) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragList = getSupportFragmentManager().getFragments();
            int backStackSize = getSupportFragmentManager().getBackStackEntryCount();

            // Reuse fragments already added for the tabs: show the requested one, hide the others
            if (StringUtils.isNotEmpty(fragList) && backStackSize > 0) {
                int len = fragList.size();
                // Tags are the tabs' analytics screen names, so each tab needs a distinct screen
                // name for this lookup to pick the right fragment.
                List tabEventNameList = new ArrayList<String>();
                for (AnalyticsEvent event : tabs) {
                    tabEventNameList.add(event.getAnalyticsScreen());
                }
                boolean newTabCreated = false;
                for (int i = 0; i < len; i++) {
                    Fragment f = getSupportFragmentManager().getFragments().get(i);
                    // Fragments without a tab-screen tag, such as ones added by other screens, are
                    // left untouched.
                    if (f != null && !TextUtils.isEmpty(f.getTag()) && tabEventNameList.contains(f.getTag())) {
                        if (f.getTag().equalsIgnoreCase(tabs.get(tab).getAnalyticsScreen())) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.show(f);
                            transaction.commit();

                            f.setUserVisibleHint(true);
                            newTabCreated = true;
                        } else {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.hide(f);
                            transaction.commit();
                        }
                    }
                }
                // Adding is skipped only when an existing fragment for the requested tab was
                // found.
                if (newTabCreated) return;
            }

            // The fragment is tagged and pushed under its analytics screen, which is what the
            // reuse loop above matches later.
            fragmentTransaction.add(R.id.fragment_container, fragments.get(tab), tabs.get(tab).getAnalyticsScreen());
            fragmentTransaction.addToBackStack(tabs.get(tab).getAnalyticsScreen());
            fragmentTransaction.commit();
        } catch (Exception e) {
            Analytics.reportError();
        }
    }

    /**
     * Returns the for-you feed: the current FeedFragment2 when tab 0 is selected, or the for-you
     * fragment held by a TabsFragment; null otherwise.
     */
    private Fragment getFeedFragment() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof FeedFragment2 && (tabLayout != null & tabLayout.getSelectedTabPosition() == 0)) {
            return currentFragment;
        } else if (currentFragment != null && currentFragment instanceof TabsFragment) {
            return ((TabsFragment) currentFragment).getForYouFragment();
        }
        return null;
    }

    /**
     * Scans from the last fragment to the first and returns the last ProfileFragment in the list,
     * or null if there is none.
     */
    final ProfileFragment findProfileFragment() {
        if (StringUtils.isEmpty(fragments))
            return null;

        Fragment currentFragment = null;
        for (int i = fragments.size() - 1; i >= 0; --i) {
            currentFragment = fragments.get(i);
            if (currentFragment instanceof ProfileFragment)
                break;
        }
        if (currentFragment != null && currentFragment instanceof ProfileFragment) {
            return ((ProfileFragment) currentFragment);
        }

        return null;
    }

    /**
     * Scans the tabs from the end for the first entry whose source name is "me", skipping null
     * entries.
     */
    private AnalyticsEvent findProfileTab() {
        if (StringUtils.isEmpty(tabs))
            return null;

        AnalyticsEvent event = null;
        for (int i = tabs.size() - 1; i >= 0; --i) {
            event = tabs.get(i);
            if (event == null) continue;

            if (event.getSourceName().equals("me"))
                break;
        }
        return event;
    }

    /**
     * True for a FeedFragment2 on tab 0, for a TabsFragment that holds a for-you fragment, or in
     * the CelebPlus flavor for any FeedFragment2 whose feed type is "foryou".
     */
    final boolean isForYouTabSelected() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof FeedFragment2 && (tabLayout != null & tabLayout.getSelectedTabPosition() == 0)) {
            return true;
        } else if (currentFragment != null && currentFragment instanceof TabsFragment) {
            return ((TabsFragment) currentFragment).getForYouFragment() != null;
        } else if (AppFlavor.getInstance().isCelebPlus() && currentFragment != null && currentFragment instanceof FeedFragment2) {
            String feedType = ((FeedFragment2) currentFragment).getFeedType();
            if (StringUtils.isNotEmpty(feedType) && feedType.equalsIgnoreCase("foryou"))
                return true;
        }
        return false;
    }

    /**
     * selectTab(3) rebuilds the tabs and, through getRequestedTabPosition, selects the initial
     * tab, normally index 2, the profile tab.
     */
    final void refreshAfterLogin() {
        selectTab(3);
        if (Preferences.getInstance().getBoolean("loggedIn"))
            new CacheCleanupTask().executeOnExecutor(HttpClient.executor);
        SettingsModel.getInstance().notifyCallbacks();
    }

    /**
     * Posts the next popup after its own minimum delay; nothing is posted when the PopupManager
     * has no next popup.
     */
    final void scheduleAppMessage() {
        PopupManager popupManager = PopupManager.getInstance(this);
        if (popupManager.getNextPopup() == null)
            return;
        handler.postDelayed(new PopupDelayRunnable(this, popupManager), popupManager.getNextPopup().getMinDelay());
    }

    /**
     * Positions 0 to 4 map to fixed event names; any other position is not tracked.
     */
    final void trackBottomTabTap(int tabPosition) {
        switch (tabPosition) {
            case 0:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("bottomTabHome", null));
                break;
            case 1:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("bottomTabVideo", null));
                break;
            case 2:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("bottomTabProfile", null));
                break;
            case 3:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("bottomTabSearch", null));
                break;
            case 4:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("bottomCelebForYou", null));
                break;
        }
    }

    /**
     * A fresh Handler runs the tab's delayed task after 30 seconds.
     */
    final void scheduleTabRefresh(int tabIndex) {
        new Handler().postDelayed(new HomeDelayedRunnable(this, tabIndex), 30 * 1000);
    }

    /**
     * The tab at tabIndex must exist and have a custom view containing tab_refresh, as every view
     * from createTabView does.
     */
    void showTabRefreshDot(int tabIndex) {
        View tab = tabLayout.getTabAt(tabIndex).getCustomView();
        View dot = tab.findViewById(R.id.tab_refresh);
        dot.setVisibility(View.VISIBLE);
    }

    @Override
    public void reloadContent() {
        // Nothing happens while the "lff" preference is set.
        if(Preferences.getInstance().getBoolean("lff")) return;
        Fragment currentFragment = getFeedFragment();

        if (currentFragment != null && currentFragment instanceof FeedFragment2) {
            FeedFragment2 feedFragment = (FeedFragment2) currentFragment;
        }
    }

    @Override
    public void onLoadingChanged(boolean fetched) {
        // A personalization task is started on the shared HTTP executor whatever the value of
        // fetched.
        new PersonalizeTask().executeOnExecutor(HttpClient.executor);
    }

    public Target createProfileImageTarget(ImageView profileImage, boolean selected, PorterDuffColorFilter filter) {
        return new HomeImageTarget(this, profileImage, selected, filter);
    }

    /**
     * Returns null without a user or a thumbnail. Only users whose network id starts with "fb\t"
     * get a changed URL: a scheme-less value such as one starting with two slashes gets "https:"
     * in front, and "?type=large" is appended.
     */
    private String getProfileImageUrl() {
        UserProfile user = SessionManager.getInstance().getUser();
        if (user == null) return null;

        boolean fb = false;
        if (!TextUtils.isEmpty(user.getNetworkId()) && user.getNetworkId().startsWith("fb\t"))
            fb = true;

        String thumbnail = user.getThumbnailUrl();
        if (TextUtils.isEmpty(thumbnail))
            return null;
        if (!fb)
            return thumbnail;

        if (!thumbnail.startsWith("https"))
            thumbnail = "https:" + thumbnail;


        return thumbnail + "?type=large";
    }

    /**
     * On success with data, starts a Google auth task for the returned account name; anything else
     * hides the profile fragment's progress indicator.
     */
    private void handleAuthResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String accountName = data.getStringExtra("authAccount");
            if (TextUtils.isEmpty(accountName)) return;

            // Any running task is cancelled first, and the new timestamp id makes the callbacks
            // below ignore results from older tasks.
            cancelTask();
            authTaskId = System.currentTimeMillis();
            task = new GoogleAuthTask(authTaskId, this, accountName, AnalyticsScreen.home.getLabel());
            task.executeOnExecutor(HttpClient.executor);
        } else {
            ProfileFragment profileFragment = findProfileFragment();
            profileFragment.setProgressVisible(false);
        }
    }

    /**
     * Every result reloads the banner, resets gray mode, clears one-shot launch extras, then
     * dispatches on the request code and finally tracks a back-to-tab event. The path defaults to
     * "others"; the two early returns after request 9999 record "others" themselves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The banner is reloaded before anything else, for whichever tab is selected now.
        loadAdForTab(tabLayout.getSelectedTabPosition());

        if (requestCode == 102) {
            checkLocationPermission();
        }

        useGrayProfile = false;
        String path = "others";
        // Fragments are paused or told of visibility only outside a notification session.
        if (StringUtils.isNotEmpty(fragments) && !isNotificationSession) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof FeedFragment) {
                    ((FeedFragment) fragment).setPaused(true);
                } else if (fragment instanceof TabsFragment) {
                    ((TabsFragment) fragment).propagateVisibility(true);
                }
            }
        }

        // These extras are removed so later tab rebuilds do not reuse the launch or settings
        // positions.
        getIntent().removeExtra("settingsview");
        if (isNotificationSession)
            getIntent().removeExtra("tabPosition");
        isNotificationSession = false;
        getIntent().removeExtra("iFN");

        // Both the request and the result code have to be 2000.
        if (requestCode == 2000 && requestCode == resultCode && data != null) {
            int tabPosition = data.getIntExtra("tabPosition", 0);
            int subTabPosition = data.getIntExtra("subtabPosition", 0);

            boolean isFromShare = data.getBooleanExtra("isFromShare", false);
            // Results that are not from sharing are treated as a login and go through
            // refreshAfterLogin.
            if (!isFromShare) {
                refreshAfterLogin();
            } else {
                clearBackStack();
                clearFragmentContainer();

                // For tab 0 the sub-tab goes to the home fragment and is shifted by one when a
                // second language other than "none" is set, so sub-tab 1 becomes 2; for tab 1 it
                // goes to the play fragment; other tabs reset both.
                if (tabPosition == 0) {
                    this.subTabPosition = subTabPosition;
                    this.playSubTabPosition = 0;
                    if (subTabPosition > 0 && !TextUtils.isEmpty(userSettings.getSecondLanguage()) && !userSettings.getSecondLanguage().equalsIgnoreCase("none")) {
                        this.subTabPosition++;
                    }
                } else if (tabPosition == 1) {
                    this.subTabPosition = 0;
                    this.playSubTabPosition = subTabPosition;
                } else {
                    this.subTabPosition = 0;
                    this.playSubTabPosition = 0;
                }

                // Tabs are rebuilt so the new sub-tab positions reach the fragment arguments, then
                // the requested tab is shown, selected and styled.
                loadTabs();
                showTabFragment(tabPosition);
                tabLayout.getTabAt(tabPosition).select();
                styleSelectedTab(tabLayout.getTabAt(tabPosition).getCustomView());
                if (Preferences.getInstance().getBoolean("loggedIn")) {
                    AsyncTask cleanupTask = new CacheCleanupTask();
                    // HttpClient.init runs before its executor is used for the cleanup.
                    HttpClient.init();
                    cleanupTask.executeOnExecutor(HttpClient.executor);
                }
            }
        } else if (requestCode == 6000) {
            // Only a result carrying "cityName" rebuilds the tabs; the analytics path is
            // "CitySelected" either way.
            if (data != null && data.hasExtra("cityName")) {
                forceCityTab = data.getBooleanExtra("isFromSubMenu", false);
                hideKeyboard();
                // The timestamp is refreshed before rebuilding so a later settings result does not
                // rebuild again for the same change.
                lastSettingsTimestamp = userSettings.getTimestamp();
                selectTab(-1);
            }

            path = "CitySelected";
        } else if (requestCode == 7000) {
            if (data != null && data.hasExtra("countryName")) {
                lastSettingsTimestamp = userSettings.getTimestamp();
                selectTab(-1);
            }
        } else if (requestCode == 9999) {
            // A login coming back from this screen refreshes as after login, records "others" and
            // skips the rest.
            if (data != null && data.getBooleanExtra("isLoggedin", false)) {
                refreshAfterLogin();
                trackBackToTab("others");
                return;
            }

            // A changed settings timestamp rebuilds all tabs; otherwise only the profile fragment
            // reloads its user.
            if (lastSettingsTimestamp != userSettings.getTimestamp()) {
                lastSettingsTimestamp = userSettings.getTimestamp();
                selectTab(-1);
                trackBackToTab("others");
                return;
            } else {
                ProfileFragment profileFragment;
                profileFragment = findProfileFragment();
                if (profileFragment != null) {
                    profileFragment.loadUser();
                }
            }
            path = "SettingsActivity";
        } else if (requestCode == 1000) {
            handleAuthResult(resultCode, data);
        } else if (requestCode == 11) {
            handleAuthResult(resultCode, data);
        } else if (requestCode == 1) {
            ProfileFragment profileFragment;
            profileFragment = findProfileFragment();
            if (profileFragment != null) {
                profileFragment.refreshMyStories();
                profileFragment.loadUser();
            }
            path = "EditStoryActivity";
        } else if (requestCode == 22222) {
            // The profile arguments are rebuilt and merged into the existing ones so a changed
            // name or picture reaches the fragment before it reloads.
            AnalyticsEvent event = findProfileTab();
            ProfileFragment profileFragment = findProfileFragment();
            if (event != null && profileFragment != null) {
                Bundle b = buildTabArguments(event);
                if (profileFragment.getArguments() == null) {
                    profileFragment.setArguments(b);
                } else {
                    profileFragment.getArguments().putAll(b);
                }
                profileFragment.reloadData();
            }
            path = "EditProfileActivity";
        } else if ((requestCode == 5678 && resultCode == RESULT_OK)
                || (requestCode == 7890)
                || (requestCode == 6789)) {
            AnalyticsEvent event = findProfileTab();
            ProfileFragment profileFragment;
            profileFragment = findProfileFragment();
            if (event != null && profileFragment != null) {
                profileFragment.loadUser();
            }
            path = "FriendsActivity";
        } else if (requestCode == 50007) {
            // A cancelled reorder changes nothing, and the path stays "others".
            if (resultCode == RESULT_OK) {
                selectTab(-1);
                path = "ReorderTabsActivity";
            }
        } else if (requestCode == 2468) {
            path = "TextWebRelBuzzActivity";
        } else if (requestCode == 7999) {
            path = "TopicActivity";
        } else if (requestCode == 9000) {
            path = "VideoViewActivity";
        }

        trackBackToTab(path);
    }

    /**
     * Positions 0 to 4 give a fixed event name with path as its source; other positions are not
     * tracked.
     */
    private void trackBackToTab(String path) {
        int tabPosition = tabLayout.getSelectedTabPosition();
        switch (tabPosition) {
            case 0:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("backToHome", path));
                break;
            case 1:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("backToVideo", path));
                break;
            case 2:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("backToProfile", path));
                break;
            case 3:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("backToSearch", path));
                break;
            case 4:
                Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams("backToCelebForYou", path));
                break;
        }
    }

    /**
     * Called at the end of loadTabs. Both modes hide the divider and use the same tab bar
     * background; night mode colors the indicator dark and the progress text white, light mode
     * uses the primary color for the indicator and sets the shadow drawable.
     */
    public void applyTheme(boolean isNight) {
        if (isNight) {
            bottomDivider.setVisibility(View.GONE);
            tabLayout.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.toolbar_bottom_light));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this.appContext, R.color.home_tabs_indicator_dark));

            progressText.setTextColor(ContextCompat.getColor(this.appContext, R.color.White));
        } else {
            bottomDivider.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.primaryColor));
            bottomDivider.setVisibility(View.GONE);
            tabLayout.setBackgroundColor(ContextCompat.getColor(this.appContext, R.color.toolbar_bottom_light));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this.appContext, R.color.primaryColor));

            final View bottomShadow = findViewById(R.id.toolbar_divider);
            bottomShadow.setBackgroundResource(R.drawable.toolbar_upshadow_dark);
        }
    }

    /**
     * Removed at the start of loadTabs and added back at its end, so building and selecting the
     * new tabs does not reach this listener.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new HomeTabSelectedListener(this);

    /**
     * Added in onCreate and removed in onDestroy.
     */
    private SettingsChangeListener userChangeListener = new HomeSettingsChangeListener(this);

    public void loadTabs() {
        String language = userSettings.getLanguage();

        Context context = this.getApplicationContext();
        // Tabs are read from the raw "main_tabs" JSON, keyed by language; a language without tabs
        // of its own gets the English ones. A parse error leaves tabs null.
        int tabsId = ResourceUtils.getIdentifier(context, "main_tabs", "raw");
        // events stays null if reading or parsing the resource throws, and tabs is then null.
        List<AnalyticsEvent> events = null;
        try {
            String response = ResourceUtils.readRawResource(context, tabsId);
            JSONObject json = new JSONObject(response);
            JSONObject mainTabs = json.getJSONObject("main_tabs");
            JSONArray array = mainTabs.has(language) ? mainTabs.getJSONArray(language) : mainTabs.getJSONArray("en");

            events = new ArrayList<AnalyticsEvent>();
            if (array != null && array.length() >= 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A bad entry is skipped on its own, and a null parse result is dropped, so
                    // one faulty tab does not cancel the rest.
                    try {
                        AnalyticsEvent event = MiscUtils.parseAnalyticsEvent(array.getJSONObject(i));
                        if (event != null)
                            events.add(event);
                    } catch (Exception ex) {
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            events = null;
        }
        this.tabs = events;

        // Removing the listener first means removing and adding tabs below fires no tab-selected
        // callbacks.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }

        // Tab views are made in list order, so a tab's index in the TabLayout equals its index in
        // tabs.
        for (int index = 0; index < tabs.size(); index++) {
            View tabView = createTabView(index);
            TabLayout.Tab newTab = tabLayout.newTab();
            newTab.setCustomView(tabView);
            tabLayout.addTab(newTab);
        }
        // The requested tab is selected and styled as selected before the fragments exist;
        // showTabFragment is left to the caller.
        int position = getRequestedTabPosition();
        tabLayout.getTabAt(position).select();
        styleSelectedTab(tabLayout.getTabAt(position).getCustomView());

        Fragment fragment;
        // One fragment is added per tab, in the same order, so fragments stays index-aligned with
        // tabs.
        fragments = new ArrayList<>();
        for (AnalyticsEvent event : tabs) {
            if (event.getSourceName().equals("home")) {
                Bundle b = new Bundle();
                // The legacy and CelebPlus flavors get a single feed for "home"; others get a
                // TabsFragment with sub-tabs.
                if (AppFlavor.getInstance().getLegacy() || AppFlavor.getInstance().isCelebPlus()) {
                    fragment = new FeedFragment2();
                    b.putString("type", event.getEventId());
                    b.putBoolean("showHeader", true);
                    b.putBoolean("buzznative", true);
                    b.putBoolean("renderView", true);
                    b.putBoolean("loadAnalytics", false);
                    b.putBoolean("isNewUser", isNewUser);
                    b.putInt("vt", 0);
                    b.putString("viewName", event.getAnalyticsScreen());

                    fragment.setArguments(b);
                } else {
                    fragment = new TabsFragment();
                    if (forceCityTab) {
                        // The flag is consumed here, so the city tab is forced only on this build.
                        forceCityTab = false;
                        b.putBoolean("renderCityTab", true);
                        ((TabsFragment) fragment).setRenderCityTab(true);
                    }
                }
                // These keys go into the same bundle as above, so for FeedFragment2 they repeat
                // the same values and add the notification and tab position keys.
                b.putBoolean("renderView", true);
                b.putBoolean("isNewUser", isNewUser);
                b.putBoolean("loadAnalytics", false);
                b.putBoolean("canPersonalizeTabs", true);
                b.putBoolean("iFN", isNotificationSession);
                b.putString("notificationType", notificationType);
                b.putInt("tabPosition", event.getPosition());
                b.putInt("subtabPosition", subTabPosition);
                b.putInt("vt", 0);
                b.putString("viewName", event.getAnalyticsScreen());
                fragment.setArguments(b);

            } else if (event.getSourceName().equals("play")) {
                fragment = new FeedFragment2();
                Bundle b = new Bundle();
                b.putBoolean("renderView", true);
                b.putBoolean("loadAnalytics", false);
                b.putBoolean("showHeader", true);

                b.putString("topicId", event.getTargetId());
                b.putInt("tabPosition", event.getPosition());
                b.putInt("subtabPosition", playSubTabPosition);
                b.putString("viewName", event.getAnalyticsScreen());
                b.putString("type", event.getEventId());
                fragment.setArguments(b);
            } else if (event.getSourceName().equals("state")) {
                Bundle b = new Bundle();
                b.putString("viewName", event.getAnalyticsScreen());
                b.putString("type", event.getEventId());
                b.putString("topicId", event.getTargetId());
                b.putBoolean("renderView", true);
                b.putBoolean("loadAnalytics", false);
                b.putInt("tabPosition", event.getPosition());
                // "isPelnetoDigest" is put only when true, so the fragment sees no key otherwise.
                if(isPelnetoDigest)
                b.putBoolean("isPelnetoDigest", isPelnetoDigest);

                fragment = new FeedFragment2();
                fragment.setArguments(b);
            } else if (event.getSourceName().equals("notification")) {
                Bundle b = new Bundle();
                b.putString("viewName", event.getAnalyticsScreen());
                b.putString("type", event.getEventId());
                b.putBoolean("renderView", true);
                b.putBoolean("loadAnalytics", false);
                b.putInt("tabPosition", event.getPosition());
                b.putBoolean("iFR", true);
                b.putBoolean("showHeader", true);
                b.putInt("vt", 2);
                fragment = new FeedFragment2();
                fragment.setArguments(b);
            } else if (event.getSourceName().equals("settings")) {
                Bundle b = new Bundle();
                b.putString("viewName", event.getAnalyticsScreen());
                b.putBoolean("renderView", true);
                b.putInt("tabPosition", event.getPosition());
                // SettingsFragment.newInstance receives this activity, and the arguments are set
                // afterwards.
                fragment = SettingsFragment.newInstance(this);
                fragment.setArguments(b);
            } else if (event.getSourceName().equals("me")) {
                // The profile tab starts with the arguments from buildTabArguments plus its
                // position.
                Bundle b = buildTabArguments(event);
                b.putInt("tabPosition", event.getPosition());
                fragment = new ProfileFragment();
                fragment.setArguments(b);
            } else if (event.getSourceName().equals("search") || event.getSourceName().equals("interests")) {
                Bundle b = new Bundle();
                b.putString("viewName", event.getAnalyticsScreen());
                b.putString("lang", userSettings.getLanguage());
                if (AppFlavor.getInstance().isCelebPlus())
                    b.putInt("type", 16);
                else
                    b.putInt("type", 9);

                fragment = new TopicSearchFragment();

                fragment.setArguments(b);
                fragment.setArguments(b);
            } else if (event.getSourceName().equalsIgnoreCase("foryou") && event.getEventId().equalsIgnoreCase("nativebuzz")) {
                Bundle b = new Bundle();
                fragment = new FeedFragment2();
                b.putString("type", event.getEventId());
                b.putBoolean("showHeader", true);
                b.putBoolean("buzznative", true);
                b.putBoolean("renderView", true);
                b.putBoolean("loadAnalytics", false);
                b.putInt("vt", 4);
                b.putString("viewName", AnalyticsScreen.nativeBuzz.getLabel());

                b.putString("topic", "Celebrity");
                b.putString("topicId", event.getSourceName());
                b.putInt("tabPosition", event.getPosition());

                fragment.setArguments(b);
            } else if (event.getSourceName().equalsIgnoreCase("cforyou") && event.getEventId().equalsIgnoreCase("celebforyou")) {
                Bundle b = new Bundle();
                fragment = new FeedFragment2();
                b.putString("type", event.getEventId());
                b.putBoolean("showHeader", true);
                b.putBoolean("buzznative", true);
                b.putBoolean("renderView", true);
                b.putBoolean("loadAnalytics", false);
                b.putInt("vt", 5);
                b.putString("viewName", AnalyticsScreen.celebForYou.getLabel());

                b.putString("topic", "Celebrity");
                b.putString("topicId", event.getSourceName());
                b.putInt("tabPosition", event.getPosition());

                fragment.setArguments(b);
            } else {
                fragment = null;
            }
            fragments.add(fragment);
        }

        tabLayout.setSmoothScrollingEnabled(true);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        applyTheme(userSettings.isNightMode());


        // Hides the loader that bindViews showed.
        contentLoader.setVisibility(View.GONE);

        // The banner is requested for position 0, whichever tab was selected above.
        loadAdForTab(0);
    }

    @Override
    public void onAuthError(long taskId) {
        // The task id is the timestamp stored in authTaskId when the auth task was started.
        // Callbacks from any older task carry a different id and are ignored.
        if (authTaskId != taskId)
            return;

        // Posted with runOnUiThread so the refresh runs on the main thread whichever thread
        // delivers the callback.
        runOnUiThread(new HomeRefreshRunnable(this));
    }

    /**
     * Returns this activity for any task id.
     */
    @Override
    public Activity getHostActivity(long taskId) {
        return this;
    }

    /**
     * Results from an older auth task are ignored by the same id check as onAuthError.
     */
    @Override
    public void onGoogleAuthFailed(long taskId) {
        if (authTaskId != taskId)
            return;

        runOnUiThread(new HomeToastRunnable(this,"Google login failed, please try again"));
    }

    /**
     * The recoverable exception and request code go to a runnable run on the main thread, again
     * only for the current task id.
     */
    @Override
    public void onAuthRecoverable(long taskId, UserRecoverableAuthException ex, int requestCode) {
        if (authTaskId != taskId)
            return;

        runOnUiThread(new HomeAuthRecoverableRunnable(this, ex, requestCode));
    }

}
