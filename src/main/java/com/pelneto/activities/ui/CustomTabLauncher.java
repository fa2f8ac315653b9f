/*
 * Builds a styled custom-tab intent and launches it for a result. When the Chrome package is
 * installed the intent is pinned to it; otherwise resolveBrowserState first checks which installed
 * apps handle web links. openUrl and openUrlWithBackButton open a plain link. openStoryLinks also
 * adds story actions: a text button, an optional extra item, and Add Story and share items that
 * route to sign-in when the user is logged out. Both paths pass the caller's type as the request
 * code and open the link through ExternalActivity when the launch throws.
 */
package com.pelneto.activities.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ExternalActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TossActivity;
import com.pelneto.activities.TransperentActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;
import com.pelneto.comments.SessionManager;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;

import com.pelneto.helpers.Strings;

import java.util.List;

public class CustomTabLauncher {

    /**
     * This will open the given {@param url} in a custom tab
     * and it will use given {@param activity} as context
     * reference to search for other packages for fallback
     *
     * @param activity
     * @param url
     */
    public static boolean openUrl(Activity activity, Uri url, int type) {
        // Delegates with showBackButton false, so the tab keeps its default close icon.
        return openUrlWithBackButton(activity, url, type, false);
    }

    /**
     * This will open the given {@param url} in a custom tab
     * and it will use given {@param activity} as context
     * reference to search for other packages for fallback
     *
     * @param activity
     * @param url
     */
    public static boolean openUrlWithBackButton(Activity activity, Uri url, int type, boolean showBackButton) {
        // prefer Chrome custom tabs, otherwise check which apps handle web links
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.toolbar_default_light));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.toolbar_default_light));
        builder.setStartAnimations(activity, R.anim.trans_left_in, R.anim.trans_left_out);
        builder.setExitAnimations(activity, R.anim.trans_right_in, R.anim.trans_right_out);
        if (showBackButton) {
            // The close button is replaced by a back-arrow bitmap decoded from resources; when
            // showBackButton is false no bitmap is decoded.
            Bitmap backButton = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_action_black_back);
            builder.setCloseButtonIcon(backButton);
        }
        builder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();
        PackageManager pm = activity.getPackageManager();
        boolean chrome = false;
        // getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
        // next line means it is installed.
        try {
            pm.getPackageInfo("com.android.chrome", 0);
            chrome = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // With the Chrome package present the intent is pinned to it and resolveBrowserState is
        // skipped; otherwise the intent stays unpinned and the system picks the handler.
        if (chrome) {
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // A result of 1 or -1 returns false before any launch, leaving the link to the caller;
            // only 3, another app handling web links, goes on to the launch.
            int state = resolveBrowserState(activity, pm, url);
            if (state == 1) {
                //only this app handles web links
                return false;
            }
            if (state == -1) {
                //no app is registered for web links
                return false;
            }
        }
        customTabsIntent.intent.setData(url);
        try {
            // type is the request code, so the result returns to this activity's onActivityResult
            // with that value; if no activity accepts the intent, the exception is caught and
            // ExternalActivity opens the link.
            activity.startActivityForResult(customTabsIntent.intent, type);
        } catch (Exception e) {
            ExternalActivity.open(activity, url.toString());
        }
        // true means a launch was attempted, through the tab or the ExternalActivity fallback.
        return true;
    }

    /**
     * Unlike openUrlWithBackButton, the back arrow is always set, and without Chrome a state of 1
     * opens the link externally and returns true, while -1 and 3 both go on to the launch.
     */
    public static boolean openStoryLinks(Activity activity, Uri uri, Post story, String hash, int type) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.toolbar_default_light));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, R.color.toolbar_default_light));
        builder.setStartAnimations(activity, R.anim.trans_left_in, R.anim.trans_left_out);
        builder.setExitAnimations(activity, R.anim.trans_right_in, R.anim.trans_right_out);
        Bitmap backButton = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_action_black_back);
        builder.setCloseButtonIcon(backButton);
        builder.setShowTitle(false);
        // The text button and the hidden-story item are added only when type is 1111 and a story
        // is given; type is then also this PendingIntent's request code.
        if (type == 1111 && story != null) {

            Intent intent = TextWebRelBuzzActivity.createIntent(activity, story.getId(), 1, false, false, false, false);
            // FLAG_UPDATE_CURRENT updates a matching PendingIntent from an earlier call with this
            // call's extras rather than reusing it unchanged.
            PendingIntent textIntent = PendingIntent.getActivity(activity, type, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AppContext.refresh();
            // The action button is skipped once the activity is destroyed; the menu items below
            // are still added.
            if (!activity.isDestroyed()) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_action_text);
                Bitmap textBit;
                // Custom tabs take a Bitmap, so a BitmapDrawable gives its bitmap directly and a
                // VectorDrawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size. Any
                // other type throws IllegalArgumentException out of this method.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    textBit = bitmapDrawable.getBitmap();
                } else if (drawable instanceof VectorDrawable) {
                    VectorDrawable vectorDrawable = (VectorDrawable) drawable;
                    textBit = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(textBit);
                    vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    vectorDrawable.draw(canvas);
                } else {
                    throw new IllegalArgumentException("unsupported drawable type");
                }
                // The final true asks the tab to tint the icon to match the toolbar.
                builder.setActionButton(textBit, "Text", textIntent, true);
            }


            // Hidden stories get an extra item built like the text button but with 2 as
            // createIntent's third argument and request code 0, keeping it apart from the
            // PendingIntent made with 1111.
            if (story.isHidden()) {
                intent = TextWebRelBuzzActivity.createIntent(activity, story.getId(), 2, false, false, false, false);
                PendingIntent textIntent2 = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addMenuItem(ResourceUtils.getString(activity, R.string.v360), textIntent2);
            }
        }
        if (story != null) {
            // Logged-in users get Add Story opening TransperentActivity with extras type 1 and
            // link set to the story id; otherwise the same label opens SigninActivity.
            if (SessionManager.getInstance().isLoggedIn()) {
                Intent i = new Intent();
                i.setComponent(new ComponentName(activity, TransperentActivity.class));
                i.putExtra("type", 1);
                i.putExtra("link", story.getId());
                PendingIntent suggestPendingIntent = PendingIntent.getActivity(activity, 2425, i, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addMenuItem("Add Story", suggestPendingIntent);
            } else {
                Intent i = new Intent();
                i.setComponent(new ComponentName(activity.getApplicationContext(), SigninActivity.class));
                PendingIntent suggestPendingIntent = PendingIntent.getActivity(activity, 2424, i, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addMenuItem("Add Story", suggestPendingIntent);
            }

            Intent intent1 = null;
            // All three checks must pass; && order means getUser().getHandle() runs only after the
            // preference flag and current user are confirmed.
            if (Preferences.getInstance().getBoolean("loggedIn") && Strings.getCurrentUser() != null && !SessionManager.getInstance().getUser().getHandle().isEmpty()) {
                intent1 = new Intent(activity, TossActivity.class);
                intent1.putExtra("hash", story.getId());
                intent1.putExtra("lang", story.getLanguage());
                // The event is tracked while the menu is built, on each call reaching this branch,
                // not when the item is tapped.
                Analytics.getInstance().track(AnalyticsEvents.directShareTapParams(story.getId()));
                // Request code 2424 is shared with the sign-in items, but the TossActivity
                // component keeps this PendingIntent distinct from theirs.
                PendingIntent pendingIntent1 = PendingIntent.getActivity(activity, 2424, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addMenuItem("Send on NewsPlus", pendingIntent1);
            } else {
                intent1 = new Intent();
                intent1.setComponent(new ComponentName(activity.getApplicationContext(), SigninActivity.class));
                PendingIntent suggestPendingIntent = PendingIntent.getActivity(activity, 2424, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addMenuItem("Send on NewsPlus", suggestPendingIntent);
            }
        }
        CustomTabsIntent customTabsIntent = builder.build();
        PackageManager pm = activity.getPackageManager();
        boolean chrome = false;
        try {
            pm.getPackageInfo("com.android.chrome", 0);
            chrome = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (chrome) {
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // Only a state of 1 is handled here; -1 and 3 continue, and a launch that finds no
            // handler ends in the catch below.
            int state = resolveBrowserState(activity, pm, uri);
            if (state == 1) {
                //only this app handles web links, open it externally
                ExternalActivity.open(activity, uri.toString());
                return true;
            }
        }
        customTabsIntent.intent.setData(uri);
        try {
            activity.startActivityForResult(customTabsIntent.intent, type);
        } catch (Exception e) {
            ExternalActivity.open(activity, uri.toString());
        }
        return true;
    }


    /**
     * Checks which apps are registered for the VIEW action on web links
     *
     * @param pm
     * @param url
     * @return : -1 no app registered, 1 only this app registered, 3 another app registered
     */
    private static int resolveBrowserState(Context context, PackageManager pm, Uri url) {
        // Handlers are resolved for a fixed sample web address, not for url, so the state depends
        // only on which apps handle plain http links.
        List<ResolveInfo> defaultBrowserList = pm.queryIntentActivities(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example")), 0);
        pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, url), 0).removeAll(defaultBrowserList);
        // Example: handlers [this app] give 1; [this app, another app] give 1, then 3 on the
        // second entry, which breaks; an empty list skips the loop and leaves -1.
        int state = -1;
        for (ResolveInfo info : defaultBrowserList) {
            String packageName = context.getPackageName();
            //another app is registered for web links
            if (!info.activityInfo.packageName.equals(packageName)) {
                state = 3;
                break;
            }
            state = 1;
        }
        return state;
    }
}
