/*
 * Serves Android resource and screen facts to the app, and runs the small view animations of the
 * writers' floating action menu. A single lazily made instance keeps the application context
 * together with a cached Configuration and DisplayMetrics. Its size-class checks read only those
 * cached copies, which change only when refresh() runs. The static helpers instead take a Context
 * on each call and read resources fresh. The card-size methods are the exception: they ask the
 * singleton whether the display is large, then derive every card and image size from the current
 * screen width.
 */
package com.pelneto.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

import com.celebplus.R;
import com.pelneto.comments.CardProperties;
import com.pelneto.data.MediaItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Resources and screen facts: strings (also in another language), raw files, dp to pixels, the
 * screen's size class, the sizes of cards and their images, and the writers' FAB animations.
 */
public class ResourceUtils {

    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * ever clears it.
     */
    private static ResourceUtils instance;

    /**
     * Always the application context, so the static instance doesn't hold on to an activity.
     */
    private final Context context;
    /**
     * Cached references, read by every size-class check, so the checks describe the screen as of
     * the last refresh().
     */
    private Configuration configuration;
    private DisplayMetrics metrics;

    private ResourceUtils(Context context) {
        // Only the first caller's context is used; contexts given to later getInstance calls are
        // ignored.
        this.context = context.getApplicationContext();
        // Fills configuration and metrics before any check can read them, so they are never null
        // after construction.
        refresh();
    }

    /** The screen facts of the app, read once and again on refresh(). */
    public static synchronized ResourceUtils getInstance(Context context) {
        // The method is synchronized on the class, so two threads asking at once still get one
        // instance.
        if (instance == null) {
            instance = new ResourceUtils(context);
        }
        return instance;
    }

    /**
     * An alias of getInstance; like the other getters below, it returns the same shared object.
     */
    public static ResourceUtils from(Context context) {
        return getInstance(context);
    }

    public static ResourceUtils getConfig(Context context) {
        return getInstance(context);
    }

    public static ResourceUtils getConfiguration(Context context) {
        return getInstance(context);
    }

    public static ResourceUtils getDisplayInfo(Context context) {
        return getInstance(context);
    }

    public static ResourceUtils getScreenConfig(Context context) {
        return getInstance(context);
    }

    public static ResourceUtils getScreenInfo(Context context) {
        return getInstance(context);
    }

    /** Reads the configuration and display metrics again (after a rotation or a font change). */
    public void refresh() {
        // Replaces the cached references with what the resources report now; callers that need
        // current values after a rotation must call this first.
        configuration = context.getResources().getConfiguration();
        metrics = context.getResources().getDisplayMetrics();
    }

    /** At least 600dp on the short side. */
    public boolean isLargeScreen() {
        // Example: a phone 411dp wide on its short side gives false, and a tablet at 600dp gives
        // true; the smallest width doesn't change with rotation.
        return configuration.smallestScreenWidthDp >= 600;
    }

    public boolean isTablet() {
        return isLargeScreen();
    }

    public boolean isLargeDisplay() {
        return isLargeScreen();
    }

    /** The user chose a font scale above normal. */
    public boolean isLargeFont() {
        // A scale such as 1.15 gives true; exactly 1.0 and anything below give false.
        return configuration.fontScale > 1.0f;
    }

    public boolean isLargeText() {
        return isLargeFont();
    }

    public boolean isHdpi() {
        // DENSITY_HIGH is 240 dpi, so denser screens such as xhdpi also return true.
        return metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH;
    }

    // ---- ids

    /** A new random id. */
    public static String generateId() {
        // A random (type 4) UUID as 36 characters with dashes, different on each call.
        return UUID.randomUUID().toString();
    }

    public static String getDeviceId() {
        return AppContext.getDeviceId();
    }

    // ---- resources

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    /** The string as the given language has it. */
    public static String getLocalizedString(Locale locale, int resId, Context context) {
        // Copies the current configuration, so changing its locale leaves the app's own
        // configuration untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // createConfigurationContext makes a fresh context on each call, and the string is looked
        // up in that language's resources.
        return context.createConfigurationContext(config).getResources().getString(resId);
    }

