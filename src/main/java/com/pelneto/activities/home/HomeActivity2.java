/*
 * Activity that receives callbacks for feed, story, dialog, sign-in and location events; a few of
 * them do real work and the rest have empty bodies. checkLocationPermission either asks once for
 * fine location or calls fetchLastLocation on the fused location client. Separately,
 * loadLastKnownLocation reads cached platform fixes or registers for live updates, and passes any
 * fix to onLocationChanged. onLocationChanged stores the coordinates in Preferences and starts a
 * GeocodeTask. Story actions such as saving, posting to a magazine or adding a link first check
 * connectivity or login, then call into repositories, dialogs or tasks on HttpClient.executor. A
 * static ProgressDialog is shared by showProgressDialog and the methods that dismiss it, so a
 * dialog must be shown before any of them runs.
 */
package com.pelneto.activities.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.celebplus.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.pelneto.activities.EditProfileActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.comments.SyncInterestsTask;
import com.pelneto.data.CountryCode;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.AddStoryDialog;
import com.pelneto.feed.FeedCallback;
import com.pelneto.feed.LanguageSelectionCallback;
import com.pelneto.tasks.ApiClient.ActionCallback;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.listeners.StoryActionListener;
import com.pelneto.login.google.tasks.GoogleAuthCallback;
import com.pelneto.login.google.tasks.GoogleAuthTask;
import com.pelneto.tasks.GeocodeTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.tasks.ApiClient.ArticleCallback;
import com.pelneto.tasks.ApiClient.MarkerCallback;
import com.pelneto.tasks.ApiClient.ResultItemCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.BookmarkStore;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.VideoCardView;
import com.pelneto.web.handlers.StoryActionHandler;

import com.pelneto.helpers.Strings;

import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Implementing all these interfaces lets adapters, dialogs and tasks report back to a single
 * activity object, so each interface's callbacks land here whether or not they do anything.
 */
