package com.pelneto.feed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.utils.Preferences;
import com.pelneto.utils.ResourceUtils;
import com.pelneto.utils.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Related-stories screen for one deep link; shows the cached story at once, or expects
 * fetchCallback to deliver it.
 */
public class RelatedBuzzFragment extends FeedFragment implements com.pelneto.web.bridge.WebPageListener {
  com.pelneto.adapters.StoryAdapter adapter;
  android.widget.LinearLayout progressContainer2;
  FrameLayout fragmentContainer;
  com.pelneto.data.Post story;
  com.pelneto.tasks.ApiClient.LoadCallback fetchCallback = new RelatedStoryLoadCallback(this);
  com.pelneto.activities.ui.EndlessScrollListener pagingController;
  CustomTextView progressText2;
  GridLayoutManager gridLayoutManager;
  com.pelneto.data.UserSettings session;

  /**
   * Embeds RelatedNewsFragment for the current deep link and colours the progress views for night
   * or day mode; needs story and session to be non-null.
   */
  final void hideNewStories() {
    adsEnabled = story.isSponsored();
    story.isHidden();
    Bundle bundle = new Bundle();
    bundle.putString("viewName", AnalyticsScreen.related.name());
    bundle.putString("type", "news360");
    bundle.putString("link", deepLink);
    bundle.putBoolean("renderView", true);
    if (isPelnetoDigest) {
      bundle.putBoolean("isPelnetoDigest", isPelnetoDigest);
    }
    androidx.fragment.app.j_2 objFragment = new RelatedNewsFragment();
    objFragment.k(bundle);
    androidx.fragment.app.Q fragmentTransaction = x().G().a();
    fragmentTransaction.a(fragmentContainer.getId(), objFragment);
    fragmentTransaction.a();
    int whiteColor;
    int feedBlackColor;
    int blackColor;
    if (session.isNightMode()) {
      whiteColor = ContextCompat.getColor(E(), R.color.about_us_textColor);
      feedBlackColor = ContextCompat.getColor(E(), R.color.feed_refresher_text_dark);
      blackColor = ContextCompat.getColor(E(), R.color.White);
    } else {
      whiteColor = ContextCompat.getColor(E(), R.color.White);
      feedBlackColor = ContextCompat.getColor(E(), R.color.feed_refresher_text_light);
      blackColor = ContextCompat.getColor(E(), R.color.Black);
    }
    // progressText2 is coloured twice; the second call wins, so it ends up black in day mode and
    // white in night mode.
    progressText2.setTextColor(whiteColor);
    progressContainer.setVisibility(View.GONE);
    refreshIndicatorText.setTextColor(feedBlackColor);
    progressText2.setTextColor(blackColor);
    onFeedRefresh(true);
  }

  @Override
  public void onPullToRefresh() {
  }

