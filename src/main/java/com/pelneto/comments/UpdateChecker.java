/*
 * A lazy singleton whose one piece of state is the UpdateInfo from the last successful check.
 * fetchUpdateInfo queries the update endpoint synchronously and keeps what it parses. startUpdate
 * later acts on that kept info, so a download starts only after a check that returned items.
 * Without such info it falls back to openPlayStore, which needs an Activity.
 */
package com.pelneto.comments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.data.UpdateInfo;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.services.AppUpdaterService;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

/**
 * Asks the server whether a newer app version exists and starts the update: a download by
 * AppUpdaterService when the info carries download links, else the store page.
 */
public class UpdateChecker {

    private static UpdateChecker instance;

    /**
     * Written only by a successful fetchUpdateInfo; a failed check leaves the previous value in
     * place.
     */
    private UpdateInfo updateInfo;

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /** Blocking; null when there is no update or the request fails. */
    public UpdateInfo fetchUpdateInfo() {
        try {
            Uri.Builder uri = AppContext.getApiUriBuilder();
            // The version and package name in the query are literals here, not read from the
            // running app.
            uri.appendPath("api").appendPath("v2").appendPath("app").appendPath("update")
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("appv", "16.3.87")
                    .appendQueryParameter("pm", "com.celebplus");
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(uri.build().toString());
            requestConfig.setMethod("GET");
            NameCount result = HttpClient.getInstance().execute(requestConfig);
            if (result == null || result.getCount() != 200 || result.getName() == null) {
                return null;
            }
            JSONObject json = new JSONObject(result.getName());
            // isNull is true both for a missing "d" and for a JSON null, and both are treated as
            // no update.
            if (json.isNull("d")) {
                return null;
            }
            updateInfo = MiscUtils.parseUpdateInfo(json.getJSONObject("d"));
            return updateInfo;
        } catch (Exception e) {
            Log.e("UpdateChecker", "update check failed", e);
            return null;
        }
    }

    /** Downloads the last fetched update in AppUpdaterService, or opens the store page. */
    public void startUpdate(Context context) {
        UpdateInfo info = updateInfo;
        // A non-empty getItems picks the download; the info reaches the service as the intent
        // extra named updateInfo.
        if (info != null && StringUtils.isNotEmpty(info.getItems())) {
            Intent intent = new Intent(context, AppUpdaterService.class);
            intent.putExtra("updateInfo", info);
            context.startService(intent);
        } else if (context instanceof Activity) {
            openPlayStore((Activity) context);
        }
    }

    public static void openPlayStore(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppFlavor.getInstance().getStoreUrl()));
        // NEW_TASK has the store page open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
