/*
 * Shows one news story full-screen, with a related-stories list and ad posts below it, inside a
 * nested scroll view. onViewCreated reads the fragment arguments, looks the story up in
 * StoryRepository by its URL hash, styles the views for night or day mode and calls renderStory
 * when a render is already due; setUserVisibleHint can trigger the same render later. renderStory
 * picks one path: fragment-argument payload, rich views built from the story's fsj data, HTML full
 * text split into paragraphs, a background FullStoryLoadTask when full text is still missing, or a
 * summary with a Read Full Story button. The rich and full-text renders install a fresh related
 * adapter through updateFooter, which onRelatedLoaded, loadFeedPage, maybeShowAd and onAdShown
 * then fill with posts and ad posts. The flags contentRendered, authorLoaded and pendingLoad stop
 * the body and header from being built twice and keep a render request made before the view
 * exists.
 */
package com.pelneto.feed;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.NotificationActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.activities.ui.GridItemSpacingDecoration;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.ads.AdsPreFetcher;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.Analytics;
import com.pelneto.data.StoryAction;
import com.pelneto.data.PostMeta;
import com.pelneto.data.Feed;
import com.pelneto.data.Author;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.Language;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.CardType;
import com.pelneto.data.Topic;
import com.pelneto.data.UserProfile;
import com.pelneto.data.UserSettings;
import com.pelneto.data.json.StoryJson;
import com.pelneto.listeners.FeedItemListener;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.managers.FeedCache;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.model.ui.RichTextViewFactory;
import com.pelneto.executors.NetworkManager;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.LoadDataTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.util.ResourceUtils;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.VideoCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.pelneto.helpers.Strings;

/**
 * Extends FeedFragment and overrides its ad, feed-state and adapter hooks for the related list; as
 * the click listener it sends taps on the image, title, source, profile and more-posts wrapper to
 * onClick.
 */
public class FullStoryFragment2 extends FeedFragment implements View.OnClickListener {
    /**
     * Adapter of the related list; updateFooter swaps in a new, empty instance each time it runs,
     * and onRelatedLoaded appends to whichever instance is current.
     */
    StoryAdapter relatedAdapter;
    /**
     * Background full-text fetch; renderStory starts a new one only when none exists or the last
     * one has FINISHED, and onDestroy cancels it while it is RUNNING.
     */
    FullStoryLoadTask updateTask;
    /**
     * Story being shown; looked up by hash in onViewCreated and replaced by onRelatedLoaded when a
     * non-cached feed arrives. It may be null, in which case renderStory returns early outside
     * payload mode.
     */
    Post story;
    LinearLayout bottomContainer;
    TextView followButton;
    ImageView followingButton;
    TextView timeView;
    ImageView sourceImage;
    TextView sourceView;
    LinearLayout metadataWrapper;
    CustomTextView middotView;
    TextView moreNewsSourceName;
    ImageView coverageImage;
    CircleImageView profileImage;
    RelativeLayout coverageContainer;
    LinearLayout progressContainer4;
    LinearLayout textContainer;
    LinearLayout morePostsWrapper;
    RecyclerView relatedRecyclerView;
    ARImageView storyImage;
    CustomTextView titleView;
    ProgressBar buzzProgress;
    NativeExpressAdView adView;
    NestedScrollView scrollView;
    View listSeparator;
    /**
     * URL handed to the full-text load task and opened by openFullStoryLink; it comes from the url
     * argument, or from webUrl in payload mode.
     */
    private String storyUrl;
    private LinearLayoutManager layoutManager;
    /**
     * Topic whose follow state the follow buttons toggle when no author header has been bound.
     */
    Topic writer;
    UserSettings userSettings;
    /**
     * Host activity captured in onViewCreated; used for display metrics, dp conversion, the image
     * viewer and the host-type checks in showBuzzProgress.
     */
    private Activity hostActivity2;
    /**
     * Set once the header has been bound from author meta; later renders only set the source name,
     * and onClick uses it to choose an author follow over a topic follow.
     */
    boolean authorLoaded;
    /**
     * Story ids used by the ad flow; onAdShown rebuilds it from the adapter items and inserts the
     * ad's id at the same index as the ad post.
     */
    List relatedStories = new ArrayList();
    /**
     * Checked in setUserVisibleHint: while false, a visible hint with a created view renders the
     * story unless content is already rendered. onViewCreated sets it to false.
     */
    boolean initialized = false;
    /**
     * True when the loadFromPayload argument is set; the title, text, image and source name then
     * come from fragment arguments instead of the stored Post.
     */
    boolean payloadMode = false;
    /**
     * Last visibility hint received; forced true in payload mode. hideNewStories sends its
     * analytics event only while it is true.
     */
    boolean visibleToUser = false;
    /**
     * Set after the rich or full-text body has been added, so later renderStory calls keep that
     * body. The summary fallback never sets it, so a later full render can still replace a
     * summary.
     */
    boolean contentRendered = false;
    /**
     * Records a render request that arrived before the view existed; onViewCreated renders when
     * this or payloadMode is set, and renderStory clears it.
     */
    boolean pendingLoad = false;
    CustomTextView readFullStoryView;
    /**
     * Pixel size at which the story image is requested. In payload mode the height comes from the
     * imageHeight argument and stays 0 when that is absent or not a number; otherwise both values
     * are derived from the photo's aspect ratio and the screen width.
     */
    int imageHeight = 0;
    int imageWidth = 0;
    /**
     * Swipe-to-refresh callback, built around this fragment and attached to swipeLayout in
     * onViewCreated.
     */
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new PullRefreshListener(this);
    FeedItemListener feedListener = new ItemDataHandler(this);
    SwipeRefreshLayout swipeLayout;
    /**
     * Filled from arguments in payload mode; fallbackTitle and fallbackImageUrl are also
     * overwritten by a tap on the story image when the story has media.
     */
    String fallbackTitle;
    String fallbackSummary;
    String fallbackFullText;
    String fallbackImageUrl;
    String fallbackSourceName;
    /**
     * Key into StoryRepository and id sent with analytics and to the image viewer; read from
     * urlHash, or from h when urlHash is empty.
     */
    String storyUrlHash;

    private void hideSourceImage() {
        sourceImage.setVisibility(View.GONE);
    }

