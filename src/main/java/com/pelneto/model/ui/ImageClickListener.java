/*
 * Holds the factory, whose context it needs, and the link; a click opens the link in a custom tab
 * only when both checks pass.
 */
package com.pelneto.model.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.pelneto.activities.ui.CustomTabLauncher;

/**
 * A tap on a story image (or its caption) opens the image's link in the app's browser tab.
 */
class ImageClickListener implements View.OnClickListener {
    final RichTextViewFactory factory;
    final String url;

    ImageClickListener(RichTextViewFactory factory, String url) {
        this.factory = factory;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // A null or empty link does nothing. A context that is not an Activity also does nothing,
        // because the launcher is given an Activity.
        if (!TextUtils.isEmpty(url) && factory.context instanceof Activity) {
            CustomTabLauncher.openUrl((Activity) factory.context, Uri.parse(url), 0);
        }
    }
}
