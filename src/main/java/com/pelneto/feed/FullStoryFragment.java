/*
 * Shows one story as a full page: a header with title, source and time, a body, an optional photo,
 * a list of related stories and one ad card placed inside the page. onViewCreated reads the
 * arguments, looks the story up in StoryRepository by its deep link and styles the views for
 * language, device and night mode. Loading starts from setUserVisibleHint, or from onViewCreated
 * when a load was deferred, and runs through loadIfVisible. That method picks one of three
 * renderers or starts an ArticleLoadTask. The flags contentShown2, sourceLoaded and pendingLoad
 * are shared by these paths and keep a story from being rendered twice. Ads go through insertAds,
 * which either places a ready ad card or reserves a placeholder, and onAdReady later fills the
 * same position.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.GridItemSpacingDecoration;
import com.pelneto.activities.ui.settings.AdPlaceholderView;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.ads.AdUtils;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Author;
import com.pelneto.data.CardType;
import com.pelneto.data.Feed;
import com.pelneto.data.Language;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.listeners.ArticleListener;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.model.ui.RichTextViewFactory;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.AdCardView;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.VideoCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One onClick method handles every tappable header view: the follow buttons, the title, the
 * profile image and the story image. The switch on view id picks the action.
 */
public class FullStoryFragment extends FeedFragment implements View.OnClickListener {

  /**
   * Taken from the "url" argument and handed to ArticleLoadTask as its execute parameter when the
   * feed text has to be fetched.
   */
  private String articleUrl;
  Feed feedData2 = null;
  NestedScrollView scrollView;
  RelativeLayout coverageContainer;
  RecyclerView relatedRecycler;
  ProgressBar buzzProgress;
  LinearLayout storyContainer, storyTextContainer, metadataWrapper, progressContainer3;
  LinearLayout secondaryContainer;
  ImageView sourceImage, coverageImage, followingButton;
  TextView sourceText, followButton;
  CustomTextView middotText;
  SwipeRefreshLayout swipeLayout;

  private LinearLayoutManager layoutManager;
  boolean sourceLoaded;
  View listSeparator;
  private Activity activity;
  StoryAdapter adapter;
  /**
   * Holds the list that applyAdsIfReady passes to insertAds.
   */
  List relatedStories = new ArrayList<Post>();
  /**
   * Set to false in onViewCreated. setUserVisibleHint only starts a load while this is false.
   */
  boolean contentLoading = false;
  boolean visibleToUser = false;
  /**
   * Becomes true once the full body (Fsj views or split feed text) has been rendered. After that,
   * loadIfVisible, renderFeedText and setUserVisibleHint do not render the body again.
   * renderSummary never sets it.
   */
  boolean contentShown2 = false;
  TextView moreNewsSourceName;
  /**
   * Built from the story's source meta in onViewCreated. The follow button toggles it when no
   * author meta has been bound.
   */
  Topic followTarget;

  ARImageView storyImage;
  TextView timeText;
  CustomTextView titleView, fullStoryButton;
  CircleImageView profileImage;
  /**
   * Only one load task runs at a time. A new one starts only when this is null or finished, and
   * onDestroy cancels it while it is running.
   */
  ArticleLoadTask loadTask;
  UserSettings settings;
  Post story;
  NativeExpressAdView adView;

  /**
   * Set when the fragment becomes visible before its view exists. onViewCreated then runs the
   * deferred load and the screen-view event.
   */
  boolean pendingLoad = false;
  /**
   * Height in pixels for the story photo, computed in loadStoryImage. It keeps its earlier value,
   * starting at 0, when the media item reports no height.
   */
  int imageSize = 0;
  private CustomTextView shareIconText;
  private ImageView shareIcon;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.full_story, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    // getArguments() must be non-null here, because every argument is read without a check. The
    // "h" value is the deep link used below to look up the story.
    articleUrl = getArguments().getString("url");
    viewName = getArguments().getString("vn");
    feedType = getArguments().getString("type");
    deepLink = getArguments().getString("h");
    getArguments().getBoolean("iFR", false);
    settings = SettingsModel.getInstance().getSettings();
    activity = getActivity();
    // Falls back to the language from the user settings when no "lang" argument was passed.
    language = getArguments().getString(
        "lang", settings.getLanguage());
    scrollView = (NestedScrollView) view.findViewById(R.id.full_story_scrollview);
    coverageContainer = (RelativeLayout) view.findViewById(R.id.full_coverage_container);
    storyContainer = (LinearLayout) view.findViewById(R.id.full_story_container);
    listSeparator = view.findViewById(R.id.list_seperator);
    relatedRecycler = (RecyclerView) view.findViewById(R.id.related_recycleview);

