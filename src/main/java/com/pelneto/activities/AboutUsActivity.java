/*
 * The about screen inside the slide-in frame. onCreate fills the version line from the package
 * manager and sets this activity as the privacy link's click listener. onStart logs a view event
 * each time the screen comes to the front, and a click opens the flavor's privacy URL in
 * ExternalActivity.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;

/**
 * About screen: the app's name and version, and a link that opens the privacy and terms page.
 */
public class AboutUsActivity extends SlideInActivity implements View.OnClickListener {

    /**
     * A null caller is ignored.
     */
    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_title_about_us);
        String version = "";
        try {
            // If the lookup fails, the version stays empty, so the line shows only the app name
            // followed by a space.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_app_version)).setText(getString(R.string.app_name) + " " + version);
        findViewById(R.id.about_privacy).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged in onStart rather than onCreate, so coming back to the screen logs another view.
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(AnalyticsScreen.aboutUs.getLabel(), null, null, null));
    }

    @Override
    public void onClick(View view) {
        // Only the privacy view has this listener, so the clicked view is not checked.
        ExternalActivity.open(this, AppFlavor.getPrivacyUrl());
    }
}