public class HomeActivity2 extends AppCompatActivity implements DialogCallback, ActionCallback, ArticleCallback , FeedCallback, GoogleAuthCallback, StoryActionHandler,
        DataLoadListener, ResultItemCallback, MarkerCallback, LanguageSelectionCallback, LocationListener, StoryActionListener {

    public long authTaskId;
    /**
     * isLocationEnabled fills this in when it is null. loadLastKnownLocation does nothing while it
     * is null, and onDestroy unregisters this activity from it.
     */
    public LocationManager locationManager;
    /**
     * cancelTask stops this task only while it has not finished.
     */
    public GoogleAuthTask task;
    /**
     * cancelTimer cancels this timer and clears the field.
     */
    Timer locationTimer;
    /**
     * Kept so that onLocationChanged starts a new geocode only when none exists yet or the
     * previous one has finished, which prevents overlapping lookups for repeated fixes.
     */
    GeocodeTask geocodeTask;
    /**
     * Static and shared. showProgressDialog replaces it with a new dialog, and hideProgressDialog,
     * showErrorAndHide and onLinkAdded dismiss whatever instance it currently holds.
     */
    public static ProgressDialog progressDialog;
    /**
     * Fetched again on each fetchLastLocation call that passes the preference and permission
     * checks.
     */
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    public void onUpdate() {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("editProfileTap", null, null, settings.getLanguage()));
        EditProfileActivity.start(HomeActivity2.this);
    }

    /**
     * Returns true when either the GPS or the network provider is enabled. Each provider check has
     * its own try block, so a provider whose check throws counts as disabled without affecting the
     * other. Example: the GPS check throws and network is on, so the result is true.
     */
    public boolean isLocationEnabled() {
        if (locationManager == null) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }

        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        return gps_enabled || network_enabled;
    }

    public void cancelTask() {
        // A null task returns at once. A task that has already finished stays in the field; only a
        // task that is still running is cancelled and cleared.
        if (task == null) return;
        if (task.getStatus() != AsyncTask.Status.FINISHED) {
            // Passing true allows the running background work to be interrupted.
            task.cancel(true);
            task = null;
        }
    }

    public void checkLocationPermission() {
        // Prompts only when neither fine nor coarse location is granted and Preferences still
        // allows a prompt. In every other case, including when only coarse location is granted, it
        // goes to fetchLastLocation, which itself requires fine location.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                Preferences.getInstance().shouldPromptLocation()) {
            // When both providers are off, a locationDisabled event is sent before the permission
            // prompt appears.
            if (!isLocationEnabled()) {
                Analytics analytics = Analytics.getInstance();
                Map<String, String> map = AnalyticsEvents.defaultParams();
                map.put("en", "locationDisabled");
                map.put("et", "m");
                analytics.track(map);
            }

            // The prompt is recorded before the request is made. The answer arrives in
            // onRequestPermissionsResult, which reads only the grant results.
            Preferences.getInstance().markLocationPrompted();
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            Analytics analytics = Analytics.getInstance();
            String screen = AnalyticsScreen.home.getLabel();
            Map<String, String> popupMap = Strings.eventMap("en", "locationPopupShown", "et", "user");
            // The view name is added only when the home screen label is non-empty.
            if (!TextUtils.isEmpty(screen)) {
                popupMap.put("vn", screen);
            }
            analytics.track(popupMap);
        } else {
            fetchLastLocation();
        }
    }

    public void postToUi() {
        // runOnUiThread sends the runnable to the main thread, so this can be called from a worker
        // thread.
        runOnUiThread(new UiRunnable(this));
    }

    @Override
    public void onPostStory(Post story, int position, String magazine) {
        // Logged-in users have the story added through MagazineUpdateTask with action "add". The
        // target comes from the magazine cache keyed by the current user id and the settings
        // language. Users who are not logged in go to sign-in instead.
        if (SessionManager.getInstance().isLoggedIn()) {
            Magazine collection = MyMagazineCache.getInstance(Strings.currentUserId(), SettingsModel.getInstance().getSettings().getLanguage()).createPost(SessionManager.getInstance().getUser().getUserId());
            new MagazineUpdateTask(this, collection, story.getId(), "add", magazine, collection.getOwnerId()).executeOnExecutor(HttpClient.executor);
        } else {
            SigninActivity.start(this);
        }
    }

    public void hideKeyboard() {
        // The window token comes from the focused view, so nothing happens when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void clearBackStack() {
        // popBackStack only schedules the pop, so the loop below pops immediately until no entries
        // remain. Every fragment left is then removed in one transaction. Any exception is printed
        // and swallowed, which can leave the stack partly cleared.
        try {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The transaction is opened before the pops, but it is committed only after all
            // removals are queued on it.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            while (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            }
            List<Fragment> frags = getSupportFragmentManager().getFragments();
            // When the fragment list is reported empty, no removals are queued, but the empty
            // transaction is still committed.
            if (StringUtils.isNotEmpty(frags)) {
                for (Fragment fragment : frags) {
                    ft.remove(fragment);
                }
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fetchLastLocation() {
        // Runs only when tracking is enabled in Preferences and fine location is granted. The
        // completion listener is bound to this activity's lifecycle, and the cancel and failure
        // listeners are attached to the task that addOnCompleteListener returns.
        if (Preferences.getInstance().isLocationTrackingEnabled() && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnCompleteListener(this, new LocationCompleteListener(this))
                    .addOnCanceledListener(new LocationCanceledListener(this))
                    .addOnFailureListener(new LocationFailureListener(this));
        }
    }

    public void loadLastKnownLocation() {
        // Returns early for a finishing or destroyed activity and while locationManager is unset.
        if (isDestroyed() || isFinishing()) return;

        if (locationManager == null) return;

        // Uses the same two gates as fetchLastLocation: the tracking preference and the fine
        // location grant.
        if (Preferences.getInstance().isLocationTrackingEnabled() && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Location gpsLocation = null;
            Location networkLocation = null;

            if (gpsEnabled) gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (networkEnabled)
                networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // Filter for more accurate location reference
            if (gpsLocation != null && networkLocation != null) {
                // getAccuracy is a radius in metres, so a smaller value means a more precise fix.
                // Example: GPS at 30 m and network at 12 m gives 30 > 12, so the network fix is
                // used. At 25 m against 40 m, or at equal values, the GPS fix is kept.
                if (gpsLocation.getAccuracy() > networkLocation.getAccuracy()) {
                    gpsLocation = networkLocation;
                }
            } else if (gpsLocation == null && networkLocation != null) {
                gpsLocation = networkLocation;
            }

            if (gpsLocation == null) {
                // No cached fix exists, so live updates are requested from both providers with
                // zero time and distance thresholds. Both calls share one try block: if the GPS
                // request throws, the network request is skipped and the exception is ignored.
                try {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
                } catch (Exception e) {

                }
            } else {
                // The cached fix is handled as if it had just been delivered.
                onLocationChanged(gpsLocation);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Removes this listener so the location manager stops calling into the activity while
            // it is destroyed.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    public void cancelTimer() {
        // Safe to call repeatedly, because the field is cleared after the first cancel.
        if (locationTimer != null) {
            locationTimer.cancel();
            locationTimer = null;
        }
    }

    @Override
    public void onCancel(Dialog dialog) {

    }

    @Override
    public void onPositiveClick(Dialog dialog) {

    }

    @Override
    public void onShow(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.stateSelectionPopupSkippedParams(AnalyticsScreen.home.getLabel()));
    }

    @Override
    public void onDismiss(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.stateSelectionPopupSkippedParams(AnalyticsScreen.home.getLabel()));
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            Preferences pref = Preferences.getInstance();
            // String.valueOf on the boxed Double gives its decimal text; for example, 12.5 is
            // stored as "12.5".
            pref.putString("latitude", String.valueOf(latitude));
            pref.putString("longitude", String.valueOf(longitude));
            // Stops further callbacks once a fix has been stored, ending the zero-threshold
            // updates that loadLastKnownLocation may have registered.
            locationManager.removeUpdates(this);

            // A task that is still running is left alone, so a fix that arrives during a lookup
            // starts no second geocode.
            if (geocodeTask == null || geocodeTask.getStatus() == AsyncTask.Status.FINISHED) {
                geocodeTask = new GeocodeTask(this);
                geocodeTask.execute();
            }
            // Stores the current time in Preferences alongside the coordinates.
            pref.setTimestamp(StringUtils.currentTimeMillis());
            String address = null;
            String city = null;
            String state = null;

            Analytics analytics = Analytics.getInstance();
            Map<String, String> map = AnalyticsEvents.defaultParams();
            map.put("en", "locationLatitudeLongitude");
            map.put("latitude", String.valueOf(latitude));
            map.put("longitude", String.valueOf(longitude));
            if (StringUtils.hasText(address)) map.put("address", address);
            if (StringUtils.hasText(city)) map.put("city", city);
            if (StringUtils.hasText(state)) map.put("state", state);
            map.put("et", "m");
            analytics.track(map);
            // Requests a flush of analytics right after the coordinates event is tracked.
            Analytics.getInstance().flush();
        } else {
            Analytics analytics = Analytics.getInstance();
            Map<String, String> map = AnalyticsEvents.defaultParams();
            map.put("en", "locationLatitudeLongitudeError");
            map.put("et", "m");
            analytics.track(map);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Counts as granted only when exactly one result comes back and it is granted. An empty
        // array, which the platform delivers when the request is interrupted, counts as denied.
        if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Analytics.getInstance().track(AnalyticsEvents.locationPopupShownParams(AnalyticsScreen.home.getLabel(), true));
        } else {
            Analytics.getInstance().track(AnalyticsEvents.locationPopupShownParams(AnalyticsScreen.home.getLabel(), false));
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismisses the dialog most recently created by showProgressDialog.
        progressDialog.dismiss();
    }

    @Override
    public void onSaveStory(Post story, int position) {
        // Delegates to saveStory, so both entry points behave the same.
        saveStory(story, position);
    }

    @Override
    public void saveStory(final Post story, int position) {
        // When offline, it shows the offline toast and returns without saving anything.
        if (!NetworkManager.getInstance(this).isConnected()) {
            StringUtils.showToast(HomeActivity2.this, ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            return;
        }

        // Any exception is printed and swallowed, so a failure after the toast means no saved
        // event is tracked.
        try {
            String id = story.getId();
            FeedFactory.getFavourite().addStory(story);
            StringUtils.showToast(HomeActivity2.this, ResourceUtils.getString(getApplicationContext(), R.string.story_saved));

            // A pinned story with an empty feed also starts a PostListLoadTask for its id.
            // HttpClient.init runs first, before the executor is used.
            if (story.isPinned() && TextUtils.isEmpty(story.getFeed())) {
                PostListLoadTask fetchUpdatesTask = new PostListLoadTask(null);
                HttpClient.init();
                fetchUpdatesTask.executeOnExecutor(HttpClient.executor, id);
            }

            Analytics.getInstance().track(AnalyticsEvents.storySavedParams(id, AnalyticsScreen.home.getLabel(), story.getLanguage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addToMagazine(Post story, int position) {
        // Offline shows a toast. A logged-in user gets an AddStoryDialog set up with this
        // activity, the story, its position and its language. Anyone else gets a sign-in toast and
        // the sign-in screen.
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
        } else if (SessionManager.getInstance().isLoggedIn()) {
            final AddStoryDialog dialog = new AddStoryDialog();
            dialog.init(this, story, position);
            dialog.setLanguage(story.getLanguage());
            AnalyticsScreen.home.getLabel();
            dialog.show(getSupportFragmentManager(), dialog.getTag());
        } else {
            StringUtils.showToast(HomeActivity2.this, ResourceUtils.getString(getApplicationContext(), R.string.copy_link_signin));
            SigninActivity.start(HomeActivity2.this);
        }
    }

    @Override
    public void refreshUserProfile() {
        String requestId = Strings.newRequestId();
        MyInterests.forUser(AppContext.getInstance(), requestId).fetchInterests();
        final String userId = SessionManager.getInstance().getUser().getUserId();
        new SyncInterestsTask(userId).executeOnExecutor(HttpClient.executor);
    }

    @Override
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    @Override
    public void showErrorAndHide(String message) {
        StringUtils.showToast(getApplicationContext(), message);
        progressDialog.dismiss();
    }

    @Override
    public void onItemSelected(View view, int index) {
        BookmarkStore bookmarkStore = BookmarkStore.getInstance();
        UserSettings settings = SettingsModel.getInstance().getSettings();
        bookmarkStore.loadForLanguage(settings.getLanguage());
        List<CountryCode> cities = bookmarkStore.getCities(this);
        String city = cities.get(index).getName();
        settings.setCity(city);
        settings.setCityName(cities.get(index).getCode());
        SettingsModel.getInstance().applySettings(settings);
        Preferences.getInstance().putBoolean("lff", false);
        Analytics analytics = Analytics.getInstance();
        String screen = AnalyticsScreen.home.getLabel();
        Map<String, String> map = Strings.eventMap("en", "stateSelected", "et", "user");
        map.put("district", city);
        if (!TextUtils.isEmpty(screen)) {
            map.put("vn", screen);
        }
        analytics.track(map);
        Preferences.getInstance().putString("detectedDistrict", city);
        reloadContent();
    }

    @Override
    public void onLinkAdded(String linkId, Post updatedPost, String message) {
        // A null or empty linkId means the add failed: the dialog is dismissed, the message is
        // shown (or fallback text if there is none), and a failed result is tracked.
        if (StringUtils.isEmptyOrNull(linkId)) {
            progressDialog.dismiss();
            if (StringUtils.hasText(message))
                StringUtils.showToast(getApplicationContext(), message);
            else
                StringUtils.showToast(getApplicationContext(), "Unable to add this link");

            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(false));
            return;
        }

        Post story = updatedPost;
        // When no updated post is supplied, the story is looked up by linkId.
        if (story == null) {
            story = StoryRepository.getInstance().getStoryFrom(linkId, null, null);
        }

        progressDialog.dismiss();
        // The add-to-magazine flow opens for the story at position 0, and then a success is
        // tracked.
        addToMagazine(story, 0);
        Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(true));
    }

    public void reloadContent() {
        throw null;
    }

    /** Told by GeocodeTask that the user's location was found; HomeActivity reloads its tabs. */
    public void onLocationDetected() {
    }

    /** Public, as ArticleCallback.onStart is. */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * From here to the end of the class, every interface callback has an empty body, so those
     * events are accepted and dropped unless a subclass overrides them.
     */
    @Override
    public void onStringPairEventB(String eventName, String content, int position) {}

    @Override
    public void onObjectEvent(Object object, int position, int viewId) {}

    @Override
    public void onLanguageSelected(String text) {}

    @Override
    public void onStringEvent(String postId, int position) {}

    @Override
    public void onReset() {}

    @Override
    public void onStringEventB(String postId, int position) {}

    @Override
    public void onStringPairEvent(String first, String second, int position) {}

    @Override
    public void onStoryClick(Post story, int position) {}

    @Override
    public void onMetaClicked(PostMeta meta, int position) {}

    @Override
    public void onMetaSelected(PostMeta meta, int position) {}

    @Override
    public void onMetaDismissed(PostMeta meta, int position) {}

    @Override
    public void onStringEventC(String strTagText, int position) {}

    @Override
    public void onStringEventD(String strTagText, int position) {}

    @Override
    public void onMetaToggled(PostMeta item, int position, boolean on) {}

    @Override
    public void onLoadingChanged(boolean save) {}

    @Override
    public void onStringEventE(String ticketStatus, int position) {}

    @Override
    public void onStringEventF(String status, int position) {}

    @Override
    public void onStringEventG(String viewId, int position) {}

    @Override
    public void onStringEventH(String viewId, int position) {}

    @Override
    public void onStringEventI(String viewId, int position) {}

    /**
     * Card selection is ignored, like the callbacks around it.
     */
    @Override
    public void selectCard(VideoCardView card) {}

    @Override
    public void onStoryActionA(Post story, int position) {}

    @Override
    public void onStoryEventB(Post story, int position) {}

    @Override
    public void onStoryEventC(Post story, int position) {}

    @Override
    public void onStoryEventD(Post story, int position) {}

    @Override
    public void onStoryEventE(Post story, int position) {}

    @Override
    public void onStoryEventF(Post story, int position) {}

    @Override
    public void onStoryEventG(Post story, int position) {}

    @Override
    public void onStoryEventH(Post story, int position) {}

    @Override
    public void onStoryEventI(Post story, int position) {}

    @Override
    public void onStoryEventJ(Post story, int position) {}

    @Override
    public void onStoryEventK(Post story, int position) {}

    @Override
    public void onStoryEventL(Post story, int position) {}

    @Override
    public void onStoryEventM(Post story, int position) {}

    @Override
    public void onStoryEventN(Post story, int position) {}

    @Override
    public void onStoryEventO(Post story, int position) {}

    @Override
    public void onStoryEventP(Post story, int position) {}

    @Override
    public void onStoryEventQ(Post story, int position) {}

    @Override
    public void onStoryEventR(Post story, int position) {}

    @Override
    public void onStoryEventS(Post story, int position) {}

    @Override
    public void onStoryEventU(Post story, int position) {}

    @Override
    public void onStoryEventW(Post story, int position) {}

    @Override
    public void onStoryEventX(Post story, int position) {}

    @Override
    public void onStoryEventY(Post story, int position) {}

    @Override
    public void onStoryEventZ(Post story, int position) {}

    @Override
    public void onStoryActionB(Post story, int position) {}

    @Override
    public void onStoryActionC(Post story, int position) {}

    @Override
    public void onStoryActionD(Post story, int position) {}

    @Override
    public void onStoryActionE(Post story, int position) {}

    @Override
    public void onStoryActionF(Post story, int position) {}

    @Override
    public void onStoryActionG(Post story, int position) {}

    /**
     * Story meta clicks are accepted and ignored, like the other empty callbacks above.
     */
    @Override
    public void onStoryMetaClicked(Post story, PostMeta meta, int position) {}
}
