/*
 * Renders a story feed in a RecyclerView as a FeedFragment subclass. onCreateView binds the
 * layout's views and setupViews then builds a one- or two-column grid with its touch, scroll,
 * paging and refresh listeners. updateFooter installs a fresh StoryAdapter, and onDataReady fills
 * it with page 1, prepends any message cards the arguments ask for and appends a load-more
 * placeholder when more pages exist. It then inserts ads and logs the outcome. Later pages arrive
 * through loadPageAsync and bindStories, and onAdShown adds each ad row to both the adapter list
 * and storyIds so ids and rows stay aligned. A three-button FAB menu, open while isActive is true,
 * is collapsed by onFeedHidden and resetState.
 */
package com.pelneto.feed;

import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.celebplus.R;
import com.pelneto.helpers.Strings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelneto.activities.EditStoryActivity;
import com.pelneto.activities.PostAImageActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.activities.ui.FabStyles;
import com.pelneto.activities.ui.GridItemSpacingDecoration;
import com.pelneto.activities.ui.hint.Direction;
import com.pelneto.activities.ui.hint.Hint;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.CardType;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.Post;
import com.pelneto.data.ScrollMode;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.ViewMode;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.BuzzCardView;
import com.pelneto.views.VideoCardView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedFragment2 extends FeedFragment implements com.pelneto.tasks.ApiClient.ResultItemCallback {

    /**
     * Replaced on every updateFooter call; onDataReady and onAdShown use it directly, while
     * bindStories, insertAds and insertSponsoredAds return early or 0 while it is null.
     */
    StoryAdapter feedAdapter;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new TopicRefreshListener(this);
    int scrollResetOffset = 0;
    /**
     * Posted on delayHandler elsewhere; onFeedHidden removes it so a pending run does not fire
     * after the feed is hidden.
     */
    Runnable scrollResetTask = new ShareAnimationRunnable(this);
    private AppBarLayout appBarLayout;
    /**
     * Built in setupViews with 2 spans on tablets and 1 on phones; getAdStartPosition and
     * loadFirstPage read its last visible position.
     */
    GridLayoutManager layoutManager;
    /**
     * Most recent page loader; loadPageAsync will not start another while this one is RUNNING.
     */
    private LoadMoreFeedTask loadMoreTask;
    /**
     * Paging listener created in setupViews; hideNewStories asks it to load and onDataReady resets
     * it after each new first page.
     */
    private EndlessScrollListener scrollListener;


    /**
     * Signed-in users go straight to the story editor; anyone else is sent to sign-in instead.
     */
    final void openWriteStory() {
        if (SessionManager.getInstance().isLoggedIn()) {
            EditStoryActivity.start(getActivity(), 1, null);
        } else {
            SigninActivity.start(getActivity());
        }
    }

    final void openPostImage() {
        if (SessionManager.getInstance().isLoggedIn()) {
            PostAImageActivity.start(getActivity(), null, -1, -1, 1, null);
        } else {
            SigninActivity.start(getActivity());
        }
    }

    /**
     * Stops whatever video the feed last recorded as playing: reads the saved "positionvideo" row
     * and clears the "videoPlaying" flag before looking at that row.
     */
    @Override
    public void initFeed() {
        int position = com.pelneto.util.Preferences.getInstance().getInt("positionvideo");
        com.pelneto.util.Preferences.getInstance().putBoolean("videoPlaying", false);
        // The item count check guards getItem, e.g. with 5 items a saved position of 5 is skipped.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof StoryAdapter && ((StoryAdapter) recyclerView.getAdapter()).getItemCount() > position) {
            Post tempItem = ((StoryAdapter) recyclerView.getAdapter()).getItem(position);
            // Buzz videos, and retweets whose parent is a buzz video, get their playback stopped;
            // plain VIDEO cards instead get their thumbnail shown again.
            if (tempItem != null && (tempItem.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) || (tempItem.getTypeName().equalsIgnoreCase(CardType.BUZZ_RETWEET.name())
                    && tempItem.getParentPost() != null && tempItem.getParentPost().getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())))) {
                // findViewByPosition is null for rows not currently laid out, so an off-screen
                // card is left alone; the casts expect each row to be a LinearLayout whose first
                // child is a FrameLayout holding the card view.
                if (recyclerView.getLayoutManager().findViewByPosition(position) != null && ((LinearLayout) recyclerView.getLayoutManager().findViewByPosition(position)).getChildAt(0) instanceof FrameLayout) {
                    FrameLayout child = ((FrameLayout) ((LinearLayout) recyclerView.getLayoutManager().findViewByPosition(position)).getChildAt(0));
                    if (child.getChildAt(0) instanceof BuzzCardView)
                        ((BuzzCardView) child.getChildAt(0)).stopVideo(viewName);
                }
            } else if (tempItem != null && tempItem.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
                if (recyclerView.getLayoutManager().findViewByPosition(position) != null && ((LinearLayout) recyclerView.getLayoutManager().findViewByPosition(position)).getChildAt(0) instanceof FrameLayout) {
                    FrameLayout child = ((FrameLayout) ((LinearLayout) recyclerView.getLayoutManager().findViewByPosition(position)).getChildAt(0));
                    if (child.getChildAt(0) instanceof VideoCardView)
                        ((VideoCardView) child.getChildAt(0)).showThumbnail();
                }

            }
        }

    }


    /**
     * After the base hide handling, collapses the FAB menu if it is open and cancels the pending
     * scrollResetTask.
     */
    @Override
    public void onFeedHidden() {
        super.onFeedHidden();
        if (isActive) {
            // !isActive is evaluated while isActive is still true, so false is passed here; the
            // flag is cleared only after this call.
            ResourceUtils.rotateView(shareFab, !isActive);
            isActive = false;
            // addFab is moved back by its own height and menuFab by its width and height, undoing
            // the open-menu offsets.
            ResourceUtils.translateViewBack(addFab, 0, 0, 0, addFab.getHeight());
            ResourceUtils.translateViewBack(menuFab, 0, 0, menuFab.getWidth(), menuFab.getHeight());
            shareFab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.writers_main_icon));
        }
        // delayHandler may not exist yet; the null check keeps removal from throwing.
        if(delayHandler != null)
            delayHandler.removeCallbacks(scrollResetTask);
    }


    public void onFeedIdle() {

    }



    /**
     * Only asks the paging listener to request a load; scrollListener is assigned in setupViews,
     * so this relies on that having run.
     */
    public void hideNewStories() {

        scrollListener.requestLoad();
        Log.d("Appending", "Scroll reseting");
    }

    /**
     * After the base tracking, restyles writersFab for the current feed type when it exists and is
     * shown or about to be.
     */
    @Override
    public void trackFeedView() {
        super.trackFeedView();
        // A pager makes the page visible before its view (and so the button) exists.
        if (writersFab != null && writersFab.isOrWillBeShown())
            FabStyles.Styler.apply(writersFab, feedType);
    }



    /**
     * Only clears the host's ad when the host is HomeActivity; with any other host, or none,
     * nothing happens.
     */
    public void showCategoryPopup() {
        if (getActivity() != null && getActivity() instanceof com.pelneto.activities.HomeActivity) {
            ((com.pelneto.activities.HomeActivity) getActivity()).clearAdIfNeeded();
        }
    }


    /**
     * Configures the list once onCreateView has bound the views: background colour, column count,
     * prefetching, touch and scroll listeners, pull-to-refresh and, for most feed types, a swipe
     * hint.
     */
    @Override
    public void setupViews(View view) {
        // The theme picks the same background colour for both the coordinator layout and the list.
        if (Strings.isDarkTheme()) {
            coordinatorLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.recycle_bg_dark));
            recyclerView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.recycle_bg_dark));
        } else {
            coordinatorLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.recycle_bg_light));
            recyclerView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),R.color.recycle_bg_light));
        }
        // Tablets get two columns with a spacing decoration and ViewMode.SCROLL; phones get a
        // single column and ViewMode.LIST.
        if (DeviceInfo.getInstance().isTablet()) {
            feedDataSource = ViewMode.SCROLL;
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.addItemDecoration(new GridItemSpacingDecoration(2, 30, false));
        } else {
            feedDataSource = ViewMode.LIST;
            layoutManager = new GridLayoutManager(getContext(), 1);
        }
        layoutManager.setItemPrefetchEnabled(true);
        // Prefetching 20 items lets upcoming rows be laid out ahead of the scroll.
        layoutManager.setInitialPrefetchItemCount(20);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        FeedTouchListener listener = new FeedTouchListener(this);
        recyclerView.addOnItemTouchListener(listener);
        recyclerView.addOnScrollListener(new ShareAnimationScrollListener(this));
        // The autoplay listener also serves as the paging listener that hideNewStories and
        // onDataReady use; it is given the layout manager and 20.
        scrollListener = new VideoAutoplayScrollListener(this, layoutManager, 20);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setNestedScrollingEnabled(getArguments().getBoolean("enableNestedScroll", false));
        recyclerView.setNestedScrollingEnabled(true);
        swipeRefresh.setOnRefreshListener(swipeRefreshListener);
        // With no item animator, replacing the list through setItems updates the rows without
        // change animations.
        recyclerView.setItemAnimator(null);

        // The swipe hint is attached only for feed types outside the seven listed here (matched
        // ignoring case) and only when the saved scroll mode is FLICK.
        if (!feedType.equalsIgnoreCase("followingmzfeed") && !feedType.equalsIgnoreCase("mzP") && !feedType.equalsIgnoreCase("appnotifications")
                && !feedType.equalsIgnoreCase("sharedwithyou") && !feedType.equalsIgnoreCase("sharedwithmz") && !feedType.equalsIgnoreCase("myStories")
                && !feedType.equalsIgnoreCase("favourite")) {
            DeviceInfo.getInstance().isDisabled();
            if (SettingsModel.getInstance().getSettings().getScrollMode().equalsIgnoreCase(ScrollMode.FLICK.getValue())) {
                Hint hint = new Hint(Direction.START, 1, 80);
                hint.attach(recyclerView);
            }
        }




    }


    public boolean isYoutubePost(Post post) {
        if (post.getParentPost() != null) {
            String urlPost = null;
            Post parentCard = post.getParentPost();
            if (StringUtils.isNotEmpty(parentCard.getMediaList()))
                urlPost = parentCard.getMediaList().get(0).getUrl();
            if (StringUtils.isNotEmpty(urlPost) && urlPost.contains("www.youtube.com")) {
                return true;
            } else if (post.getTypeName().equalsIgnoreCase(CardType.BUZZ_NEWS.name())) {
                return false;
            }
        }
        return false;
    }





    /**
     * Ads start just past the last visible row, e.g. rows 0 to 3 visible gives 4; with nothing
     * visible NO_POSITION (-1) plus one gives 0, and -1 is returned before setupViews has built
     * layoutManager.
     */
    @Override
    public int getAdStartPosition() {
        if(layoutManager != null)
            return layoutManager.findLastVisibleItemPosition() + 1;
        else
            return -1;
    }




    boolean refreshPending2;

    /**
     * Starts a LoadMoreFeedTask on HttpClient.executor only when pageNumber is not -1,
     * feedState.isAtLeastHalf(pageNumber, storyIds.size()) holds, and no earlier task is RUNNING;
     * an earlier PENDING or FINISHED task does not block it.
     */
    public void loadPageAsync(String direction, int pageNumber) {
        try {
            if (pageNumber != -1 && feedState.isAtLeastHalf(pageNumber, storyIds.size()) && (loadMoreTask == null || loadMoreTask.getStatus() != AsyncTask.Status.RUNNING)) {
                // this is passed both as the fragment and as the ResultItemCallback this class
                // implements.
                loadMoreTask = new LoadMoreFeedTask(this, this, direction, pageNumber);
                loadMoreTask.executeOnExecutor(HttpClient.executor);
            }
        } catch (Exception exp) {
            // Any exception, including a null feedState or storyIds, is printed and the page is
            // simply not requested.
            exp.printStackTrace();
        }
    }





    /**
     * Go-to-top handling: rebuilds feed state, expands the app bar, jumps to row 0 and zeroes
     * loadedCount, and starts a fresh load only for an expired foryou feed whose view is ready.
     */
    @Override
    public void loadFirstPage() {
        if (recyclerView != null) {

            recreateFeedState();
            if (appBarLayout != null)
                appBarLayout.setExpanded(true, true);
            recyclerView.scrollToPosition(0);
            loadedCount = 0;
            if (feedState != null && feedState.isExpired() && StringUtils.isNotEmpty(feedType) && feedType.equalsIgnoreCase("foryou") && viewReady) {
                startLoad(true, true);
            }
            // The position is read right after the scroll request and sent with the go-to-top
            // analytics event.
            int visiblePosition = layoutManager.findLastVisibleItemPosition();
            Analytics.getInstance().track(AnalyticsEvents.gotoTopParams(viewName, topicId, deepLink, language, visiblePosition));

        }
    }





    /**
     * Despite the name, replaces the list adapter: builds a new StoryAdapter from this fragment's
     * fields and the "pt" preference, with ad offset 0, and sets it on the list; onDataReady later
     * fills it.
     */
    @Override
    public void updateFooter() {

        feedAdapter = new StoryAdapter(this);
        feedAdapter.setFeedType(feedType);
        feedAdapter.setUserId(userId);
        feedAdapter.setEnabled(true);
        feedAdapter.setNewUser(newUser);
        feedAdapter.setShowRemoveMenuItem(showRemoveMenuItem);
        feedAdapter.setSourceType(com.pelneto.util.Preferences.getInstance().getBoolean("pt"));
        feedAdapter.setAdOffset(0);
        feedAdapter.setFromRelated(isFromRelated);
        recyclerView.setAdapter(feedAdapter);
    }


    /**
     * Renders page 1 of feedData: chooses the FAB layout, prepends any requested message cards,
     * appends a load-more card when needed, hands the list to the adapter, inserts ads and logs
     * success or failure. Any exception is caught and only reported as a first-session render
     * error.
     */
    @Override
    public void onDataReady() {
        try {
            // additionalInfo collects a diagnostic string such as "Feed Rendering Size <n> Hashes
            // 20 Posts 20", sent with the loaded or error event.
            String additionalInfo = "Feed Rendering Size " + feedData.getHashCount();
            updateHomeDots();
            if (feedData != null) {
                // adsEnabled follows the feed's isShowBuzzIcon but is forced off for foryou and
                // celebforyou.
                adsEnabled = feedData.isShowBuzzIcon();
                if (StringUtils.isNotEmpty(feedType) && (feedType.equalsIgnoreCase("foryou") || feedType.equalsIgnoreCase("celebforyou")))
                    adsEnabled = false;
            }

            // Three outcomes: adsEnabled without showWritersFab shows the single writersFab;
            // showWritersFab shows the three-button bar and wires its listeners even when
            // adsEnabled is true; otherwise both are hidden.
            if (adsEnabled && !showWritersFab) {
                bottomLayout.setVisibility(View.GONE);
                writersFab.show();
                writersFab.setOnClickListener(new BuzzTopicClickListener(this));
                FabStyles.Styler.apply(writersFab, feedType);
            } else if (showWritersFab) {
                writersFab.hide();
                bottomLayout.setVisibility(View.VISIBLE);
                shareFab.setOnClickListener(new FabToggleClickListener(this));
                addFab.setOnClickListener(new FabPlusClickListener(this));
                menuFab.setOnClickListener(new FabClickListener(this));
            } else {
                writersFab.hide();
                bottomLayout.setVisibility(View.GONE);
            }
            // Page 1's hashes decide success: a null or empty list goes to the error branch
            // further down.
            List<String> tempHashes = feedData.getHashesPage(1);
            if (StringUtils.isNotEmpty(tempHashes)) {
                loadFeedPage();
                int size = tempHashes.size();
                additionalInfo += " Hashes " + size;
                // Earlier message cards are removed before new ones may be prepended below.
                removeMessageCards();

                List<Post> posts = feedData.getPostsPage(1);

                if (posts == null)
                    additionalInfo = additionalInfo + " Posts Null";
                else
                    additionalInfo = additionalInfo + " Posts " + posts.size();


                // adIndex counts the cards prepended at position 0. With all three enabled, the
                // final order is social card, follow-topic card, city card, then posts, and
                // adIndex ends at 3.
                adIndex = 0;
                // The city card is added only when the "isCityFeed" argument is set; its id is
                // changeCityCard and it is marked hidden.
                if (posts != null && getArguments().getBoolean("isCityFeed", false)) {
                    Post locationPost = null;
                    if (hostActivity != null && !hostActivity.isDestroyed()) {
                        locationPost = new Post();
                        locationPost.setType(ResourceUtils.getString(hostActivity, R.string.title_activity_location));
                        locationPost.setId("changeCityCard");
                        locationPost.setHidden(true);
                        locationPost.setType("Change City/State");
                    }
                    tempHashes.add(0, locationPost.getId());
                    posts.add(0, locationPost);
                    adIndex = adIndex + 1;
                }

                // The follow-topics card is skipped for the region D and E flavors even when the
                // argument asks for it.
                if (posts != null && getArguments().getBoolean("isFollowTopicCard", false)) {
                    if (!AppFlavor.getInstance().isRegionD() && !AppFlavor.getInstance().isRegionE()) {
                        Post footer = null;
                        if (hostActivity != null && !hostActivity.isDestroyed()) {
                            footer = new Post();
                            footer.setType("Follow topics to personalize news");
                            footer.setId("addInterests");
                            footer.setCommentsOpen(true);
                        }
                        tempHashes.add(0, footer.getId());
                        posts.add(0, footer);
                        adIndex = adIndex + 1;
                    }
                }
                // The social message needs both the "isSocialFeed" argument and the "smc"
                // preference: signed-out users get socialSignInMsg with a "Sign in" slug,
                // signed-in users get socialEmptyMsg with "Follow".
                if (posts != null && getArguments().getBoolean("isSocialFeed", false)) {
                    if (Preferences.getInstance().getBoolean("smc", false)) {
                        Post emptyCard = null;
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            if (hostActivity != null && !hostActivity.isDestroyed()) {
                                emptyCard = new Post();
                                emptyCard.setType("Sign in to connect with friends to see their posts, likes & magazines");
                                emptyCard.setId("socialSignInMsg");
                                emptyCard.setSlug("Sign in");
                                emptyCard.setFlagged(true);
                            }
                            tempHashes.add(0, emptyCard.getId());
                            posts.add(0, emptyCard);
                            adIndex = adIndex + 1;
                        } else {
                            if (hostActivity != null && !hostActivity.isDestroyed()) {
                                emptyCard = new Post();
                                emptyCard.setType("Follow friends to see their posts, likes and magazines");
                                emptyCard.setId("socialEmptyMsg");
                                emptyCard.setFlagged(true);
                                emptyCard.setSlug("Follow");
                            }
                            tempHashes.add(0, emptyCard.getId());
                            posts.add(0, emptyCard);
                            adIndex = adIndex + 1;
                        }
                    }
                }


                // storyIds becomes the same list object as tempHashes, so later additions to
                // storyIds, such as LOAD_MORE or ad ids, land in that list too.
                storyIds = tempHashes;
                lastStoryId = tempHashes.get(tempHashes.size() - 1);
                if (StringUtils.isNotEmpty(posts)) {
                    // When page 1's last id is not the last id of the whole hash list, more pages
                    // exist and a LOAD_MORE placeholder is added to the end of both lists. For
                    // example, 20 of 60 hashes on page 1 gets the placeholder, while a single-page
                    // feed does not.
                    if (!lastStoryId.equalsIgnoreCase((String) feedData.getHashes().get(feedData.getHashes().size() - 1))) {
                        // Loading more as placeholder.
                        Post loadMoreCard = new Post();
                        loadMoreCard.setType("Loading more posts");
                        loadMoreCard.setId("LOAD_MORE");
                        storyIds.add(loadMoreCard.getId());
                        posts.add(loadMoreCard);
                    }
                    // The adapter is given feedData's stored list, then ads are placed against
                    // storyIds; setting viewReady lets loadFirstPage start reloads.
                    feedData.setPosts(posts);
                    loadedCount = 0;
                    feedAdapter.setItems(feedData.getPosts());
                    insertAds(nativeAds, storyIds);
                    viewReady = true;
                    loadFeedPage();
                    loadSponsoredAds();


                    // The flag is cleared before insertPrefetchedAd(1), so the back-button case inserts
                    // only once. The news360 feed inserts every time.
                    if (Preferences.getInstance().getBoolean("BackBtnFeedAd") || StringUtils.isNotEmpty(feedType) && feedType.equalsIgnoreCase("news360")) {
                        Preferences.getInstance().putBoolean("BackBtnFeedAd", false);
                        insertPrefetchedAd(1);
                    }
                    Analytics.getInstance().track(AnalyticsEvents.feedLoadedParams(viewName, feedType, topicId, deepLink, additionalInfo, isFromMagazine));
                    // needsReload is one-shot: it is cleared here, sets "lff", and sends the
                    // location-feed event once.
                    if (needsReload) {
                        needsReload = false;
                        Preferences.getInstance().putBoolean("lff", true);
                        Analytics.getInstance().track(AnalyticsEvents.locationFeedLoadedParams(viewName, feedType, deepLink, additionalInfo));
                    }
                    // On a first session, elapsed time since the "HAST" launch timestamp is added
                    // when positive, formatted to one decimal, e.g. 12,345 ms gives "12.3".
                    if (Preferences.getInstance().isFirstSession()) {
                        Map<String, String> params = AnalyticsEvents.firstSessionFeedLoadedParams(viewName, feedType, topicId, deepLink, additionalInfo);
                        long appLaunchTime = Preferences.getInstance().getLong("HAST");
                        if (appLaunchTime > 0) {
                            double diffTime = (System.currentTimeMillis() - appLaunchTime) / 1000.0;
                            DecimalFormat df = new DecimalFormat("#.#");
                            params.put("elapsedSeconds", String.valueOf(df.format(diffTime)));
                        }
                        Analytics.getInstance().track(params);
                        Analytics.getInstance().track("firstSessionFeedLoaded", params);
                        Preferences.getInstance().putBoolean("FSFL", true);
                        Analytics.getInstance().dispatch();
                    }
                } else {
                    Analytics.getInstance().track(AnalyticsEvents.feedErrorParams(viewName, feedType, topicId, deepLink, additionalInfo));
                    if (Preferences.getInstance().isFirstSession()) {
                        Map<String, String> params = AnalyticsEvents.appFirstLaunchFeedErrorParams(viewName, feedType, topicId, deepLink, additionalInfo);
                        Analytics.getInstance().track(params);
                        Analytics.getInstance().track("appFirstLaunchFeedError", params);
                        Preferences.getInstance().putBoolean("FSFL", true);
                    }
                }
                // The paging listener and ad manager restart from scratch because the list was
                // just replaced.
                if (scrollListener != null)
                    scrollListener.reset();
                if (adManager != null)
                    adManager.reset();
            } else {
                if (tempHashes == null)
                    additionalInfo = additionalInfo + " Hashes Null";
                else
                    additionalInfo = additionalInfo + " Hashes 0";
                Analytics.getInstance().track(AnalyticsEvents.feedErrorParams(viewName, feedType, topicId, deepLink, additionalInfo));
                if (Preferences.getInstance().isFirstSession()) {
                    Map<String, String> params = AnalyticsEvents.appFirstLaunchFeedErrorParams(viewName, feedType, topicId, deepLink, additionalInfo);
                    Analytics.getInstance().track(params);
                    Analytics.getInstance().track("appFirstLaunchFeedError", params);
                    Preferences.getInstance().putBoolean("FSFL", true);
                }
            }
            // Reached on every path that does not throw, whether the feed loaded or failed.
            hideRefreshIndicator();
            progressContainer.setVisibility(View.GONE);
        } catch (Exception exp) {
            Analytics.getInstance().flush();
            if (Preferences.getInstance().isFirstSession()) {
                Map<String, String> params = AnalyticsEvents.appFirstLaunchFeedErrorParams(viewName, feedType, topicId, deepLink, "Feed Render Exception");
                Analytics.getInstance().track(params);
                Analytics.getInstance().track("appFirstLaunchFeedError", params);
                Preferences.getInstance().putBoolean("FSFL", true);
            }
        }
    }


    /**
     * Offline users only get a toast. Signed-in users get an AddStoryDialog for the post and
     * position in the post's language, and anyone else gets a toast followed by the sign-in
     * screen.
     */
    @Override
    public void addToMagazine(final Post post, int position) {
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
            return;
        }
        if (SessionManager.getInstance().isLoggedIn()) {
            AddStoryDialog copyLinkDialogue = new AddStoryDialog();
            copyLinkDialogue.init(this, post, position);
            copyLinkDialogue.setLanguage(post.getLanguage());
            AnalyticsScreen.home.getLabel();
            copyLinkDialogue.show(getFragmentManager(), copyLinkDialogue.getTag());

        } else {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.copy_link_signin));
            SigninActivity.start(getActivity());
        }
    }

    /**
     * Collapses the FAB menu exactly as onFeedHidden does, but leaves any pending scrollResetTask
     * in place.
     */
    @Override
    public void resetState() {
        if (isActive) {
            ResourceUtils.rotateView(shareFab, !isActive);
            isActive = false;
            ResourceUtils.translateViewBack(addFab, 0, 0, 0, addFab.getHeight());
            ResourceUtils.translateViewBack(menuFab, 0, 0, menuFab.getWidth(), menuFab.getHeight());
            shareFab.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.writers_main_icon));
        }
    }


    /**
     * Inflates the layout and binds the list, containers, FABs and app bar fields that setupViews
     * and onDataReady use, so it must run before either of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.pelneto_fragment_recycleview, container, false);
        recyclerView = rootView.findViewById(R.id.recycle_list);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.fragment_container);
        writersFab = (FloatingActionButton) rootView.findViewById(R.id.floating_buzz_button);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.writersButtonWrapper);

        addFab = (FloatingActionButton) rootView.findViewById(R.id.write_story);
        shareFab = (FloatingActionButton) rootView.findViewById(R.id.floating_writers_main_button);
        menuFab = (FloatingActionButton) rootView.findViewById(R.id.post_image);

        // Only the two secondary FABs go through initFab; shareFab stays as inflated.
        ResourceUtils.initFab(addFab);
        ResourceUtils.initFab(menuFab);

        appBarLayout = rootView.findViewById(R.id.appbar);
        View view = rootView.findViewById(R.id.dummy_appbar);
        // The dummy app bar is hidden so only the real app bar, whose offset changes go to
        // AppBarOffsetListener, is shown.
        view.setVisibility(View.GONE);
        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        return rootView;
    }

    /**
     * Appends a later page's posts to the current adapter; before updateFooter has run it does
     * nothing.
     */
    @Override
    public void bindStories(List<Post> posts) {
        if (feedAdapter != null)
            feedAdapter.addStories(posts);
    }

    /**
     * Returns how much of a row is on screen as 0 to 100, or -1 when the row isn't laid out or has
     * no height. If the visible rect reaches the window's bottom, the span is measured from its
     * top down to that bottom; otherwise from the window's top down to its bottom. With height 400
     * and a visible rect from 800 to a window bottom of 1000, (1000-800)*100/400 gives 50. Integer
     * division truncates, and values over 100 are capped.
     */
    public int computeVisiblePercent(Rect windowVisibleRect, int position) {
        Rect mCurrentVisibleRect;
        mCurrentVisibleRect = new Rect();
        if (recyclerView.getLayoutManager().findViewByPosition(position) == null) {
            return -1;
        }
        recyclerView.getLayoutManager().findViewByPosition(position).getGlobalVisibleRect(mCurrentVisibleRect);
        if (recyclerView.getLayoutManager().findViewByPosition(position).getHeight() <= 0)
            return -1;
        int percentage;
        if (mCurrentVisibleRect.bottom >= windowVisibleRect.bottom) {
            percentage = (windowVisibleRect.bottom - mCurrentVisibleRect.top) * 100
                    / recyclerView.getLayoutManager().findViewByPosition(position).getHeight();
        } else {
            percentage = (mCurrentVisibleRect.bottom - windowVisibleRect.top) * 100
                    / recyclerView.getLayoutManager().findViewByPosition(position).getHeight();
        }
        return percentage > 100 ? 100 : percentage;
    }


    /**
     * Ad slots are placed only for unbranded flavors or region F; otherwise, or before an adapter
     * exists, 0 is returned.
     */
    @Override
    public int insertAds(SlotConfigCache config, List<String> postIds) {
        if (feedAdapter != null && (!AppFlavor.getInstance().isBranded() || AppFlavor.getInstance().isRegionF()))
            return feedAdapter.findPositionOf(config, postIds);
        return 0;
    }

    /**
     * Sponsored items are placed by the adapter against postIds; a missing adapter or item gives
     * 0.
     */
    @Override
    public int insertSponsoredAds(KeyValueMap item, List<String> postIds) {
        if (feedAdapter != null && item != null)
            return feedAdapter.findPositionOfItem(item, postIds);
        return 0;
    }


    /**
     * Inserts a displayed ad row at adIndex in both the adapter list and storyIds so ids and rows
     * stay aligned, then records the gap and position with the ad manager.
     */
    @Override
    public void onAdShown(int adIndex, int adOffset, final Post post) {

        int adBlockLength;
        // The gap is clamped at zero, e.g. adIndex 5 and adOffset 8 gives 3, while adIndex 8 and
        // adOffset 5 gives 0.
        adBlockLength = adOffset - adIndex;
        if (adBlockLength < 0) {
            adBlockLength = 0;
        }
        Log.d("NLISTFEED FRAGMENT", String.format("Inserting ad post at position %s", adIndex));
        Log.d("NLISTFEED FRAGMENT", String.format("Ad position gap = %s", adBlockLength));
        if (adManager == null)
            return;
        try {
            // The adapter's items are copied, so the insert happens on a new list that setItems
            // then installs.
            List<Post> oldList = new ArrayList<>(feedAdapter.getItems());
            adManager.prepareNextAd();
            oldList.add(adIndex, post);
            storyIds.add(adIndex, post.getId());
            feedAdapter.setItems(oldList);
            adManager.addOffset(adBlockLength);
            adManager.addPosition(adIndex);

        } catch (Exception e) {
            // An out-of-range adIndex or any other failure is printed; when it happens before
            // setItems, the adapter keeps its previous list.
            e.printStackTrace();
        }

    }



    /**
     * An empty url means the link could not be added: the given message, or a default one, is
     * shown and a failure is tracked. Otherwise the post is resolved from the url when none was
     * given and opened in addToMagazine at position 0.
     */
    @Override
    public void onLinkAdded(String url, Post post, String msg) {
        if (StringUtils.isEmpty(url)) {
            if (StringUtils.isNotEmpty(msg))
                StringUtils.showToast(getContext(), msg);
            else
                StringUtils.showToast(getContext(), "Unable to add this link");
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(false));
        } else {
            if (post == null)
                post = StoryRepository.getInstance().getStoryFrom(url, null, null);
            addToMagazine(post, 0);
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(true));
            // The container is hidden after the add flow has been started and the success event
            // tracked.
            container.setVisibility(View.GONE);
        }
    }
}