    /**
     * Shows the story photo at full screen width. It goes on only when there is no story, the
     * story's source name equals the literal below (ignoring case), or the iFN argument is true;
     * otherwise the image view is left untouched. Payload mode loads the argument image URL, while
     * the normal path uses the first PHOTO media item and scales its height to the screen width.
     */
    private void bindStoryImage() {

        if (story != null && !"PTI".equalsIgnoreCase(story.getSourceMeta().getName()) &&
                !getArguments().getBoolean("iFN", false)) {
            return;
        }
        if (payloadMode) {
            if (!TextUtils.isEmpty(fallbackImageUrl)) {
                storyImage.setVisibility(View.VISIBLE);
                // A light grey placeholder drawable stays visible until the image loader fills the
                // view.
                int defaultColor = Color.parseColor("#eaeaea");
                ColorDrawable mediaBackgroundDrawable = new ColorDrawable(defaultColor);
                storyImage.setImageDrawable(mediaBackgroundDrawable);

                // Width is the screen width; height is whatever imageHeight already holds, which
                // is 0 when the payload gave no usable height.
                DisplayMetrics dm = new DisplayMetrics();
                hostActivity2.getWindowManager().getDefaultDisplay().getMetrics(dm);
                imageWidth = dm.widthPixels;
                android.support.v4.media.session.MiscUtils.getGlideImageLoader(storyImage.getContext()).load(fallbackImageUrl).override
                        (imageWidth, imageHeight).into(storyImage);
            } else {
                storyImage.setVisibility(View.GONE);
            }

        } else {
            // Only the first media item whose type equals CardType.PHOTO's name, in any case, is
            // used, because the loop breaks after handling it; earlier non-photo items are
            // skipped.
            List mediaList = this.story.getMediaList();
            if (mediaList != null && mediaList.size() > 0) {
                Iterator mediaIterator = mediaList.iterator();
                while (mediaIterator.hasNext()) {
                    MediaItem mediaInfo = (MediaItem) mediaIterator.next();
                    if (mediaInfo.getType().equalsIgnoreCase(CardType.PHOTO.name())) {
                        storyImage.setVisibility(View.VISIBLE);
                        // Without a positive media height the previous imageWidth and imageHeight
                        // stay in force for the load below.
                        if (mediaInfo.getHeight() > 0) {
                            DisplayMetrics dm = new DisplayMetrics();
                            if (hostActivity2 == null) {
                                return;
                            }
                            hostActivity2.getWindowManager().getDefaultDisplay().getMetrics(dm);
                            imageWidth = dm.widthPixels;
                            // Aspect-ratio scaling in integer pixels, multiplying before dividing
                            // to keep precision: an 800-wide, 600-tall photo on a 1080-pixel
                            // screen gives 600 * 1080 / 800 = 810.
                            imageHeight = mediaInfo.getHeight() * imageWidth / mediaInfo.getWidth();
                        }

                        int defaultColor = Color.parseColor("#eaeaea");
                        ColorDrawable mediaBackgroundDrawable = new ColorDrawable(defaultColor);
                        storyImage.setImageDrawable(mediaBackgroundDrawable);
                        storyImage.setImageHeight(imageHeight);

                        String mediaUrl = mediaInfo.getUrl();
                        if (!TextUtils.isEmpty(mediaUrl)) {
                            android.support.v4.media.session.MiscUtils.getGlideImageLoader(storyImage.getContext()).load(mediaUrl).override
                                    (imageWidth, imageHeight).into(storyImage);
                        } else {
                            // A photo item without a URL hides the view and still ends the search,
                            // so later photo items are not tried.
                            storyImage.setVisibility(View.GONE);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Opens the story link in a custom tab; offline it only shows a toast. The analytics event is
     * sent only when a non-empty URL was actually opened.
     */
    final void openFullStoryLink() {
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        // Any story's link replaces storyUrl, so the argument URL is used only when there is no
        // story.
        if (story != null) {
            storyUrl = story.getLink();
        }
        if (StringUtils.isNotEmpty(storyUrl)) {

            CustomTabLauncher.openStoryLinks(getActivity(), Uri.parse(storyUrl), story, feedType, 11);
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("readFullStoryLink", topicId, viewName, language));
        }
    }

    /**
     * Sets the title size from language and screen class. In the English branch the nested Tamil
     * and Malayalam tests select 24 sp on large and 20 sp on small screens, and 22 sp otherwise.
     * Outside English, large screens give 22 sp for Tamil and Malayalam and 20 sp for others;
     * small screens give 20 sp and 22 sp.
     */
    private void applyTextSize() {
        if (language.equalsIgnoreCase(Language.ENGLISH.getLanguageCode())) {
            if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                if (language.equalsIgnoreCase(Language.TAMIL.getLanguageCode()) || language.equalsIgnoreCase(Language.MALAYALAM.getLanguageCode())) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                }
            } else {
                if (language.equalsIgnoreCase(Language.TAMIL.getLanguageCode()) || language.equalsIgnoreCase(Language.MALAYALAM.getLanguageCode())) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                }
            }
        } else {
            if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                if (language.equalsIgnoreCase(Language.TAMIL.getLanguageCode()) || language.equalsIgnoreCase(Language.MALAYALAM.getLanguageCode())) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                }
            } else {
                if (language.equalsIgnoreCase(Language.TAMIL.getLanguageCode()) || language.equalsIgnoreCase(Language.MALAYALAM.getLanguageCode())) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                } else {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                }
            }
            // Only non-English titles get the language set on the view and 1 dp of extra line
            // spacing with a 1.1 multiplier.
            titleView.setLanguage(language, 1);
            titleView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 1.1f);

        }
    }

    /**
     * Clears the videoPlaying flag, then acts on the related-list card at the saved positionvideo
     * index: a buzz video, or a retweet whose parent is a buzz video, is played; a plain video
     * card only shows its thumbnail. The card is reached as a LinearLayout, then its first child
     * FrameLayout, then that frame's first child, so nothing happens when the item is off screen
     * (findViewByPosition returns null) or the layout differs.
     */
    @Override
    public void initFeed() {

        int currentItemPosition = Preferences.getInstance().getInt("positionvideo");
        Preferences.getInstance().setBoolean("videoPlaying", false);
        if (relatedRecyclerView != null && relatedRecyclerView.getAdapter() != null && relatedRecyclerView.getAdapter() instanceof StoryAdapter) {
            // A saved index past the end of the current list is ignored.
            if (((StoryAdapter) relatedRecyclerView.getAdapter()).getItemCount() > currentItemPosition) {
                Post relatedStory = ((StoryAdapter) relatedRecyclerView.getAdapter()).getItem(currentItemPosition);
                if (relatedStory != null && (relatedStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) || (relatedStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_RETWEET.name()) && relatedStory.getParentPost() != null && relatedStory.getParentPost().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())))) {
                    if (relatedRecyclerView.getLayoutManager().findViewByPosition(currentItemPosition) != null
                            && ((LinearLayout) relatedRecyclerView.getLayoutManager().findViewByPosition(currentItemPosition)).getChildAt(0) instanceof FrameLayout) {
                        FrameLayout locationFrame = (FrameLayout) ((LinearLayout) relatedRecyclerView.getLayoutManager().findViewByPosition(currentItemPosition)).getChildAt(0);
                        if (locationFrame.getChildAt(0) instanceof BuzzCardView) {
                            ((BuzzCardView) locationFrame.getChildAt(0)).playVideo(viewName);
                        }
                    }

                } else if (relatedStory != null && relatedStory.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                    if (relatedRecyclerView.getLayoutManager().findViewByPosition(currentItemPosition) != null
                            && ((LinearLayout) relatedRecyclerView.getLayoutManager().findViewByPosition(currentItemPosition)).getChildAt(0) instanceof FrameLayout) {
                        FrameLayout locationFrame = (FrameLayout) ((LinearLayout) relatedRecyclerView.getLayoutManager().findViewByPosition(currentItemPosition)).getChildAt(0);
                        if (locationFrame.getChildAt(0) instanceof VideoCardView) {
                            ((VideoCardView) locationFrame.getChildAt(0)).showThumbnail();
                        }
                    }
                }
            }
        }
    }

    /**
     * The current ad is paused before the superclass pause runs, while onResume resumes it only
     * after the superclass has resumed.
     */
    @Override
    public void onPause() {
        if (adManager != null) {
            adManager.pauseCurrentAd();
        }
        super.onPause();
    }

    /**
     * Sends a view-load analytics event with the URL hash and language, only while the page is
     * visible and has a view name; called from setUserVisibleHint and after the immediate render
     * in onViewCreated.
     */
    public void hideNewStories() {
        if (visibleToUser && !TextUtils.isEmpty(viewName)) {
            Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(viewName, null, storyUrlHash, null, language));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.resumeCurrentAd();
        }
    }

    /**
     * Appends a bold-italic note built from the published_story_disclaimer string to the end of
     * textContainer, only for stories whose source domain equals the literal below. It must run
     * after the body views are added so the note lands under them, and it needs a non-null story
     * with source meta.
     */
    public void addPublisherDisclaimer() {
        if ("author.publisher.example".equalsIgnoreCase(story.getSourceMeta().getDomain())) {
            CustomTextView noteView = new CustomTextView(getContext());
            if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            } else {
                noteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }
            noteView.setPadding(ResourceUtils.dpToPx(hostActivity2, 15), ResourceUtils.dpToPx(hostActivity2, 20), ResourceUtils.dpToPx(hostActivity2, 15), 0);
            noteView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 1.0f);
            noteView.setLanguage(story.getLanguage());
            if (userSettings.isNightMode()) {
                noteView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
            } else {
                noteView.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));
            }
            noteView.setLinksClickable(true);
            // Android N and later use the two-argument fromHtml with legacy mode; older versions
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                noteView.setText(Html.fromHtml(ResourceUtils.getString(getContext(), R.string.published_story_disclaimer), Html.FROM_HTML_MODE_LEGACY));
            } else {
                noteView.setText(Html.fromHtml(getString(R.string.published_story_disclaimer)));
            }
            noteView.setTypeface(null, Typeface.BOLD_ITALIC);
            textContainer.addView(noteView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Renders the page from whatever data is present; called from onViewCreated and
     * setUserVisibleHint, and the contentRendered flag keeps an already built rich or full-text
     * body in place on repeat calls.
     */
    public void renderStory() {
        pendingLoad = false;
        // Payload mode renders only from fragment arguments and returns before every story-based
        // path; the header shows fallbackSourceName through bindSourceHeader(null).
        if (payloadMode) {
            swipeLayout.setRefreshing(false);

            applyTextSize();
            bindSourceHeader(null);
            titleView.setText(fallbackTitle);
            // Full text from the arguments, when present, replaces the summary, and then no Read
            // Full Story button is added below it.
            if (StringUtils.isNotEmpty(fallbackFullText)) {
                fallbackSummary = fallbackFullText;
            }

            textContainer.removeAllViews();
            String htmlContent = fallbackSummary;
            CustomTextView contentView = new CustomTextView(getContext());
            if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            } else {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
            }
            // Side padding is 15 dp converted to pixels; the bottom value of 30 is in raw pixels.
            contentView.setPadding(ResourceUtils.dpToPx(getContext(), 15), 0, ResourceUtils.dpToPx(getContext(), 15), 30);
            contentView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 1.2f);
            contentView.setLanguage(language);
            if (userSettings.isNightMode()) {
                contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
            } else {
                contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_in_full_text_view));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY));
            } else {
                contentView.setText(Html.fromHtml(htmlContent));
            }
            textContainer.addView(contentView);
            bindStoryImage();

            // The button is added only when fallbackFullText is empty, which is when the body
            // shows the summary argument.
            if (!StringUtils.isNotEmpty(fallbackFullText)) {
                readFullStoryView = new CustomTextView(getContext());
                readFullStoryView.setLanguage(language);
                readFullStoryView.setText("Read Full Story");
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.full_story_bg);
                readFullStoryView.setBackground(drawable);

                if (userSettings.isNightMode()) {
                    readFullStoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                } else {
                    readFullStoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.pref_text_color));
                }
                readFullStoryView.setGravity(Gravity.CENTER_HORIZONTAL);
                final int readFullStoryfpadding = ResourceUtils.dpToPx(getContext(), 15);
                readFullStoryView.setPadding(readFullStoryfpadding * 2, readFullStoryfpadding, readFullStoryfpadding * 2, readFullStoryfpadding);
                // The click listener is built around this fragment; the summary fallback path uses
                // ActionClickListener instead.
                readFullStoryView.setOnClickListener(new ReadFullStoryClickListener(this));
                final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                linearLayoutParams.setMargins(0, 0, 0, readFullStoryfpadding);
                linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                textContainer.addView(readFullStoryView, linearLayoutParams);
            }

            // In payload mode the stored story may be null, and showBuzzProgress then returns
            // without doing anything.
            showBuzzProgress(this.story);
            return;
        }

        // Outside payload mode nothing renders without a story, not even the loading state
        // changes.
        if (story == null){
            return;
        }
        // A non-empty fsj value takes precedence over full text and summary.
        if (!TextUtils.isEmpty(story.getFsj())) {
            swipeLayout.setRefreshing(false);
            setLoading(false);
            if (!contentRendered) {
                if (!TextUtils.isEmpty(story.getFsj())) {
                    titleView.setText(story.getTitle());

                    // The author header binds only once; later renders, and stories without author
                    // meta, just set the source name text.
                    if (!authorLoaded && this.story != null && this.story.getAuthorMeta() != null) {
                        authorLoaded = true;
                        PostMeta meta = this.story.getAuthorMeta();
                        bindSourceHeader(meta);
                    } else {
                        sourceView.setText(this.story.getSourceMeta().getName());
                    }
                    metadataWrapper.setVisibility(View.VISIBLE);
                    // Relative time formatting here and in the summary fallback; the full-text
                    // path uses formatTime instead.
                    String timeStr = StringUtils.formatRelativeTime(story.getTimestamp());
                    timeView.setText(timeStr);
                    hideSourceImage();
                    textContainer.removeAllViews();
                    // RichTextViewFactory turns the story into a list of views, added to
                    // textContainer in the order returned.
                    RichTextViewFactory factory = new RichTextViewFactory(story, userSettings.isNightMode(), getActivity());
                    List<View> views = (List<View>) factory.buildViews();
                    for (View view : views) {
                        textContainer.addView(view);
                    }
                    contentRendered = true;
                    addPublisherDisclaimer();
                    bindStoryImage();
                    // updateFooter installs a new, empty related adapter for onRelatedLoaded to
                    // fill.
                    updateFooter();
                } else {
                    renderFallbackStory();
                }
            }
        } else if (this.story.getSourceMeta().hasFullText()) {


            // The source offers full text: existing text renders at once; otherwise a load task is
            // started or the summary is shown.
            if (!TextUtils.isEmpty(story.getFullText())) {
                // shouldShowEmptyState is the method that renders the full text as paragraphs.
                shouldShowEmptyState();
            } else {
                // Without full text yet, the load task is started when online; offline shows the
                // summary instead.
                if (story != null) {
                    if (NetworkManager.getInstance(getContext()).isConnected()) {
                        if (story != null) {

                            if (TextUtils.isEmpty(story.getFullText())) {
                                // A pending or running task is not duplicated, since a new one
                                // starts only when none exists or the previous one has FINISHED.
                                if (updateTask == null || updateTask.getStatus() == AsyncTask.Status.FINISHED) {
                                    updateTask = new FullStoryLoadTask(this, "updateFeed", story);
                                    updateTask.executeOnExecutor(HttpClient.executor, storyUrl);
                                }
                            }
                        }
                    } else {
                        renderFallbackStory();
                    }
                }
            }
        } else {
            // Sources without full text show the summary; with no summary the fallback still
            // renders offline, while online nothing is rendered on this path.
            if (!TextUtils.isEmpty(story.getSummary())) {
                renderFallbackStory();
            } else if (!NetworkManager.getInstance(getContext()).isConnected()) {
                renderFallbackStory();
            }
        }

        // For a social post the host activity is then asked to load or refresh buzz content, when
        // online.
        showBuzzProgress(this.story);
    }

    /**
     * Renders the stored full text as one text view per paragraph, or falls back to the summary
     * when it is empty. The refresh spinner and loading view are stopped first, and nothing more
     * happens once content has been rendered.
     */
    public void shouldShowEmptyState() {
        swipeLayout.setRefreshing(false);
        setLoading(false);
        if (contentRendered) {
            return;
        }
        if (!TextUtils.isEmpty(this.story.getFullText())) {
            titleView.setText(story.getTitle());
            if (!authorLoaded && this.story != null && this.story.getAuthorMeta() != null) {
                authorLoaded = true;
                PostMeta meta = this.story.getAuthorMeta();
                bindSourceHeader(meta);
            } else {
                sourceView.setText(this.story.getSourceMeta().getName());
            }
            metadataWrapper.setVisibility(View.VISIBLE);

            hideSourceImage();
            //set time
            String timeStr = StringUtils.formatTime(story.getTimestamp());
            timeView.setText(timeStr);

            textContainer.removeAllViews();
            String htmlContent = story.getFullText();
            // Doubled breaks collapse to one first, so "A<br><br>B" becomes "A<br>B" before any
            // split.
            htmlContent = htmlContent.replaceAll("\\<br\\>\\<br\\>", "<br>");//double br to single br
            // Paragraphs are split on closing </p> tags, and text without any falls back to
            // splitting on <br>. For "<p>A</p><p>B</p>" the pieces are "<p>A" and "<p>B", because
            // String.split drops the trailing empty piece.
            String[] faktArray = htmlContent.split("</p>");
            if (faktArray.length == 1) {
                faktArray = htmlContent.split("<br>");
            }
            for (String item : faktArray) {
                // An empty piece is skipped; the remaining paragraphs are still added.
                if (TextUtils.isEmpty(item)) {
                    continue;
                }

                // With several pieces the opening <p> is removed and a suffix appended to each; a
                // single unsplit piece goes to fromHtml unchanged.
                if (faktArray.length > 1) {
                    item = item.replace("<p>", "");
                    item = item + "<\\br>";
                }

                CustomTextView tempContentView = new CustomTextView(getContext());
                if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
                    tempContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                } else {
                    tempContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                }
                // Padding here is 15 dp on both sides with no bottom padding, converted using the
                // host activity.
                tempContentView.setPadding(ResourceUtils.dpToPx(hostActivity2, 15), 0, ResourceUtils.dpToPx(hostActivity2, 15), 0);
                tempContentView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 1.2f);
                tempContentView.setLanguage(story.getLanguage());
                if (userSettings.isNightMode()) {
                    tempContentView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                } else {
                    tempContentView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_in_full_text_view));
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tempContentView.setText(Html.fromHtml(item, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    tempContentView.setText(Html.fromHtml(item));
                }
                textContainer.addView(tempContentView);
            }

            contentRendered = true;
            addPublisherDisclaimer();
            bindStoryImage();
            updateFooter();
        } else {
            // Empty full text gets the summary view with its Read Full Story button instead.
            renderFallbackStory();
        }

    }

    /**
     * Shows the summary, or the full text when the summary is empty, as one HTML text view
     * followed by a Read Full Story button, then binds the image. It needs a non-null story. It
     * sets neither contentRendered nor a new related adapter, so a later full render can still
     * replace this body.
     */
    public void renderFallbackStory() {

        swipeLayout.setRefreshing(false);
        setLoading(false);
        if (!authorLoaded && this.story != null && this.story.getAuthorMeta() != null) {
            authorLoaded = true;
            PostMeta meta = this.story.getAuthorMeta();
            bindSourceHeader(meta);
        } else {
            sourceView.setText(this.story.getSourceMeta().getName());
        }
        hideSourceImage();
        metadataWrapper.setVisibility(View.VISIBLE);
        titleView.setText(story.getTitle());

        String timeStr = StringUtils.formatRelativeTime(story.getTimestamp());
        timeView.setText(timeStr);
        String fullStoryContent = story.getSummary();
        if (StringUtils.isEmpty(fullStoryContent)) {
            fullStoryContent = story.getFullText();
        }

        textContainer.removeAllViews();
        String htmlContent = fullStoryContent;

        CustomTextView contentView = new CustomTextView(getContext());
        if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        } else {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        }
        // Side padding is 15 dp converted via the host activity; the bottom value of 30 is in raw
        // pixels.
        contentView.setPadding(ResourceUtils.dpToPx(hostActivity2, 15), 0, ResourceUtils.dpToPx(hostActivity2, 15), 30);
        contentView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 1.2f);
        contentView.setLanguage(story.getLanguage());
        if (userSettings.isNightMode()) {
            contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
        } else {
            contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_in_full_text_view));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentView.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentView.setText(Html.fromHtml(htmlContent));
        }
        textContainer.addView(contentView);
        readFullStoryView = new CustomTextView(getContext());
        readFullStoryView.setLanguage(language);
        readFullStoryView.setText("Read Full Story");
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.full_story_bg);
        readFullStoryView.setBackground(drawable);

        if (userSettings.isNightMode()) {
            readFullStoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
        } else {
            readFullStoryView.setTextColor(ContextCompat.getColor(getContext(), R.color.pref_text_color));
        }
        readFullStoryView.setGravity(Gravity.CENTER_HORIZONTAL);
        final int readFullStoryfpadding = ResourceUtils.dpToPx(getContext(), 15);
        readFullStoryView.setPadding(readFullStoryfpadding * 2, readFullStoryfpadding, readFullStoryfpadding * 2, readFullStoryfpadding);
        // Uses ActionClickListener, whereas the payload path uses ReadFullStoryClickListener.
        readFullStoryView.setOnClickListener(new ActionClickListener(this));
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        linearLayoutParams.setMargins(0, 0, 0, readFullStoryfpadding);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textContainer.addView(readFullStoryView, linearLayoutParams);
        bindStoryImage();
    }

    /**
     * Animates the scroll view down to the coverage section and logs two analytics events; it
     * needs a non-null story for the event fields.
     */
    public void scrollToFullCoverage() {
        if (coverageContainer == null) {
            return;
        }
        int[] loc = new int[2];

        coverageContainer.getLocationOnScreen(loc);

        // The scroll view is nudged one pixel before the animation starts from its new position.
        scrollView.scrollBy(0, 1);

        // Target is the container's top plus 100 pixels, reached over 700 ms.
        ObjectAnimator.ofInt(scrollView, "scrollY", coverageContainer.getTop() + 100)
                .setDuration(700)
                .start();

        // One event comes from the AnalyticsEvents helper; the second is a map with the keys
        // below, omitting l and vn when those values are empty.
        Analytics.getInstance().track(AnalyticsEvents.view360Params(story.getId(), viewName, story.getLanguage()));

        String storyLanguage = story.getLanguage();
        Map event = Strings.mapOf("en", "scrolledTo360", "et", "user");
        if (!TextUtils.isEmpty(storyLanguage)) {
            event.put("l", storyLanguage);
        }
        event.put("h", story.getId());
        if (!TextUtils.isEmpty(viewName)) {
            event.put("vn", viewName);
        }
        Analytics.getInstance().track(event);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Online only: for a social post, a TextWebRelBuzzActivity host shows the progress bar and
     * loads buzz content, a NotificationActivity host refreshes its content, and any other host
     * does nothing. The parameter shadows the story field, so the caller chooses which post is
     * checked.
     */
    public void showBuzzProgress(Post story) {
        if (NetworkManager.getInstance(getContext()).isConnected()) {
            if (story == null) {
                return;
            } else if (story.isSocialPost()) {
                if (hostActivity2 instanceof TextWebRelBuzzActivity) {
                    buzzProgress.setVisibility(View.VISIBLE);
                    ((TextWebRelBuzzActivity) hostActivity2).loadBuzz();
                } else if (hostActivity2 instanceof NotificationActivity) {
                    ((NotificationActivity) hostActivity2).refreshContent();
                }
            }
        }
    }

    /**
     * Inserts one prefetched ad post into the related list at the given index by copying the
     * adapter items, adding the ad and handing back the new list. The ad is consumed before its ad
     * info is checked, so an ad without info is dropped. An index past the list end makes
     * ArrayList.add throw; the catch logs it and the list stays unchanged.
     */
    @Override
    public void insertPrefetchedAd(int position) {
        if (relatedRecyclerView == null) {
            return;
        }

        if (AdsPreFetcher.getInstance(getActivity()).isAdAvailable()) {

            try {
                Post news = AdsPreFetcher.getInstance(getActivity()).consumeAd();

                if (news == null || news.getAdInfo() == null) {
                    return;
                }
                StoryAdapter adapter = ((StoryAdapter) relatedRecyclerView.getAdapter());

                final List list = new ArrayList<>(adapter.getItems());
                list.add(position, news);
                adapter.setItems(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records visibility and renders on demand: before the view exists a shown hint only sets
     * pendingLoad for onViewCreated; once it exists, the story renders unless initialized or
     * contentRendered is set. hideNewStories runs on every call, shown or hidden, applying its own
     * checks.
     */
    @Override
    public void setUserVisibleHint(boolean shown) {
        visibleToUser = shown;
        View root = getView();
        if (root == null) {
            if (shown) {
                pendingLoad = true;
            }
        }
        if (root != null) {
            if (!initialized) {
                if (!contentRendered) {
                    renderStory();
                }
            }
        }
        hideNewStories();
    }

    /**
     * Scrolls back to the top after recreateFeedState and reports the last visible related item
     * position with the go-to-top event; before onViewCreated scrollView is null and nothing
     * happens.
     */
    @Override
    public void loadFirstPage() {
        if (scrollView != null) {
            recreateFeedState();
            scrollView.scrollTo(0, 0);
            int firstvisible_item = layoutManager.findLastVisibleItemPosition();
            Analytics.getInstance().track(AnalyticsEvents.gotoTopParams(viewName, topicId, storyUrlHash, language, firstvisible_item));
        }
    }

    /**
     * Ad listener callback; maybeShowAd registers this fragment so a delayed ad is handed to
     * tryInsertAd.
     */
    @Override
    public void onAdReady() {
        tryInsertAd();
    }

    /**
     * Installs a new, empty related adapter on every call, dropping any related posts shown
     * before, configured for full-width cards, base offset 0 and source news360. relatedAdapter is
     * replaced even when the recycler view is missing.
     */
    @Override
    public void updateFooter() {

        relatedAdapter = new StoryAdapter(this);
        relatedAdapter.setFullWidth(true);
        relatedAdapter.setBaseOffset(0);
        relatedAdapter.setSource("news360");

        if (relatedRecyclerView != null) {
            relatedRecyclerView.setAdapter(relatedAdapter);
        }
    }

    /**
     * Left empty; view binding happens in onViewCreated and related posts arrive through
     * onRelatedLoaded.
     */
    @Override
    public void setupViews(View rootView) {
    }

    @Override
    public void bindStories(List stories) {
    }

    /**
     * Routes taps by view id; ids not listed fall through to the default case and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fs_follow_btn:
            case R.id.fs_following_btn: {

                // With an author header bound, the author is looked up by id and followed and both
                // buttons are hidden; otherwise the writer topic's follow state is toggled, the
                // visible button swapped and a matching analytics event sent.
                MyInterests interestManager = MyInterests.forUser(AppContext.getContext(), language);
                if (authorLoaded) {
                    AuthorManager authorManager = new AuthorManager();
                    // Only the first author returned for the id is followed; an empty result does
                    // nothing.
                    List authors = authorManager.getAuthors(Arrays.asList(story.getAuthorMeta().getAuthorId()));
                    if (StringUtils.hasItems(authors)) {
                        Author followingAuthor = (Author) authors.get(0);
                        if (followingAuthor != null) {
                            interestManager.setUserFollowed(getContext(), followingAuthor, true);
                            followButton.setVisibility(View.GONE);
                            followingButton.setVisibility(View.GONE);
                        }
                    }


                } else {

                    if (interestManager.isInterested(writer.getTopicName())) {
                        interestManager.unfollow(writer);
                        followButton.setVisibility(View.VISIBLE);
                        followingButton.setVisibility(View.GONE);
                        Analytics.getInstance().track(AnalyticsEvents.unfollowTopicParams(writer.getTopicName(), viewName, language));
                    } else {
                        interestManager.follow(writer);
                        followButton.setVisibility(View.GONE);
                        followingButton.setVisibility(View.VISIBLE);
                        Analytics.getInstance().track(AnalyticsEvents.followTopicParams(writer.getTopicName(), viewName, language));
                    }
                }
                break;
            }
            case R.id.full_story_title:
                openFullStoryLink();
                break;
            // The image viewer gets the first media URL and the story title when media exists;
            // otherwise the payload image URL and title are passed. The header title starts as
            // Image View and becomes the source name when source meta exists.
            case R.id.story_image: {
                String title = "Image View";
                if (story != null && StringUtils.hasItems(story.getMediaList())) {
                    fallbackImageUrl = story.getMediaList().get(0).getUrl();
                    fallbackTitle = story.getTitle();
                    if (story.getSourceMeta() != null) {
                        title = story.getSourceMeta().getName();
                    }

                }
                ImageViewActivity.open(hostActivity2, storyUrlHash, fallbackImageUrl, fallbackTitle, title);
                Analytics.getInstance().track(AnalyticsEvents.photoTapParams(storyUrlHash, viewName, language));
                break;
            }
            case R.id.full_story_source:
            case R.id.profile_image: {
                // External-link stories open the author meta URL in a custom tab without requiring
                // sign-in.
                if (story != null && story.isExternalLink()) {
                    CustomTabLauncher.openUrlWithBackButton(getActivity(), Uri.parse(story.getAuthorMeta().getUrl()), 0, false);
                    Analytics.getInstance().track(AnalyticsEvents.namedEventParams("pofileImageOrNameTap", null, viewName, language));
                } else {

                    // Any other profile tap needs a signed-in user; without one the sign-in
                    // request replaces the tap.
                    if (!SessionManager.getInstance().isLoggedIn()) {
                        onSignInRequest();
                        return;
                    }
                    if (story == null) {
                        return;
                    }
                    // The profile id falls back in order: author id from meta, sharer id, source
                    // id, then the action's user for ACTION cards; story.getUserId() remains when
                    // none of these applies.
                    String userId = story.getUserId();
                    AuthorManager authorManager = new AuthorManager();

                    if (story.getAuthorMeta() != null && StringUtils.isNotEmpty(story.getAuthorMeta().getAuthorId())) {
                        userId = story.getAuthorMeta().getAuthorId();
                    } else if (story.getSharerId() != null) {
                        userId = story.getSharerId();
                    } else if (story.getSourceId() != null) {
                        userId = story.getSourceId();
                    } else if (story.getTypeName().equalsIgnoreCase(CardType.ACTION.toString())) {
                        StoryAction action = story.getAction();
                        if (action != null) {
                            String author = action.getUserId();
                            if (!TextUtils.isEmpty(author)) {
                                userId = author;
                            }
                        }
                    }
                    // followed is true only when the current user's following list contains that
                    // id; a missing user or empty list leaves it false.
                    List currentUser = authorManager.getAuthors(Arrays.asList(Strings.currentUserId()));
                    List<String> following = new ArrayList<>();
                    if (StringUtils.hasItems(currentUser)) {
                        UserProfile currentUserInfo = (UserProfile) currentUser.get(0);
                        if (currentUserInfo != null) {
                            following = currentUserInfo.getFollowing();
                        }
                    }
                    boolean followed = false;
                    if (StringUtils.hasItems(following)) {
                        followed = following.contains(userId);
                    }

                    List authorList = authorManager.getAuthors(Arrays.asList(userId));
                    UserProfile authorInfo = null;
                    if (StringUtils.hasItems(authorList)) {
                        authorInfo = (UserProfile) authorList.get(0);
                    }

                    // FriendsActivity opens only when a profile is found for the chosen id.
                    if (authorInfo != null) {

                        FriendsActivity.open(getActivity(), authorInfo.getUserId(), followed);
                        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("pofileImageOrNameTap", null, viewName, language));
                    }
                }
                break;
            }

            // Opens a fixed topic for guest writers; onViewCreated shows this wrapper only for the
            // publisher domain checked there.
            case R.id.floating_more_posts_wrapper: {
                Topic topic = new Topic();
                topic.setTopicName("Guest Posts");
                topic.setTopicId("WRITERS");

                TopicActivity.open(getActivity(), topic, true, "topic", true);
                Analytics.getInstance().track(AnalyticsEvents.namedEventParams("moreWritersStoriesTap", "WRITERS", viewName, null));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Places no sponsored posts in the related list and returns 0.
     */
    @Override
    public int insertSponsoredAds(KeyValueMap metadata, List stories) {
        return 0;
    }

    /**
     * Does nothing until native ads exist; then marks them applied, places them against
     * relatedStories via insertAds and marks the ad manager ready.
     */
    @Override
    public void applyAdsIfReady() {
        if (nativeAds == null) {
            return;
        }


        adsApplied = true;
        insertAds(nativeAds, relatedStories);

        if (adManager != null) {
            adManager.setReady();
        }
    }

    /**
     * Resets the related list through updateFooter, which installs an empty adapter.
     */
    @Override
    public void onDataReady() {
        updateFooter();
    }

    /**
     * Cancels the full-text and feed tasks only when their status is RUNNING, destroys the current
     * ad when an ad view exists, and unregisters this fragment from ad callbacks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING) {
            updateTask.cancel(true);
            updateTask = null;
        }
        if (feedLoadTask != null && feedLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            feedLoadTask.cancel(true);
        }
        if (adView != null) {
            adManager.destroyCurrentAd();
        }
        if (adManager != null) {
            adManager.unregisterListener(this);
        }
    }

    /**
     * Fetches the next related page when online and the feed state has a feed type. The pagination
     * key from the last feed becomes both the next-page key and the cache lookup key, and a cached
     * entry supplies the ad config.
     */
    @Override
    public void loadFeedPage() {
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            return;
        }

        if (feedState != null && !TextUtils.isEmpty(feedState.getFeedInfo().getType())) {
            String filterText = null;
            if (StringUtils.isNotEmpty(feedData.getPaginationKey())) {
                filterText = feedData.getPaginationKey();
            }
            feedState.getFeedInfo().setNextPageKey(filterText);
            SlotConfigCache feed = FeedCache.load(filterText);
            if (feed != null) {
                setAdsConfig(feed);
            }
            // A load starts only when the cache entry is missing or expired and no feed task is
            // running.
            if (feed == null || feed.isExpired()) {
                if (feedLoadTask == null || feedLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    // With a stale cache entry the task is given null as its first argument;
                    // without any cache it is given this fragment.
                    if (feed != null) {
                        feedLoadTask = new LoadDataTask(null, feedState.getFeedInfo(), feedDataSource);
                    } else {
                        feedLoadTask = new LoadDataTask(this, feedState.getFeedInfo(), feedDataSource);
                    }

                    feedLoadTask.executeOnExecutor(HttpClient.executor);
                }
            }
        }


    }

    /**
     * Collapses the floating action menu when open: rotates the share button back, flips isActive
     * to false, moves the add and menu buttons back across their own size and restores the share
     * icon.
     */
    @Override
    public void resetState() {
        if (isActive) {
            ResourceUtils.rotateFab(shareFab, !isActive);
            isActive = !isActive;
            ResourceUtils.translateViewBack(addFab, 0, 0, addFab.getWidth(), addFab.getHeight());
            ResourceUtils.translateViewBack(menuFab, 0, 0, menuFab.getWidth(), menuFab.getHeight());

            shareFab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.writers_main_icon));
        }
    }

    /**
     * Delegates placement to the related adapter and returns its result, or 0 before any adapter
     * exists.
     */
    @Override
    public int insertAds(SlotConfigCache feed, List topics) {

        if (relatedAdapter == null) {
            return 0;
        }
        return relatedAdapter.findPositionOf(feed, topics);
    }

    /**
     * Shows or requests an ad for the related list. It returns when the manager is absent, not
     * ready or past its end. A ready ad is taken and the next one prepared; otherwise a request is
     * made when none is in flight and the position qualifies, and this fragment is registered for
     * onAdReady.
     */
    @Override
    protected void maybeShowAd(String logTag, int position, int size) {
        if (adManager == null || adManager.isNotReady()) {
            return;
        }
        if (position >= 0 && relatedStories != null) {
            if (adManager.isEndReached()) {
                Log.d(logTag, "Reached end, no more ads to show");
                return;
            }
            if (adManager.isAdReady()) {
                Log.d(logTag, String.format("position>=currentAdPosition, inserting ad post"));
                final Post adStory = adManager.getCurrentPostWithAd();
                adManager.prepareNextAd();
                if (getActivity() == null) {
                    return;
                }
                // Adapter changes belong on the UI thread, so the insertion is posted there as an
                // ArticleStateRunnable with the position and ad post.
                getActivity().runOnUiThread(new ArticleStateRunnable(this, position, adStory));
            } else {
                if (!adManager.isAdRequestInProgress()) {
                    // Example: with size 0 a request waits until position 2; with size 1 position
                    // 1 qualifies; with size 2 or more any non-negative position does.
                    if (position >= 2 - size) {
                        adManager.requestAd(getActivity());
                    }
                }
                adManager.registerListener(this);
            }
        }
    }

    @Override
    public void onAdRefresh() {
    }

    /**
     * Fixed first ad index of 1 for the related list.
     */
    @Override
    public int getAdStartPosition() {
        return 1;
    }

    @Override
    public void setLoading(boolean isVisible) {
        if (isVisible) {
            progressContainer4.setVisibility(View.VISIBLE);
        } else {
            progressContainer4.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the related list, so the next onRelatedLoaded does not add on top of old stories:
     * a new, empty adapter, also for a page shown without full text, which has none yet.
     */
    public void clearFeed() {
        updateFooter();
    }

    /**
     * Appends a loaded related feed to the current adapter. A feed not served from cache also
     * replaces the story and hides the coverage label, icon, separator and progress views. It then
     * asks loadFeedPage for the next page, inserts a prefetched ad when enough posts arrived, and
     * hides the buzz progress bar.
     */
    public void onRelatedLoaded(Feed feedData, Post story) {
        this.feedData = feedData;
        if (this.feedData != null && !this.feedData.isCached()) {
            this.story = story;
            moreNewsSourceName.setVisibility(View.GONE);
            coverageImage.setVisibility(View.GONE);
            listSeparator.setVisibility(View.GONE);
            buzzProgress.setVisibility(View.GONE);
        }
        // feedData must be non-null here; the check above guards only the fresh-feed branch.
        relatedAdapter.addStories(this.feedData.getPosts());
        loadFeedPage();
        // Example: 5 posts put the ad right after them at index 5; with 4 posts no ad is inserted,
        // since index 5 would lie past the end.
        if (this.feedData.getPosts().size() >= 5) {
            insertPrefetchedAd(5);
        }

        if (buzzProgress != null) {
            buzzProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Inserts the ad post into both the adapter list and the relatedStories id list at the same
     * index, then records offset and position in the ad manager. offset is end minus position,
     * clamped at 0: position 3 and end 7 give 4, position 6 and end 4 give 0. A failure such as an
     * index past the list end is caught and logged, and offset and position are then not recorded.
     */
    @Override
    public void onAdShown(int position, int end, Post adStory) {
        int offset = end - position;
        if (offset < 0) {
            offset = 0;
        }
        if (adManager == null) {
            return;
        }
        try {
            List list = new ArrayList<>(relatedAdapter.getItems());
            relatedStories = StoryJson.extractStoryIds(relatedAdapter.getItems());
            list.add(position, adStory);
            relatedStories.add(position, adStory.getId());
            relatedAdapter.setItems(list);
            adManager.addOffset(offset);
            adManager.addPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the full_story layout without attaching it; onViewCreated does all binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.full_story, container, false);
    }

    /**
     * Reads the arguments, resolves the story, finds and themes the views, sets listeners and the
     * related layout, then renders at once when a render is pending or the page is in payload
     * mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        storyUrl = getArguments().getString("url");
        viewName = getArguments().getString("vn");
        feedType = getArguments().getString("type");
        storyUrlHash = getArguments().getString("urlHash");
        final boolean fromHome = getArguments().getBoolean("iFR", true);
        payloadMode = getArguments().getBoolean("loadFromPayload");
        language = getArguments().getString("lang", SettingsModel.getInstance().getSettings().getLanguage());
        final boolean fromRelated = getArguments().getBoolean("isFromRelated");
        if (StringUtils.isEmpty(storyUrlHash)) {
            // Falls back to the h argument when urlHash is empty.
            storyUrlHash = getArguments().getString("h");
        }
        story = StoryRepository.getInstance().getStory(storyUrlHash);
        // Payload mode marks the page visible with a render pending, so the render below runs
        // immediately.
        if (payloadMode) {
            pendingLoad = true;
            visibleToUser = true;
            fallbackTitle = getArguments().getString("title");
            fallbackSummary = getArguments().getString("summary");
            fallbackFullText = getArguments().getString("fullText");
            fallbackImageUrl = getArguments().getString("imageURL");
            storyUrl = getArguments().getString("webUrl");
            fallbackSourceName = getArguments().getString("sourceName");
            // A missing or non-numeric imageHeight throws and is ignored, leaving the height at 0.
            try {
                String imageHeightStr = getArguments().getString("imageHeight");
                imageHeight = Integer.parseInt(imageHeightStr);
            } catch (final Exception e) {

            }
        }
        userSettings = SettingsModel.getInstance().getSettings();
        hostActivity2 = getActivity();
        // This second read, defaulting to the user settings language, replaces the language set
        // above.
        language = getArguments().getString("lang", userSettings.getLanguage());

        scrollView = view.findViewById(R.id.full_story_scrollview);
        coverageContainer = view.findViewById(R.id.full_coverage_container);
        LinearLayout container = view.findViewById(R.id.full_story_container);
        listSeparator = view.findViewById(R.id.list_seperator);
        relatedRecyclerView = view.findViewById(R.id.related_recycleview);
        // recyclerView, inherited from FeedFragment, is pointed at the related list as well.
        recyclerView = relatedRecyclerView;
        storyImage = view.findViewById(R.id.story_image);
        titleView = view.findViewById(R.id.full_story_title);
        profileImage = view.findViewById(R.id.profile_image);
        metadataWrapper = view.findViewById(R.id.news_card_metadata_wrapper);
        followButton = view.findViewById(R.id.fs_follow_btn);
        followingButton = view.findViewById(R.id.fs_following_btn);
        sourceView = view.findViewById(R.id.full_story_source);
        middotView = view.findViewById(R.id.full_story_middot);
        timeView = view.findViewById(R.id.full_story_time);
        TextView progressText1 = (TextView) view.findViewById(R.id.progress_text);
        swipeLayout = view.findViewById(R.id.swipe_layout);

        sourceImage = view.findViewById(R.id.source_image);
        coverageImage = view.findViewById(R.id.full_coverage_image);
        moreNewsSourceName = view.findViewById(R.id.more_news_source_name);
        textContainer = view.findViewById(R.id.story_text_container);
        morePostsWrapper = view.findViewById(R.id.floating_more_posts_wrapper);
        progressContainer4 = view.findViewById(R.id.progress_container);
        buzzProgress = view.findViewById(R.id.buzz_progress);
        buzzProgress.setVisibility(View.GONE);
        applyTextSize();

        moreNewsSourceName.setVisibility(View.GONE);
        coverageImage.setVisibility(View.GONE);
        listSeparator.setVisibility(View.GONE);
        buzzProgress.setVisibility(View.GONE);

        // Night mode sets dark backgrounds, white title and icon tint and a dark coverage icon;
        // day mode sets light backgrounds and light source text.
        if (userSettings.isNightMode()) {
            int list_divider_dark = ContextCompat.getColor(getContext(), R.color.list_divider_dark);
            int whiteDark = ContextCompat.getColor(getContext(), R.color.White);
            int list_source_text_dark = ContextCompat.getColor(getContext(), R.color.list_source_text_dark);
            int recycle_bg_dark = ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            listSeparator.setBackgroundColor(list_divider_dark);

            sourceView.setTextColor(list_source_text_dark);
            middotView.setTextColor(list_source_text_dark);
            timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.jrn_post_source_color));
            titleView.setTextColor(whiteDark);
            scrollView.setBackgroundColor(recycle_bg_dark);
            coverageContainer.setBackgroundColor(recycle_bg_dark);
            relatedRecyclerView.setBackgroundColor(recycle_bg_dark);
            followingButton.setColorFilter(whiteDark, PorterDuff.Mode.SRC_ATOP);
            androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_360_list_dark, null);
            coverageImage.setImageDrawable(drawable);
        } else {
            int list_source_text_light = ContextCompat.getColor(getContext(), R.color.list_source_text_light);
            int recycle_bg_light = ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
            int recycle_bg_white = ContextCompat.getColor(getContext(), R.color.recycle_bg_white);
            scrollView.setBackgroundColor(recycle_bg_white);

            sourceView.setTextColor(list_source_text_light);
            middotView.setTextColor(list_source_text_light);
            timeView.setTextColor(ContextCompat.getColor(getContext(), R.color.jrn_post_source_color));

            followingButton.setColorFilter(list_source_text_light, PorterDuff.Mode.SRC_ATOP);
            coverageContainer.setBackgroundColor(recycle_bg_light);
            relatedRecyclerView.setBackgroundColor(recycle_bg_light);
        }

        swipeLayout.setOnRefreshListener(refreshListener);

        storyImage.setOnClickListener(this);
        titleView.setOnClickListener(this);
        sourceView.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        morePostsWrapper.setOnClickListener(this);

        // Tablets get a grid spacing decoration along with their layout manager; phones get a
        // different layout manager class and no decoration.
        if (DeviceInfo.getInstance().isTablet()) {
            layoutManager = new NoScrollLayoutManagerQ(this, getContext());

            relatedRecyclerView.addItemDecoration(new GridItemSpacingDecoration(2, 30, false));
        } else {

            layoutManager = new NoScrollLayoutManagerR(this, getContext());
        }

        relatedRecyclerView.setHasFixedSize(true);

        // Scroll changes come from the outer scroll view, which VideoScrollListener watches.
        VideoScrollListener scrollListener = new VideoScrollListener(this);

        scrollView.setOnScrollChangeListener(scrollListener);
        relatedRecyclerView.setNestedScrollingEnabled(false);//when it is in scroll view

        relatedRecyclerView.setLayoutManager(layoutManager);
        followButton.setVisibility(View.GONE);
        followingButton.setVisibility(View.GONE);
        initialized = false;
        setLoading(false);
        // Renders immediately when a visible hint came before the view or the page is in payload
        // mode, then sends the visibility event.
        if (pendingLoad || payloadMode) {
            renderStory();
            pendingLoad = false;
            hideNewStories();
        }

        // The more-posts wrapper is shown only for stories whose source domain equals the literal
        // below.
        if (story != null && story.getSourceMeta() != null && StringUtils.isNotEmpty(story.getSourceMeta().getDomain()) && "author.publisher.example".equalsIgnoreCase(story.getSourceMeta().getDomain())) {
            morePostsWrapper.setVisibility(View.VISIBLE);
        } else {
            morePostsWrapper.setVisibility(View.GONE);
        }
        AdsPreFetcher.getInstance(getActivity());


    }

    /**
     * Fills the header row with source or author. Payload mode or null meta shows
     * fallbackSourceName and hides the time and source image. With meta, a name shows it with the
     * profile image and reattaches tap listeners, while no name hides the whole row. When both
     * name and image are empty it returns before sizing and colors are applied.
     */
    private void bindSourceHeader(PostMeta metaData) {

        if (payloadMode || metaData == null) {
            metadataWrapper.setVisibility(View.VISIBLE);
            sourceImage.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            sourceView.setVisibility(View.VISIBLE);
            sourceView.setText(fallbackSourceName);
        } else {
            String authorName = metaData.getName();
            String authorImage = metaData.getImage();
            if (TextUtils.isEmpty(authorName) && TextUtils.isEmpty(authorImage)) {
                return;
            }
            if (!TextUtils.isEmpty(authorName)) {
                sourceView.setText(authorName);
                sourceView.setVisibility(View.VISIBLE);
                sourceImage.setVisibility(View.GONE);
                metadataWrapper.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.VISIBLE);
                sourceView.setOnClickListener(this);
                profileImage.setOnClickListener(this);
            } else {
                profileImage.setVisibility(View.GONE);
                metadataWrapper.setVisibility(View.GONE);
            }
            // An image URL loads with the default-user icon as placeholder and error image and a
            // 500 ms cross-fade; without one the default icon is set directly.
            if (!TextUtils.isEmpty(authorImage)) {
                Strings.loadImage(profileImage, authorImage).apply(
                        Strings.placeholderOptions((R.drawable.ic_action_default_user)).error
                                (
                                        R.drawable.ic_action_default_user
                                )).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500)).into
                        (profileImage);
            } else {
                profileImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_default_user));
            }
        }
        sourceView.setAllCaps(false);
        if (ResourceUtils.getInstance(getContext()).isLargeScreen()) {
            sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            middotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        } else {
            sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            middotView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        }
        int jrn_post_source_color = ContextCompat.getColor(getContext(), R.color.jrn_post_source_color);
        int listTextLightColor = ContextCompat.getColor(getContext(), R.color.list_source_text_light);
        // Source text uses the light list color unless night mode selects the dark one; the middot
        // and time always take jrn_post_source_color.
        int source_text_color = listTextLightColor;
        if (userSettings.isNightMode()) {
            source_text_color = ContextCompat.getColor(getContext(), R.color.list_source_text_dark);
        }
        sourceView.setTextColor(source_text_color);
        middotView.setTextColor(jrn_post_source_color);
        timeView.setTextColor(jrn_post_source_color);
    }
}
