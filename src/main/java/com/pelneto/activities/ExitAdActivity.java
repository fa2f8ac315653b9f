/*
 * The ad path and the dialog path never both run. With the extra set and an InterstitialAdManager
 * present, the screen only registers itself as ad listener and waits for onAdClosed. Otherwise,
 * including when the manager is null, the exit dialog is built, and its listener classes hold both
 * the activity and the dialog.
 */
package com.pelneto.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomButton;
import com.pelneto.ads.InterstitialAdManager;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.listeners.AdCloseListener;

/**
 * Opened by the home screen's back button when the feed is empty. Normally it asks whether to
 * leave the app; opened with "isFromInterstitialAd", an interstitial is shown over it instead and
 * the screen closes with the ad, back to the app.
 */
public class ExitAdActivity extends AppCompatActivity implements AdCloseListener {
    /** The analytics view name the exit is reported under. */
    String source = AnalyticsScreen.home.getLabel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isFromInterstitialAd", false)
                && InterstitialAdManager.getInstance() != null) {
            InterstitialAdManager.getInstance().setAdListener(this);
            // Returning here skips the dialog entirely, so the screen has no content of its own
            // until the ad closes.
            return;
        }
        showExitDialog();
    }

    @Override
    public void onAdClosed() {
        InterstitialAdManager.getInstance().setAdListener(null);
        // runOnUiThread puts the finish on the UI thread whichever thread the ad callback came on.
        runOnUiThread(new ExitAdFinishRunnable(this));
    }

    private void showExitDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.exit_ad_dialog, null);
        CustomButton exitButton = (CustomButton) dialogView.findViewById(R.id.exit_yes);
        CustomButton stayButton = (CustomButton) dialogView.findViewById(R.id.exit_no);
        // show() returns the dialog, which the button listeners below need so they can dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        exitButton.setOnClickListener(new ExitAdButtonListener(this, dialog));
        stayButton.setOnClickListener(new ExitAdDismissListener(this, dialog));
        // Closing the dialog any other way counts as choosing to stay.
        dialogView.findViewById(R.id.exit_close).setOnClickListener(new ExitAdClickListener(this, stayButton));
        dialog.setOnCancelListener(new ExitAdCancelListener(this, stayButton));
    }
}
