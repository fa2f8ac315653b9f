/*
 * Shows a rating dialog over a started activity, offered while a stored flag is true and after a
 * stored delay, both read through the PopupThrottle overrides. onActivityStarted inflates the
 * layout, tints the cancel icon, recolors the submit button and logs a shown event. It then shows
 * the dialog at a width derived from the screen and hands this instance, and for two of them the
 * dialog, to the rating, cancel icon, submit and cancel listeners. Those listeners reach the view
 * fields set there, and openStore sends the user to the store address from AppFlavor.
 */
package com.pelneto.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomButton;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.helpers.Strings;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RateAppPopup extends PopupThrottle {

    /**
     * View references are filled in onActivityStarted and stay null until it runs; listeners that
     * get this instance reach them through it.
     */
    ImageView cancelIcon;
    CustomButton submitButton;
    RatingBar ratingBar;
    CustomTextView title;
    CustomTextView text;
    TextView errorText;
    float height;
    /**
     * The activity last passed to onActivityStarted that got past its null and finishing checks.
     */
    Activity activity;

    public RateAppPopup(Context context, float height) {
        super(context);
        // countKey is an inherited field, set to 5 for this popup.
        countKey = 5;
        this.height = height;
        this.context = context;
    }

    @Override
    public long getMinDelay() {
        // The delay is stored in seconds and returned in milliseconds, so a stored 30 becomes
        // 30000.
        int showRatePopUpTime = Preferences.getInstance().getInt("showratecardtime");

        return TimeUnit.SECONDS.toMillis(showRatePopUpTime);
    }

    @Override
    public boolean shouldShow() {
        // The popup is offered only while this stored flag is true, and it reads false when it was
        // never set.
        return Preferences.getInstance().getBoolean("rpupc", false);
    }


    @Override
    public void onActivityStarted(Activity activity) {

        // A missing or closing activity gets no dialog, and the fields keep whatever an earlier
        // call set.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.activity = activity;
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity, 0);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.rate_app_popup_layout, null);
        alertDialog.setView(dialogView);

        title = (CustomTextView) dialogView.findViewById(R.id.popup_title);
        text = (CustomTextView) dialogView.findViewById(R.id.popup_text);
        ratingBar = (RatingBar) dialogView.findViewById(R.id.rating);
        cancelIcon = (ImageView) dialogView.findViewById(R.id.cancel);
        errorText = (TextView) dialogView.findViewById(R.id.errorText);
        submitButton = (CustomButton) dialogView.findViewById(R.id.submit);

        // SRC_ATOP paints the color over the icon's opaque pixels only, so its shape is kept.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.default_360_color), PorterDuff.Mode.SRC_ATOP);
        cancelIcon.setColorFilter(porterDuffColorFilter);

        Drawable backgroundDrawable = submitButton.getBackground();
        // The button background is recolored by drawable type; only a GradientDrawable also gets 6
        // px corners, and a background of any other type keeps its own color.
        if (backgroundDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) backgroundDrawable).getPaint().setColor(ContextCompat.getColor(context, R.color.primaryColor));
        } else if (backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setCornerRadius(6.0F);
            ((GradientDrawable) backgroundDrawable).setColor(ContextCompat.getColor(context, R.color.primaryColor));
        } else if (backgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) backgroundDrawable).setColor(ContextCompat.getColor(context, R.color.primaryColor));
        }

        title.setText(ResourceUtils.getString(context, R.string.rate_app_title));
        text.setText(ResourceUtils.getString(context, R.string.rate_app_text));

        Analytics analytics = Analytics.getInstance();
        String screen = AnalyticsScreen.ratingPopUp.getLabel();
        String language = Strings.currentLanguage();
        // The event map starts with the event name and type; language and screen label are added
        // only when non-empty.
        Map params = Strings.mapOf("en", "ratingPopupShown", "et", "user");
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

        // Checked again right before show(), since a dialog cannot attach its window to a
        // finishing activity.
        if (activity.isFinishing()) {
            return;
        }

        try {

            // show() builds the dialog from the builder holding the inflated view.
            final androidx.appcompat.app.AlertDialog alertDialogInstance = alertDialog.show();

            // Outside touches and the back key do not close the dialog, which leaves closing to
            // code such as the listeners set below.
            alertDialogInstance.setCanceledOnTouchOutside(false);
            alertDialogInstance.setCancelable(false);
            // A transparent window background removes the default dialog frame, so only the
            // inflated layout is visible.
            alertDialogInstance.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The screen width comes in dp and is converted to pixels first. Worked values: 1200
            // px gives a 1000 px dialog, 800 gives 700, and anything under 700 becomes
            // WRAP_CONTENT.
            int width = (int) DeviceInfo.getInstance().getScreenWidthDp();
            width = ResourceUtils.dpToPx(context, width);
            // wide screens get a narrower dialog, small ones wrap the content
            if (width >= 1000) {
                width = width - 200;
            } else if (width >= 700) {
                width = width - 100;
            } else {
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            alertDialogInstance.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Listeners are attached only after show() succeeds; the cancel icon and submit
            // listeners also get the dialog instance.
            ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
            cancelIcon.setOnClickListener(new RatePopupDismissListener(this, alertDialogInstance));
            submitButton.setOnClickListener(new RateSubmitClickListener(this, alertDialogInstance));
            alertDialogInstance.setOnCancelListener(new RatePopupCancelListener(this));

        } catch (Exception e) {
        }
    }

    /**
     * Package-private, callable from classes in this package; it opens the AppFlavor store address
     * with an ACTION_VIEW intent started from the constructor's context.
     */
    final void openStore() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(AppFlavor.getInstance().getStoreUrl()));
            context.startActivity(i);
        } catch (final Exception e) {
        }
    }
}
