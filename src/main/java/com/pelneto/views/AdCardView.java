/*
 * Shows a native ad inside a feed card. bindStory reads the ad count and AdEntry from the Post.
 * With exactly one ad it fills the header: position 1 reuses a view already held by the entry, and
 * position 2 inflates a layout for an app-install, content or unified ad and wires its asset
 * views. Any other count hides the header. addAdView keeps one ad view in the header at a time,
 * tracked in currentAdView, so a recycled card swaps its ad rather than stacking a second one.
 * styleAdViews colours the header and the text views according to isPremium().
 */
package com.pelneto.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pelneto.ads.AdEntry;
import com.pelneto.ads.AdUtils;
import com.pelneto.data.Post;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.helpers.Strings;

public class AdCardView extends StoryCardView {
  /**
   * Container whose background follows the day or night drawable on each bind; its padding is
   * cleared for unified ads.
   */
  private RelativeLayout adContainer;
  /**
   * Parent of the ad view. It is visible only when the post carries exactly one ad.
   */
  private LinearLayout cardHeader;
  /**
   * Constructor context, kept for dp conversions and for the colour lookups in styleAdViews.
   */
  private Context context;
  /**
   * Ad view most recently added to cardHeader. addAdView removes it before a different view is
   * added.
   */
  private View currentAdView;

  public AdCardView(Context context) {
    super(context);

    // Inflating with this view as root attaches the layout's children to the card, so the
    // findViewById calls below can find them.
    LinearLayout.inflate(context, R.layout.list_advt_card_view, this);
    adContainer = (RelativeLayout) findViewById(R.id.adContainer);
    cardHeader = (LinearLayout) findViewById(R.id.list_card_header);

    this.context = context;
  }

  /**
   * Has no effect on this card; bindStory picks the container background from
   * Strings.isNightMode() itself.
   */
  public void setNightMode(boolean on) {

  }

