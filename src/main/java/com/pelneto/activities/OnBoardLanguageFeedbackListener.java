/*
 * Answers the dialog about skipping language selection during onboarding. Each button and a cancel
 * log their own named analytics event, and only the positive answer leaves the screen.
 */
package com.pelneto.activities;

import android.app.Dialog;
import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.listeners.DialogCallback;

class OnBoardLanguageFeedbackListener implements DialogCallback {
    final OnBoardActivity activity;
    OnBoardLanguageFeedbackListener(OnBoardActivity onBoardActivity) {
        this.activity = onBoardActivity;
    }

    public void onNeutralClick(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.namedUserEventParams("skipLanguageSelectionFeedback"));
    }

    public void onPositiveClick(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.namedUserEventParams("skipLanguageSelectionYes"));
        // The feedback screen is started before onboarding finishes, so the user moves on to it
        // rather than back.
        this.activity.startActivity(LanguageFeedbackActivity.createIntent(this.activity));
        this.activity.finish();
    }

    public void onCancel(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.namedUserEventParams("skipLanguageSelectionCancel"));
    }

    public void onNegativeClick(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.namedUserEventParams("skipLanguageSelectionNo"));
    }

    public void onItemSelected(View view, int position) {
    }
}