    /** The id of the named resource of the type ("drawable", "raw"...), 0 when there is none. */
    public static int getIdentifier(Context context, String name, String type) {
        // Searches only this app's own package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    /** A raw resource's text (UTF-8). */
    public static String readRawText(Context context, int resId) throws IOException {
        // The finally closes the stream even when a read throws; the IOException still reaches the
        // caller.
        InputStream in = context.getResources().openRawResource(resId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // With an 8192-byte buffer, a read returns at least one byte or -1, so the loop ends
            // only at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The whole file is gathered before decoding, so a multi-byte character split across
            // two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static String readRawResource(Context context, int resId) throws IOException {
        return readRawText(context, resId);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15, and 3dp at 2.75 gives 8.25,
        // rounded to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    // ---- card sizes

    /**
     * A list card's sizes: the card spans the screen less the side margins (and the extra margin
     * in dp); its image spans the card, 16:9 unless the media item gives its own aspect.
     */
    private static CardProperties cardSizes(Context context, MediaItem media, int extraMarginDp) {
        CardProperties card = new CardProperties();
        // getDimension gives pixels as a float and the cast drops the fraction; the margin choice
        // uses the singleton's cached size class, so it follows the last refresh().
        int sides = (int) context.getResources().getDimension(getInstance(context).isLargeDisplay()
                ? R.dimen.list_card_margin_sides_hdp : R.dimen.list_card_margin_sides);
        card.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Both side margins count, but the extra dp counts only once. Example: 1080px wide with
        // 48px sides and no extra gives 1080 - 96 = 984.
        card.cardWidth = card.screenWidth - sides * 2 - dpToPx(context, extraMarginDp);
        card.width = card.cardWidth;
        card.imageWidth = card.cardWidth;
        // Both dimensions must be positive, which also keeps the division below off zero.
        if (media != null && media.getWidth() > 0 && media.getHeight() > 0) {
            // Keeps the media's aspect: an 800x600 item on a 984px card gives 600 * 984 / 800 =
            // 738. Multiplying first stops integer division from losing the ratio.
            card.imageHeight = media.getHeight() * card.imageWidth / media.getWidth();
        } else {
            // 984 * 9 / 16 = 553, since integer division drops the .5.
            card.imageHeight = card.imageWidth * 9 / 16;
        }
        card.height = card.imageHeight;
        card.videoWidth = card.cardWidth;
        // The video box is always 16:9 of the card, whatever the media's own size.
        card.videoHeight = card.cardWidth * 9 / 16;
        return card;
    }

    public static CardProperties getCardProperties(Context context) {
        // No media and no extra margin: a full-width card with a 16:9 image.
        return cardSizes(context, null, 0);
    }

    public static CardProperties getDefaultProperties(Context context, int extraMarginDp) {
        return cardSizes(context, null, extraMarginDp);
    }

    public static CardProperties getScreenProperties(Context context, int extraMarginDp) {
        return cardSizes(context, null, extraMarginDp);
    }

    public static CardProperties getImageCardProperties(Context context, int extraMarginDp) {
        return cardSizes(context, null, extraMarginDp);
    }

    public static CardProperties getImageProperties(Context context, MediaItem media, int extraMarginDp) {
        return cardSizes(context, media, extraMarginDp);
    }

    public static CardProperties getVideoCardProperties(Context context, MediaItem media, int extraMarginDp) {
        return cardSizes(context, media, extraMarginDp);
    }

    /** A compact card: the image is a square thumbnail of a quarter of the card's width. */
    public static CardProperties getCompactCardProperties(Context context, int extraMarginDp) {
        // Starts from the plain 16:9 sizes and then overrides the image and card height; with a
        // 984px card, the thumbnail is 246 by 246.
        CardProperties card = cardSizes(context, null, extraMarginDp);
        card.imageWidth = card.cardWidth / 4;
        card.imageHeight = card.imageWidth;
        card.height = card.imageHeight;
        return card;
    }

    // ---- message cards

    /**
     * The message card shown in place of an empty list: its title, optional text and icon name,
     * of the given kind (a plain message or a retry card).
     */
    public static com.pelneto.views.StoryCardView createCard(Context context, com.pelneto.views.CardViewType type,
            String title, String text, String icon) {
        // Always builds a SocialSigninCard, passing null as its last argument, whatever the type;
        // the type is applied only afterwards, through setCardType.
        com.pelneto.views.SocialSigninCard card = new com.pelneto.views.SocialSigninCard(context, title, text, icon, null);
        card.setCardType(type);
        return card;
    }

    // ---- the writers' FAB menu

    /** Hidden and at rest until the menu opens. */
    public static void initFab(View fab) {
        // GONE rather than INVISIBLE, so the hidden button takes no room; the zero translations
        // put it back where the layout places it before translateView moves it.
        fab.setVisibility(View.GONE);
        fab.setTranslationX(0);
        fab.setTranslationY(0);
    }

    /** Turns the main button to the open (135 degrees) or closed position. */
    public static void rotateView(View view, boolean open) {
        // The target angle is absolute, so two calls with open true stay at 135 instead of adding
        // up; a new call replaces a running rotation.
        view.animate().rotation(open ? 135f : 0f).setDuration(200).start();
    }

    public static void rotateFab(View view, boolean open) {
        rotateView(view, open);
    }

    /**
     * Turns the view exactly as rotateView does and leaves its visibility as it is.
     */
    public static void setFabVisible(View view, boolean open) {
        rotateView(view, open);
    }

    /** Shows the view and slides it from the first offset to the second. */
    public static void translateView(View view, int fromX, int fromY, int toX, int toY) {
        view.setVisibility(View.VISIBLE);
        // Starting at alpha 0 makes the view fade in as it moves; setting the start offsets before
        // animate() keeps it from flashing at its rest position first.
        view.setAlpha(0f);
        view.setTranslationX(fromX);
        view.setTranslationY(fromY);
        view.animate().translationX(toX).translationY(toY).alpha(1f).setDuration(200).start();
    }

    /** Slides the view from the first offset to the second, fading it, then hides it. */
    public static void translateViewBack(final View view, int fromX, int fromY, int toX, int toY) {
        // Alpha is not reset here, so the fade runs from the view's current alpha down to 0.
        view.setTranslationX(fromX);
        view.setTranslationY(fromY);
        view.animate().translationX(toX).translationY(toY).alpha(0f).setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when the animation ends normally; if another animation on the
                        // view cancels this one, the view stays visible.
                        view.setVisibility(View.GONE);
                    }
                }).start();
    }

    public static void animateHide(View view, int fromX, int fromY, int toX, int toY) {
        translateViewBack(view, fromX, fromY, toX, toY);
    }

    /**
     * Slides and hides the view like translateViewBack; no padding is touched.
     */
    public static void setPadding(View view, int fromX, int fromY, int toX, int toY) {
        translateViewBack(view, fromX, fromY, toX, toY);
    }
}
