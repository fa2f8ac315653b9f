/*
 * Handles the share button: it opens the invite sheet through the popup, stops the popup from
 * being offered again, starts a SpecialCardStatusTask for "share" with "0", logs a share event and
 * closes the dialog.
 */
package com.pelneto.popup;

import android.text.TextUtils;
import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.SpecialCardStatusTask;
import com.pelneto.util.Preferences;
import com.pelneto.helpers.Strings;

import java.util.Map;

class SharePopupShareListener implements View.OnClickListener {
    final ShareAppPopup owner;
    final androidx.appcompat.app.AlertDialog dialog;


    SharePopupShareListener(ShareAppPopup shareAppPopup, androidx.appcompat.app.AlertDialog alertDialogInstance) {
        this.owner = shareAppPopup;
        this.dialog = alertDialogInstance;
    }

    @Override
    public void onClick(View v) {
        // Relies on owner.activity being the AppCompatActivity set in onActivityStarted; the
        // invite fragment is opened on it before the dialog is dismissed.
        owner.sendInvite(owner.activity);
        // The same flag the later button clears, so after this shouldShow returns false.
        Preferences.getInstance().setBoolean("shpupc", false);
        SpecialCardStatusTask specialCardStatusTask = new SpecialCardStatusTask(
                "share", String.valueOf(0));
        specialCardStatusTask.executeOnExecutor(HttpClient.executor, new String[0]);

        Analytics analytics = Analytics.getInstance();
        String screen = AnalyticsScreen.shareAppPopUp.getLabel();
        String language = Strings.currentLanguage();
        // The share event gets language and screen label only when they are non-empty.
        Map params = Strings.mapOf("en", "shareAppPopupShare", "et", "user");
        if (!TextUtils.isEmpty(language)) {
            params.put("l", language);
        }
        if (!TextUtils.isEmpty(null)) {
            params.put("act", null);
        }
        if (!TextUtils.isEmpty(screen)) {
            params.put("vn", screen);
        }
        analytics.track(params);
        // dismiss() skips the cancel listener, so no cancel event follows a share.
        dialog.dismiss();
    }
}