    storyImage = (ARImageView) view.findViewById(R.id.story_image);
    titleView = (CustomTextView) view.findViewById(R.id.full_story_title);
    profileImage = (CircleImageView) view.findViewById(R.id.profile_image);
    metadataWrapper = (LinearLayout) view.findViewById(R.id.news_card_metadata_wrapper);
    followButton = (TextView) view.findViewById(R.id.fs_follow_btn);
    followingButton = (ImageView) view.findViewById(R.id.fs_following_btn);
    sourceText = (TextView) view.findViewById(R.id.full_story_source);
    middotText = (CustomTextView) view.findViewById(R.id.full_story_middot);
    timeText = (TextView) view.findViewById(R.id.full_story_time);
    TextView progressText = (TextView) view.findViewById(R.id.progress_text);
    swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
    sourceImage = (ImageView) view.findViewById(R.id.source_image);
    coverageImage = (ImageView) view.findViewById(R.id.full_coverage_image);
    moreNewsSourceName = (TextView) view.findViewById(R.id.more_news_source_name);
    storyTextContainer = (LinearLayout) view.findViewById(R.id.story_text_container);
    progressContainer3 = (LinearLayout) view.findViewById(R.id.progress_container);
    secondaryContainer = (LinearLayout) view.findViewById(R.id.floating_more_posts_wrapper);
    buzzProgress = (ProgressBar) view.findViewById(R.id.buzz_progress);
    buzzProgress.setVisibility(View.GONE);
    // The story comes from the repository, not from a network call. When it is null, styling,
    // rendering and loadIfVisible are all skipped.
    story = StoryRepository.getInstance().loadStory(deepLink);

