/*
 * Extends FeedFragment to host a FeedFragment2 of related news, and also keeps its own
 * StoryAdapter for the recycler. onCreateView inflates the layout and reads the settings that
 * showRelatedFeed later uses for colours. Ads are never inserted, since both insert methods return
 * 0, while pause and resume are passed on to the ad manager. onDataReady binds the first page of
 * story hashes from feedData into the adapter and clears the loading views.
 */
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
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Related-stories screen for one deep link; shows the cached story at once, or fetches it and
 * lets fetchCallback deliver it.
 */
public class RelatedBuzzFragment extends FeedFragment implements com.pelneto.web.bridge.WebPageListener {
  /**
   * Created in updateFooter; bindStories skips while it is still null.
   */
  com.pelneto.adapters.StoryAdapter adapter;
  android.widget.LinearLayout progressContainer2;
  FrameLayout fragmentContainer;
  com.pelneto.data.Post story;
  com.pelneto.tasks.ApiClient.LoadCallback fetchCallback = new RelatedStoryLoadCallback(this);
  com.pelneto.activities.ui.EndlessScrollListener pagingController;
  CustomTextView progressText2;
  GridLayoutManager gridLayoutManager;
  com.pelneto.data.UserSettings settings;

  /**
   * Embeds a FeedFragment2 of the related news for the current deep link and colours the
   * progress views for night or day mode; needs story and settings to be non-null.
   */
  final void showRelatedFeed() {
    // The sponsored flag of the story decides whether ads are enabled for this screen.
    adsEnabled = story.isSponsored();
    story.isHidden();
    Bundle bundle = new Bundle();
    bundle.putString("viewName", AnalyticsScreen.related.name());
    bundle.putString("type", "news360");
    // The child feed gets the same deep link as "link"; isPelnetoDigest is put only when it is
    // true.
    bundle.putString("link", deepLink);
    bundle.putBoolean("renderView", true);
    if (isPelnetoDigest) {
      bundle.putBoolean("isPelnetoDigest", isPelnetoDigest);
    }
    androidx.fragment.app.Fragment objFragment = new FeedFragment2();
    objFragment.setArguments(bundle);
    // The child is added into fragmentContainer through the activity's fragment manager, not
    // through this fragment's child manager.
    androidx.fragment.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(fragmentContainer.getId(), objFragment);
    fragmentTransaction.commit();
    int whiteColor;
    int feedBlackColor;
    int blackColor;
    // Night mode swaps the light and dark colours for the progress and refresh texts.
    if (settings.isNightMode()) {
      whiteColor = ContextCompat.getColor(getContext(), R.color.about_us_textColor);
      feedBlackColor = ContextCompat.getColor(getContext(), R.color.feed_refresher_text_dark);
      blackColor = ContextCompat.getColor(getContext(), R.color.White);
    } else {
      whiteColor = ContextCompat.getColor(getContext(), R.color.White);
      feedBlackColor = ContextCompat.getColor(getContext(), R.color.feed_refresher_text_light);
      blackColor = ContextCompat.getColor(getContext(), R.color.Black);
    }
    progressText2.setTextColor(whiteColor);
    progressContainer.setVisibility(View.GONE);
    refreshIndicatorText.setTextColor(feedBlackColor);
    progressText2.setTextColor(blackColor);
    // Leaves progressContainer2 visible after the child feed is committed.
    setLoading(true);
  }

  @Override
  public void onPullToRefresh() {
  }

