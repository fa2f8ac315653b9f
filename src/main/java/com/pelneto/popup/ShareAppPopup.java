/*
 * Shows a share-the-app dialog over a started activity, with a promo image sized to the dialog and
 * loaded by Glide into a ShareImageTarget that switches between a text block and the image.
 * onActivityStarted computes the dialog and card sizes, starts the image request, shows the dialog
 * and wires the later, share and cancel listeners to this popup and the dialog. The share listener
 * then calls sendInvite, which opens a ShareDialogFragment filled with invite text, subject and
 * share link. The view fields and activity set in onActivityStarted are state that the target and
 * the listeners read later.
 */
package com.pelneto.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomButton;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.images.CornerTransform;
import com.pelneto.images.CornerType;
import com.pelneto.images.ImageSizing;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.FontManager;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ShareAppPopup extends PopupThrottle {
    /**
     * Filled in onActivityStarted and read later by ShareImageTarget and the listeners; null
     * before that call.
     */
    LinearLayout textContainer;
    CustomButton shareButton;
    ImageView laterButton;
    CustomTextView title;
    ARImageView downloadImage;
    /**
     * Kept as an AppCompatActivity because sendInvite needs its support fragment manager.
     */
    androidx.appcompat.app.AppCompatActivity activity;

    public ShareAppPopup(Context context) {
        super(context);
        new Handler();
        new ShareShowRunnable(this);
        // countKey is an inherited field, set to 7 for this popup.
        this.countKey = 7;
        this.context = context;
    }

    @Override
    public boolean shouldShow() {
        // Stays true until the later or share listener stores false, after which shouldShow
        // returns false.
        return Preferences.getInstance().getBoolean("shpupc", false);
    }

    @Override
    public long getMinDelay() {
        // Stored seconds become milliseconds, so a stored 45 yields 45000.
        return TimeUnit.SECONDS.toMillis((long) Preferences.getInstance().getInt("showsharecardtime"));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            // The cast throws ClassCastException for an activity that is not an AppCompatActivity,
            // before any view is built.
            this.activity = (androidx.appcompat.app.AppCompatActivity) activity;
            androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity, 0);
            // The "layout_inflater" string is the value of Context.LAYOUT_INFLATER_SERVICE.
            View dialogView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.share_app_popup_layout, null);
            alertDialog.setView(dialogView);
            this.textContainer = (LinearLayout) dialogView.findViewById(R.id.popup_text_container);
            this.title = (CustomTextView) dialogView.findViewById(R.id.popup_text1);
            this.laterButton = (ImageView) dialogView.findViewById(R.id.later);
            this.shareButton = (CustomButton) dialogView.findViewById(R.id.share);
            this.downloadImage = (ARImageView) dialogView.findViewById(R.id.download_image);
            this.laterButton.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this.context, R.color.Gray), PorterDuff.Mode.SRC_ATOP));
            // Only a GradientDrawable background is restyled, with a 2 px primary-color outline
            // and the trans color as fill; any other background is left as is.
            Drawable gradientDrawable = this.shareButton.getBackground();
            if ((gradientDrawable instanceof GradientDrawable)) {
                ((GradientDrawable) gradientDrawable).setStroke(2, ContextCompat.getColor(this.context, R.color.primaryColor));
                ((GradientDrawable) gradientDrawable).setColor(ContextCompat.getColor(this.context, R.color.trans));
            }
            this.shareButton.setTextColor(ContextCompat.getColor(this.context, R.color.primaryColor));
            // The same "en" typeface is used in bold for both title and button, whatever the
            // current language.
            Typeface typeface = FontManager.getInstance(this.context).getTypeface("en");
            this.title.setTypeface(typeface, Typeface.BOLD);
            this.shareButton.setTypeface(typeface, Typeface.BOLD);
            this.title.setText(ResourceUtils.getString(this.context, R.string.share_app_text1));
            Analytics analytics = Analytics.getInstance();
            String screen = AnalyticsScreen.shareAppPopUp.getLabel();
            String language = Strings.currentLanguage();
            // The shown event gets language and screen label only when they are non-empty.
            Map params = Strings.mapOf("en", "shareAppPopupShown", "et", "user");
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
            // Rechecked because a dialog cannot be shown for a finishing activity.
            if (!activity.isFinishing()) {
                try {
                    // The screen width in dp is converted to pixels first. Worked values: 1200 px
                    // gives 950, 800 gives 650, and anything under 700 becomes WRAP_CONTENT, which
                    // is -2.
                    int width = (int) DeviceInfo.getInstance().getScreenWidthDp();
                    width = ResourceUtils.dpToPx(this.context, width);
                    // wide screens get a narrower dialog, small ones wrap the content
                    if (width >= 1000) {
                        width -= 250;
                    } else if (width >= 700) {
                        width -= 150;
                    } else {
                        width = LayoutParams.WRAP_CONTENT;
                    }
                    // the promo card keeps a 200:230 aspect ratio
                    int cardWidth = ResourceUtils.dpToPx(this.context, 200);
                    int cardHeight = ResourceUtils.dpToPx(this.context, 230);
                    // The card grows to the dialog width minus 40 dp when that is at least 200 dp.
                    // If 40 dp is 120 px and 200 dp is 600 px, a width of 950 gives 830 by 954
                    // (830 * 230 / 200, truncated). A WRAP_CONTENT width of -2 fails the test and
                    // keeps the 200 by 230 dp default.
                    if (width - ResourceUtils.dpToPx(this.context, 40) >= ResourceUtils.dpToPx(this.context, 200)) {
                        cardWidth = width - ResourceUtils.dpToPx(this.context, 40);
                        cardHeight = (cardWidth * 230) / 200;
                    }
                    // The view gets the same size that the Glide request and ShareImageTarget use.
                    this.downloadImage.setImageWidth(cardWidth);
                    this.downloadImage.setImageHeight(cardHeight);
                    // The request starts before the dialog shows, and the text container is made
                    // visible as the fallback until the target swaps in the image.
                    sendImageRequest(cardWidth, cardHeight);
                    this.textContainer.setVisibility(View.VISIBLE);
                    // The later and share listeners below get this instance so they can dismiss
                    // it.
                    androidx.appcompat.app.AlertDialog finalDialog = alertDialog.show();
                    finalDialog.setCanceledOnTouchOutside(false);
                    finalDialog.setCancelable(false);
                    finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    // Set after show() so the computed width is applied to the shown window.
                    finalDialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
                    this.laterButton.setOnClickListener(new SharePopupLaterListener(this, finalDialog));
                    this.shareButton.setOnClickListener(new SharePopupShareListener(this, finalDialog));
                    finalDialog.setOnCancelListener(new SharePopupCancelListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendImageRequest(int imageWidth, int imageHeight) {
        SettingsModel settingsModel = SettingsModel.getInstance();
        UserSettings userSettings = settingsModel.getSettings();
        // The promo file name combines the user's country code and language from UserSettings, so
        // each country and language pair loads its own image.
        String url = "https://apps.mediahub.example/dynamicdata/app_promo_" + userSettings.getCountryCode() + "_" + userSettings.getLanguage() + ".png";
        Uri imageUri = Uri.parse(url);
        String finalUrl = imageUri.toString();
        // Glide loads at the card size with the launcher icon as placeholder and error image,
        // scales through ImageSizing, rounds all corners by 5 dp and delivers to ShareImageTarget
        // instead of an ImageView, so the target decides what is visible.
        android.support.v4.media.session.MiscUtils.getGlideImageLoader(downloadImage.getContext()).load(finalUrl)
                .apply(((com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions()
                        .override(imageWidth, imageHeight)).placeholder(this.context.getDrawable(R.drawable.ic_launcher)))
                        .error(this.context.getDrawable(R.drawable.ic_launcher)))
                .transforms(ImageSizing.create(context, imageWidth, imageHeight),
                        new CornerTransform(ResourceUtils.dpToPx(context, 5), 0, CornerType.ALL))
                .into(new ShareImageTarget(this, imageWidth, imageHeight));
    }

    /**
     * Logs a tell-a-friend event, then opens a ShareDialogFragment on the given activity's support
     * fragment manager with invite arguments.
     */
    public void sendInvite(final androidx.appcompat.app.AppCompatActivity activity) {
        Analytics.getInstance().track(AnalyticsEvents.tellAFriendParams(null, AnalyticsScreen.shareAppPopUp.getLabel(), SettingsModel.getInstance().getSettings().getLanguage()));
        String text = ResourceUtils.getString(this.context, R.string.invite_friends_text);
        String language = Strings.currentLanguage();
        // The subject is the stored user name when StringUtils.isValid accepts it, otherwise an
        // empty string.
        String subject = StringUtils.isValid(Preferences.getInstance().getUserName()) ? Preferences.getInstance().getUserName() : "";
        // The link path uses the language from Strings.currentLanguage, while the "lang" argument
        // below comes from UserSettings.
        String shareUrl = Strings.concat("https://share.portal.example/", language, "/get");
        final ShareDialogFragment fragment = new ShareDialogFragment();
        // The bundle is attached after show(); DialogFragment.show() commits its transaction
        // asynchronously, so the arguments are set before the fragment is created.
        fragment.show(activity.getSupportFragmentManager(), fragment.getTag());
        Bundle bundle = new Bundle();
        bundle.putString("windowTitle", ResourceUtils.getString(this.context, R.string.pref_title_tell_a_friend));
        bundle.putString("subject", subject);
        bundle.putString("text", text);
        bundle.putString("type", "invite");
        bundle.putInt("tabPosition", 3);
        bundle.putInt("subtabPosition", 0);
        bundle.putString("viewName", AnalyticsScreen.shareAppPopUp.getLabel());
        bundle.putString("lang", SettingsModel.getInstance().getSettings().getLanguage());
        bundle.putString("shareUrl", shareUrl);
        fragment.setArguments(bundle);
    }
}