  @Override
  public void bindStory(Post post, int position) {
    // A null post returns early and leaves the previously bound ad on screen.
    if (post == null) return;

    setPosition(position);
    setStory(post);
    cardHeader.setClickable(false);
    adContainer.setClickable(false);

    // Only a count of exactly 1 shows an ad. A count of 0, 2 or more goes to the else branch,
    // which hides the header.
    int adCount = AdUtils.getAdCount(post);
    if (adCount == 1) {
      cardHeader.setVisibility(View.VISIBLE);
      AdEntry adEntry = post.getSettings();
      // With no AdEntry the header stays visible and keeps whatever ad view it already holds.
      if (adEntry != null) {
        int adPosition = AdUtils.getAdPosition(post);
        cardHeader.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Black));
        Drawable dayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.feed_background_day);
        Drawable nightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.feed_background_night);
        // The day drawable is used unless Strings.isNightMode() reports night mode.
        Drawable bgDrawable = !Strings.isNightMode() ? dayDrawable : nightDrawable;
        findViewById(R.id.adContainer).setBackground(bgDrawable);

        // Position 1 means the entry already carries a built view, which only has to be attached.
        if (adPosition == 1) {

          View adView = adEntry.view;
          // Reads the first media item, so the post's media list must hold at least one item. A
          // height of -1 marks that item as having no size.
          boolean emptyParams = post.getMediaList().get(0).getHeight() == -1;
          int adPadding = 0;
          if (emptyParams) {
            adPadding = ResourceUtils.dpToPx(context, 50);
            cardHeader.setPadding(0,adPadding,0,adPadding);
          }
          // The dp values are converted to pixels for the screen density, for example 20 dp
          // becomes 60 px at density 3.
          int topPx = ResourceUtils.dpToPx(context, 20);
          int bottomPx = ResourceUtils.dpToPx(context, 30);
          cardHeader.setPadding(0,topPx,0, bottomPx);

          // addAdView detaches the view from any earlier parent first, so a view reused across
          // cards can be attached here.
          addAdView(adView);

        } else if (adPosition == 2) {
          // Position 2 builds the view from the native ad objects, trying the app-install ad, then
          // the content ad, then the unified ad.
          AdEntry adEntry1 = post.getSettings();
          LayoutInflater mInflater = LayoutInflater.from(getContext());

          NativeAppInstallAd adInstall = adEntry1.appInstallAd;
          if (adInstall != null) {
            // The header is passed only for layout params (attachToRoot is false); the view is
            // attached later by addAdView.
            NativeAppInstallAdView adView = (NativeAppInstallAdView) mInflater.inflate(R.layout.ad_app_install, cardHeader, false);
            TextView headlineView = (TextView) adView.findViewById(R.id.appinstall_headline);
            headlineView.setText(adInstall.getHeadline());
            // Each asset view is registered with the ad view, so the ads SDK knows which view
            // shows which asset.
            adView.setHeadlineView(headlineView);

            TextView bodyView = (TextView) adView.findViewById(R.id.appinstall_body);
            bodyView.setText(adInstall.getBody());
            adView.setBodyView(bodyView);

            Button ctaView = (Button) adView.findViewById(R.id.appinstall_call_to_action);
            ctaView.setText(adInstall.getCallToAction());
            adView.setCallToActionView(ctaView);

            // Must run after the CTA is inflated: styleAdViews casts the button background to
            // GradientDrawable to recolour its stroke.
            styleAdViews(headlineView, bodyView, ctaView);

            ImageView iconView = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
            iconView.setImageDrawable(adInstall.getIcon().getDrawable());
            adView.setIconView(iconView);

            //----- Setting up the media view -----//
            VideoController mediaController = adInstall.getVideoController();
            MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
            ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

            // Applications should check asset values to determine how to setup their layouts.
            if (mediaController.hasVideoContent()) {
              // A video creative hides the still image and shows the media view instead.
              mainImageView.setVisibility(View.GONE);
              // If the creative has a video asset, add a MediaView to the appropriate part of the
              // view hierarchy.
              adView.setMediaView(mediaView);
            } else {
              // Without video, the media view is hidden and the first image is shown, so the ad
              // must carry at least one image.
              mediaView.setVisibility(View.GONE);
              mainImageView.setImageDrawable(
                      adInstall.getImages().get(0).getDrawable());
              adView.setImageView(mainImageView);
            }
            // setNativeAd comes last, after every asset view has been registered on the ad view.
            adView.setNativeAd(adInstall);
            addAdView(adView);
          } else {
            // The content ad is used only when the entry has no app-install ad.
            NativeContentAd adContent = adEntry1.contentAd;
            if (adContent != null) {
              NativeContentAdView adView = (NativeContentAdView) mInflater.inflate(R.layout.ad_content, cardHeader, false);

              TextView headlineView = (TextView) adView.findViewById(R.id.contentad_headline);
              headlineView.setText(adContent.getHeadline());
              adView.setHeadlineView(headlineView);

              TextView bodyView = (TextView) adView.findViewById(R.id.contentad_body);
              bodyView.setText(adContent.getBody());
              adView.setBodyView(bodyView);

              Button ctaView = (Button) adView.findViewById(R.id.contentad_call_to_action);
              ctaView.setText(adContent.getCallToAction());
              adView.setCallToActionView(ctaView);

              styleAdViews(headlineView, bodyView, ctaView);

              ImageView logoView = (ImageView) adView.findViewById(R.id.contentad_logo);
              // The logo is optional; without one, its view is hidden rather than left empty.
              if (adContent.getLogo() != null) {
                logoView.setImageDrawable(adContent.getLogo().getDrawable());
                adView.setLogoView(logoView);
              } else {
                logoView.setVisibility(View.GONE);
              }

              //----- Setting up the media view -----//
              VideoController mediaController = adContent.getVideoController();
              MediaView mediaView = (MediaView) adView.findViewById(R.id.contentad_media);
              ImageView mainImageView = (ImageView) adView.findViewById(R.id.contentad_image);

              // Applications should check asset values to determine how to setup their layouts.
              if (mediaController.hasVideoContent()) {
                mainImageView.setVisibility(View.GONE);
                // If the creative has a video asset, add a MediaView to the appropriate part of the
                // view hierarchy.
                adView.setMediaView(mediaView);
              } else {
                mediaView.setVisibility(View.GONE);
                mainImageView.setImageDrawable(
                        adContent.getImages().get(0).getDrawable());
                adView.setImageView(mainImageView);
              }
              adView.setNativeAd(adContent);
              addAdView(adView);
            } else {
              if (adContent != null) {
                NativeContentAdView adView = (NativeContentAdView) mInflater.inflate(R.layout.ad_content, cardHeader, false);

                TextView headlineView = (TextView) adView.findViewById(R.id.contentad_headline);
                headlineView.setText(adContent.getHeadline());
                adView.setHeadlineView(headlineView);

                TextView bodyView = (TextView) adView.findViewById(R.id.contentad_body);
                bodyView.setText(adContent.getBody());
                adView.setBodyView(bodyView);

                Button ctaView = (Button) adView.findViewById(R.id.contentad_call_to_action);
                ctaView.setText(adContent.getCallToAction());
                adView.setCallToActionView(ctaView);

                styleAdViews(headlineView, bodyView, ctaView);

                ImageView logoView = (ImageView) adView.findViewById(R.id.contentad_logo);
                if (adContent.getLogo() != null) {
                  logoView.setImageDrawable(adContent.getLogo().getDrawable());
                  adView.setLogoView(logoView);
                } else {
                  logoView.setVisibility(View.GONE);
                }

                //----- Setting up the media view -----//
                VideoController mediaController = adContent.getVideoController();
                MediaView mediaView = (MediaView) adView.findViewById(R.id.contentad_media);
                ImageView mainImageView = (ImageView) adView.findViewById(R.id.contentad_image);

                // Applications should check asset values to determine how to setup their layouts.
                if (mediaController.hasVideoContent()) {
                  mainImageView.setVisibility(View.GONE);
                  // If the creative has a video asset, add a MediaView to the appropriate part of the
                  // view hierarchy.
                  adView.setMediaView(mediaView);
                } else {
                  mediaView.setVisibility(View.GONE);
                  mainImageView.setImageDrawable(
                          adContent.getImages().get(0).getDrawable());
                  adView.setImageView(mainImageView);
                }
                adView.setNativeAd(adContent);
                addAdView(adView);
              } else {
                // The unified ad is the last choice. If it is also null, nothing is added and the
                // header keeps its previous ad view.
                if (adEntry1.unifiedAd != null) {
                  // Padding is cleared so the unified ad fills the container's width.
                  adContainer.setPadding(0, 0, 0, 0);
                  UnifiedNativeAd unifiedAd = adEntry1.unifiedAd;
                  UnifiedNativeAdView adView = (UnifiedNativeAdView) mInflater.inflate(R.layout.unified_ad_content, cardHeader, false);

                  TextView headlineView = (TextView) adView.findViewById(R.id.contentad_headline);
                  headlineView.setText(unifiedAd.getHeadline());
                  adView.setHeadlineView(headlineView);

                  // This view is shown only for ads without video; see the branch below.
                  TextView videoDurationView = adView.findViewById(R.id.adAttribution);

                  TextView bodyView = (TextView) adView.findViewById(R.id.contentad_body);
                  bodyView.setText(unifiedAd.getBody());
                  adView.setBodyView(bodyView);

                  Button ctaView = (Button) adView.findViewById(R.id.contentad_call_to_action);
                  ctaView.setText(unifiedAd.getCallToAction());
                  adView.setCallToActionView(ctaView);

                  styleAdViews(headlineView, bodyView, ctaView);

                  ImageView logoView = (ImageView) adView.findViewById(R.id.contentad_logo);
                  // The unified ad's icon goes into the layout's logo view and is registered as
                  // the icon view.
                  if (unifiedAd.getIcon() != null) {
                    logoView.setImageDrawable(unifiedAd.getIcon().getDrawable());
                    adView.setIconView(logoView);
                  } else {
                    logoView.setVisibility(View.GONE);
                  }

                  //----- Setting up the media view -----//
                  VideoController mediaController = unifiedAd.getVideoController();
                  MediaView mediaView = (MediaView) adView.findViewById(R.id.contentad_media);

                  Resources resources = getContext().getResources();
                  DisplayMetrics metrics = resources.getDisplayMetrics();
                  int screenHeight = metrics.heightPixels;
                  float density = metrics.density;

                  DeviceInfo deviceInfo = DeviceInfo.getInstance();
                  // Height is 16:9 of the device width plus one pixel. For example, width 1080
                  // gives 1080 × 9 / 16 = 607.5, which the cast truncates to 607, then 608.
                  float pixelWidth = deviceInfo.getScreenWidth();
                  int height = (int) ((pixelWidth * 9) / 16);
                  height += 1;

                  Log.d("Ads_Height", "height: " + height + " deviceWidth: " + pixelWidth + " :: root: " + cardHeader.getWidth());

                  // The listener receives this card, the computed height and the media view. It is
                  // notified when children are added to or removed from the media view.
                  mediaView.setOnHierarchyChangeListener(new AdMediaHierarchyListener(this, height, mediaView));

                  // Applications should check asset values to determine how to setup their layouts.
                  if (mediaController.hasVideoContent()) {
                    // The attribution text is hidden for video creatives and shown otherwise.
                    videoDurationView.setVisibility(View.GONE);
                    // If the creative has a video asset, add a MediaView to the appropriate part of the
                    // view hierarchy.
                    adView.setMediaView(mediaView);
                  } else {
                    videoDurationView.setVisibility(View.VISIBLE);
                  }
                  // The media view is registered for both video and non-video ads; this layout
                  // sets no separate image view.
                  adView.setMediaView(mediaView);
                  adView.setNativeAd(unifiedAd);
                  addAdView(adView);
                }
              }
            }
          }

        }
      }
    } else {
      // The cast assumes the header sits in a LinearLayout. Margins are cleared so the hidden
      // header takes no space.
      LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) cardHeader.getLayoutParams();
      headerParams.setMargins(0, 0, 0, 0);
      cardHeader.setLayoutParams(headerParams);
      cardHeader.setVisibility(View.GONE);
    }
  }

  /**
   * A view can have only one parent, so the new view is removed from any earlier parent before
   * being added. Index 0 places the ad before the header's other children.
   */
  private void addAdView(View adView) {
    if (currentAdView != null && currentAdView != adView) cardHeader.removeView(currentAdView);
    ViewParent parent = adView.getParent();
    if (parent!=null) ((ViewGroup) parent).removeView(adView);
    cardHeader.addView(adView, 0);
    currentAdView = adView;
  }

  /**
   * isPremium() selects the dark palette, otherwise the light one; null views are skipped. The CTA
   * gets a 1 dp stroke in its text colour, so its background must be a GradientDrawable.
   */
  private void styleAdViews(TextView headline, TextView body, Button cta) {
    int strokePx = AppContext.dpToPx(1.0f);
    if (isPremium()) {
      cardHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.ad_bg_color_dark));
      if (headline!=null) headline.setTextColor(ContextCompat.getColor(context, R.color.ad_title_color_dark));
      if (body!=null) body.setTextColor(ContextCompat.getColor(context, R.color.ad_text_color_dark));
      if (cta!=null) {
        int ctaColor = ContextCompat.getColor(context, R.color.ad_cta_color_dark);
        cta.setTextColor(ctaColor);
        ((GradientDrawable)cta.getBackground()).setStroke(strokePx, ctaColor);
      }
    }
    else {
      cardHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.ad_bg_color_light));
      if (headline!=null) headline.setTextColor(ContextCompat.getColor(context, R.color.ad_title_color_light));
      if (body!=null) body.setTextColor(ContextCompat.getColor(context, R.color.ad_text_color_light));
      if (cta!=null) {
        int ctaColor = ContextCompat.getColor(context, R.color.primaryColor);
        cta.setTextColor(ctaColor);
        ((GradientDrawable)cta.getBackground()).setStroke(strokePx, ctaColor);
      }
    }
  }
}
