package com.pelneto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixtelin.server.SdkServer;
import com.pelneto.activities.OnBoardActivity;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.Preferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its users do, with Robolectric as host: the backend and SDK stand-ins on
 * loopback ports, the app pointed at them by its settings, Play services' part played by
 * PlayServices, the launcher activity that the manifest's MAIN/LAUNCHER intent names, then the
 * screen it opens; prints what that screen shows and the push token the device registered.
 * Run: mvn -B -ntp -o -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static Backend backend;
    private static SdkServer sdk;

    /** Runs before the Application is created, so the app reads these settings at its start. */
    @BeforeClass
    public static void startServers() throws Exception {
        backend = Backend.start(0);
        sdk = SdkServer.start(0);
        System.setProperty("pelneto.api.url", backend.baseUrl());
        System.setProperty("ixtelin.server.url", sdk.url());
    }

    @AfterClass
    public static void stopServers() {
        backend.stop();
        sdk.stop();
    }

    @Test
    public void start() throws Exception {
        PlayServices.install();
        Activity home = launch();
        List<String> stories = waitForStories(home, 1);
        LocalBackend.until("the device did not register", () -> {
            PlayServices.runServices();
            return Preferences.getInstance().isRegistered();
        });
        System.out.println("backend " + backend.baseUrl() + ", SDK server " + sdk.url());
        System.out.println("screen: " + home.getClass().getName());
        System.out.println("title: " + home.getTitle());
        System.out.println("tabs: " + tabs(home));
        System.out.println("stories: " + stories);
        System.out.println("registered with push token: " + Preferences.getInstance().getString("fregId"));
    }

    /**
     * Starts the app as a returning user: on a fresh install the launcher opens onboarding, and the
     * user takes its way out (back on the language step, Yes to skipping it, the language wanted
     * written on the language feedback screen) to Home; once onboarded, as fromLauncher.
     */
    public static Activity launch() throws Exception {
        Activity first = fromLauncher();
        if (!(first instanceof OnBoardActivity)) return first;
        first.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity feedback = next(first);
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Swahili");
        feedback.findViewById(R.id.submit_btn).performClick();
        return next(feedback);
    }

    /** Builds, started, the activity that the screen started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " opened nothing");
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Starts what the launcher intent names and returns the activity it opens next, started. */
    public static Activity fromLauncher() throws Exception {
        // Android installs the manifest's content providers at process start; Robolectric does not.
        // A fresh process has no Firebase app yet (a test run before this one may have made one).
        FirebaseApp.clearInstancesForTest();
        // Nor has it what firebase-iid keeps in static fields: its token store, its connection to
        // the app's messaging service and the intents queued for that service.
        ReflectionHelpers.setStaticField(FirebaseInstanceId.class, "zzb", null);
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.iid.zza"), "zzb", null);
        ReflectionHelpers.setStaticField(Class.forName("com.google.firebase.iid.zzaw"), "zza", null);
        // Nor JobIntentService's job queues, which hold the JobScheduler of the process that made them.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        PackageInfo pkg = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.celebplus", PackageManager.GET_PROVIDERS);
        for (ProviderInfo p : pkg.providers) {
            Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.celebplus");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the launcher opened nothing");
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Runs the main looper until the screen's first feed list shows at least n stories (10 s at
     * most); returns the first text of each card shown, its title.
     */
    public static List<String> waitForStories(Activity activity, int n) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; titles.size() < n && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            titles.clear();
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            if (list != null) {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (int i = 0; i < list.getChildCount(); i++) {
                    List<String> texts = new ArrayList<>();
                    texts(list.getChildAt(i), texts);
                    if (!texts.isEmpty()) titles.add(texts.get(0));
                }
            }
        }
        return titles;
    }

    /** The card of the story with the title in the screen's first shown feed list, scrolled into view. */
    public static View card(Activity activity, String title) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title.equals(((StoryAdapter) list.getAdapter()).getItem(i).getTitle())) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no card of " + title);
    }

    /**
     * The user leaves the app (Home): Android pauses and stops every screen still started, then
     * the main looper runs on for the given time. (Robolectric does not stop a screen that finished.)
     */
    public static void leave(Duration after) {
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor screens = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity a : screens.getActivitiesInStage(Stage.RESUMED)) android.callActivityOnPause(a);
        for (Activity a : screens.getActivitiesInStage(Stage.PAUSED)) android.callActivityOnStop(a);
        for (Activity a : screens.getActivitiesInStage(Stage.STARTED)) android.callActivityOnStop(a);
        shadowOf(Looper.getMainLooper()).idleFor(after);
    }

    /** The tabs of the screen's tab bar, by the name each tab's icon is tagged with. */
    public static List<String> tabs(Activity activity) {
        List<String> out = new ArrayList<>();
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            View icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_image);
            if (!icon.isShown()) icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_profile_image);
            out.add(String.valueOf(icon.getTag()));
        }
        return out;
    }

    /** Taps the view showing the text, through its first clickable parent. */
    public static boolean tap(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            while (!v.isClickable()) v = (View) v.getParent();
            v.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
