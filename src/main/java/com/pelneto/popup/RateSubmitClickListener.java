/*
 * Handles the rating dialog's submit button. It uses the rating that RatingChangeListener stored
 * in the popup's height field and rejects a rating of zero or less. A valid rating clears the
 * rpupc flag, is sent through SpecialCardStatusTask and logged, and then leads to the store or to
 * feedback before the dialog closes.
 */
package com.pelneto.popup;

import android.text.TextUtils;
import android.view.View;

import com.pelneto.activities.FeedbackActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.SpecialCardStatusTask;
import com.pelneto.util.Preferences;

import java.util.HashMap;
import java.util.Map;

class RateSubmitClickListener implements View.OnClickListener {
    final RateAppPopup popup;
    final androidx.appcompat.app.AlertDialog dialog;


    RateSubmitClickListener( RateAppPopup popup, androidx.appcompat.app.AlertDialog dialog) {
        this.popup = popup;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {
        // A rating of zero or less shows the error text and keeps the dialog open, with nothing
        // sent or logged.
        if (this.popup.height <= 0 ) {
            this.popup.errorText.setVisibility(View.VISIBLE);
            return;
        }
        Preferences.getInstance().putBoolean("rpupc",false);
        float r = this.popup.height;

        new SpecialCardStatusTask("rate", String.valueOf(r)).executeOnExecutor(HttpClient.executor, new String[0]);
        Analytics analytics = Analytics.getInstance();
        String screen = AnalyticsScreen.ratingPopUp.getLabel();
        String language = SettingsModel.getInstance().getSettings().getLanguage();
        String action = null;
        Map params = new HashMap();
        params.put("en", "ratingPopupSubmit");
        params.put("et", "user");
        // The float is sent as text, so four stars become "4.0".
        params.put("ratingPopupValue", String.valueOf(r));
        if (!TextUtils.isEmpty(language)) {
            params.put("l", language);
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("act", action);
        }
        if (!TextUtils.isEmpty(screen)) {
            params.put("vn", screen);
        }
        analytics.track(params);
        // Ratings above 3, such as 4.0, open the store; 3.0 or lower opens FeedbackActivity
        // instead.
        if (this.popup.height > 3) {
            this.popup.openStore();
        } else {
            FeedbackActivity.start(this.popup.activity, false);
        }
        this.dialog.dismiss();

    }
}