  @Override
  public void initFeed() {
    int videoPosition = Preferences.getInstance().getInt("positionvideo");
    Preferences.getInstance().getBoolean("videoPlaying", false);
    // Only touches the remembered video position if the adapter is a StoryAdapter holding that
    // many items.
    if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof com.pelneto.adapters.StoryAdapter
        && ((com.pelneto.adapters.StoryAdapter) recyclerView.getAdapter()).a() > videoPosition) {
      com.pelneto.data.Post story = ((com.pelneto.adapters.StoryAdapter) recyclerView.getAdapter()).getStory(videoPosition);
      if (story == null) {
      } else if (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.BUZZ_VIDEO.name())
          || (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.BUZZ_RETWEET.name())
          && story.getParentPost() != null
          && story.getParentPost().getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.BUZZ_VIDEO.name()))) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Assumes each item view is a LinearLayout wrapping a FrameLayout that holds the card
        // view.
        if (layoutManager.e(videoPosition) != null && ((LinearLayout) layoutManager.e(videoPosition)).getChildAt(0) instanceof FrameLayout) {
          FrameLayout layout = (FrameLayout) ((LinearLayout) layoutManager.e(videoPosition)).getChildAt(0);
          if (layout.getChildAt(0) instanceof com.pelneto.views.BuzzCardView) {
            ((com.pelneto.views.BuzzCardView) layout.getChildAt(0)).stopVideo(viewName);
          }
        }
      } else if (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.VIDEO.name())) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager.e(videoPosition) != null && ((LinearLayout) layoutManager.e(videoPosition)).getChildAt(0) instanceof FrameLayout) {
          FrameLayout layout = (FrameLayout) ((LinearLayout) layoutManager.e(videoPosition)).getChildAt(0);
          if (layout.getChildAt(0) instanceof com.pelneto.views.VideoCardView) {
            ((com.pelneto.views.VideoCardView) layout.getChildAt(0)).init();
          }
        }
      }
    }
  }

  @Override
  public int getAdStartPosition() {
    // Ads start one slot after the last visible item; -1 until the layout manager exists.
    return gridLayoutManager != null ? gridLayoutManager.Y() + 1 : -1;
  }

  @Override
  public int findPositionOf(com.pelneto.data.SlotConfigCache slotConfigCache, List list) {
    return 0;
  }

  @Override
  public int findPositionOfItem(com.pelneto.data.KeyValueMap keyValueMap, List list) {
    return 0;
  }

  @Override
  public void F0() {
    if (adManager != null) {
      adManager.pauseCurrentAd();
    }
    super.F0();
  }

  @Override
  public void w0() {
    super.w0();
  }


  @Override
  public void b(Bundle savedInstanceState) {
    super.b(savedInstanceState);
  }

  @Override
  public void loadStaticPage(String sourceUrl, String source) {
  }

  @Override
  public void onReload() {
    Log.d("RELOAD", "ReloadPage");
  }

  @Override
  public void bindStories(List list) {
    if (adapter != null) {
      adapter.addStories(list);
    }
  }

  @Override
  public void applyAdsIfReady() {
  }

  @Override
  public void loadFirstPage() {
    if (recyclerView != null) {
      refreshStories();
      recyclerView.scrollToPosition(0);
      loadedCount = 0;
      // Logs the position before the scroll to top is applied, capturing where the user jumped
      // from.
      int pos = gridLayoutManager.Y();
      com.pelneto.analytics.Analytics.getInstance().logEvent(
          com.pelneto.analytics.AnalyticsEvents.gotoTopParams(viewName, topicId, deepLink, language, pos));
    }
  }

  @Override
  public void J0() {
    super.J0();
    if (adManager != null) {
      adManager.resumeCurrentAd();
    }
  }

  @Override
  public void K0() {
    super.K0();
  }

  @Override
  public void updateFooter() {
    adapter = new com.pelneto.adapters.StoryAdapter(this);
    adapter.setFeedType(feedType);
    adapter.setActive(true);
    adapter.setVideoPosition(0);
    adapter.setFromRelated(isFromRelated);
    recyclerView.setAdapter(adapter);
    // The adapter is set both before and inside this check; the earlier call already needs
    // recyclerView to be non-null.
    if (recyclerView != null) {
      recyclerView.setAdapter(adapter);
    }
    onFeedRefresh(true);
  }

  @Override
  public void setupViews(View contentView) {
    x();
    NestedScrollView nestedScrollView = (NestedScrollView) contentView.findViewById(R.id.relatedBuzz_scrollview);
    LinearLayout relatedBuzzContainer = (LinearLayout) contentView.findViewById(R.id.relatedBuzz_container);
    progressContainer2 = (LinearLayout) contentView.findViewById(R.id.progress_container);
    deepLink = C().getString("link");
    story = StoryRepository.getInstance().loadStory(deepLink);
    // With no cached story, a fetch task is only constructed here, so the page relies on
    // fetchCallback to fill it in.
    if (story == null) {
      com.pelneto.tasks.ListFetchTask fetchTask = new com.pelneto.tasks.ListFetchTask(fetchCallback, null,
          Arrays.asList(new String[]{deepLink}),
          feedType, feedData.getFeed());
    } else {
      hideNewStories();
    }
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.a(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.related_buzz_layout, container, false);
    recyclerView = (RecyclerView) v.findViewById(R.id.related_recycleview);
    coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.fragment_container);
    fragmentContainer = (FrameLayout) v.findViewById(R.id.fragment_container1);
    progressText2 = (CustomTextView) v.findViewById(R.id.progress_text);
    session = SettingsModel.getInstance().getSettings();
    return v;
  }

  @Override
  public void resetState() {
    if (isActive) {
      isActive = !isActive;
      ResourceUtils.rotateFab(shareFab, isActive);
      ResourceUtils.animateHide(addFab, 0, 0, addFab.getWidth(), addFab.getHeight());
      ResourceUtils.animateHide(menuFab, 0, 0, menuFab.getWidth(), menuFab.getHeight());
      shareFab.setImageDrawable(ContextCompat.getDrawable(x(), R.drawable.writers_main_icon));
    }
  }

  @Override
  public void onFeedRefresh(boolean refresh) {
    if (refresh) {
      progressContainer2.setVisibility(View.VISIBLE);
    } else {
      progressContainer2.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDataReady() {
    // Any failure while binding the first page is printed and swallowed, which leaves uiReady
    // false.
    try {
      // Only page 1 is bound here; an empty page still hides the loading views.
      List<String> storyList = feedData.getStoryIds(1);
      if (StringUtils.isNotEmpty(storyList)) {
        removeAdViews();
        List<com.pelneto.data.Post> stories = StoryRepository.getInstance().getStoriesForPage(storyList, feedData.getFeed().getId(), feedData.getFeed());
        storyIds = storyList;
        lastStoryId = storyList.get(storyList.size() - 1);
        feedData.setStories(stories);
        loadedCount = 0;
        adapter.setStories(feedData.getStories());
        if (pagingController != null) {
          pagingController.reset();
        }
        if (adManager != null) {
          adManager.setReady();
        }
      }
      hideRefreshIndicator();
      progressContainer.setVisibility(View.GONE);
      uiReady = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