    if (story != null) {
      followTarget = android.support.v4.media.session.MiscUtils.postMetaToTopic(story.getSourceMeta());
      // Title size depends on whether the language equals the English code, whether the device is
      // a tablet, and whether the language equals the Tamil or Malayalam display name. For a
      // non-English language on a tablet, a Tamil or Malayalam match gives 22sp and anything else
      // gives 20sp. Every other combination gives 20, 22 or 24sp as the branches below set.
      if (language.equalsIgnoreCase(Language.ENGLISH.getLanguageCode())) {
        if (ResourceUtils.getInstance(getContext()).isTablet()) {
            if (language.equalsIgnoreCase(Language.TAMIL.getDisplayName())
                || language.equalsIgnoreCase(Language.MALAYALAM.getDisplayName())) {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            } else {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
        } else {
            if (language.equalsIgnoreCase(Language.TAMIL.getDisplayName())
                || language.equalsIgnoreCase(Language.MALAYALAM.getDisplayName())) {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }

        }
      } else {
          if (ResourceUtils.getInstance(getContext()).isTablet()) {
            if (language.equalsIgnoreCase(Language.TAMIL.getDisplayName())
                || language.equalsIgnoreCase(Language.MALAYALAM.getDisplayName())) {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            } else {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
          } else {
            if (language.equalsIgnoreCase(Language.TAMIL.getDisplayName())
                || language.equalsIgnoreCase(Language.MALAYALAM.getDisplayName())) {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            } else {
              titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }

          }
        // Only the non-English branch sets the title's language and adds 1dp of line spacing with
        // a 1.1 multiplier. English titles keep the layout defaults.
        titleView.setLanguage(story.getLanguage(), 1);
        titleView.setLineSpacing(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
            1.1f);
      }
    }

    // A hidden story shows a header label and the coverage icon above the related list. A failure
    // while setting these is only printed, so view setup continues. Both branches hide the list
    // separator.
    if (story != null && story.isHidden()) {
      try {
        listSeparator.setVisibility(View.GONE);
        moreNewsSourceName.setVisibility(View.VISIBLE);
        coverageImage.setVisibility(View.VISIBLE);
        moreNewsSourceName.setText(ResourceUtils.getString(getContext(), R.string.V360Stories));
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      moreNewsSourceName.setVisibility(View.GONE);
      coverageImage.setVisibility(View.GONE);
      listSeparator.setVisibility(View.GONE);
    }

    // In day mode the title and separator colours stay as the layout defines them. The time text
    // always uses the same source colour, whatever the mode.
    int separator, dark, light, info_text_color;
    if (settings.isNightMode()) {

      separator = androidx.core.content.ContextCompat.getColor(getContext(), R.color.list_divider_dark);
      info_text_color = androidx.core.content.ContextCompat.getColor(getContext(), R.color.White);
      dark = androidx.core.content.ContextCompat.getColor(getContext(), R.color.list_source_text_dark);
      listSeparator.setBackgroundColor(separator);
      scrollView.setBackgroundColor(
          androidx.core.content.ContextCompat.getColor(getContext(), (R.color.recycle_bg_dark)));
      titleView.setTextColor(info_text_color);
      coverageContainer.setBackgroundColor(
          androidx.core.content.ContextCompat.getColor(getContext(), (R.color.recycle_bg_dark)));
      relatedRecycler.setBackgroundColor(
          androidx.core.content.ContextCompat.getColor(getContext(), (R.color.recycle_bg_dark)));
      // SRC_ATOP tints only the icon's opaque pixels, so the shape of the following icon is kept.
      followingButton.setColorFilter(info_text_color, PorterDuff.Mode.SRC_ATOP);
      androidx.vectordrawable.graphics.drawable.VectorDrawableCompat icon =
          androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_360_list_dark, null);
      coverageImage.setImageDrawable(icon);
    } else {
      dark = androidx.core.content.ContextCompat.getColor(getContext(), R.color.list_source_text_light);
      followingButton.setColorFilter(dark, PorterDuff.Mode.SRC_ATOP);
      scrollView.setBackgroundColor(
          androidx.core.content.ContextCompat.getColor(getContext(), (R.color.recycle_bg_white)));
      coverageContainer.setBackgroundColor(
          androidx.core.content.ContextCompat.getColor(getContext(), (R.color.recycle_bg_light)));
      relatedRecycler.setBackgroundColor(
          androidx.core.content.ContextCompat.getColor(getContext(), (R.color.recycle_bg_light)));
    }

    light = androidx.core.content.ContextCompat.getColor(getContext(), R.color.jrn_post_source_color);
    sourceText.setTextColor(dark);
    middotText.setTextColor(dark);
    timeText.setTextColor(light);

    // refreshListener is a field initialised when the object is constructed, so it is already
    // non-null when this runs.
    swipeLayout.setOnRefreshListener(refreshListener);

    followButton.setOnClickListener(this);
    followingButton.setOnClickListener(this);
    storyImage.setOnClickListener(this);
    titleView.setOnClickListener(this);
    sourceText.setOnClickListener(this);
    profileImage.setOnClickListener(this);
    // Tablets use their own layout manager plus a spacing decoration on the related list. Phones
    // use a plain one.
    if (DeviceInfo.getInstance().isTablet()) {
      layoutManager = new NoScrollTabletLayoutManager(this, getContext());
      relatedRecycler.addItemDecoration(
          new GridItemSpacingDecoration(2, 30, false));
    } else {
      layoutManager = new NoScrollLayoutManagerP(this, getContext());
    }
    // Nested scrolling is turned off so the outer NestedScrollView scrolls the whole page,
    // including the related list. The scroll listener therefore sits on the scroll view, not on
    // the recycler.
    relatedRecycler.setHasFixedSize(true);
    BuzzVideoScrollListener scrollNested = new BuzzVideoScrollListener(this);
    scrollView.setOnScrollChangeListener(scrollNested);
    relatedRecycler.setNestedScrollingEnabled(false);
    relatedRecycler.setLayoutManager(layoutManager);
    // The follow buttons start hidden. Only a tap in onClick makes one of them visible again.
    followButton.setVisibility(View.GONE);
    followingButton.setVisibility(View.GONE);
    contentLoading = false;
    setLoading(false);
    // If setUserVisibleHint ran before the view existed, the load it could not do is replayed now
    // that the views and the story are set.
    if (pendingLoad) {
      loadIfVisible();
      pendingLoad = false;
      trackScreenView();
    }
      followButton.setVisibility(View.GONE);
      followingButton.setVisibility(View.GONE);
  }

  /**
   * Shows the given author meta data in the header
   */
  private void bindAuthorMeta(PostMeta sourceMeta) {
    // Returns without touching the header when there is no meta, or when both name and image are
    // empty.
    if (sourceMeta == null) return;

    String sourceName = sourceMeta.getName();
    String imageUrl = sourceMeta.getImage();

    if (TextUtils.isEmpty(sourceName) && TextUtils.isEmpty(imageUrl)) {
      return;
    }
    // With a name, the name text and round profile image are shown and the square source image is
    // hidden. Without one, the profile image and the whole metadata row are hidden.
    if (!TextUtils.isEmpty(sourceName)) {
      sourceText.setText(sourceName);
      sourceText.setVisibility(View.VISIBLE);
      sourceText.setOnClickListener(this);
      sourceImage.setVisibility(View.GONE);
      metadataWrapper.setVisibility(View.VISIBLE);
      profileImage.setVisibility(View.VISIBLE);
      profileImage.setOnClickListener(this);
    } else {
      profileImage.setVisibility(View.GONE);
      metadataWrapper.setVisibility(View.GONE);
    }
    // The profile image is loaded with Glide. The default user icon serves as both placeholder and
    // error image, with a 500 ms cross-fade. No image URL sets that icon directly.
    if (!TextUtils.isEmpty(imageUrl)) {
      Strings.loadImage(profileImage, imageUrl)
          .apply(Strings.placeholderOptions(R.drawable.ic_action_default_user)
              .error(R.drawable.ic_action_default_user))
          .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500))
          .into(profileImage);
    } else {
      profileImage.setImageDrawable(
          androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_default_user));
    }
      // Header text is 13sp on tablets and 12sp on phones. The source name takes the mode's source
      // colour, and the middot and time take the time colour.
      sourceText.setAllCaps(false);
      if (ResourceUtils.getInstance(getContext()).isTablet()) {
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        middotText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
      } else {
        sourceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        middotText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      }

    int timeColor =
        androidx.core.content.ContextCompat.getColor(getContext(), R.color.jrn_post_source_color);
    int sourceColor =
        androidx.core.content.ContextCompat.getColor(getContext(), R.color.list_source_text_light);
    if (settings.isNightMode()) {
      sourceColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.list_source_text_dark);
    }
    sourceText.setTextColor(sourceColor);
    middotText.setTextColor(timeColor);
    timeText.setTextColor(timeColor);
  }

  /**
   * Shows the offline toast and stops when there is no connection. Otherwise it opens the story
   * link through CustomTabLauncher and logs a "readFullStoryLink" event. It relies on story being
   * non-null.
   */
  final void openFullArticle() {
    if (!NetworkManager.getInstance(getContext()).isConnected()) {
      StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(),
          R.string.dialog_title_offline));
      return;
    }

    // Open full article details
    CustomTabLauncher.openStoryLinks(getActivity(), Uri.parse(story.getLink()), story, feedType, 11);
    Analytics.getInstance().track(
        AnalyticsEvents.namedEventParams("readFullStoryLink", topicId, viewName, language));
  }

  /**
   * The related list position saved under "positionvideo" is assumed to hold the playing video,
   * and the "videoPlaying" flag is cleared first. That row is expected to be a LinearLayout whose
   * first child is a FrameLayout holding the card. A buzz video, or a retweet of one, is stopped.
   * A plain video card goes back to its thumbnail. Any other card type, or a position past the
   * adapter's item count, is left alone.
   */
  @Override public void initFeed() {
    int adapterPosition = Preferences.getInstance().getInt("positionvideo");
    Preferences.getInstance().putBoolean("videoPlaying", false);
    if (relatedRecycler != null) {
      if (relatedRecycler.getAdapter() != null) {
        if (relatedRecycler.getAdapter() instanceof StoryAdapter) {
          if (((StoryAdapter) relatedRecycler.getAdapter()).getItemCount() > adapterPosition) {
            Post story = ((StoryAdapter) relatedRecycler.getAdapter()).getItem(adapterPosition);
            if (story != null) {
              if (story.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) || (story.getTypeName()
                  .equalsIgnoreCase(CardType.BUZZ_RETWEET.name())
                  && story.getParentPost() != null && story.getParentPost()
                  .getTypeName()
                  .equalsIgnoreCase(CardType.BUZZ_VIDEO.name()))) {
                if ((LinearLayout) relatedRecycler.getLayoutManager().findViewByPosition(adapterPosition) != null) {
                  if (((LinearLayout) relatedRecycler.getLayoutManager().findViewByPosition(adapterPosition))
                      .getChildAt(0) instanceof FrameLayout) {
                    FrameLayout frameLayout =
                        (FrameLayout) ((LinearLayout) relatedRecycler.getLayoutManager().findViewByPosition(adapterPosition)).getChildAt(0);
                    if (frameLayout.getChildAt(0) instanceof BuzzCardView) {
                      BuzzCardView buzzCardView =
                          (BuzzCardView) frameLayout.getChildAt(0);
                      buzzCardView.stopVideo(viewName);
                    }
                  }
                }
              } else if (story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                if ((LinearLayout) relatedRecycler.getLayoutManager().findViewByPosition(adapterPosition) != null) {
                  if (((LinearLayout) relatedRecycler.getLayoutManager().findViewByPosition(adapterPosition))
                      .getChildAt(0) instanceof FrameLayout) {
                    FrameLayout frameLayout =
                        (FrameLayout) ((LinearLayout) relatedRecycler.getLayoutManager().findViewByPosition(adapterPosition)).getChildAt(0);
                    if (frameLayout.getChildAt(0) instanceof VideoCardView) {
                      VideoCardView videoCardView =
                          (VideoCardView) frameLayout.getChildAt(0);
                      videoCardView.showThumbnail();
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * The current ad is paused before the fragment pauses and resumed after it resumes.
   */
  @Override public void onPause() {
    if (adManager != null) adManager.pauseCurrentAd();
    super.onPause();
  }

  @Override public void setupViews(View view) {
  }

  @Override public void bindStories(List list) {

  }

  @Override public void onLoadFinished() {
    //No Implementation needed
  }

  @Override public void onScrollEnd() {

  }

  /**
   * The view-load event is sent only while the fragment is visible to the user and has a non-empty
   * view name.
   */
  public void trackScreenView() {
    if (visibleToUser) {
      if (!TextUtils.isEmpty(viewName)) {
        Analytics.getInstance().track(
            AnalyticsEvents.viewLoadParams(viewName, null, deepLink, null, language));
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (adManager != null) adManager.resumeCurrentAd();
  }

  /**
   * Clearing pendingLoad first means a replayed load will not run again. setUserVisibleHint may
   * set the flag again straight after this call.
   */
  public void loadIfVisible() {
    pendingLoad = false;
    if (story == null) {
      return;
    }
    // Content is picked in order: the Fsj body if present, then for featured sources the feed
    // text, then a fetch over the network. Any other case falls back to the summary with the
    // slug.
    if (!TextUtils.isEmpty(story.getFsj())) {
      // The refresh spinner and the progress container are cleared before anything else, so they
      // go away even when contentShown2 makes the rest a no-op.
      swipeLayout.setRefreshing(false);
      setLoading(false);
      if (!contentShown2) {
        if (!TextUtils.isEmpty(story.getFsj())) {
          titleView.setText(story.getTitle());
          // Author meta is bound only once, through sourceLoaded. On later renders, or when there
          // is no author meta, only the source name is written.
          if (!sourceLoaded && (story != null && story.getAuthorMeta() != null)) {
            sourceLoaded = true;
            bindAuthorMeta(story.getAuthorMeta());
          } else {
            sourceText.setText(story.getSourceMeta().getName());
          }
          metadataWrapper.setVisibility(View.VISIBLE);
          long timestamp = story.getTimestamp();
          String time = StringUtils.formatTime(timestamp);
          timeText.setText(time);

          // loadSourceImage runs after bindAuthorMeta in every render path, so the source image is
          // shown again even if bindAuthorMeta hid it.
          loadSourceImage();

          // Old body views are cleared first. RichTextViewFactory then builds the body views from
          // the story, and they are added in order.
          storyTextContainer.removeAllViews();
          RichTextViewFactory factory =
              new RichTextViewFactory(story, settings.isNightMode(), getActivity());
          for (View v : (List<View>) factory.buildViews()) {
            storyTextContainer.addView(v);
          }
          contentShown2 = true;
          loadStoryImage();
          updateFooter();
        } else {
          renderSummary();
        }
      }
    } else {
      // A non-featured source shows the summary when it has a slug, or when the device is offline.
      // If it has an empty slug while online, nothing is rendered here.
      if (!story.getSourceMeta().isFeatured()) {
        if (!TextUtils.isEmpty(story.getSlug())) {
          renderSummary();
        } else if (!NetworkManager.getInstance(getContext()).isConnected()) {
          renderSummary();
        }
      } else {
        if (!TextUtils.isEmpty(story.getFeed())) {
          renderFeedText();
        } else {
          if (story != null) {
            if (NetworkManager.getInstance(getContext()).isConnected()) {
              //If network is available we try to fetch the feed
              if (story != null && TextUtils.isEmpty(story.getFeed())) {
                // A new task is started only if no task exists or the last one has finished. This
                // keeps repeated visibility changes from running several fetches at once.
                if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                  loadTask = new ArticleLoadTask(this, "updateFeed", story);
                  loadTask.executeOnExecutor(HttpClient.executor, articleUrl);
                }
              }
            } else {
              renderSummary();
            }
          }

        }
      }
    }
    // Related stories are requested only for hidden stories, only when online, and only inside a
    // TextWebRelBuzzActivity. The spinner stays until setFeedData2 hides it.
    if (NetworkManager.getInstance(getContext()).isConnected() && story != null && story.isHidden()
        && activity instanceof TextWebRelBuzzActivity) {
      buzzProgress.setVisibility(View.VISIBLE);
      ((TextWebRelBuzzActivity) activity).loadRelatedStories();
    }
  }

  @Override public void onStart() {
    super.onStart();
  }

  /**
   * Clears the spinners, then returns if the body is already shown. A story with no feed text
   * falls through to renderSummary.
   */
  public void renderFeedText() {
    swipeLayout.setRefreshing(false);
    setLoading(false);
    if (contentShown2) {
      return;
    }
    if (!TextUtils.isEmpty(story.getFeed())) {
      titleView.setText(story.getTitle());
      if (!sourceLoaded && (story != null && story.getAuthorMeta() != null)) {
        sourceLoaded = true;
        bindAuthorMeta(story.getAuthorMeta());
      } else {
        sourceText.setText(story.getSourceMeta().getName());
      }
      metadataWrapper.setVisibility(View.VISIBLE);
      loadSourceImage();
      long timestamp = story.getTimestamp();
      String time = StringUtils.formatTime(timestamp);
      timeText.setText(time);

      storyTextContainer.removeAllViews();
      String feed = story.getFeed();

      // Each "<br><br>" pair becomes a single "<br>", and matches do not overlap. For example,
      // "<br><br><br>" becomes "<br><br>".
      feed = feed.replaceAll("\\<br\\>\\<br\\>", "<br>");
      // The text is split on closing paragraph tags first. If that yields a single piece, the
      // split falls back to "<br>". For example, "A<br><br>B" becomes "A<br>B" and then the pieces
      // "A" and "B". String.split drops trailing empty pieces, so "<p>A</p><p>B</p>" gives "<p>A"
      // and "<p>B".
      String[] values = feed.split("</p>");
      if (values.length == 1) {
        values = feed.split("<br>");
      }

      for (String value : values) {
        // An empty segment is skipped, and rendering goes on with the paragraphs after it.
        if (TextUtils.isEmpty(value)) {
          continue;
        }
        // When there are several pieces, the opening "<p>" is removed from each piece and a break
        // marker is appended through Strings.concat. A single piece is rendered as it is.
        if (values.length > 1) {
          value = value.replace("<p>", "");
          value = Strings.concat(value, "<\\br>");
        }
        // Each piece gets its own text view: 17sp on tablets and 16sp on phones, 15dp side
        // padding, and 1dp extra line spacing with a 1.2 multiplier.
        CustomTextView textView = new CustomTextView(getContext());
        if (ResourceUtils.getInstance(getContext()).isTablet()) {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        } else {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setPadding(ResourceUtils.dpToPx(activity, 15), 0,
            ResourceUtils.dpToPx(activity, 15), 0);
        textView.setLineSpacing(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
            1.2f);
        textView.setLanguage(story.getLanguage());
        if (settings.isNightMode()) {
          textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.White));
        } else {
          textView.setTextColor(
              androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_in_full_text_view));
        }
        // The flag-taking fromHtml exists from API 24 (N). Older releases use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          textView.setText(Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY));
        } else {
          textView.setText(Html.fromHtml(value));
        }
        storyTextContainer.addView(textView);
      }
      contentShown2 = true;
      loadStoryImage();
      updateFooter();
    } else {
      renderSummary();
    }
  }

  /**
   * Unlike the other renderers, this one has no contentShown2 guard and never sets it. Each call
   * rebuilds the summary, the share row and the photo. The story must be non-null.
   */
  public void renderSummary() {
    swipeLayout.setRefreshing(false);
    setLoading(false);
    if (!sourceLoaded && (story != null && story.getAuthorMeta() != null)) {
      sourceLoaded = true;
      bindAuthorMeta(story.getAuthorMeta());
    } else {
      sourceText.setText(story.getSourceMeta().getName());
    }
    loadSourceImage();
    metadataWrapper.setVisibility(View.VISIBLE);
    titleView.setText(story.getTitle());
    long timestamp = story.getTimestamp();
    String time = StringUtils.formatTime(timestamp);
    timeText.setText(time);
    // The slug is shown as HTML. When it is blank, the feed text is shown instead.
    String slug = story.getSlug();
    if (StringUtils.isBlank(slug)) {
      slug = story.getFeed();
    }
    storyTextContainer.removeAllViews();
    CustomTextView textView = new CustomTextView(getContext());
    if (ResourceUtils.getInstance(getContext()).isTablet()) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    } else {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
    // Side padding is 15dp, but the bottom value of 30 is given in raw pixels, because setPadding
    // takes pixels.
    textView.setPadding(ResourceUtils.dpToPx(activity, 15), 0,
        ResourceUtils.dpToPx(activity, 15), 30);
    textView.setLineSpacing(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()),
        1.2f);
    textView.setLanguage(story.getLanguage());
    if (settings.isNightMode()) {
      textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.White));
    } else {
      textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_in_full_text_view));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      textView.setText(Html.fromHtml(slug, Html.FROM_HTML_MODE_LEGACY));
    } else {
      textView.setText(Html.fromHtml(slug));
    }
    storyTextContainer.addView(textView);
    // The inflated row holds the full-story button and the share control. It is added after the
    // summary text, so it ends up as the last child of the text container.
    View v = getLayoutInflater().inflate(R.layout.full_story_with_share_btn, null);

    fullStoryButton = (CustomTextView) v.findViewById(R.id.fullstory_btn);
    shareIconText = (CustomTextView) v.findViewById(R.id.share_icon_text);
    LinearLayout shareLayout = (LinearLayout) v.findViewById(R.id.card_share_wrapper);
    shareIcon = (ImageView) v.findViewById(R.id.share_icon);
    fullStoryButton.setLanguage(story.getLanguage());

      // Night mode uses white text with the dark button colour. Day mode uses the preference text
      // colour with the light button colour. The share icon is tinted with SRC_ATOP so only its
      // shape takes the colour.
      int textColor, innerIcon;
      if (settings.isNightMode()) {
          textColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.White);
          fullStoryButton.setTextColor(textColor);
          innerIcon = androidx.core.content.ContextCompat.getColor(getContext(), R.color.bottom_btn_color_dark);
      } else {
          textColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.pref_text_color);
          fullStoryButton.setTextColor(textColor);
          innerIcon = androidx.core.content.ContextCompat.getColor(getContext(), R.color.bottom_btn_color_light);
      }
      PorterDuffColorFilter colorFilterIcon =
              new PorterDuffColorFilter(innerIcon, PorterDuff.Mode.SRC_ATOP);
      shareIcon.setColorFilter(colorFilterIcon);
      shareIconText.setTextColor(innerIcon);

    storyTextContainer.addView(v);
    fullStoryButton.setOnClickListener(new FeedActionClickListener(this));
    shareLayout.setOnClickListener(new DetailClickListener(this));
    loadStoryImage();
  }

  /**
   * With a source image URL, Glide loads it with the news-source icon as placeholder and error
   * image and a 500 ms cross-fade. Without a URL, that icon is set directly.
   */
  private void loadSourceImage() {
    sourceImage.setVisibility(View.VISIBLE);
    if (story.getSourceMeta().getImage() != null) {
      String imagePath = story.getSourceMeta().getImage();
      if (imagePath != null) {
        ((ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(sourceImage.getContext())
            .asDrawable()
            .load(imagePath))
            .apply(Strings.placeholderOptions(R.drawable.ic_news_source_icon)
                .error(R.drawable.ic_news_source_icon))
            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500))
            .into(sourceImage);
      } else {
        sourceImage.setImageDrawable(
            androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_news_source_icon));
      }
    } else {
      sourceImage.setImageDrawable(
          androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_news_source_icon));
    }
  }

  private void loadStoryImage() {
    // A photo is shown only when the "iFN" argument is true. Only the first PHOTO item in the
    // media list is used, because the loop breaks after it.
    if (!getArguments().getBoolean("iFN", false)) {
      return;
    }
    List<MediaItem> items = story.getMediaList();
    if (items == null || items.size() <= 0) {
      return;
    }
    for (MediaItem item : items) {
      if (item.getType().equalsIgnoreCase(CardType.PHOTO.name())) {
        storyImage.setVisibility(View.VISIBLE);
        // The height scales to the screen width, keeping the item's aspect ratio. For example, a
        // 600x400 item on a 1080-pixel-wide screen gives 1080 * 400 / 600 = 720. With a zero
        // height, imageSize keeps its earlier value.
        if (item.getHeight() > 0) {
          DisplayMetrics displayMetrics = new DisplayMetrics();
          if (activity == null) {
            return;
          }
          activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
          int width = displayMetrics.widthPixels;
          imageSize = (width * item.getHeight()) / item.getWidth();
        }
        // A light grey colour fills the view at the computed height until Glide delivers the
        // image. An empty URL hides the view again.
        int defaultColor = Color.parseColor("#eaeaea");
        ColorDrawable colorDrawable = new ColorDrawable(defaultColor);
        storyImage.setImageDrawable(colorDrawable);
        storyImage.setImageHeight(imageSize);
        String imagePath = item.getUrl();
        if (!TextUtils.isEmpty(imagePath)) {
          ((ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(storyImage.getContext())
              .load(imagePath)
              .override(imageSize, imageSize))
              .into(storyImage);
        } else {
          storyImage.setVisibility(View.GONE);
        }
        break;
      }
    }
  }

  @Override public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  /**
   * Shows the related stories of the given feed
   */
  public void setFeedData2(Feed feedData) {
    // The adapter must already exist: updateFooter runs after content is shown or when data
    // is ready.
    feedData2 = feedData;
    adapter.setItems(feedData2.getPosts());
      if (buzzProgress != null) {
          buzzProgress.setVisibility(View.GONE);
      }
  }

  /**
   * The load starts at once only when the fragment is visible and nothing is loading or already
   * shown. Before onViewCreated the story is still null, so loadIfVisible returns early. Setting
   * pendingLoad after that call lets onViewCreated run the load later. The screen-view event fires
   * on every call but sends only while visible.
   */
  @Override public void setUserVisibleHint(boolean isVisible) {
    visibleToUser = isVisible;
    if (visibleToUser && !contentLoading && !contentShown2) {
      loadIfVisible();
    }
    if(getView() == null && isVisible)
      pendingLoad = true;
    trackScreenView();
  }

  /**
   * Resets the feed state, scrolls the page to the top, and logs the last visible related-list
   * position with a go-to-top event. Nothing happens before the view exists.
   */
  @Override public void loadFirstPage() {
    if (scrollView != null) {
      recreateFeedState();
      scrollView.scrollTo(0, 0);
      int position = layoutManager.findLastVisibleItemPosition();
      Analytics.getInstance().track(
          AnalyticsEvents.gotoTopParams(viewName, topicId, deepLink, language, position));
    }
  }

  @Override public void onAdReady() {

    // The ad manager is marked ready before the post with the ad is read.
    adManager.setReady();
    int position;
    // This uses the same position rule as insertAds, so the ready ad lands where its placeholder was
    // reserved. The update is posted to the UI thread because the callback may arrive on another
    // thread.
    boolean isContentLoaded = storyTextContainer.getChildCount() > 1;
    position = isContentLoaded ? 1 : 0;

    final Post post = adManager.getCurrentPostWithAd();
    getActivity().runOnUiThread(new DataUpdateRunnable(this, position,
        post));
  }

  /**
   * Each call builds a new compact adapter starting at position 0 and attaches it. This drops any
   * items the previous adapter held, so setFeedData2 has to run after this to fill the list.
   */
  @Override public void updateFooter() {
    adapter = new StoryAdapter(this);
    adapter.setCompact(true);
    adapter.setStartPosition(0);
    adapter.setScreenName("news360");
    if (relatedRecycler != null) {
      relatedRecycler.setAdapter(adapter);
    }
  }

  @Override public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.fs_following_btn:
      case R.id.fs_follow_btn:
        // When author meta was bound, the tap follows the first author returned for the story's
        // author id and hides both buttons. Otherwise it toggles the follow state of the source
        // topic, swaps the visible button and logs a follow or unfollow event.
        MyInterests interests = MyInterests.forUser(AppContext.get(), language);
            if (sourceLoaded) {
                List<String> authorIds = Arrays.asList(story.getAuthorMeta().getAuthorId());
                AuthorManager mAuthManager = new AuthorManager();
                List<Author> authors = mAuthManager.getAuthors(authorIds);

                if (StringUtils.hasItems(authors)) {
                    Author author = authors.get(0);

                    if (author != null) {
                        interests.setUserFollowed(getContext(), author, true);
                        followButton.setVisibility(View.GONE);
                        followingButton.setVisibility(View.GONE);
                    }
                }
            } else {
                if (interests.isInterested(followTarget.getTopicId())) {
                    interests.unfollow(followTarget);
                    followButton.setVisibility(View.VISIBLE);
                    followingButton.setVisibility(View.GONE);
                    Analytics.getInstance().track(AnalyticsEvents.unfollowTopicParams(followTarget.getTopicId(), viewName, language));
                } else {
                    interests.follow(followTarget);
                    followButton.setVisibility(View.GONE);
                    followingButton.setVisibility(View.VISIBLE);
                    Analytics.getInstance().track(AnalyticsEvents.followTopicParams(followTarget.getTopicId(), viewName, language));
                }
            }
            break;
          case R.id.full_story_title:
            openFullArticle();
            break;
          case R.id.profile_image:
            // Signed-in users with a non-blank author id open that author's published stories in a
            // non-followable topic screen. Users who are not signed in go to sign-in.
            if (SessionManager.getInstance().isLoggedIn()) {
              Topic authorTopic = new Topic();
              authorTopic.setTopicId("pS");
              authorTopic.setTopicName("Published Stories");
              authorTopic.setFollowable(false);
              authorTopic.setFollowed(false);
              PostMeta authorMeta = story.getAuthorMeta();
              if (authorMeta != null && StringUtils.isNotBlank(authorMeta.getAuthorId())) {
                TopicActivity.start(getActivity(), authorTopic, true, "published",
                        authorMeta.getAuthorId());
              }
            } else {
              SigninActivity.start(getActivity());
            }
            break;
          case R.id.story_image:
            // Opens the first media item's URL full screen, titled with the source name, or "Image
            // View" when there is no source meta. It assumes the media list has at least one item.
            String image_url = story.getMediaList().get(0).getUrl();
            String source_name = "Image View";
            if (story.getSourceMeta() != null) {
              source_name = story.getSourceMeta().getName();
            }

            ImageViewActivity.start(activity,
                    deepLink, image_url, story.getTitle(), source_name);
            Analytics.getInstance().track(AnalyticsEvents.photoTapParams(deepLink, viewName, language));
            break;
          default:
            break;
        }
  }

  /**
   * Does nothing until native ads are present. Otherwise it marks ads as applied, inserts them
   * into the page and marks the manager ready.
   */
  @Override public void applyAdsIfReady() {
    if (nativeAds == null) return;

    adsApplied = true;
    insertAds(nativeAds, relatedStories);
    if (adManager != null) adManager.setReady();
  }

  @Override public void onDataReady() {
    updateFooter();
  }

  @Override public void onDestroy() {
    super.onDestroy();

    // Only tasks still running are cancelled. The ad is destroyed when adView is set, and the
    // listener is unregistered so that no ad callback reaches a destroyed fragment.
    if (this.loadTask != null
        && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
      loadTask.cancel(true);
      loadTask = null;
    }
    if (feedLoadTask != null && feedLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
      feedLoadTask.cancel(true);
    }

    if (adView != null) {
      adManager.destroyCurrentAd();
    }
    if (adManager != null) adManager.unregisterListener(this);
  }

  /**
   * Acts only while the floating menu is open. It closes the menu: the share button rotates back,
   * the add and menu buttons slide back to their start, and the writers icon is restored.
   */
  @Override public void resetState() {
    if (isActive) {
      isActive = !isActive;
      ResourceUtils.rotateView(shareFab, isActive);
      ResourceUtils.translateViewBack(addFab, 0, 0, addFab.getWidth(), addFab.getHeight());
      ResourceUtils.translateViewBack(menuFab, 0, 0, menuFab.getWidth(), menuFab.getHeight());
      shareFab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(),
          R.drawable.writers_main_icon));
    }
  }

  /**
   * Both listeners are created when the fragment is constructed and keep a reference to it.
   */
  ArticleListener relatedListener = new ArticleDataHandler(this);

  androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);

  /**
   * Returns 0 on every path. The ad goes to position 1, after the first body view, once the text
   * container holds more than one child, and to the top of the page otherwise. A ready ad becomes
   * a card at once. Otherwise a placeholder sized to the ad's height is reserved and an ad is
   * requested, unless one is already in flight. Nothing is added when there is no ad unit id or no
   * size.
   */
  @Override public int insertAds(SlotConfigCache slotConfig, List list) {
    if (adManager == null) {
      return 0;
    }
    adManager.setReady();
    int position = storyTextContainer.getChildCount() > 1 ? 1 : 0;
    if (adManager.isAdReady()) {
      addStoryCard(position, adManager.getCurrentPostWithAd(), false);
    } else {
      MediaItem adItem = AdUtils.getFirstItem(adManager.getCurrentPost());
      if (TextUtils.isEmpty(AdUtils.getAdUnitId(adItem))) {
        return 0;
      }
      AdSize size = AdUtils.createAdSizeForItem(getContext(), adItem, 0);
      if (size == null) {
        return 0;
      }
      addViewAt(position, new AdPlaceholderView(getContext(), size.getHeight()), false);
      adManager.registerListener(this);
      if (!adManager.isAdRequestInProgress()) {
        adManager.requestAd(getActivity());
      }
    }
    return 0;
  }

  @Override public void setLoading(boolean show) {
    if (show) {
      progressContainer3.setVisibility(View.VISIBLE);
    } else {
      progressContainer3.setVisibility(View.GONE);
    }
  }

  /**
   * Sponsored ads are not placed on this page, so the count is always 0.
   */
  @Override public int insertSponsoredAds(KeyValueMap slideConfigCache, List relatedStories) {
    return 0;
  }

  /**
   * While itemInserting is set, later calls return at once, so only the first ad card is placed.
   * The card follows night mode, is added through addViewAt and is logged with its post id and
   * position.
   */
  void addStoryCard(final int position, Post story, boolean replace) {
    if(itemInserting) {
      return;
    }
    itemInserting = true;
    pendingStory = story;
    final AdCardView card = new AdCardView(getContext());
    card.setNightMode(false);
    card.setNightMode(settings.isNightMode());
    card.bindStory(story, 0);
    addViewAt(position, card, replace);
    Analytics.getInstance().track(
        AnalyticsEvents.adShownParams(pendingStory.getId(), viewName, position, language));
  }

  /**
   * Set by addStoryCard.
   */
  boolean itemInserting = false;

  // Position 0 is the top of the page, 1 to 3 are inside the story text, any other the end
  private void addViewAt(int position, final View card, boolean replace) {
    // With replace, the child already at that index is removed before the card is added. For
    // example, position 1 without replace places the card right after the first body view. Any
    // position above 3 appends the card to the end of the story container.
    if (position == 0) {
      if (replace) {
        storyContainer.removeView(storyContainer.getChildAt(position));
      }
      storyContainer.addView(card, 0);
    } else if (position == 1 || position == 2 || position == 3) {
      if (replace) {
        storyTextContainer.removeView(storyTextContainer.getChildAt(position));
      }
      storyTextContainer.addView(card, position);
    } else {
      int count = storyContainer.getChildCount();
      if (replace) {
        storyContainer.removeView(storyContainer.getChildAt(position));
      }
      storyContainer.addView(card, count);
    }
  }
}