  /**
   * Reads the saved video position from preferences and acts on the card there: it stops a
   * BuzzCardView for buzz videos or for retweets of them, and shows the thumbnail for plain VIDEO
   * cards.
   */
  @Override
  public void initFeed() {
    int videoPosition = Preferences.getInstance().getInt("positionvideo");
    Preferences.getInstance().getBoolean("videoPlaying", false);
    // The item count must exceed the position before getItem runs; for example, position 3 needs
    // at least 4 items.
    if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof com.pelneto.adapters.StoryAdapter
        && ((com.pelneto.adapters.StoryAdapter) recyclerView.getAdapter()).getItemCount() > videoPosition) {
      com.pelneto.data.Post story = ((com.pelneto.adapters.StoryAdapter) recyclerView.getAdapter()).getItem(videoPosition);
      if (story == null) {
      } else if (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.BUZZ_VIDEO.name())
          || (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.BUZZ_RETWEET.name())
          && story.getParentPost() != null
          && story.getParentPost().getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.BUZZ_VIDEO.name()))) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The item view is expected to be a LinearLayout whose first child is a FrameLayout
        // holding the card; a position that is off screen has no view, so nothing happens.
        if (layoutManager.findViewByPosition(videoPosition) != null && ((LinearLayout) layoutManager.findViewByPosition(videoPosition)).getChildAt(0) instanceof FrameLayout) {
          FrameLayout layout = (FrameLayout) ((LinearLayout) layoutManager.findViewByPosition(videoPosition)).getChildAt(0);
          if (layout.getChildAt(0) instanceof com.pelneto.views.BuzzCardView) {
            ((com.pelneto.views.BuzzCardView) layout.getChildAt(0)).stopVideo(viewName);
          }
        }
      } else if (story.getTypeName().equalsIgnoreCase(com.pelneto.data.CardType.VIDEO.name())) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager.findViewByPosition(videoPosition) != null && ((LinearLayout) layoutManager.findViewByPosition(videoPosition)).getChildAt(0) instanceof FrameLayout) {
          FrameLayout layout = (FrameLayout) ((LinearLayout) layoutManager.findViewByPosition(videoPosition)).getChildAt(0);
          if (layout.getChildAt(0) instanceof com.pelneto.views.VideoCardView) {
            ((com.pelneto.views.VideoCardView) layout.getChildAt(0)).showThumbnail();
          }
        }
      }
    }
  }

  @Override
  public int getAdStartPosition() {
    // Ads would start right after the last visible grid item, so a last visible item of 5 gives 6;
    // without a grid manager the result is -1.
    return gridLayoutManager != null ? gridLayoutManager.findLastVisibleItemPosition() + 1 : -1;
  }

  @Override
  public int insertAds(com.pelneto.data.SlotConfigCache slotConfigCache, List list) {
    return 0;
  }

  @Override
  public int insertSponsoredAds(com.pelneto.data.KeyValueMap keyValueMap, List list) {
    return 0;
  }

  @Override
  public void onPause() {
    // The current ad is paused before the parent handles onPause.
    if (adManager != null) {
      adManager.pauseCurrentAd();
    }
    super.onPause();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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
    // Resets the feed state, scrolls to the top and zeroes loadedCount, then logs a go-to-top
    // event with the last visible position, or -1 without a grid manager.
    if (recyclerView != null) {
      recreateFeedState();
      recyclerView.scrollToPosition(0);
      loadedCount = 0;
      int pos = gridLayoutManager != null ? gridLayoutManager.findLastVisibleItemPosition() : -1;
      com.pelneto.analytics.Analytics.getInstance().track(
          com.pelneto.analytics.AnalyticsEvents.gotoTopParams(viewName, topicId, deepLink, language, pos));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adManager != null) {
      adManager.resumeCurrentAd();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void updateFooter() {
    // A new adapter is built on each call, so it drops any stories the previous adapter held; it
    // then shows the progress container.
    adapter = new com.pelneto.adapters.StoryAdapter(this);
    adapter.setFeedType(feedType);
    adapter.setActive(true);
    adapter.setVideoPosition(0);
    adapter.setFromRelated(isFromRelated);
    recyclerView.setAdapter(adapter);
    if (recyclerView != null) {
      recyclerView.setAdapter(adapter);
    }
    setLoading(true);
  }

  @Override
  public void setupViews(View contentView) {
    getActivity();
    NestedScrollView nestedScrollView = (NestedScrollView) contentView.findViewById(R.id.relatedBuzz_scrollview);
    LinearLayout relatedBuzzContainer = (LinearLayout) contentView.findViewById(R.id.relatedBuzz_container);
    progressContainer2 = (LinearLayout) contentView.findViewById(R.id.progress_container);
    // Requires a "link" argument; a cached story goes straight to showRelatedFeed.
    deepLink = getArguments().getString("link");
    story = StoryRepository.getInstance().loadStory(deepLink);
    // With no cached story, a fetch task gets it, and fetchCallback fills the page in.
    if (story == null) {
      com.pelneto.tasks.ListFetchTask fetchTask = new com.pelneto.tasks.ListFetchTask(fetchCallback, null,
          Arrays.asList(new String[]{deepLink}),
          feedType, feedData.getQuery());
      fetchTask.executeOnExecutor(com.pelneto.executors.HttpClient.getInstance().executor);
    } else {
      showRelatedFeed();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View v = inflater.inflate(R.layout.related_buzz_layout, container, false);
    recyclerView = (RecyclerView) v.findViewById(R.id.related_recycleview);
    coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.fragment_container);
    fragmentContainer = (FrameLayout) v.findViewById(R.id.fragment_container1);
    progressText2 = (CustomTextView) v.findViewById(R.id.progress_text);
    settings = SettingsModel.getInstance().getSettings();
    return v;
  }

  @Override
  public void resetState() {
    // Acts only while the FAB menu is open: it flips isActive to false, rotates the share FAB
    // back, animates the add and menu FABs out, and restores the share icon.
    if (isActive) {
      isActive = !isActive;
      ResourceUtils.rotateFab(shareFab, isActive);
      ResourceUtils.animateHide(addFab, 0, 0, addFab.getWidth(), addFab.getHeight());
      ResourceUtils.animateHide(menuFab, 0, 0, menuFab.getWidth(), menuFab.getHeight());
      shareFab.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.writers_main_icon));
    }
  }

  @Override
  public void setLoading(boolean refresh) {
    if (refresh) {
      progressContainer2.setVisibility(View.VISIBLE);
    } else {
      progressContainer2.setVisibility(View.GONE);
    }
  }

  @Override
  public void onDataReady() {
    // Any failure while binding the first page is printed and swallowed, which leaves viewReady
    // false.
    try {
      // With an empty page 1 the binding is skipped, but the indicators are still hidden and
      // viewReady is still set.
      List<String> storyList = feedData.getHashesPage(1);
      if (StringUtils.isNotEmpty(storyList)) {
        removeMessageCards();
        List<com.pelneto.data.Post> stories = StoryRepository.getInstance().getStoriesForPage(storyList, feedData.getQuery().getId(), feedData.getQuery());
        storyIds = storyList;
        // lastStoryId is the last hash of the page, so [a, b, c] gives c.
        lastStoryId = storyList.get(storyList.size() - 1);
        feedData.setPosts(stories);
        loadedCount = 0;
        adapter.setItems(feedData.getPosts());
        if (pagingController != null) {
          // The endless-scroll controller restarts from the new first page.
          pagingController.reset();
        }
        if (adManager != null) {
          // The ad manager is signalled only after the adapter holds the new items.
          adManager.setReady();
        }
      }
      hideRefreshIndicator();
      progressContainer.setVisibility(View.GONE);
      viewReady = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
