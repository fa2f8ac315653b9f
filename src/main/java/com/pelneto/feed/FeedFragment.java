/*
 * Base Android fragment for a scrolling story feed. onViewCreated reads the feed type, topic,
 * language and flags from the arguments, builds a FeedKey and gets a shared FeedLoader, and
 * background tasks then deliver results through onFeedLoaded and appendStories. Subclasses own the
 * list itself through the abstract hooks (setupViews, bindStories, onDataReady, insertAds,
 * insertSponsoredAds). This class keeps the load state in shared flags such as feedReady,
 * dataChanged, refreshPending and pendingFeedData, and decides whether a newer result replaces the
 * shown feed or waits behind a "new stories" banner. It also places native and sponsored ads
 * through an AdsManager, turns card callbacks into analytics maps and activity launches, and shows
 * an empty-state card chosen by feed type.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelneto.activities.AddStoryToMagazinesActivity;
import com.pelneto.activities.CommentsListActivity;
import com.pelneto.activities.DiscoverActivity;
import com.pelneto.activities.FeedbackActivity;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.LocationActivity;
import com.pelneto.activities.MagazineDetailActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.SourceActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.TopicsSourcesTabbedActivity;
import com.pelneto.activities.VideoViewActivity;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.adapters.StoryAdapter;
import com.pelneto.ads.AdConfig;
import com.pelneto.ads.AdStateListener;
import com.pelneto.ads.AdsManager;
import com.pelneto.ads.AdsPreFetcher;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.SlotConfigCache;
import com.pelneto.data.UserSettings;
import com.pelneto.data.ViewMode;
import com.pelneto.data.Feed;
import com.pelneto.data.LoadState;
import com.pelneto.data.Magazine;
import com.pelneto.data.Publisher;
import com.pelneto.data.KeyValueMap;
import com.pelneto.data.Post;
import com.pelneto.data.StoryAction;
import com.pelneto.data.CardType;
import com.pelneto.data.Topic;
import com.pelneto.data.PostMeta;
import com.pelneto.data.UserProfile;
import com.pelneto.data.Author;
import com.pelneto.data.json.FeedParser;
import com.pelneto.data.json.StoryJson;
import com.pelneto.listeners.CardListener;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.listeners.FollowHost;
import com.pelneto.listeners.StoryMenuListener;
import com.pelneto.listeners.StoryActionListener;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.managers.FeedCardReporter;
import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.NotificationSender;
import com.pelneto.comments.ReportLinkTask;
import com.pelneto.comments.ReportTarget;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.ShareIntentModel;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.i.feed.FeedLoader;
import com.pelneto.i.feed.LikedStoriesFeed;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.popup.CategorySelectionPopup;
import com.pelneto.search.NewSearchActivity;
import com.pelneto.tasks.LoadDataTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.tasks.ApiClient.ActionCallback;
import com.pelneto.tasks.ApiClient.ArticleCallback;
import com.pelneto.tasks.ApiClient.VoidCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardActionListener;
import com.pelneto.views.CardViewType;
import com.pelneto.views.VideoCardView;
import com.pelneto.views.SocialSigninCard;
import com.pelneto.views.StoryCardView;
import com.pelneto.web.handlers.StoryActionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import com.pelneto.helpers.Strings;

/**
 * Implementing all these callback interfaces lets card views, ad managers, dialogs and load tasks
 * report back to the same instance, so every card action is handled with this fragment's feed
 * type, viewName and language at hand.
 */
public abstract class FeedFragment extends Fragment implements FollowHost, StoryActionHandler, DataLoadListener,
        ActionCallback, StoryMenuListener, AdStateListener, CardListener,
        ArticleCallback, CardActionListener, StoryActionListener, com.pelneto.tasks.ApiClient.ItemCallback {
	/**
	 * Page-load task for later pages, started by loadFeedPage. A new one starts only when none
	 * exists or the last one has FINISHED; loadIfVisible cancels it when the fragment is hidden,
	 * and onDestroy cancels it too.
	 */
	LoadDataTask feedLoadTask;
	/**
	 * Assigned in onViewCreated; the methods that post runnables to the UI thread
	 * (showLoadingIndicator, updateRefreshLayout, setRefreshing, hideRefreshIndicator,
	 * notifyDataChanged) go through it.
	 */
	public Activity hostActivity;
	/**
	 * Id of the last real story added by appendStories; set back to null whenever the story list
	 * is rebuilt (resetFeed, setFeedData, onFeedLoaded).
	 */
	String lastStoryId;
	SwipeRefreshLayout swipeRefresh;
	LinearLayout refreshIndicatorLayout;
	LinearLayout newStoriesLayout;
	LinearLayout headerTextIconWrapper;
	LinearLayout refreshNewStoriesContainer;
	LinearLayout refreshProgressContainer;
	ProgressBar contentLoader;
	CustomTextView refreshIndicatorText;
	CoordinatorLayout coordinatorLayout;
	LinearLayout progressContainer;
	LinearLayout bottomLayout;
	CustomTextView progressText;
	ViewMode feedDataSource;
	RecyclerView recyclerView;
	ImageView notificationsIcon;
	ImageView searchIcon;
	ImageView locationIcon;
	ImageView headerTextIcon;
	ImageView settingsIcon;
	int tabPosition;
	FrameLayout container;
	int subtabPosition;
	FloatingActionButton shareFab;
	FloatingActionButton menuFab;
	FloatingActionButton addFab;
	FloatingActionButton writersFab;
	private AppBarLayout appBar;
	private CustomTextView headerTitle;
	private View toolbarDivider;
	/**
	 * feedReady, viewReady and adsApplied together gate applyAdsIfReady: native ads are inserted
	 * once, only after both the data and the view are ready, and setAdsConfig clears adsApplied
	 * when a fresh manager is ready so they can be inserted again.
	 */
	protected boolean feedReady;
	protected boolean viewReady;
	protected boolean adsApplied;
	protected boolean isFromMagazine;
	/**
	 * Created anew by each setAdsConfig call; stays null until an ad slot config arrives, which is
	 * why most users of it check for null first.
	 */
	protected AdsManager adManager;
	/**
	 * Main load task started by startLoad. While one is running, further startLoad calls return
	 * without doing anything, so overlapping refresh requests collapse into the one already in
	 * flight.
	 */
	com.pelneto.tasks.FeedLoadTask feedTask;
	private LoadState loadState;
	String topic = null;
	String topicId = null;
	String language = null;
	String viewName = null;
	String feedType = null;
	String deepLink = null;
	String searchQuery = null;
	String userId = null;
	/**
	 * Stays true until non-empty data is shown or an empty card is rendered; the first-visibility
	 * paths in setUserVisibleHint and loadIfVisible act only while it is still true.
	 */
	boolean isFirstLoad = true;
	boolean newUser = false;
	/**
	 * Consumed by finishRefresh and cleared at its end and in onFeedLoaded whenever a refresh
	 * result has been handled.
	 */
	boolean refreshPending = false;
	boolean reloading = false;
	boolean showRemoveMenuItem = true;
	boolean isPostsPage = false;
	boolean showWritersFab = false;
	boolean isSavedPage = false;
	boolean dataChanged = false;
	boolean adsEnabled = false;
	boolean userVisible = false;
	/**
	 * Set elsewhere to ask for a full load on the next visible resume; onResume and startLoad
	 * clear it, and shouldShowEmptyState treats it as a reason to reload.
	 */
	boolean pendingRefresh = false;
	boolean needsReload = false;
	/**
	 * Set when startLoad runs a silent refresh, in place of showing the loading indicator.
	 */
	boolean pendingLoadMore = false;
	/**
	 * Loader shared per FeedKey from FeedFactory; it owns the feed info used for requests, the
	 * item list and the staleness check, and resetFeed writes the promoted feed back into it.
	 */
	FeedLoader feedState = null;
	/**
	 * Feed currently shown. setFeedData and onFeedLoaded store a clone() of what they receive
	 * instead of the object they were given.
	 */
	Feed feedData = null;
	/**
	 * Newer feed waiting to be shown; resetFeed promotes it to feedData and into the loader.
	 * onFeedLoaded sets it to null at the start of every delivery.
	 */
	Feed pendingFeedData = null;
	/**
	 * Records that a load was wanted before the view existed, so it can happen once the view is
	 * up.
	 */
	boolean loadOnResume = false;
	boolean isRefreshing = false;
	boolean isBuzzNative = false;
	/**
	 * Set by onResume while the fragment is hidden, so the next setUserVisibleHint(true) on loaded
	 * data schedules a reload instead of showing old stories without change.
	 */
	boolean shouldRefresh = false;
	boolean isPelnetoDigest = false;
	boolean authorSubscribed = false;
	boolean showBigCardView = false;
	boolean isFromRelated = false;
	/**
	 * Native ad slot config from setAdsConfig; applyAdsIfReady does nothing while it is null.
	 */
	SlotConfigCache nativeAds = null;
	KeyValueMap sponsoredAds = null;
	/**
	 * Ids of the cards in list order, including inserted ads and the "LOAD_MORE" placeholder; the
	 * ad insertion hooks receive it to work out positions, and it is rebuilt from empty whenever
	 * the list is reset.
	 */
	List<String> storyIds = new ArrayList<>();
	/**
	 * Compared against 30 in finishRefresh to choose between the refresh indicator and the "new
	 * stories" banner; reloadFeed resets it to 0.
	 */
	int loadedCount = 0;
	/**
	 * Start offset handed to each new AdsManager in setAdsConfig.
	 */
	int adIndex = 0;
	/**
	 * Both handlers are built with the no-argument constructor, so they post to the looper of the
	 * thread that constructs the fragment.
	 */
	Handler uiHandler = new Handler();
	Handler delayHandler = new Handler();
	Post pendingStory = null;
	/**
	 * Default native ad interval of 5 cards; setAdsConfig replaces it with the interval from the
	 * config, and tryInsertAd passes it on to maybeShowAd.
	 */
	protected int adFrequency = 5;
	boolean isActive = false;
	/**
	 * These three listeners are built once with this fragment; onViewCreated registers them with
	 * long-lived caches under feed-type conditions and onDestroyView removes them.
	 */
	private com.pelneto.tasks.ApiClient.ActionCallback magazineListener = new UiThreadCallback(this);
	private com.pelneto.tasks.ApiClient.ArticleCallback configListener = new ActivityCallback(this);
	private VoidCallback favouriteListener = new LoadCallback(this);
	Runnable refreshRunnable = new SlowConnectionRunnable(this);
	/**
	 * setRefreshing switches this between 1000 ms while showing new stories and 2000 ms otherwise.
	 */
	int refreshDelay = 2000;

	/**
	 * Only hides the banner; any waiting pendingFeedData stays where it is.
	 */
	private void hideNewStories() {
		newStoriesLayout.setVisibility(View.GONE);
	}

	/**
	 * Runs the first load once the fragment is visible and has a feed type: cached non-empty data
	 * is shown at once, with a delayed reload when a refresh was requested or the "updateForyou"
	 * preference is on; otherwise a forced, visible load starts. A hidden fragment instead cancels
	 * a running page load so it does no network work off screen.
	 */
	private void loadIfVisible() {
		if(userVisible && !TextUtils.isEmpty(feedType) && isFirstLoad) {
			updateFooter();
			if(feedData != null && !feedData.isEmpty()) {
				setFeedData(feedData);
				// Any one of the three triggers is enough, and shouldRefresh is cleared after use
				// so the same trigger does not schedule a second reload.
				if(shouldRefresh || pendingRefresh || Preferences.getInstance().isEnabled("updateForyou")) {
					scheduleReload();
					shouldRefresh = false;
				}
			} else {
				startLoad(true, false);
			}
			// The update flag is cleared once this first-visible load has been handled, on both
			// the cached and the network path.
			Preferences.getInstance().clearUpdateFlag();
			return;
		}
		// This cancel applies only when the fragment is hidden; a visible fragment that has
		// already loaded falls through without changes.
		if(!userVisible) {
			if(feedLoadTask != null && feedLoadTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
				feedLoadTask.cancel(true);
			}
		}
	}

	/**
	 * Shows the category popup on the "foryou" and "Eforyou" feeds, outside the lite app, after
	 * the feed is ready, only when the "catsecpupc" preference is true and the loader has session
	 * topics. Before showing it logs one event whose "tC" is the topic count and "topicIds" the
	 * list of ids; for three topics that is "3" and a bracketed list such as "[a, b, c]".
	 */
	private void showCategoryPopup() {
		if(!AppFlavor.getInstance().isLiteApp() && feedReady && (feedType.equalsIgnoreCase("foryou") || feedType.equalsIgnoreCase("Eforyou"))) {
			if(!Preferences.getInstance().getBoolean("catsecpupc", false)) {
				return;
			}
			if(StringUtils.isEmpty(feedState.getSessionTopics())) {
				return;
			}
			Analytics analytics = Analytics.getInstance();
			String popupViewName = AnalyticsScreen.categoryPopUp.getLabel();
			List categories = feedState.getSessionTopics();
			Map map = Strings.eventMap("en", "forYouCategoryPopupCategories", "et", "user");
			if(StringUtils.isEmpty(categories)) {
				categories = new ArrayList<>();
			}
			List categoryIds = new ArrayList<>();
			for(Topic category : (List<Topic>) categories) {
				categoryIds.add(category.getTopicId());
			}
			map.put("tC", String.valueOf(categories.size()));
			map.put("topicIds", categoryIds.toString());
			if(!TextUtils.isEmpty(popupViewName)) {
				map.put("vn", popupViewName);
			}
			analytics.track(map);
			CategorySelectionPopup popup = new CategorySelectionPopup(getActivity(), this, feedState.getSessionTopics());
			// The popup is built in any case but shown only while the host activity still exists,
			// since a destroyed activity has no window to attach it to.
			if(!getActivity().isDestroyed()) {
				popup.show();
			}
		}
	}

	/**
	 * Despite its name, the result decides whether setUserVisibleHint should schedule a reload:
	 * true when a refresh is pending, and for the notifications and shared-with feeds when the
	 * loader has never been updated or reports itself stale.
	 */
	private boolean shouldShowEmptyState() {
		if(pendingRefresh) {
			return true;
		}
		if(!TextUtils.isEmpty(feedType)
				&& feedType.equalsIgnoreCase("appnotifications")
				|| feedType.equalsIgnoreCase("sharedwithmz")) {
			// A last-updated time of 0L is read as "never loaded", which counts as a reason to
			// reload.
			if(feedState != null && feedState.getLastUpdated() == 0L) {
				return true;
			}
			if(feedState.isStale()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * These static wrappers give other classes in this package access to private members of a
	 * given fragment.
	 */
	static void hideNewStoriesOf(FeedFragment fragment) {
		fragment.hideNewStories();
	}

	static boolean shouldShowEmptyStateOf(FeedFragment fragment) {
		return fragment.shouldShowEmptyState();
	}

	/**
	 * Promotes the pending feed before scrolling to position 0, so the first card in view belongs
	 * to the new data, and then hides the banner that offered it.
	 */
	static void showPendingFromTop(FeedFragment fragment) {
		fragment.resetFeed();
		fragment.recyclerView.scrollToPosition(0);
		fragment.hideNewStories();
	}

	/**
	 * Shows the banner and wires its click to a BackClickListener for this fragment.
	 */
	static void showNewStoriesBanner(FeedFragment fragment) {
		fragment.newStoriesLayout.setVisibility(View.VISIBLE);
		fragment.newStoriesLayout.setOnClickListener(new BackClickListener(fragment));
	}

	static void loadIfVisibleOf(FeedFragment fragment) {
		fragment.loadIfVisible();
	}

	/**
	 * External-link stories open their first media URL directly in the image viewer with the
	 * source name, or "Image View" when there is no source. Other stories log the first media's
	 * thumbnail URL and go through openImage(Post). An empty media list makes get(0) throw, and
	 * the catch only prints the trace, so nothing opens.
	 */
	@Override
	public void openImage(Post story, int position) {
		try {
			if(story != null && story.isExternalLink()) {
				DeviceInfo.getInstance().stopPlayback();
				String imageUrl = story.getMediaList().get(0).getUrl();
				Analytics.getInstance().track(AnalyticsEvents.photoTapParams(imageUrl, viewName, story.getLanguage()));
				String source = story.getSourceMeta() != null ? story.getSourceMeta().getName() : "Image View";
				ImageViewActivity.start(getActivity(), null, imageUrl, story.getTitle(), source);
				return;
			}
			String thumbnailUrl = story.getMediaList().get(0).getThumbnailUrl();
			Analytics.getInstance().track(AnalyticsEvents.photoTapParams(thumbnailUrl, viewName, story.getLanguage()));
			openImage(story);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * External-link stories open the source URL in a custom tab. Everything else needs a signed-in
	 * user, then finds whose profile to open and whether the current user already follows them,
	 * and starts FriendsActivity with both.
	 */
	@Override
	public void openSource(Post story, int position) {
		if(story != null && story.isExternalLink()) {
			CustomTabLauncher.openUrlWithBackButton(getActivity(), Uri.parse(story.getSourceMeta().getUrl()), 0, false);
			Analytics.getInstance().track(AnalyticsEvents.namedEventParams("pofileImageOrNameTap", null, viewName, language));
			return;
		}

		if(!SessionManager.getInstance().isLoggedIn()) {
			onSignInRequest();
			return;
		}
		// Profile id precedence: the story's user id, replaced by the source id when it has text,
		// else the author meta id, else the media owner, else, for ACTION cards only, a non-empty
		// user id from the action. For example, a story with no source id but with author meta
		// opens that author.
		String postedUserId = story.getUserId();
		AuthorManager authorManager = new AuthorManager();
		if(StringUtils.hasText(story.getSourceId())) {
			postedUserId = story.getSourceId();
		} else if(story.getAuthorMeta() != null) {
			postedUserId = story.getAuthorMeta().getAuthorId();
		} else if(story.getMedia() != null) {
			postedUserId = story.getMedia().getOwnerId();
		} else if(story.getTypeName().equalsIgnoreCase(CardType.ACTION.toString())) {
			StoryAction action = story.getAction();
			if(action != null) {
				String actionUserId = action.getUserId();
				if(!TextUtils.isEmpty(actionUserId)) {
					postedUserId = actionUserId;
				}
			}
		}

		// The following list comes from the current user's own author record; when that record is
		// missing, isFollowing stays false.
		List loggedUsers = authorManager.getAuthors(Arrays.asList(new String[]{Strings.currentUserId()}));
		List followingUsers = new ArrayList<>();

		if(StringUtils.isNotEmpty(loggedUsers)) {
			Author loggedUser = (Author) loggedUsers.get(0);
			if(loggedUser != null) {
				followingUsers = loggedUser.getFollowing();
			}
		}

		boolean isFollowing = StringUtils.isNotEmpty(followingUsers) ? followingUsers.contains(postedUserId) : false;
		// The profile opens only when the author lookup returns a non-null first entry; otherwise
		// the tap does nothing and nothing is logged.
		List users = authorManager.getAuthors(Arrays.asList(new String[]{postedUserId}));
		if(StringUtils.isNotEmpty(users)) {
			Author user = (Author) users.get(0);
			if(user != null) {
				FriendsActivity.start(getActivity(), user.getAuthorId(), isFollowing);
				Analytics.getInstance().track(AnalyticsEvents.namedEventParams("pofileImageOrNameTap", null, viewName, language));
			}
		}
	}

	public boolean isBigCardView() {
		return showBigCardView;
	}

	/**
	 * Logs a related-story tap before opening. A story with media is attributed to that media's
	 * magazine id with the magazine flag true; any other story uses this fragment's topicId and
	 * isFromMagazine.
	 */
	@Override
	public void openMetadata(Post story, int position) {
		try {
			String hash = story.getId();
			Map storyInfo = AnalyticsEvents.storyAnalyticsParams(story);
			if(story.getMedia() != null) {
				storyInfo.putAll(AnalyticsEvents.relatedStoryTapParams(hash, viewName, story.getLanguage(), story.getMedia().getMagazineId(), true, position));
				Analytics.getInstance().track(storyInfo);
			} else {
				storyInfo.putAll(AnalyticsEvents.relatedStoryTapParams(hash, viewName, story.getLanguage(), topicId, isFromMagazine, position));
				Analytics.getInstance().track(storyInfo);
			}
			openStory(story, position);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Posts the indicator update through the host activity, so load code can call it from any
	 * thread; it does nothing when detached, when the swipe layout is missing, or while the
	 * full-screen progress container is visible.
	 */
	public void showLoadingIndicator() {
		if(isAdded() && swipeRefresh != null && progressContainer.getVisibility() == View.GONE) {
			hostActivity.runOnUiThread(new FeedUpdateIndicatorRunnable(this));
		}
	}

	/**
	 * Opens the share dialog in invite mode. The subject line depends on isCelebPlus(), and the
	 * download URL and language come from settings. The bundle pins tab 3 and subtab 0 instead of
	 * this fragment's own positions. Afterwards the card is reported as "now" for "tellAFriend"; a
	 * failure there is printed and does not affect the dialog.
	 */
	@Override
	public void onTellAFriend(Post story, int position) {
		Analytics.getInstance().track(AnalyticsEvents.tellAFriendParams(null, viewName, SettingsModel.getInstance().getSettings().getLanguage()));
		String subject = AppFlavor.getInstance().isCelebPlus() ? "\n \nGet celebrity news, trending videos, top tweets & personalized feed"
				: "\n \nGet Local News, Top Stories, Short Videos, Top Tweets & Personalized Feed";
		String shareUrl = AppFlavor.getInstance().getDownloadUrl(SettingsModel.getInstance().getSettings().getLanguage());
		String inviteText = ResourceUtils.getString(getContext(), R.string.invite_friends_text);
		if(StringUtils.hasText(Preferences.getInstance().getShareFooter())) {
			Preferences.getInstance().getShareFooter();
		}
		String appLink = "https://hub.example/" + Strings.languageCode() + "/get";
		ShareDialogFragment shareDialog = new ShareDialogFragment();
		shareDialog.show(getActivity().getSupportFragmentManager(), shareDialog.getTag());
		Bundle bundle = new Bundle();
		bundle.putString("windowTitle", ResourceUtils.getString(getContext(), R.string.pref_title_tell_a_friend));
		bundle.putString("subject", subject);
		bundle.putString("text", inviteText);
		bundle.putString("type", "invite");
		bundle.putInt("tabPosition", 3);
		bundle.putInt("subtabPosition", 0);
		bundle.putString("viewName", viewName);
		bundle.putString("lang", SettingsModel.getInstance().getSettings().getLanguage());
		bundle.putString("shareUrl", shareUrl);
		shareDialog.setArguments(bundle);
		try {
			String hash = story.getId();
			new FeedCardReporter(feedState.getFeedInfo(), feedDataSource).report(story, hash, "now", "tellAFriend");
			Analytics.getInstance().track(AnalyticsEvents.tellAFriendParams("now", viewName, language));
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Acts only inside MagazineDetailActivity or on an "mzP" feed. In the magazine screen it
	 * starts a remove task against that activity's magazine and logs the removal. On an "mzP" feed
	 * it removes the story from the user's post magazine, drops it from the loader and routes the
	 * loader's feed back through pendingFeedData and notifyDataChanged so the list is redrawn.
	 */
	@Override
	public void removeStory(Post story, int position) {
		if(getActivity() instanceof MagazineDetailActivity
				|| StringUtils.hasText(feedType) && "mzP".equalsIgnoreCase(feedType)) {
			if(getActivity() instanceof MagazineDetailActivity) {
				MagazineDetailActivity activity = (MagazineDetailActivity) getActivity();
				new MagazineUpdateTask(activity, activity.getMagazine(), story.getId(), "remove", null, null)
						.executeOnExecutor(HttpClient.executor, new String[0]);
				Analytics analytics = Analytics.getInstance();
				String hash = story.getId();
				String magazineId = activity.getMagazine().getMagazineId();
				Map map = Strings.eventMap("en", "storyRemovedFromMagazine", "et", "user");
				map.put("h", hash);
				map.put("tId", magazineId);
				if(!TextUtils.isEmpty(viewName)) {
					map.put("vn", viewName);
				}
				analytics.track(map);
			} else {
				Magazine magazine = MyMagazineCache.getInstance(Strings.currentUserId(), language).createPost(SessionManager.getInstance().getUser().getUserId());
				MagazineUpdateTask magazineUpdateTask = new MagazineUpdateTask(null, magazine, story.getId(), "remove", null, null);
				magazineUpdateTask.executeOnExecutor(HttpClient.executor, new String[0]);
				feedState.removePost(story);
				pendingFeedData = feedState.getFeed();
				dataChanged = true;
				notifyDataChanged();
			}
		}
	}

	/**
	 * Makes pendingFeedData the shown feed and writes it back into the loader; feedState must be
	 * set before this runs. Story ids and lastStoryId are cleared because the list is rebuilt from
	 * scratch, the native ad config is refreshed and a ready ad manager is reset so ad positions
	 * are worked out again against the new list.
	 */
	public void resetFeed() {
		feedData = pendingFeedData;
		feedState.setFeed(feedData);
		storyIds = new ArrayList<>();
		lastStoryId = null;
		loadState = LoadState.LOADED;
		dataChanged = true;
		if(nativeAds != null) {
			nativeAds.refresh();
		}
		if(adManager != null && adManager.isReady()) {
			adManager.reset();
		}
		notifyDataChanged();
	}

	/**
	 * Opens the location picker and logs the tap with this feed's view name and topic id.
	 */
	@Override
	public void onChangeCityClicked(Post story, int position) {
		LocationActivity.start(getActivity(), true);
		Analytics analytics = Analytics.getInstance();
		Map map = Strings.eventMap("en", "cityStateCangeCardTap", "et", "user");
		map.put("vn", viewName);
		map.put("tId", topicId);
		analytics.track(map);
	}

	/**
	 * A page of the home pager going off screen (true) or back (false): its ad pauses or resumes,
	 * and on pausing the list video stops.
	 */
	public void setPaused(boolean paused) {
		if(adManager != null) {
			if(paused) {
				adManager.pauseCurrentAd();
			} else {
				adManager.resumeCurrentAd();
			}
		}
		if(paused && recyclerView != null && recyclerView.getAdapter() instanceof StoryAdapter) {
			((StoryAdapter) recyclerView.getAdapter()).pauseVideo();
		}
	}

	/**
	 * The list video is paused only when the stored preferences say a video is playing and the
	 * view it plays in matches this fragment's viewName, so pausing one feed leaves another feed's
	 * player alone.
	 */
	@Override
	public void onPause() {
		if(adManager != null) {
			adManager.pauseCurrentAd();
		}
		if(recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof StoryAdapter
				&& Preferences.getInstance().isEnabled("videoPlaying") && Preferences.getInstance().getString("videoPlayinginView").equalsIgnoreCase(viewName)) {
			((StoryAdapter) recyclerView.getAdapter()).pauseVideo();
		}
		super.onPause();
	}

	/**
	 * On the "foryou" feed inside HomeActivity, feed data last updated two or more whole hours ago
	 * turns on three tab-dot preferences before the dots are shown. The hour count uses integer
	 * division: 150 minutes gives 2 and sets the dots, while 119 minutes gives 1 and only shows
	 * them as they are.
	 */
	public void updateHomeDots() {
		if(!StringUtils.isBlank(feedType) && feedType.equalsIgnoreCase("foryou")) {
			if(feedData != null && !feedData.isEmpty() && getActivity() instanceof HomeActivity) {
				if((System.currentTimeMillis() - feedData.getUpdatedAt()) / DateUtils.HOUR_IN_MILLIS >= 2L) {
					Preferences.getInstance().putBoolean("showVideoDot", true);
					Preferences.getInstance().putBoolean("showSearchDot", true);
					Preferences.getInstance().putBoolean("showCelebDot", true);
				}
				((HomeActivity) getActivity()).showTabDots();
			}
		}
	}

	/**
	 * Offline taps only show a toast; online, the refresh runs on the UI thread and only when the
	 * host is HomeActivity.
	 */
	@Override
	public void onRefreshCardTap(Post story, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			return;
		}
		if(getActivity() instanceof HomeActivity) {
			getActivity().runOnUiThread(new HomeRefreshRunnable(this));
		}
	}

	/**
	 * Acts only when FeedLoader.isSameFeed reports the shown and pending feeds as matching. A
	 * pending refresh on a list not yet LOADED is applied at once through resetFeed. Otherwise,
	 * with fewer than 30 loaded cards the refresh indicator shows the new-stories state, and from
	 * 30 upward the indicator is hidden and the "new stories" banner takes over. For example, a
	 * loadedCount of 12 gives setRefreshing(true). refreshPending is cleared on every path.
	 */
	public void finishRefresh() {
		if(FeedLoader.isSameFeed(feedData, pendingFeedData)) {
			if(refreshPending && loadState != LoadState.LOADED) {
				if(refreshPending) {
					refreshPending = false;
					resetFeed();
				}
				if(refreshIndicatorLayout != null) {
					hideRefreshIndicator();
				}
			} else if(refreshIndicatorLayout != null) {
				if(recyclerView != null && loadedCount < 30) {
					setRefreshing(true);
				} else {
					hideRefreshIndicator();
					newStoriesLayout.setVisibility(View.VISIBLE);
					newStoriesLayout.setOnClickListener(new BackClickListener(this));
				}
			}
		}
		refreshPending = false;
	}

	/**
	 * External links open in a custom tab; a blank URL falls back to the built share URL. In list
	 * layout a "stories" feed calls openStoryContent here and returns.
	 */
	public void openStory(Post story, int position) {
		// openStory checks for an external link first, so those stories never reach the feed-mode
		// or action-card branches below.
		if(story != null && story.isExternalLink()) {
			String url = story.getLink();
			String target = StringUtils.isBlank(url) ? ShareIntentModel.getInstance(getContext()).getShareText(story) : url;
			CustomTabLauncher.openUrlWithBackButton(getActivity(), Uri.parse(target), 0, false);
			return;
		}

		if(ViewMode.LIST.getValue().equals(SettingsModel.getInstance().getSettings().getFeedMode()) && feedType.equals("stories")) {
			openStoryContent(story);
			return;
		}

		// Action cards are handled as magazine links only in the notifications and shared-with
		// feeds; every other card in those feeds, and every card elsewhere, opens its content.
		if(!feedType.equalsIgnoreCase("appnotifications") && !feedType.equalsIgnoreCase("sharedwithmz")
				|| !CardType.ACTION.equals(StringUtils.toStoryType(story.getTypeName()))) {
			if(story == null) {
				return;
			}
			try {
				openStoryContent(story);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		} else {
			StoryAction item = story.getAction();
			// Action kind 4 opens the magazine carried as the story's media; other actions open
			// the magazine named by their magazine id, but only when MagazineStore already has it
			// cached, otherwise the tap does nothing.
			if(item != null && item.getKind() == 4) {
				Magazine magazine = story.getMedia();
				if(magazine != null) {
					MagazineDetailActivity.start(getActivity(), magazine, magazine.getOwnerId(), true, magazine.isPrivate());
				}
			} else if(item != null && StringUtils.hasText(item.getMagazineId())) {
				String magazineId = item.getMagazineId();
				Magazine magazine = MagazineStore.getInstance().getCachedMagazine(magazineId);
				if(magazine != null) {
					MagazineDetailActivity.start(getActivity(), magazine, magazine.getOwnerId(), true, magazine.isPrivate());
				}
			}
		}
		// Pending analytics are flushed after every branch that runs to the end, including those
		// that opened nothing.
		try {
			Analytics.getInstance().flush();
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Posts a DelayedReloadRunnable 1500 ms later on a new Handler for the calling thread's
	 * looper. Each call posts its own runnable, and none of them is ever removed.
	 */
	public void scheduleReload() {
		Handler handler = new Handler();
		handler.postDelayed(new DelayedReloadRunnable(this), 1500L);
	}

	/**
	 * Resumes the current ad and offers the category popup again each time the fragment starts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(adManager != null) {
			adManager.resumeCurrentAd();
		}
		showCategoryPopup();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When the "new stories" banner is up, no refresh is running, pending data exists and the
		// loader is stale, the pending feed is shown from the top and the banner hidden.
		if(newStoriesLayout != null && newStoriesLayout.getVisibility() == View.VISIBLE && !isRefreshing) {
			if(pendingFeedData != null && !pendingFeedData.isEmpty()) {
				if(feedState != null && feedState.isStale()) {
					resetFeed();
					recyclerView.scrollToPosition(0);
					hideNewStories();
				}
			}
		}
		// While visible, a stale "foryou" feed that is ready gets a forced silent load; any other
		// visible feed gets a delayed reload unless a refresh is already running.
		if(userVisible) {
			shouldRefresh = false;
			if(feedState != null
					&& StringUtils.hasText(feedType)
					&& feedType.equalsIgnoreCase("foryou")
					&& feedReady
					&& feedState.isStale()) {
				startLoad(true, true);
			} else if(!isRefreshing) {
				scheduleReload();
			}
		}

		// A hidden fragment only records that it should refresh once it becomes visible.
		if(!userVisible && !isRefreshing) {
			shouldRefresh = true;
		}

		// A refresh still marked as running is treated as ended here; with auto-refresh on,
		// onRefreshStateChanged can start a silent load from this call.
		if(isRefreshing) {
			onRefreshStateChanged(false);
		}

		// A pending refresh runs as a visible, forced load and is cleared first so it runs once.
		if(userVisible && pendingRefresh) {
			pendingRefresh = false;
			startLoad(true, false);
		}
		trackFeedView();
	}

	/**
	 * Clearing userVisible means onResume after a return treats the fragment as hidden until
	 * setUserVisibleHint(true) arrives again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		userVisible = false;
	}

	/**
	 * Posts the enable-button runnable on the UI thread, only while attached and after the swipe
	 * layout exists.
	 */
	public void updateRefreshLayout() {
		if(isAdded() && swipeRefresh != null) {
			hostActivity.runOnUiThread(new EnableButtonRunnable(this));
		}
	}

	/**
	 * Rebuilds the loader from the same key fields onViewCreated uses, with the search query as
	 * the key id when present, and shows its current feed at once through setFeedData.
	 */
	public void recreateFeedState() {
		FeedKey feedKey = new FeedKey(feedType, topicId, deepLink, language);
		feedKey.setUserId(userId);
		if(!TextUtils.isEmpty(searchQuery)) {
			feedKey.setId(searchQuery);
		}
		feedState = FeedFactory.create(feedKey);
		setFeedData(feedState.getFeed());
	}

	/**
	 * Takes one prefetched ad and inserts it at nextIndex in a copy of the adapter's items, in
	 * storyIds and as an ad-manager offset, so later positions stay in step. An item that is
	 * neither sponsored nor carrying ad info is discarded. reloadFeed calls this with 1, so the ad
	 * becomes the second card. An index larger than the item count throws inside the try and the
	 * list is left unchanged.
	 */
	public void insertPrefetchedAd(int nextIndex) {
		if(recyclerView != null && AdsPreFetcher.getInstance(getActivity()).isAdAvailable()) {
			try {
				Post story = AdsPreFetcher.getInstance(getActivity()).consumeAd();
				if(story == null || !story.isSponsored() && story.getAdInfo() == null) {
					return;
				}
				StoryAdapter adapter = (StoryAdapter) recyclerView.getAdapter();
				List stories = new ArrayList<>(adapter.getItems());
				// storyIds and the ad offset are updated with the same index as the adapter items
				// so all three agree on where the ad sits.
				stories.add(nextIndex, story);
				storyIds.add(nextIndex, story.getId());
				if(adManager != null) {
					adManager.addOffset(nextIndex);
				}
				adapter.setItems(stories);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	public LoadState getLoadState() {
		return loadState;
	}

	@Override
	public void onRateCardTap(Post story, int position) {
		onRateClick(story, position);
	}

	public String getFeedType() {
		return feedType;
	}

	/**
	 * Called when the pager shows or hides this page. The first time it becomes visible with a
	 * loader, it starts the package's own FeedLoadTask (not the com.pelneto.tasks one used by
	 * startLoad) and returns.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		if(isVisibleToUser && isFirstLoad && feedState != null) {
			loadOnResume = true;
			new FeedLoadTask(this, false).executeOnExecutor(HttpClient.executor, new String[0]);
			return;
		}
		if(isVisibleToUser) {
			trackFeedView();
			// Already-loaded data is reloaded after a delay when a refresh was flagged after the
			// first load, or when shouldShowEmptyState asks for it.
			if(loadState == LoadState.LOADED && (shouldRefresh && !isFirstLoad || shouldShowEmptyState())) {
				shouldRefresh = false;
				scheduleReload();
				return;
			}
			// After the first load with no data at all there is nothing to show or refresh here.
			if(!isFirstLoad && feedData == null) {
				return;
			}
			// Without a view, loadIfVisible would touch views that do not exist yet, so the load
			// is only recorded in loadOnResume.
			if(getView() != null) {
				loadIfVisible();
			} else {
				loadOnResume = true;
			}
		}
	}

	public int getLoadedCount() {
		return loadedCount;
	}

	/**
	 * true shows the new-stories part of the indicator, hides its progress part and shortens
	 * refreshDelay to 1000 ms; false restores 2000 ms. Either way the reveal runs on the UI
	 * thread, and nothing happens while detached.
	 */
	public void setRefreshing(boolean flag) {
		if(isAdded() && swipeRefresh != null) {
			if(flag) {
				refreshNewStoriesContainer.setVisibility(View.VISIBLE);
				refreshProgressContainer.setVisibility(View.GONE);
				refreshDelay = 1000;
			} else {
				refreshDelay = 2000;
			}
			hostActivity.runOnUiThread(new DelayedRevealRunnable(this, flag));
		}
	}

	public String getTopicId() {
		return topicId;
	}

	/**
	 * Offline taps only toast. The "Liked" toast appears before the like call runs. Plain feeds
	 * like with no magazine. Magazine feeds pass a magazine id: on "followingmzfeed" an id
	 * starting "in-" or "tw-" uses the source id plus "-post" (id "tw-1" with source "u9" gives
	 * "u9-post"), and other stories use their media's magazine id; any other magazine feed uses
	 * topicId.
	 */
	@Override
	public void likeStory(Post story, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			return;
		}
		try {
			String hash = story.getId();
			LikedStoriesFeed likeManager = FeedFactory.getLikedStories(story.getLanguage(), null);
			StringUtils.showToast(getContext(), "Liked");
			if(!isFromMagazine && !"followingmzfeed".equals(feedType)) {
				likeManager.like(story, null);
				Analytics.getInstance().track(AnalyticsEvents.storyLikedParams(hash, viewName, topicId, story.getLanguage()));
			} else {
				String magazineId = topicId;
				likeManager.like(story, "followingmzfeed".equals(feedType)
						? !story.getId().startsWith("in-") && !story.getId().startsWith("tw-") ? story.getMedia().getMagazineId() : story.getSourceId() + "-post"
						: magazineId);
				Analytics.getInstance().track(AnalyticsEvents.magazineStoryLikedParams(hash, viewName, topic, topicId, story.getLanguage()));
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * maybeShowAd registers this fragment with the ad manager, so a ready ad leads back into
	 * tryInsertAd.
	 */
	@Override
	public void onAdReady() {
		tryInsertAd();
	}

	/**
	 * Needs hostActivity, which onViewCreated assigns.
	 */
	public void hideRefreshIndicator() {
		hostActivity.runOnUiThread(new RefreshAnimationRunnable(this));
	}

	/**
	 * Online, sends the story as a push through NotificationSender after a toast; offline, only
	 * toasts.
	 */
	@Override
	public void pushAsNotification(Post story, int position) {
		if(NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), "Sending notification.");
			new NotificationSender().sendNotification(story);
		} else {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
		}
	}

	/**
	 * Hides the soft keyboard from whichever view of the host activity holds focus; it does
	 * nothing when no view is focused.
	 */
	public void hideKeyboard() {
		if(hostActivity != null && hostActivity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(hostActivity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Logs the video tap and flushes analytics before delegating, so the event is sent before the
	 * player screen takes over; a flush failure is caught and does not stop the video from
	 * opening.
	 */
	@Override
	public void openVideo(Post story, int position) {
		try {
			String hash = story.getId();
			Map map = AnalyticsEvents.storyAnalyticsParams(story);
			map.putAll(AnalyticsEvents.videoTapParams(hash, viewName, story.getLanguage(), position));
			Analytics.getInstance().track(map);
			try {
				Analytics.getInstance().flush();
			} catch(Exception exception) {
				exception.printStackTrace();
			}
			openVideo(story);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Handles taps on sponsored ad cards: logs the tap with position, then routes the ad's link by
	 * app flavor. For isCelebPlus(), its own scheme opens in-app without fallback, one listed host
	 * opens in-app with browser fallback, and anything else opens in a custom tab. Other non-lite
	 * flavors do the same with their three app schemes and two listed hosts. The lite app only
	 * logs.
	 */
	@Override
	public void onActionClick(Post story, int position) {
		Analytics analytics = Analytics.getInstance();
		String hash = story.getId();
		Map map = Strings.eventMap("en", "sponsoredAdTap", "et", "user");
		map.put("h", hash);
		if(!TextUtils.isEmpty(language)) {
			map.put("l", language);
		}
		map.put("pos", String.valueOf(position));
		if(!TextUtils.isEmpty(viewName)) {
			map.put("vn", viewName);
		}
		analytics.track(map);

		Uri adUri = Uri.parse(story.getLink());
		if(adUri == null) {
			return;
		}
		String host = adUri.getHost();
		String scheme = adUri.getScheme();
		if(AppFlavor.getInstance().isCelebPlus()) {
			if("celebplus".equalsIgnoreCase(scheme)) {
				openDeepLink(adUri, false);
			} else if(host != null && host.contains("fanzone.example")) {
				openDeepLink(adUri, true);
			} else {
				CustomTabLauncher.openUrl(hostActivity, adUri, 7);
			}
		} else if(!AppFlavor.getInstance().isLiteApp()) {
			if(!"pelneto".equalsIgnoreCase(scheme) && !"vz".equalsIgnoreCase(scheme)
					&& !"newsplusapp".equalsIgnoreCase(scheme)) {
				if(host != null && (host.contains("portal.example") || host.contains("reader.example"))) {
					openDeepLink(adUri, true);
				} else {
					CustomTabLauncher.openUrl(hostActivity, adUri, 7);
				}
			} else {
				openDeepLink(adUri, false);
			}
		}
	}

	/**
	 * Posts FeedRefreshRunnable on the UI thread; while detached nothing is posted, and the data
	 * waits in pendingFeedData and dataChanged.
	 */
	public void notifyDataChanged() {
		if(hostActivity != null && isAdded()) {
			hostActivity.runOnUiThread(new FeedRefreshRunnable(this));
		}
	}

	/**
	 * Removes the story from saved stories, then takes the loader's current feed as pending data
	 * and marks it changed so the list is redrawn.
	 */
	@Override
	public void deleteStory(Post story, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			return;
		}
		try {
			String hash = story.getId();
			FeedFactory.getFavourite().removeStory(story);
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.story_deleted));
			Analytics.getInstance().track(AnalyticsEvents.savedStoryRemovedParams(hash, viewName, story.getLanguage()));
			pendingFeedData = feedState.getFeed();
			dataChanged = true;
			notifyDataChanged();
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Ads are skipped when the shown feed turns them off. getAdStartPosition returns -1 in this
	 * class, so nothing is placed unless a subclass overrides it.
	 */
	public void tryInsertAd() {
		if(feedData != null && !feedData.isShowAds()) {
			return;
		}
		if(getUserVisibleHint()) {
			int pos = getAdStartPosition();
			if(pos != -1) {
				maybeShowAd("NFEED FRAGMENT", pos, adFrequency);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Logs a related tap and opens the story in TextWebRelBuzzActivity with -1 and false; the
	 * inner catch keeps a failed start from reaching the outer one.
	 */
	@Override
	public void open360(Post story, int position) {
		try {
			String hash = story.getId();
			Analytics.getInstance().track(AnalyticsEvents.relatedTapParams(hash, viewName, story.getLanguage()));
			try {
				TextWebRelBuzzActivity.start(getActivity(), story.getId(), -1, false);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Inserts native ads once per cycle, only when feed and view are both ready and a config
	 * exists. adsApplied is set before insertAds runs, and the manager is marked ready after it.
	 */
	public void applyAdsIfReady() {
		if(feedReady && viewReady && !adsApplied) {
			if(nativeAds == null) {
				return;
			}
			adsApplied = true;
			insertAds(nativeAds, storyIds);
			if(adManager != null) {
				adManager.setReady();
			}
		}
	}

	/**
	 * Reports the rate card as "now", logs it, and opens the store URI taken from the
	 * app_playstore_uri string resource; a failed report is printed and the store still opens.
	 */
	@Override
	public void onRateClick(Post story, int position) {
		try {
			String hash = story.getId();
			new FeedCardReporter(feedState.getFeedInfo(), feedDataSource).report(story, hash, "now", "rateThisApp");
		} catch(Exception exception) {
			exception.printStackTrace();
		}

		Analytics.getInstance().track(AnalyticsEvents.rateThisAppParams("now", viewName, language));
		Intent goToMarket = new Intent(Intent.ACTION_VIEW);
		goToMarket.setData(Uri.parse(getString(R.string.app_playstore_uri)));
		startActivity(goToMarket, null);
	}

	public boolean isAuthorSubscribed() {
		return authorSubscribed;
	}

	@Override
	public void onAdClosed() {
		Log.d("NFEED FRAGMENT", "AdFailed");
	}

	/**
	 * True only for the four full-story feed types, compared case-insensitively; a null or empty
	 * type gives false.
	 */
	public boolean isFullStoryFeed() {
		if(TextUtils.isEmpty(feedType)) {
			return false;
		}
		return feedType.equalsIgnoreCase("news360") || feedType.equalsIgnoreCase("photo360")
				|| feedType.equalsIgnoreCase("Video360") || feedType.equalsIgnoreCase("fullstory");
	}

	/**
	 * Same path as open360 but passes 2, false and true to the activity.
	 */
	@Override
	public void onBuzzTap(Post story, int position) {
		try {
			String hash = story.getId();
			Analytics.getInstance().track(AnalyticsEvents.buzzTapParams(hash, viewName, story.getLanguage()));
			try {
				TextWebRelBuzzActivity.start(getActivity(), story.getId(), 2, false, true);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Saving a social post that has no full text also starts a PostListLoadTask for its hash, so
	 * the saved copy has its content; offline taps only toast.
	 */
	@Override
	public void onSaveStory(Post story, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			return;
		}
		try {
			String hash = story.getId();
			FeedFactory.getFavourite().addStory(story);
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.story_saved));
			if(story.isSocialPost() && TextUtils.isEmpty(story.getFullText())) {
				new PostListLoadTask(null).executeOnExecutor(HttpClient.executor, new String[]{hash});
			}
			Analytics.getInstance().track(AnalyticsEvents.storySavedParams(hash, viewName, story.getLanguage()));
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sends a view event only while visible, after the first load, with a view name, and when the
	 * "DTF" preference is on.
	 */
	public void trackFeedView() {
		if(userVisible && !isFirstLoad && !TextUtils.isEmpty(viewName) && Preferences.getInstance().isEnabled("DTF")) {
			Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(viewName, topicId, deepLink, null, language, isFromMagazine));
		}
	}

	/**
	 * Message cards are recognised by fixed ids: "socialSignInMsg" opens sign-in and logs,
	 * "socialEmptyMsg" opens discovery; any other id does nothing.
	 */
	@Override
	public void onPrimaryButtonClick(Post story, int position) {
		if(story != null) {
			if(story.getId().equalsIgnoreCase("socialSignInMsg")) {
				onSignInRequest();
				Analytics.getInstance().track(AnalyticsEvents.namedEventParams("socialSigninTap", topicId, viewName, language));
			} else if(story.getId().equalsIgnoreCase("socialEmptyMsg")) {
				onDiscover();
			}
		}
	}

	/**
	 * Chooses an empty-state card by connectivity first and then feed type, renders it below the
	 * app bar, and ends the first-load phase. Every branch assigns emptyCard, so the shared steps
	 * after the chain always have a card.
	 */
	public void showEmptyCard() {
		if(coordinatorLayout == null || !isAdded()) {
			return;
		}

		// The message card is the default type; the topic and source branch changes it to a retry
		// card on 2G.
		CardViewType cardType = CardViewType.MESSAGE_CARD;
		StoryCardView emptyCard;
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			String title = ResourceUtils.getString(getContext(), R.string.dialog_title_offline);
			emptyCard = ResourceUtils.createCard(getContext(), CardViewType.RETRY_CARD, title, null, "noInternet");
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("favourite")) {
			String title = ResourceUtils.getString(getContext(), R.string.savedtories_signined_title);
			String text = ResourceUtils.getString(getContext(), R.string.savedtories_signined_text);
			String icon = "/assets/images/save.png";
			if(AppFlavor.getInstance().isCelebPlus()) {
				icon = null;
			}
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, text, icon);
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("likedstories")) {
			String title = ResourceUtils.getString(getContext(), R.string.likedstories_title);
			String text = ResourceUtils.getString(getContext(), R.string.likedstories_text);
			String icon = "/assets/images/like.png";
			if(AppFlavor.getInstance().isCelebPlus()) {
				icon = null;
			}
			// Liked stories of some other signed-in user's profile show a friends message without
			// text or icon.
			if(SessionManager.getInstance().isLoggedIn() && StringUtils.hasText(userId)
					&& !userId.equals(SessionManager.getInstance().getUser().getUserId())) {
				title = ResourceUtils.getString(getContext(), R.string.likedStories_Friends_Message);
				text = null;
				icon = null;
			}
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, text, icon);
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("published")) {
			String title = ResourceUtils.getString(getContext(), R.string.publishedStories_text1);
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, null, null);
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("myStories")) {
			String title = ResourceUtils.getString(getContext(), R.string.mystories_title);
			String icon = "/assets/images/write_story.png";
			if(AppFlavor.getInstance().isCelebPlus()) {
				icon = null;
			}
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, null, icon);
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("sharedwithmz")) {
			// Signed-out users on the shared-with feed get a SocialSigninCard, the type
			// removeMessageCards later takes away.
			if(SessionManager.getInstance().isLoggedIn()) {
				String title = ResourceUtils.getString(getContext(), R.string.shared_with_you_title_on_signin);
				String text = ResourceUtils.getString(getContext(), R.string.shared_with_you_text_on_signin);
				emptyCard = ResourceUtils.createCard(getContext(), cardType, title, text, null);
			} else {
				String title = ResourceUtils.getString(getContext(), R.string.shared_with_you_title);
				String text = ResourceUtils.getString(getContext(), R.string.shared_with_you_text);
				SocialSigninCard socialSigninCard = new SocialSigninCard(getContext(), title, text, null, this);
				socialSigninCard.setCardType(cardType);
				emptyCard = socialSigninCard;
			}
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("followingmzfeed")) {
			if(SessionManager.getInstance().isLoggedIn()) {
				String title = ResourceUtils.getString(getContext(), R.string.following_users_title_on_signin);
				String text = ResourceUtils.getString(getContext(), R.string.following_users_text_on_signin);
				emptyCard = ResourceUtils.createCard(getContext(), cardType, title, text, null);
			} else {
				String title = ResourceUtils.getString(getContext(), R.string.following_users_title);
				String text = ResourceUtils.getString(getContext(), R.string.following_users_text);
				emptyCard = ResourceUtils.createCard(getContext(), cardType, title, text, null);
			}
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("mzP")) {
			String title = ResourceUtils.getString(getContext(), R.string.empty_magazine_message);
			String text = null;
			String icon = "/assets/images/post_story.png";
			// Posts pages are recognised by the isPostsPage flag or a topicId containing "-post".
			// A signed-in user whose id is "u1" sees the own-posts message for topicId "u1-post"
			// and the friends message for any other posts page; magazines that are not posts pages
			// keep the default message without an icon.
			if(isPostsPage
					|| (StringUtils.hasText(topicId) && topicId.contains("-post"))) {
				if(SessionManager.getInstance().isLoggedIn()) {
					if(StringUtils.hasText(topicId) && topicId.equalsIgnoreCase(SessionManager.getInstance().getUser().getUserId() + "-post")) {
						title = ResourceUtils.getString(getContext(), R.string.empty_posts_title);
						text = ResourceUtils.getString(getContext(), R.string.empty_posts_message);
						if(AppFlavor.getInstance().isCelebPlus()) {
							icon = null;
						}
					} else {
						title = ResourceUtils.getString(getContext(), R.string.empty_friends_posts_message);
						icon = null;
					}
				} else {
					title = ResourceUtils.getString(getContext(), R.string.empty_posts_title);
					text = ResourceUtils.getString(getContext(), R.string.empty_posts_message);
					if(AppFlavor.getInstance().isCelebPlus()) {
						icon = null;
					}
				}
			} else {
				icon = null;
			}
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, text, icon);
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("topic")
				|| feedType.equalsIgnoreCase("source")) {
			String title;
			// A 2G connection gets the error text plus a suggestion to try another topic, on a
			// retry card.
			if(NetworkManager.getInstance(getContext()).getConnectionType().equalsIgnoreCase("2G")) {
				title = Strings.joinedBuilder(ResourceUtils.getString(getContext(), R.string.error_message_text), "\n")
						.append(ResourceUtils.getString(getContext(), R.string.try_another_topic)).toString();
				cardType = CardViewType.RETRY_CARD;
			} else {
				title = ResourceUtils.getString(getContext(), R.string.stories_not_available);
			}
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, null, null);
			emptyCard.setListener(this);
		} else if(feedType.equalsIgnoreCase("appnotifications")) {
			String title = ResourceUtils.getString(getContext(), R.string.notifications_not_available);
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, null, null);
			emptyCard.setListener(this);
		} else {
			String title = ResourceUtils.getString(getContext(), R.string.stories_not_available);
			emptyCard = ResourceUtils.createCard(getContext(), cardType, title, null, null);
			emptyCard.setListener(this);
		}

		emptyCard.setCardStyle(SettingsModel.getInstance().getSettings().getScrollMode());
		emptyCard.render();
		// isFirstLoad is cleared here as well, so an empty feed does not keep re-entering the
		// first-load paths in setUserVisibleHint and loadIfVisible.
		isFirstLoad = false;
		trackFeedView();
		updateFooter();

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, appBar.getId());
		emptyCard.setLayoutParams(params);
		coordinatorLayout.addView(emptyCard);
		// The full-screen progress is hidden so the card is not left beneath a spinner.
		progressContainer.setVisibility(View.GONE);

		if(refreshIndicatorLayout != null) {
			hideRefreshIndicator();
		}
	}

	/**
	 * Offline taps only toast. With restricted posting, a user who is not a writer always gets the
	 * add-story dialog and no event is logged. On saved or liked feeds a signed-in user goes to
	 * the add-to-magazines screen with the story id, and a signed-out user goes to sign-in. Every
	 * other feed gets the dialog. Those last two cases log the tap.
	 */
	@Override
	public void addToMagazine(Post story, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
		} else {
			UserProfile loggedUser = SessionManager.getInstance().getUser();
			if(AppFlavor.getInstance().isRestrictedPosting() && (loggedUser == null || !loggedUser.isWriter())) {
				AddStoryDialog dialogFragment = new AddStoryDialog();
				dialogFragment.init(this, story, position);
				dialogFragment.setLanguage(language);
				dialogFragment.setSource(viewName);
				dialogFragment.show(getActivity().getSupportFragmentManager(), dialogFragment.getTag());
				return;
			}

			if(StringUtils.hasText(feedType) &&
					(feedType.equalsIgnoreCase("favourite") ||
							feedType.equalsIgnoreCase("likedstories"))) {
				if(SessionManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent(getActivity(), AddStoryToMagazinesActivity.class);
					intent.putExtra("lang", language);
					intent.putExtra("link", story.getId());
					AddStoryToMagazinesActivity.start(getActivity(), intent);
				} else {
					SigninActivity.start(getActivity());
				}
			} else {
				AddStoryDialog dialogFragment = new AddStoryDialog();
				dialogFragment.init(this, story, position);
				dialogFragment.setLanguage(language);
				dialogFragment.setSource(viewName);
				dialogFragment.show(getActivity().getSupportFragmentManager(), dialogFragment.getTag());
			}
			Analytics.getInstance().track(AnalyticsEvents.namedEventParams("addStoryToMagazineTap", null, viewName, language));
		}
	}

	/**
	 * Parses the feed's sponsored JSON array and keeps the result only while attached. When feed
	 * and view are both ready it is inserted at once and adsApplied is set, which also makes a
	 * later applyAdsIfReady skip until setAdsConfig clears the flag. A parse failure is printed
	 * and leaves the previous sponsored config in place.
	 */
	public void loadSponsoredAds() {
		if(StringUtils.hasText(feedData.getSponsoredJson())) {
			try {
				KeyValueMap config = FeedParser.parseFeed(new JSONArray(feedData.getSponsoredJson()));
				if(getContext() != null) {
					sponsoredAds = config;
					if(feedReady && viewReady) {
						if(sponsoredAds != null) {
							adsApplied = true;
							insertSponsoredAds(sponsoredAds, storyIds);
						}
					}
				}
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Logs only positions 1 and 2 and every multiple of 5, 0 included: 7 is skipped, 10 is logged.
	 */
	@Override
	public void onStoryShown(Post story, int position) {
		if(position == 1 || position == 2 || position % 5 == 0) {
			Analytics analytics = Analytics.getInstance();
			String hash = story.getId();
			Map map = Strings.eventMap("en", "storyShown", "et", "user");
			map.put("h", hash);
			if(!TextUtils.isEmpty(language)) {
				map.put("l", language);
			}
			map.put("pos", String.valueOf(position));
			if(!TextUtils.isEmpty(viewName)) {
				map.put("vn", viewName);
			}
			analytics.track(map);
		}
	}

	/**
	 * Cancels the page-load task and destroys the current ad, and unregisters this fragment from
	 * the ad manager so no ad callbacks arrive after destruction.
	 */
	@Override
	public void onDestroy() {
		if(feedLoadTask != null) {
			feedLoadTask.cancel(true);
		}
		if(adManager != null) {
			adManager.destroyCurrentAd();
			adManager.unregisterListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The listeners onViewCreated added to the long-lived caches go with the view.
		if(feedType != null && feedType.equals("mzP") && StringUtils.hasText(topicId) && isPostsPage) {
			MyMagazineCache.getInstance(AppContext.userId(), language).removeListener(magazineListener);
		}
		// The settings callback is removed unconditionally, though onViewCreated adds it only for
		// the "foryou" and "followingmzfeed" feeds.
		SettingsModel.getInstance().removeCallback(configListener);
		if(feedType != null && feedType.equals("favourite") && isSavedPage) {
			FeedFactory.getFavourite().removeListener(favouriteListener);
		}
		super.onDestroyView();
	}

	/**
	 * Starts loading the next page when online. With restricted posting only the two for-you feeds
	 * page. The loader needs a type and the feed must report more data. The pagination key is
	 * written into the feed info before the task is built, so the task asks for the following
	 * page.
	 */
	public void loadFeedPage() {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			return;
		}

		if(!feedType.equalsIgnoreCase("foryou") && !feedType.equalsIgnoreCase("Eforyou") && AppFlavor.getInstance().isRestrictedPosting()) {
			return;
		}

		if(feedState != null && !TextUtils.isEmpty(feedState.getFeedInfo().getType())) {
			String nextPageKey = StringUtils.hasText(feedData.getPaginationKey()) ? feedData.getPaginationKey() : null;
			if(!feedData.hasMore()) {
				return;
			}

			feedState.getFeedInfo().setNextPageKey(nextPageKey);

			// A slot config cached for that page key is applied before any request, so ads for the
			// page can be ready when the stories arrive.
			SlotConfigCache ads = com.pelneto.managers.FeedCache.load(nextPageKey);
			if(ads != null) {
				setAdsConfig(ads);
			}

			// A fresh cached config means no request is made. An expired one builds the task with
			// null in place of this fragment, and a missing one builds it with this fragment, so
			// only the second case delivers results here.
			if(ads == null || ads.isExpired()) {
				if(feedLoadTask == null || feedLoadTask.getStatus() == AsyncTask.Status.FINISHED) {
					if(ads != null) {
						feedLoadTask = new LoadDataTask(null, feedState.getFeedInfo(), feedDataSource);
					} else {
						feedLoadTask = new LoadDataTask(this, feedState.getFeedInfo(), feedDataSource);
					}
					feedLoadTask.executeOnExecutor(HttpClient.executor, new String[0]);
				}
			}
		}
	}

	/**
	 * HttpClient.init() runs before its executor is used to send the report.
	 */
	@Override
	public void reportStory(Post story, int position) {
		if(NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), "Reported.");
			ReportTarget reportTarget = new ReportTarget();
			AsyncTask reportLinkTask = new ReportLinkTask(reportTarget, story.getId());
			HttpClient.init();
			reportLinkTask.executeOnExecutor(HttpClient.executor, new String[0]);
		} else {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
		}
	}

	/**
	 * Online: marks data changed, scrolls to the top, puts a prefetched ad at position 1, hides
	 * the banner and starts a forced, visible load. Offline: clears dataChanged, toasts and ends
	 * the refresh indicator.
	 */
	public void reloadFeed() {
		if(NetworkManager.getInstance(getContext()).isConnected()) {
			dataChanged = true;
			reloading = true;
			loadedCount = 0;
			if(recyclerView != null) {
				recyclerView.scrollToPosition(0);
				insertPrefetchedAd(1);
			}
			hideNewStories();
			startLoad(true, false);
		} else {
			dataChanged = false;
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			setRefreshing(false);
		}
	}

	/**
	 * Logs a story tap and opens the content directly, skipping the external-link and action-card
	 * checks in openStory.
	 */
	@Override
	public void openOriginalPost(Post story, int position) {
		try {
			String hash = story.getId();
			Analytics.getInstance().track(AnalyticsEvents.storyTapParams(hash, viewName, story.getLanguage()));
			openStoryContent(story);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Removes only children that are SocialSigninCard instances; other empty-state cards added by
	 * showEmptyCard stay in the layout.
	 */
	public void removeMessageCards() {
		int childCount = coordinatorLayout.getChildCount();
		// Walk backwards so removals do not shift the children still to be checked
		for(int index = childCount - 1; index >= 0; index--) {
			if(coordinatorLayout.getChildAt(index) instanceof SocialSigninCard) {
				coordinatorLayout.removeViewAt(index);
				coordinatorLayout.invalidate();
			}
		}
	}

	/**
	 * Reports the feedback card with "no" for "likeThisApp" and opens FeedbackActivity; a failed
	 * report is printed and the screen still opens.
	 */
	@Override
	public void onFeedbackClick(Post story, int position) {
		try {
			String hash = story.getId();
			new FeedCardReporter(feedState.getFeedInfo(), feedDataSource).report(story, hash, "no", "likeThisApp");
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		Analytics.getInstance().track(AnalyticsEvents.likeThisAppParams("no", viewName, language));
		FeedbackActivity.start(getActivity(), false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// hostActivity must be set first because later steps, and every UI-thread post in this
		// class, use it.
		hostActivity = getActivity();
		progressContainer = (LinearLayout) view.findViewById(R.id.progress_container);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
		refreshIndicatorLayout = (LinearLayout) view.findViewById(R.id.refresh_indicator_layout);
		newStoriesLayout = (LinearLayout) view.findViewById(R.id.newStoriesContainer);
		refreshNewStoriesContainer = (LinearLayout) view.findViewById(R.id.refresh_newStoriesContainer);
		refreshProgressContainer = (LinearLayout) view.findViewById(R.id.refresh_progress_container);
		refreshIndicatorText = (CustomTextView) getView().findViewById(R.id.refresh_indicator_text);
		CustomTextView refreshLayoutBtn = (CustomTextView) view.findViewById(R.id.refresh_layout_btn_txt);
		progressText = (CustomTextView) view.findViewById(R.id.progress_text);
		contentLoader = (ProgressBar) view.findViewById(R.id.content_loader);
		searchIcon = (ImageView) view.findViewById(R.id.search_icon);
		notificationsIcon = (ImageView) view.findViewById(R.id.notifications_icon);
		settingsIcon = (ImageView) view.findViewById(R.id.settings_icon);
		locationIcon = (ImageView) view.findViewById(R.id.location_icon);
		headerTextIcon = (ImageView) view.findViewById(R.id.header_text_icon);
		headerTextIconWrapper = (LinearLayout) view.findViewById(R.id.header_text_icon_wrapper);
		container = view.findViewById(R.id.container);
		appBar = view.findViewById(R.id.appbar);
		headerTitle = view.findViewById(R.id.headerTitle);
		toolbarDivider = view.findViewById(R.id.toolbar_divider);

		// Arguments are required here; a missing key falls back to null, false or 0, "lang" falls
		// back to the settings language, and "userid" falls back to "nwI".
		topic = getArguments().getString("topic");
		viewName = getArguments().getString("viewName");
		language = getArguments().getString("lang", SettingsModel.getInstance().getSettings().getLanguage());
		topicId = getArguments().getString("topicId");
		feedType = getArguments().getString("type");
		deepLink = getArguments().getString("link");
		showWritersFab = getArguments().getBoolean("showWritersFAB", false);
		userId = getArguments().getString("userid");
		isPostsPage = getArguments().getBoolean("isPostsPage");
		isSavedPage = getArguments().getBoolean("isSavedPage");
		if(TextUtils.isEmpty(userId)) {
			userId = getArguments().getString("nwI");
		}
		isFromRelated = getArguments().getBoolean("isFromRelated");
		isPelnetoDigest = getArguments().getBoolean("isPelnetoDigest");
		isFromMagazine = getArguments().getBoolean("isFromMagazine");
		isBuzzNative = getArguments().getBoolean("buzznative");
		newUser = getArguments().getBoolean("isNewUser");
		showRemoveMenuItem = getArguments().getBoolean("showMzremoveStoryMenuItem", false);
		tabPosition = getArguments().getInt("tabPosition");
		subtabPosition = getArguments().getInt("subtabPosition");
		authorSubscribed = getArguments().getBoolean("isAuthorSubscribed");
		showBigCardView = getArguments().getBoolean("showBigCardView");

		if(getArguments().containsKey("q")) {
			searchQuery = getArguments().getString("q");
		}

		// Clears the shared video-playing preferences so state left by another screen does not
		// make onPause stop a video that belongs elsewhere.
		Preferences.getInstance().putInt("positionvideo", -1);
		Preferences.getInstance().putBoolean("videoPlaying", false);
		Preferences.getInstance().putString("videoPlayinginView", null);

		// Without a link the "hash" argument names the story.
		if(TextUtils.isEmpty(deepLink)) {
			deepLink = getArguments().getString("hash");
		}

		// "followingmzfeed" always uses big cards, whatever the argument said.
		if(feedType != null && "followingmzfeed".equalsIgnoreCase(feedType)) {
			showBigCardView = true;
		}

		// The header is built only when "showHeader" is true; otherwise the app bar keeps its
		// layout state and no header listeners are set.
		if(getArguments().getBoolean("showHeader", false)) {
			appBar.setVisibility(View.VISIBLE);
			// On for-you feeds in the isCelebPlus() or minimal theme, the header shows the icon
			// wrapper instead of the text title.
			if(feedType != null && (AppFlavor.getInstance().isCelebPlus() || AppFlavor.getInstance().isMinimalTheme()) && ("foryou".equalsIgnoreCase(feedType) || "Eforyou".equalsIgnoreCase(feedType))) {
				headerTitle.setVisibility(View.GONE);
				headerTextIconWrapper.setVisibility(View.VISIBLE);
			} else {
				headerTitle.setGravity(Gravity.CENTER);
				headerTitle.setVisibility(View.VISIBLE);
				headerTextIconWrapper.setVisibility(View.GONE);
			}

			// Only "foryou" shows location and notifications; isCelebPlus() swaps notifications
			// for settings, and every other feed hides all four icons.
			if(feedType != null && "foryou".equalsIgnoreCase(feedType)) {
				searchIcon.setVisibility(View.GONE);
				locationIcon.setVisibility(View.VISIBLE);
				notificationsIcon.setVisibility(View.VISIBLE);
				if(settingsIcon != null) {
					settingsIcon.setVisibility(View.GONE);
				}
				if(AppFlavor.getInstance().isCelebPlus()) {
					if(settingsIcon != null) {
						settingsIcon.setVisibility(View.VISIBLE);
					}
					notificationsIcon.setVisibility(View.GONE);
				}
			} else {
				searchIcon.setVisibility(View.GONE);
				locationIcon.setVisibility(View.GONE);
				notificationsIcon.setVisibility(View.GONE);
				if(settingsIcon != null) {
					settingsIcon.setVisibility(View.GONE);
				}
			}

			// Only the listed feed types get a header title, the last two as fixed English text;
			// other types keep the layout's text.
			if(!TextUtils.isEmpty(feedType)) {
				if(feedType.equalsIgnoreCase("foryou")) {
					headerTitle.setText(ResourceUtils.getString(getContext(), R.string.action_follow_topic));
				} else if(feedType.equalsIgnoreCase("topvideos")) {
					headerTitle.setText(ResourceUtils.getString(getContext(), R.string.home_tab_videos));
				} else if(feedType.equalsIgnoreCase("followingmzfeed")) {
					headerTitle.setText(ResourceUtils.getString(getContext(), R.string.home_tab_subscriptions));
				} else if(feedType.equalsIgnoreCase("appnotifications")) {
					headerTitle.setText(ResourceUtils.getString(getContext(), R.string.notificationsCategory_title));
				} else if(feedType.equalsIgnoreCase("nativebuzz")) {
					headerTitle.setText("Celebrity Top Tweets");
				} else if(feedType.equalsIgnoreCase("celebforyou")) {
					headerTitle.setText("Celebrity");
				}
				headerTitle.setLanguage(language, 1);

				// In the isCelebPlus() and minimal themes the header icon takes the tap; in other
				// themes the whole app bar does.
				if(AppFlavor.getInstance().isCelebPlus() || AppFlavor.getInstance().isMinimalTheme()) {
					headerTextIcon.setOnClickListener(new RefreshClickListener(this));
				} else {
					appBar.setOnClickListener(new RetryClickListener(this));
				}
				if(locationIcon != null) {
					locationIcon.setOnClickListener(new LocationClickListener(this));
				}
				if(searchIcon != null) {
					searchIcon.setOnClickListener(new SearchClickListener(this));
				}
				if(notificationsIcon != null) {
					notificationsIcon.setOnClickListener(new NotificationsClickListener(this));
				}
				if(settingsIcon != null) {
					settingsIcon.setOnClickListener(new SettingsClickListener(this));
				}
			}
		}

		int colorRefreshText;
		int colorIndicatorText;
		int colorHeader;
		int colorHeaderTitle;
		int themedColor;
		int colorLocation;
		int colorIcons;

		// Dark mode picks a dark palette, with primaryColor replacing white for the header title
		// in the isCelebPlus() lite app and for icons in isCelebPlus().
		if(Strings.isDarkMode()) {
			colorRefreshText = ContextCompat.getColor(getContext(), R.color.about_us_textColor);
			colorIndicatorText = ContextCompat.getColor(getContext(), R.color.feed_refresher_text_dark);
			colorHeader = ContextCompat.getColor(getContext(), R.color.inner_tabs_bg_dark);
			colorHeaderTitle = ContextCompat.getColor(getContext(), R.color.White);
			if(AppFlavor.getInstance().isLiteApp() && AppFlavor.getInstance().isCelebPlus()) {
				colorHeaderTitle = ContextCompat.getColor(getContext(), R.color.primaryColor);
			}
			toolbarDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_dark);
			themedColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
			colorLocation = ContextCompat.getColor(getContext(), R.color.category_tab_selected_dark);
			colorIcons = ContextCompat.getColor(getContext(), R.color.White);
			if(AppFlavor.getInstance().isCelebPlus()) {
				colorIcons = ContextCompat.getColor(getContext(), R.color.primaryColor);
			}
		} else {
			colorRefreshText = ContextCompat.getColor(getContext(), R.color.White);
			colorIndicatorText = ContextCompat.getColor(getContext(), R.color.feed_refresher_text_light);
			colorHeader = ContextCompat.getColor(getContext(), R.color.White);
			colorHeaderTitle = ContextCompat.getColor(getContext(), R.color.Black);
			toolbarDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_light);
			themedColor = ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
			colorLocation = ContextCompat.getColor(getContext(), R.color.Black);
			colorIcons = ContextCompat.getColor(getContext(), R.color.primaryColor);
		}

		// Minimal and flat themes paint the header with the list background color instead of the
		// header color.
		if(AppFlavor.getInstance().isMinimalTheme() || AppFlavor.getInstance().isFlatTheme()) {
			colorHeader = themedColor;
		}

		progressText.setTextColor(colorRefreshText);
		progressContainer.setVisibility(View.GONE);
		refreshIndicatorLayout.setBackgroundColor(themedColor);
		AppContext.density();
		refreshIndicatorLayout.setElevation(0.0F);
		refreshIndicatorText.setTextColor(colorIndicatorText);
		// "foryou" tints notifications and settings with the icon color; other feeds use the
		// location color for them.
		if(getArguments().getBoolean("showHeader", false)) {
			appBar.setBackgroundColor(colorHeader);
			headerTitle.setTextColor(colorHeaderTitle);
			PorterDuffColorFilter textColorFilter = new PorterDuffColorFilter(colorLocation, PorterDuff.Mode.SRC_ATOP);
			PorterDuffColorFilter iconsFilter = new PorterDuffColorFilter(colorIcons, PorterDuff.Mode.SRC_ATOP);
			searchIcon.setColorFilter(iconsFilter);
			if(StringUtils.hasText(feedType) && feedType.equalsIgnoreCase("foryou")) {
				notificationsIcon.setColorFilter(iconsFilter);
				if(settingsIcon != null) {
					settingsIcon.setColorFilter(iconsFilter);
				}
			} else {
				notificationsIcon.setColorFilter(textColorFilter);
				if(settingsIcon != null) {
					settingsIcon.setColorFilter(textColorFilter);
				}
			}
			locationIcon.setColorFilter(iconsFilter);
			headerTextIcon.setColorFilter(iconsFilter);
		}

		// Subclasses build their list here, after the shared views and colors are set; feedState
		// is assigned only after it returns.
		setupViews(view);

		if(deepLink == null) {
			deepLink = getArguments().getString("hash");
		}

		// The key is built after deepLink has its final value. It selects the shared FeedLoader for
		// this feed.
		FeedKey fk = new FeedKey(feedType, topicId, deepLink, language);
		fk.setUserId(userId);
		if(!TextUtils.isEmpty(searchQuery)) {
			fk.setId(searchQuery);
		}
		feedState = FeedFactory.create(fk);

		// magazineListener is registered only for a signed-in user on an "mzP" posts page with a
		// topic id.
		if(SessionManager.getInstance().isLoggedIn()) {
			if(feedType != null && feedType.equals("mzP") && StringUtils.hasText(topicId) && isPostsPage) {
				MyMagazineCache.getInstance(AppContext.userId(), language).addListener(magazineListener);
			}
		}

		if(feedType != null && (feedType.equalsIgnoreCase("foryou") || feedType.equalsIgnoreCase("followingmzfeed"))) {
			SettingsModel.getInstance().addCallback(configListener);
		}

		if(feedType != null && feedType.equals("favourite") && isSavedPage) {
			FeedFactory.getFavourite().addListener(favouriteListener);
		}

		// If fragment becomes visible before view is created, hence load immediately
		if(userVisible || getArguments().containsKey("renderView")) {
			// The package's FeedLoadTask starts here with true, unlike the false passed from
			// setUserVisibleHint.
			new FeedLoadTask(this, true).executeOnExecutor(HttpClient.executor, new String[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feed fragments contribute no options menu.
		setHasOptionsMenu(false);
	}

	/**
	 * The "sforyou" feed opens the picker with the settings country code; other feeds pass null.
	 */
	@Override
	public void onFollowTopicsClick(Post story, int position) {
		if(feedType.equalsIgnoreCase("sforyou")) {
			UserSettings settings = SettingsModel.getInstance().getSettings();
			TopicsSourcesTabbedActivity.launch(getActivity(), true, settings.getCountryCode());
		} else {
			TopicsSourcesTabbedActivity.launch(getActivity(), true, null);
		}

		Analytics analytics = Analytics.getInstance();
		Map map = Strings.eventMap("en", "addInterestsCardTap", "et", "user");
		map.put("vn", viewName);
		analytics.track(map);
	}

	/**
	 * Opening a magazine by id needs a signed-in user and uses startWithDownload, so the magazine
	 * is fetched by id.
	 */
	@Override
	public void onMagazineClicked(String magazineId, int position) {
		if(!SessionManager.getInstance().isLoggedIn()) {
			onSignInRequest();
			return;
		}
		MagazineDetailActivity.startWithDownload(getActivity(), magazineId);
		Analytics.getInstance().track(AnalyticsEvents.namedEventParams("magazineNameTap", magazineId, viewName, language));
	}

	/**
	 * Opens the magazine carried as the story's media; a story with no media does nothing after
	 * sign-in.
	 */
	@Override
	public void onMzNameClicked(Post story, int position) {
		if(!SessionManager.getInstance().isLoggedIn()) {
			onSignInRequest();
			return;
		}

		Magazine magazine = story.getMedia();
		if(magazine != null) {
			MagazineDetailActivity.start(getActivity(), magazine, magazine.getOwnerId(), true, magazine.isPrivate());
			Analytics.getInstance().track(AnalyticsEvents.namedEventParams("magazineNameTap", magazine.getMagazineId(), viewName, language));
		}
	}

	/**
	 * Reports impressions by card kind, checked in order: share, rating and feedback cards are
	 * logged and reported as "shown", ads add one to the persisted "adShownCount" and log,
	 * sponsored posts only log. Any exception goes to Analytics.reportError.
	 */
	@Override
	public void onCardShown(Post story, int position) {
		try {
			String hash = story.getId();
			FeedCardReporter reporter = new FeedCardReporter(feedState.getFeedInfo(), feedDataSource);
			if(android.support.v4.media.session.MiscUtils.isSharingPost(story)) {
				Analytics.getInstance().track(AnalyticsEvents.tellAFriendParams("shown", viewName, language));
				reporter.report(story, hash, "shown", "tellAFriend");
			} else if(android.support.v4.media.session.MiscUtils.isRatingPost(story)) {
				Analytics.getInstance().track(AnalyticsEvents.rateThisAppParams("shown", viewName, language));
				reporter.report(story, hash, "shown", "rateThisApp");
			} else if(android.support.v4.media.session.MiscUtils.isLikeFeedbackPost(story)) {
				Analytics.getInstance().track(AnalyticsEvents.likeThisAppParams("shown", viewName, language));
				reporter.report(story, hash, "shown", "likeThisApp");
			} else if(android.support.v4.media.session.MiscUtils.isAdvertisement(story)) {
				Preferences preferences = Preferences.getInstance();
				preferences.putInt("adShownCount", preferences.getInt("adShownCount") + 1);
				Analytics.getInstance().track(AnalyticsEvents.adShownParams(story.getId(), viewName, position, language));
			} else if(android.support.v4.media.session.MiscUtils.isSponsoredPost(story)) {
				Analytics.getInstance().track(AnalyticsEvents.sponsoredAdShownParams(story.getId(), viewName, position, language));
			}
		} catch(Exception exception) {
			Analytics.reportError();
		}
	}

	/**
	 * Shows a given feed at once, treating null as an empty Feed and keeping a clone. Empty data
	 * gets the empty card. Otherwise the state becomes LOADED, story ids are cleared, onDataReady
	 * lets the subclass redraw, and leftover sign-in cards are removed.
	 */
	public void setFeedData(Feed feedData) {
		dataChanged = false;

		if(feedData == null) {
			feedData = new Feed();
		}

		this.feedData = (Feed) feedData.clone();

		if(this.feedData.isEmpty()) {
			showEmptyCard();
		} else {
			loadState = LoadState.LOADED;
			feedReady = true;
			isFirstLoad = false;
			storyIds = new ArrayList<>();
			lastStoryId = null;
			onDataReady();

			removeMessageCards();

			// A non-negative "exitIntTime" value is seconds until ExitIntervalRunnable runs: 30
			// gives a 30000 ms delay; negative values schedule nothing.
			int exitInterval = Preferences.getInstance().getInt("exitIntTime");

			if(exitInterval >= 0) {
				new Handler().postDelayed(new ExitIntervalRunnable(this), TimeUnit.SECONDS.toMillis(exitInterval));
			}
		}

		// New users' events are flushed right away instead of waiting for a batch.
		if(newUser) {
			Analytics.getInstance().flush();
		}
	}

	/**
	 * Ad cards are ignored. A "shr-" prefix is removed and written back into the story, so
	 * "shr-abc" becomes "abc" for this and later uses. Videos open the player with the story link,
	 * journal photos open the first media image, and other stories open TextWebRelBuzzActivity,
	 * with true only inside the full-story and photo-detail feeds.
	 */
	public void openStoryContent(Post story) {
		try {
			if(story.getAdInfo() != null) {
				return;
			}
			String hash = story.getId();
			if(story.getId().startsWith("shr-")) {
				hash = story.getId().replace("shr-", "");
				story.setId(hash);
			}
			DeviceInfo.getInstance().stopPlayback();
			if(story.getTypeName().equalsIgnoreCase(CardType.VIDEO.toString())) {
				VideoViewActivity.start(getActivity(), story.getLink(), story.getId(), null);
			} else if(story.getTypeName().equalsIgnoreCase(CardType.JRN_PHOTO.toString())) {
				String source = story.getSourceMeta() != null ? story.getSourceMeta().getName() : "Image View";
				ImageViewActivity.start(getActivity(), story.getId(), story.getMediaList().get(0).getUrl(), story.getTitle(), source);
			} else if(!feedType.equals("news360") && !feedType.equals("photo360") && !feedType.equals("Video360")
					&& !feedType.equalsIgnoreCase("fullstory") && !feedType.equals("photodetail")
					&& !feedType.equalsIgnoreCase("Video360")) {
				TextWebRelBuzzActivity.start(getActivity(), hash, -1, false);
			} else {
				TextWebRelBuzzActivity.start(getActivity(), hash, -1, true);
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Signed-in users open discovery for their own id with 2; signed-out users go to sign-in and
	 * the tap is logged.
	 */
	@Override
	public void onDiscover() {
		if(SessionManager.getInstance().isLoggedIn()) {
			DiscoverActivity.start(getActivity(), AppContext.userId(), 2);
		} else {
			SigninActivity.start(getActivity());
			Analytics.getInstance().track(AnalyticsEvents.namedEventParams("discoverSigninTap", topicId, viewName, language));
		}
	}

	/**
	 * A swipe refresh removes sign-in cards first, so they do not remain over the list while the
	 * forced, visible load runs.
	 */
	@Override
	public void onRefresh() {
		removeMessageCards();
		startLoad(true, false);
	}

	/**
	 * Comments are only for signed-in users on "mzP" and "followingmzfeed" feeds. The target id is
	 * topicId, or on "followingmzfeed" the story's media magazine id, or the source id plus
	 * "-post" for "in-" and "tw-" stories.
	 */
	@Override
	public void openComments(Post story, int position) {
		if(!SessionManager.getInstance().isLoggedIn()) {
			onSignInRequest();
			return;
		}
		if(!feedType.equalsIgnoreCase("mzP") && !getFeedType().equalsIgnoreCase("followingmzfeed")) {
			return;
		}

		String currentMagazineId = topicId;
		if("followingmzfeed".equals(feedType)) {
			if(!story.getId().startsWith("in-") && !story.getId().startsWith("tw-")) {
				currentMagazineId = story.getMedia().getMagazineId();
			} else {
				currentMagazineId = story.getSourceId() + "-post";
			}
		}

		MagazineStore magazineStore = new MagazineStore();
		AuthorManager authorManager = new AuthorManager();
		String currentUserId = SessionManager.getInstance().getUser().getUserId();
		Author currentUser = authorManager.getAuthor(currentUserId);
		boolean followedUser = false;
		String posterName = null;
		boolean isUserPost;
		String posterId;
		Author posterUser;
		if(StringUtils.hasText(currentMagazineId) && currentMagazineId.endsWith("-post")) {
			//Its a user post
			isUserPost = true;
			// An id ending in "-post" is a user's post list; every "-post" is removed to get the
			// poster id, so "u7-post" gives "u7". Following is taken from the current user's
			// record, or fetched when that list is empty.
			posterId = currentMagazineId.replace("-post", "");
			posterUser = authorManager.getAuthor(posterId);
			if(posterUser != null) {
				posterName = posterUser.getDisplayName();
			}

			List posterIds;
			if(currentUser != null && StringUtils.isNotEmpty(currentUser.getFollowing())) {
				posterIds = currentUser.getFollowing();
			} else {
				posterIds = authorManager.fetchFollowing(currentUserId);
			}

			if(StringUtils.isNotEmpty(posterIds)) {
				followedUser = posterIds.contains(posterId);
			}
		} else {
			// For magazines, followed publishers are reloaded from the store only when the list is
			// empty and the device is online; the poster is the magazine owner, and both stay null
			// when the magazine cannot be loaded.
			MyInterests myInterests = MyInterests.forUser(currentUserId, SettingsModel.getInstance().getSettings().getLanguage());
			List followedIds = myInterests.getFollowedPublishers();

			if(StringUtils.isEmpty(followedIds) && NetworkManager.getInstance(getActivity()).isConnected()) {
				myInterests.loadFromStore();
				followedIds = myInterests.getFollowedPublishers();
			}

			Magazine magazine = magazineStore.loadMagazine(currentMagazineId, currentUserId);
			if(magazine != null) {
				posterId = magazine.getOwnerId();
				posterUser = authorManager.getAuthor(posterId);
				posterName = magazine.getName();
			} else {
				posterId = null;
				posterUser = null;
			}

			if(StringUtils.isNotEmpty(followedIds)) {
				// Check if user follows the magazine
				followedUser = followedIds.contains(currentMagazineId);
			}
			isUserPost = false;
		}

		List blockedIds;
		// The poster's groups list is used as the block list when it has entries; otherwise it is
		// fetched for the poster id.
		if(posterUser != null && StringUtils.isNotEmpty(posterUser.getGroups())) {
			blockedIds = posterUser.getGroups();
		} else {
			blockedIds = authorManager.fetchBlockedBy(posterId);
		}

		// The owner always passes the follow check. Non-followers get a followers-only toast and
		// blocked users a blocked toast, each naming the poster when known. Only users who pass
		// both checks reach the comments screen.
		if(!currentUserId.equals(posterId) && !followedUser) {
			if(isUserPost) {
				if(StringUtils.hasText(posterName)) {
					StringUtils.showToast(getActivity(), "Followers of " + posterName + " can only see or write the comments");
				} else {
					StringUtils.showToast(getActivity(), "Followers of this User can only see or write the comments");
				}
			} else if(StringUtils.hasText(posterName)) {
				StringUtils.showToast(getActivity(), "Followers of " + posterName + " can only see or write the comments");
			} else {
				StringUtils.showToast(getActivity(), "Followers of this magazine can only see or write the comments");
			}
		} else if(!StringUtils.isEmpty(blockedIds) && blockedIds.contains(currentUserId)) {
			if(isUserPost) {
				if(StringUtils.hasText(posterName)) {
					StringUtils.showToast(getActivity(), "You are blocked by " + posterName + ", so you won't be able to comment");
				} else {
					StringUtils.showToast(getActivity(), "You are blocked by the user, so you won't be able to comment");
				}
			} else if(StringUtils.hasText(posterName)) {
				StringUtils.showToast(getActivity(), "You are blocked by the owner of " + posterName + ", so you won't be able to comment");
			} else {
				StringUtils.showToast(getActivity(), "You are blocked by the owner of this magazine, so you won't be able to comment");
			}
		} else {
			CommentsListActivity.start(getActivity(), currentMagazineId, story.getId(), feedType);
		}
	}

	@Override
	public void onAdRefresh() {
		Log.d("NFEED FRAGMENT", "AdPoped");
	}

	/**
	 * Looks up the author by id and marks them followed in the MyInterests for this fragment's
	 * userId and language; an empty lookup does nothing.
	 */
	@Override
	public void followAuthor(String followUserId, int position) {
		MyInterests myInterests = MyInterests.forUser(userId, language);
		List users = new AuthorManager().getAuthors(Arrays.asList(new String[]{followUserId}));
		if(StringUtils.isNotEmpty(users)) {
			Author user = (Author) users.get(0);
			if(user != null) {
				myInterests.setUserFollowed(getContext(), user, true);
				Analytics.getInstance().track(AnalyticsEvents.followPeopleTapParams(viewName, user.getAuthorId()));
			}
		}
	}

	@Override
	public void onSignInRequest() {
		SigninActivity.start(getActivity());
	}

	/**
	 * Video stories log a top-video tap and others a top-story tap with position; both kinds then
	 * open through openStoryContent.
	 */
	@Override
	public void onStoryClick(Post story, int position) {
		try {
			String hash = story.getId();
			Map map = AnalyticsEvents.storyAnalyticsParams(story);
			if(story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())) {
				map.putAll(AnalyticsEvents.namedEventParams("topVideoTap", null, viewName, story.getLanguage()));
				Analytics.getInstance().track(map);
			} else {
				map.putAll(AnalyticsEvents.topStoryTapParams(hash, viewName, story.getLanguage(), position));
				Analytics.getInstance().track(map);
			}

			if(story.isSocialPost()) {
				openStoryContent(story);
			} else {
				openStoryContent(story);
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Records the refresh state. With a feed type and auto-refresh on, the cache-clearing runnable
	 * runs a second later, and a forced silent load starts when the feed is ready, even when
	 * called with false from onResume.
	 */
	public void onRefreshStateChanged(boolean flag) {
		isRefreshing = flag;
		if(StringUtils.hasText(feedType) && Preferences.getInstance().isAutoRefreshEnabled()) {
			uiHandler.postDelayed(new ClearCacheRunnable(this), 1000L);
			if(feedReady) {
				startLoad(true, true);
			}
		}
	}

	/**
	 * Magazine feeds log magazine share parameters with topic and topicId, other feeds plain share
	 * parameters; the dialog opens through shareStory(Post).
	 */
	@Override
	public void shareStory(Post story, int position) {
		try {
			String hash = story.getId();
			Map map = AnalyticsEvents.storyAnalyticsParams(story);
			if(isFromMagazine) {
				map.putAll(AnalyticsEvents.magazineArticleShareParams(hash, viewName, topic, topicId, story.getLanguage()));
				Analytics.getInstance().track(map);
			} else {
				map.putAll(AnalyticsEvents.shareParams(hash, viewName, story.getLanguage()));
			}
			Analytics.getInstance().track(map);
			shareStory(story);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Needs at least one media item. "video" stories open their first media URL in the player.
	 * BUZZ_VIDEO stories use the parent post's first media URL instead, and open it for result
	 * with request code 9000 only when that URL contains the one host string checked here.
	 */
	public void openVideo(Post story) {
		try {
			String hash = story.getId();
			if(!story.getMediaList().isEmpty()) {
				String videoUrl = story.getMediaList().get(0).getUrl();
				String type = story.getTypeName();
				if("video".equalsIgnoreCase(type)) {
					DeviceInfo.getInstance().stopPlayback();
					VideoViewActivity.start(getActivity(), videoUrl, hash, story.getLanguage());
				} else if(type.equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) && story.getParentPost() != null) {
					Post embeddedStory = story.getParentPost();
					String embeddedUrl;
					if(StringUtils.isNotEmpty(embeddedStory.getMediaList())) {
						embeddedUrl = embeddedStory.getMediaList().get(0).getUrl();
					} else {
						embeddedUrl = null;
					}
					if(StringUtils.hasText(embeddedUrl) && embeddedUrl.contains("www.youtube.com")) {
						Activity activity = getActivity();
						activity.startActivityForResult(VideoViewActivity.createIntent(activity, embeddedUrl, hash, story.getLanguage(), null, true), 9000);
					}
				}
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Mirrors likeStory: same offline check, toast before the call, and the same magazine-id rule
	 * for magazine feeds.
	 */
	@Override
	public void unlikeStory(Post story, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
			return;
		}
		try {
			String hash = story.getId();
			LikedStoriesFeed likeManager = FeedFactory.getLikedStories(story.getLanguage(), null);
			StringUtils.showToast(getContext(), "UnLiked");
			if(!isFromMagazine && !"followingmzfeed".equals(feedType)) {
				likeManager.unlike(story, null);
				Analytics.getInstance().track(AnalyticsEvents.storyUnlikedParams(hash, viewName, topicId, story.getLanguage()));
			} else {
				String magazineId = topicId;
				likeManager.unlike(story, "followingmzfeed".equals(feedType)
						? !story.getId().startsWith("in-") && !story.getId().startsWith("tw-") ? story.getMedia().getMagazineId() : story.getSourceId() + "-post"
						: magazineId);
				Analytics.getInstance().track(AnalyticsEvents.magazineStoryUnLikedParams(hash, viewName, topic, topicId, story.getLanguage()));
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Same attribution as openMetadata but logged as a tap with id, then opened through openStory.
	 */
	@Override
	public void onCardClicked(Post story, int position) {
		try {
			String hash = story.getId();
			Map map = AnalyticsEvents.storyAnalyticsParams(story);
			if(story.getMedia() != null) {
				map.putAll(AnalyticsEvents.storyTapWithIdParams(hash, viewName, story.getLanguage(), story.getMedia().getMagazineId(), true, position));
				Analytics.getInstance().track(map);
			} else {
				map.putAll(AnalyticsEvents.storyTapWithIdParams(hash, viewName, story.getLanguage(), topicId, isFromMagazine, position));
				Analytics.getInstance().track(map);
			}
			openStory(story, position);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Same follow lookup as openSource, for a user id given directly by the card.
	 */
	@Override
	public void openAuthorProfile(String tappedUserId, int position) {
		if(!SessionManager.getInstance().isLoggedIn()) {
			onSignInRequest();
			return;
		}
		AuthorManager authorManager = new AuthorManager();
		List loggedUsers = authorManager.getAuthors(Arrays.asList(new String[]{Strings.currentUserId()}));
		List followingUsers = new ArrayList<>();
		if(StringUtils.isNotEmpty(loggedUsers)) {
			Author loggedUser = (Author) loggedUsers.get(0);
			if(loggedUser != null) {
				followingUsers = loggedUser.getFollowing();
			}
		}
		boolean isFollowing = StringUtils.isNotEmpty(followingUsers) ? followingUsers.contains(tappedUserId) : false;
		List users = authorManager.getAuthors(Arrays.asList(new String[]{tappedUserId}));
		if(StringUtils.isNotEmpty(users)) {
			Author user = (Author) users.get(0);
			if(user != null) {
				FriendsActivity.start(getActivity(), user.getAuthorId(), isFollowing);
				Analytics.getInstance().track(AnalyticsEvents.namedEventParams("pofileImageOrNameTap", null, viewName, language));
			}
		}
	}

	/**
	 * Converts the tag to a Topic, opens it, and logs the tap with its topic id.
	 */
	@Override
	public void onRecommendedTopicTap(PostMeta tag, int position) {
		try {
			Topic recommendedTopic = android.support.v4.media.session.MiscUtils.postMetaToTopic(tag);
			TopicActivity.start(getActivity(), recommendedTopic, true, "topic");
			Analytics analytics = Analytics.getInstance();
			String recommendedTopicId = recommendedTopic.getTopicId();
			Map map = AnalyticsEvents.defaultParams();
			map.put("en", "recommendationTopicTap");
			map.put("et", "user");
			map.put("tId", recommendedTopicId);
			if(!TextUtils.isEmpty(viewName)) {
				map.put("vn", viewName);
			}
			analytics.track(map);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Mirrors followAuthor with followed set to false and an unfollow event.
	 */
	@Override
	public void unfollowAuthor(String unfollowUserId, int position) {
		MyInterests myInterests = MyInterests.forUser(userId, language);
		List users = new AuthorManager().getAuthors(Arrays.asList(new String[]{unfollowUserId}));
		if(StringUtils.isNotEmpty(users)) {
			Author user = (Author) users.get(0);
			if(user != null) {
				myInterests.setUserFollowed(getContext(), user, false);
				Analytics.getInstance().track(AnalyticsEvents.unfollowPeopleTapParams(viewName, user.getAuthorId()));
			}
		}
	}

	/**
	 * The text is the title, " | via ", the app name and a new line before the share URL: title
	 * "Rain" and app "X" give "Rain | via X" followed by the URL. Ids starting "tw-" set
	 * buzzShare. Position, view name and the story's language go into the arguments.
	 */
	public void shareStory(Post story) {
		try {
			String hash = story.getId();
			String appName = getString(R.string.app_name);
			String shareUrl = ShareIntentModel.getInstance(getContext()).getShareText(story);
			String text = story.getTitle() + " | via " + appName + " \n" + shareUrl;
			ShareDialogFragment shareDialog = new ShareDialogFragment();
			shareDialog.show(getActivity().getSupportFragmentManager(), shareDialog.getTag());
			Bundle bundle = new Bundle();
			bundle.putString("windowTitle", ResourceUtils.getLocalizedString(new Locale(language), R.string.action_share, getContext()));
			bundle.putString("subject", story.getTitle());
			bundle.putString("text", text);
			bundle.putString("hash", hash);
			bundle.putString("type", "share");
			bundle.putString("sharedFrom", "feed");
			bundle.putInt("tabPosition", tabPosition);
			bundle.putInt("subtabPosition", subtabPosition);
			bundle.putString("viewName", viewName);
			bundle.putString("lang", story.getLanguage());
			bundle.putString("shareUrl", shareUrl);
			bundle.putString("twUrl", shareUrl);
			if(story.getId() != null && story.getId().startsWith("tw-")) {
				bundle.putBoolean("buzzShare", true);
			}
			shareDialog.setArguments(bundle);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Adds the results to the loader's items and then runs reloadFeed, so the list goes back to
	 * the top and loads again; an empty or null list does nothing.
	 */
	public void updateStories(List results) {
		if(feedState != null && StringUtils.isNotEmpty(results)) {
			feedState.getItems().addAll(results);
			reloadFeed();
		}
	}

	/**
	 * Offline taps only toast; online, the tag is marked followed, stored in the current user's
	 * interests and logged.
	 */
	@Override
	public void onFollowTopic(PostMeta tag, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
		} else {
			try {
				Topic followedTopic = android.support.v4.media.session.MiscUtils.postMetaToTopic(tag);
				followedTopic.setFollowed(true);
				MyInterests.forUser(AppContext.userKey(), language).follow(followedTopic);
				Analytics analytics = Analytics.getInstance();
				String followedTopicId = followedTopic.getTopicId();
				Map map = AnalyticsEvents.defaultParams();
				map.put("en", "recommendationTopicFollowTap");
				map.put("et", "up");
				if(!TextUtils.isEmpty(viewName)) {
					map.put("vn", viewName);
				}
				map.put("tId", followedTopicId);
				analytics.track(map);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Needs a loader whose feed info has a type, and runs only when no load is in flight. A silent
	 * load skips the spinner and sets pendingLoadMore. feedReady drops to false until
	 * onFeedLoaded, and pendingRefresh clears since this load serves it. The analytics fields copy
	 * this feed's type, topic id, link and view name.
	 */
	public void startLoad(boolean forceRefresh, boolean silentRefresh) {
		if(feedState != null && feedState.getFeedInfo() != null && !TextUtils.isEmpty(feedState.getFeedInfo().getType())) {
			if(feedTask == null || feedTask.getStatus() == AsyncTask.Status.FINISHED) {
				if(!silentRefresh) {
					showLoadingIndicator();
				} else {
					pendingLoadMore = true;
				}
				feedReady = false;
				pendingRefresh = false;
				feedTask = new com.pelneto.tasks.FeedLoadTask(this, forceRefresh, feedState);
				feedTask.analyticsScreen = feedType;
				feedTask.analyticsAction = topicId;
				feedTask.analyticsLabel = deepLink;
				feedTask.analyticsSource = viewName;
				feedTask.sendSecondaryEvent = newUser;
				feedTask.executeOnExecutor(HttpClient.executor, new String[0]);
			}
		}
	}

	static void setIndicatorTextSize(FeedFragment fragment, boolean large) {
		// The text is 15 sp or 14 sp.
		int textSize = large ? 15 : 14;
		fragment.refreshIndicatorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	/**
	 * Handles a finished main load. A null result on a never-shown feed gives the empty card. A
	 * change already waiting takes the new data as pending and redraws. A shown feed that
	 * FeedLoader.isSameFeed matches is redrawn with the new data; a mismatch only ends the
	 * refresh. A first result is shown at once. An empty result ends the refresh and shows the
	 * empty card only when nothing was shown.
	 */
	@Override
	public void onFeedLoaded(Feed data) {
		feedReady = true;
		pendingFeedData = null;
		if(this.feedData == null && data == null) {
			showEmptyCard();
			return;
		}
		// Ads and the category popup are tried on every non-empty-first delivery, since feedReady
		// was just set.
		applyAdsIfReady();
		showCategoryPopup();

		if(data != null && !data.isEmpty()) {
			if(dataChanged) {
				pendingFeedData = (Feed) data.clone();
				notifyDataChanged();
				return;
			}
			if(this.feedData != null && !this.feedData.isEmpty()) {
				if(FeedLoader.isSameFeed(this.feedData, data)) {
					pendingFeedData = (Feed) data.clone();
					notifyDataChanged();
				} else {
					refreshPending = false;
					if(refreshIndicatorLayout != null) {
						setRefreshing(false);
					}
				}
			} else {
				this.feedData = (Feed) data.clone();
				pendingFeedData = this.feedData;
				dataChanged = true;
				loadState = LoadState.LOADED;
				storyIds = new ArrayList<>();
				lastStoryId = null;
				isFirstLoad = false;
				trackFeedView();
				notifyDataChanged();
			}
		} else {
			if(refreshPending) {
				refreshPending = false;
			}
			if(refreshIndicatorLayout != null) {
				setRefreshing(false);
			}
			if(this.feedData == null || this.feedData.isEmpty()) {
				showEmptyCard();
				return;
			}
		}
	}

	/**
	 * Adds one page of stories. The list must hold at least one story, because the last id is
	 * read. When that id is not the feed's last hash, a "LOAD_MORE" placeholder card follows it.
	 * For example, a page ending at "j" in a feed ending at "z" gets the placeholder.
	 */
	public void appendStories(List storyList, int cardNo) {
		if(storyList != null) {
			Log.d("check_appendPosts",
					Strings.newBuilder("").append(storyList.size()).append(" CardNo: ").append(cardNo).append(" :: ").append(feedData.getPostsPage(cardNo))
					.toString());
		}
		int storySize = storyList.size();
		List ids = StoryJson.extractStoryIds(storyList);
		storyIds.addAll(ids);
		lastStoryId = (String) ids.get(ids.size() - 1);
		// More posts remain, so append a load-more placeholder
		if(!lastStoryId.equalsIgnoreCase((String) feedData.getHashes().get(feedData.getHashes().size() - 1))) {
			Post story = new Post();
			story.setTitle("Loading more posts");
			story.setId("LOAD_MORE");
			storyIds.add(story.getId());
			storyList.add(story);
		}
		// Stories are bound before ads are inserted, so insertAds and insertSponsoredAds work
		// against ids that already include this page.
		bindStories(storyList);

		// The logged size counts the page's stories before the placeholder plus the ads inserted:
		// 10 stories, 2 native and 1 sponsored give "13".
		int adSize = storySize + insertAds(nativeAds, storyIds) + insertSponsoredAds(sponsoredAds, storyIds);

		Analytics analytics = Analytics.getInstance();
		Map map = Strings.eventMap("en", "feedAppended", "et", "m");
		map.put("vn", viewName);
		if(!TextUtils.isEmpty(language)) {
			map.put("l", language);
		}
		if(isFromMagazine) {
			if(!TextUtils.isEmpty(topicId)) {
				map.put("magId", topicId);
			}
		} else if(!TextUtils.isEmpty(topicId)) {
			map.put("tId", topicId);
		}
		if(!TextUtils.isEmpty(deepLink)) {
			map.put("h", deepLink);
		}
		map.put("aS", String.valueOf(adSize));
		map.put("cN", String.valueOf(cardNo));
		analytics.track(map);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Signed-in users add the story to their own post magazine from MyMagazineCache, with
	 * magazineId and the magazine owner as targets; others go to sign-in.
	 */
	@Override
	public void onPostStory(Post story, int position, String magazineId) {
		if(SessionManager.getInstance().isLoggedIn()) {
			Magazine magazine = MyMagazineCache.getInstance(Strings.currentUserId(), language).createPost(SessionManager.getInstance().getUser().getUserId());
			new MagazineUpdateTask(this, magazine, story.getId(), "add", magazineId, magazine.getOwnerId()).executeOnExecutor(HttpClient.executor, new String[0]);
		} else {
			SigninActivity.start(getActivity());
		}
	}

	/**
	 * On a posts page, calling magazineListener.onComplete makes the cached magazine listener
	 * react as if an update finished.
	 */
	@Override
	public void onStoryAdded(String magazineId, String link, int position) {
		StringUtils.showToast(getContext(), "Story Added");
		if(isPostsPage) {
			if(magazineListener != null) {
				magazineListener.onComplete();
			}
		}
	}

	/**
	 * Routes promotion taps by object type. Topics with id "viewMore" open search with 4 under
	 * isCelebPlus() and -1 otherwise. Other topics open TopicActivity, with an extra 1 when the
	 * language is not "en", and are logged as trending when action is 13, else as promotion.
	 * Source topics become a Publisher for SourceActivity, users open FriendsActivity with their
	 * follow state, and magazines open with download.
	 */
	@Override
	public void handle(Object object, int position, int action) {
		if(object instanceof Topic) {
			Topic tappedTopic = (Topic) object;
			if(!tappedTopic.isSource()) {
				if(tappedTopic.getTopicId().equalsIgnoreCase("viewMore")) {
					if(AppFlavor.getInstance().isCelebPlus()) {
						NewSearchActivity.start(hostActivity, language, 4);
						Analytics.getInstance().track(AnalyticsEvents.namedEventParams("storiesSearchClick", null, viewName, language));
					} else {
						NewSearchActivity.start(hostActivity, language, -1);
						Analytics.getInstance().track(AnalyticsEvents.namedEventParams("interestsSearchClick", null, viewName, language));
					}
					return;
				}
				if(language.equalsIgnoreCase("en")) {
					try {
						TopicActivity.start(getActivity(), tappedTopic, true, "topic");
					} catch(Exception exception) {
						exception.printStackTrace();
					}
				} else {
					try {
						TopicActivity.start(getActivity(), tappedTopic, true, "topic", 1);
					} catch(Exception exception) {
						exception.printStackTrace();
					}
				}
				if(action == 13) {
					Analytics.getInstance().track(AnalyticsEvents.namedEventParams("trendingTopicTap", tappedTopic.getTopicId(), viewName, language));
				} else {
					Analytics.getInstance().track(AnalyticsEvents.namedEventParams("promotionTopicTap", tappedTopic.getTopicId(), viewName, language));
				}
			} else if(tappedTopic.isSource()) {
				String sourceName = tappedTopic.getTopicName();
				String sourceId = tappedTopic.getTopicId();
				boolean followed = tappedTopic.isFollowed();
				Publisher source = new Publisher();
				source.setSourceId(sourceId);
				source.setSourceName(sourceName);
				source.setFollowed(followed);
				Analytics.getInstance().track(AnalyticsEvents.namedEventParams("promotionSourceTap", tappedTopic.getTopicId(), viewName, language));
				SourceActivity.start(getActivity(), source, true);
			}
		} else if(object instanceof UserProfile) {
			UserProfile author = (UserProfile) object;
			boolean followed = MyInterests.forUser(AppContext.userKey(), language).isInterested(author.getUserId());
			Analytics.getInstance().track(AnalyticsEvents.namedEventParams("promotionPeopleTap", author.getUserId(), viewName, language));
			FriendsActivity.start(hostActivity, author.getUserId(), followed);
		} else if(object instanceof Magazine) {
			Magazine magazine = (Magazine) object;
			Analytics.getInstance().track(AnalyticsEvents.namedEventParams("promotionMagazineTap", magazine.getMagazineId(), viewName, language));
			MagazineDetailActivity.startWithDownload(getActivity(), magazine.getMagazineId());
		}
	}

	/**
	 * The tag is turned into a Topic twice, once for the logged id and once to open; each failure
	 * is caught separately.
	 */
	@Override
	public void onTopicClicked(Post story, PostMeta tag, int position) {
		try {
			tag.getName();
			String tagId = android.support.v4.media.session.MiscUtils.postMetaToTopic(tag).getTopicId();
			String hash = story.getId();
			Analytics.getInstance().track(AnalyticsEvents.topicTagTapParams(hash, tagId, viewName, story.getLanguage()));
			Topic tagTopic = android.support.v4.media.session.MiscUtils.postMetaToTopic(tag);
			try {
				TopicActivity.start(getActivity(), tagTopic, true, "topic");
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		} catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Converts the tag to a publisher, toasts, blocks or unblocks it in the current user's
	 * interests, and logs the choice with the source name.
	 */
	@Override
	public void blockSource(PostMeta tag, int position, boolean blocked) {
		Publisher source = android.support.v4.media.session.MiscUtils.topicToPublisher(android.support.v4.media.session.MiscUtils.postMetaToTopic(tag));
		if(blocked) {
			StringUtils.showToast(getContext(), Strings.newBuilder("Blocked").append(source.getSourceName()).toString());
			MyInterests.forUser(AppContext.userKey(), language).block(source);
		} else {
			StringUtils.showToast(getContext(), Strings.newBuilder("unBlocked").append(source.getSourceName()).toString());
			MyInterests.forUser(AppContext.userKey(), language).unblock(source);
		}
		Analytics.getInstance().track(AnalyticsEvents.blockSourceTapParams(source.getSourceName(), viewName, blocked));
	}

	/**
	 * Needs a non-empty id and at least one media item; otherwise nothing opens.
	 */
	public void openImage(Post story) {
		String hash;
		try {
			hash = story.getId();
		} catch(Exception exception) {
			exception.printStackTrace();
			hash = null;
		}
		if(TextUtils.isEmpty(hash)) {
			return;
		}
		if(!story.getMediaList().isEmpty()) {
			String imageUrl = story.getMediaList().get(0).getUrl();
			String source = story.getSourceMeta() != null ? story.getSourceMeta().getName() : "Image View";
			ImageViewActivity.start(getActivity(), hash, imageUrl, story.getTitle(), source);
		}
	}

	@Override
	public void onUnfollowTopic(PostMeta tag, int position) {
		if(!NetworkManager.getInstance(getContext()).isConnected()) {
			StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
		} else {
			try {
				Topic unfollowedTopic = android.support.v4.media.session.MiscUtils.postMetaToTopic(tag);
				unfollowedTopic.setFollowed(false);
				MyInterests.forUser(AppContext.userKey(), language).unfollow(unfollowedTopic);
				Analytics analytics = Analytics.getInstance();
				String unfollowedTopicId = unfollowedTopic.getTopicId();
				Map map = AnalyticsEvents.defaultParams();
				map.put("en", "recommendationTopicUnfollowTap");
				map.put("et", "up");
				if(!TextUtils.isEmpty(viewName)) {
					map.put("vn", viewName);
				}
				map.put("tId", unfollowedTopicId);
				analytics.track(map);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Builds the share text: base share text, then the share footer after a blank line when set,
	 * then a topic footer for the first tag when tag sharing is on, then the app-link footer when
	 * that is on. The intent targets the messaging app's contact picker by component and package;
	 * a failed start is printed, and the tap is still logged with the first tag's topic id.
	 */
	@Override
	public void shareOnWhatsApp(Post story, int position) {
		String text = ShareIntentModel.getInstance(getContext()).getShareText(story);
		ShareDialogFragment shareDialog = new ShareDialogFragment();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.SEND");
		if(StringUtils.hasText(Preferences.getInstance().getShareFooter())) {
			text = Strings.joinedBuilder(text, "\n\n").append(Preferences.getInstance().getShareFooter()).toString();
		}
		if(story != null && StringUtils.isNotEmpty(story.getTagList()) && Preferences.getInstance().isTagShareEnabled()) {
			PostMeta tag = story.getTagList().get(0);
			text = Strings.newBuilder(text).append(shareDialog.buildTopicFooter(tag)).toString();
		}
		intent.putExtra("android.intent.extra.TEXT",
				Preferences.getInstance().isAppLinkShareEnabled() ? Strings.newBuilder(text).append(shareDialog.getShareFooter()).toString() : text);
		intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
		intent.setType("text/plain");
		intent.setPackage("com.whatsapp");
		try {
			hostActivity.startActivity(intent);
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		String tagId = StringUtils.isNotEmpty(story.getTagList()) ? android.support.v4.media.session.MiscUtils.postMetaToTopic(story.getTagList().get(0)).getTopicId() : null;
		Analytics.getInstance().track(AnalyticsEvents.namedEventParams("whatsappShareTap", tagId, viewName, language));
	}

	/**
	 * Ignored while detached. Stores the config and takes its native interval, then builds a new
	 * AdsManager with adIndex as start offset and the feed's hash count as minimum position (10
	 * without a feed): 25 hashes give 25. A ready manager clears adsApplied so ads go in again.
	 */
	public void setAdsConfig(SlotConfigCache config) {
		if(getContext() == null) {
			return;
		}
		nativeAds = config;
		if(config != null) {
			AdConfig adConfig = config.getConfigFor(feedType);
			adFrequency = config.getConfigFor(feedType).getNativeInterval();
			adManager = new AdsManager(getContext(), config);
			adManager.setStartOffset(adIndex);
			if(feedData != null) {
				adManager.setMinPosition(feedData.getHashes().size());
			} else {
				adManager.setMinPosition(10);
			}
			adManager.initAdPositions(adConfig);
			if(adManager.isReady()) {
				adsApplied = false;
			}
		}
		// The "BackBtnFeedAd" preference or a "news360" feed shifts ad positions by one.
		if(Preferences.getInstance().isEnabled("BackBtnFeedAd") || StringUtils.hasText(feedType) && feedType.equalsIgnoreCase("news360")) {
			adManager.addOffset(1);
		}
		applyAdsIfReady();
		tryInsertAd();
	}

	/**
	 * Places one native ad at order when spacing allows. Without a manager, a ready manager, a
	 * non-negative order or story ids it does nothing, and it stops once the manager reports the
	 * end.
	 */
	protected void maybeShowAd(String logTag, int order, int interval) {
		if(adManager == null || adManager.isNotReady() || order < 0 || storyIds == null) {
			return;
		}

		if(adManager.isEndReached()) {
			Log.d(logTag, "Reached end, no more ads to show");
			return;
		}

		// previousAd and nextAd are the nearest planned ad positions below and above order, -1
		// when none.
		int minGap = adManager.getConfig().getNativeInterval();
		int previousAd = adManager.floorPosition(order);
		int nextAd = adManager.ceilingPosition(order);
		int firstPlacedAd = adManager.getAdPositionOffset();
		boolean videoCardNearby = true;
		// With no earlier ad, the previous one is taken as the first planned position minus the
		// gap minus 1; with no later ad, the next is the feed's hash count.
		int lastPlacedAd = previousAd == -1 && StringUtils.isNotEmpty(adManager.getAdPositions())
				? ((Integer) adManager.getAdPositions().get(0)).intValue() + -minGap - 1 : previousAd;
		int nextInsertAd = nextAd == -1 ? feedData.getHashes().size() : nextAd;
		int distanceSinceLastAd = Math.abs(lastPlacedAd - order);
		int distanceToNextAd = Math.abs(nextInsertAd - order);
		if(adManager.isAdReady()) {
			// Both distances must exceed the gap, except on "fullstory": gap 5, previous ad 10,
			// order 16 gives 6 and places the ad if the next one is far enough, while order 14
			// gives 4 and skips.
			if(distanceSinceLastAd > minGap && distanceToNextAd > minGap || feedType.equalsIgnoreCase("fullstory")) {
				checkNearby: {
					try {
						StoryAdapter adapter = (StoryAdapter) recyclerView.getAdapter();
						// An ad is not put on or right below a video card, nor next to a null
						// item.
						if(adapter == null || adapter.getItems().size() < order) {
							break checkNearby;
						}
						int size = adapter.getItems().size();
						// Any exception in this check leaves videoCardNearby true, so no ad is
						// placed for this order.
						Post currentStory = adapter.getItems().get(order);
						if(currentStory == null || currentStory.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())
								|| currentStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
							Log.d("isVideoCardNearBy: ", "Is already an Video Card");
							break checkNearby;
						}
						int aboveIndex = order - 1;
						if(size > aboveIndex) {
							Post aboveStory = adapter.getItems().get(aboveIndex);
							if(aboveStory == null || aboveStory.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())
									|| aboveStory.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name())) {
								Log.d("isVideoCardNearBy: ", "Above card is a video card");
							} else {
								videoCardNearby = false;
							}
						} else {
							videoCardNearby = false;
						}
					} catch(Exception exception) {
					}
					Log.d("isVideoCardNearBy: ", "" + videoCardNearby);
				}
				if(videoCardNearby) {
					return;
				}

				Log.d(logTag, String.format("position>=currentAdPosition, inserting ad post"));

				// The next ad is prepared right after taking the current one, and the insertion
				// runs on the UI thread with the order and first ad offset.
				Post adStory = adManager.getCurrentPostWithAd();
				adManager.prepareNextAd();
				if(getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new ArticleUpdateRunnable(this, order, firstPlacedAd, adStory));
			}
		} else {
			// Without a ready ad, one is requested once order comes within interval of the first
			// ad offset: offset 20 and interval 5 request from order 15. The manager is asked only
			// when no request is already in flight.
			if(!adManager.isAdRequestInProgress() && order >= firstPlacedAd - interval) {
				adManager.requestAd(getActivity());
			}
			// The fragment registers for ad state so that onAdReady calls tryInsertAd again.
			adManager.registerListener(this);
		}
	}

	/**
	 * Maps the first path segment to an in-app screen. "topic", "news", "photo" and "video" read
	 * the second segment as slug or hash; "shared" reads the type from the second and the hash
	 * from the third. A first segment starting with "@" opens the magazine in the third. Any other
	 * first segment does nothing.
	 */
	private void openDeepLink(Uri uri, boolean openInBrowserOnError) {
		List<String> pathSegments = uri.getPathSegments();
		if(StringUtils.isNotEmpty(pathSegments)) {
			try {
				String section = pathSegments.get(0);
				int linkType;
				switch(section) {
					case "shared":
						linkType = 4;
						break;
					case "news":
						linkType = 1;
						break;
					case "photo":
						linkType = 2;
						break;
					case "topic":
						linkType = 0;
						break;
					case "video":
						linkType = 3;
						break;
					default:
						linkType = -1;
						break;
				}
				if(linkType == 0) {
					Topic linkedTopic = new Topic();
					// ".html" is stripped and underscores become spaces for the name:
					// "world_cup.html" gives id "world_cup" and name "world cup". The topic opens
					// 10 ms later on a new handler.
					String topicSlug = pathSegments.get(1).replaceAll(".html", "");
					linkedTopic.setTopicId(topicSlug);
					linkedTopic.setTopicName(topicSlug.replaceAll("_", " "));
					linkedTopic.setLang(SettingsModel.getInstance().getSettings().getLanguage());
					new Handler().postDelayed(new OpenTopicRunnable(this, linkedTopic), 10L);
				} else if(linkType == 1) {
					String hash = pathSegments.get(1).replace(".html", "");
					TextWebRelBuzzActivity.start(getActivity(), hash, -1, false);
				} else if(linkType == 2) {
					String hash = pathSegments.get(1).replace(".html", "");
					TextWebRelBuzzActivity.start(getActivity(), hash, -1, false);
				} else if(linkType == 3) {
					String hash = pathSegments.get(1).replace(".html", "");
					VideoViewActivity.start(getActivity(), null, hash, null);
				} else if(linkType == 4) {
					String hash = pathSegments.get(2).replace(".html", "");
					String sharedType = pathSegments.get(1).replace(".html", "");
					if("photo".equalsIgnoreCase(sharedType)) {
						TextWebRelBuzzActivity.start(getActivity(), hash, -1, false);
					} else if("video".equalsIgnoreCase(sharedType)) {
						VideoViewActivity.start(getActivity(), null, hash, null);
					} else {
						TextWebRelBuzzActivity.start(getActivity(), hash, -1, false);
					}
				} else if(pathSegments.get(0).startsWith("@")) {
					String magazineId = pathSegments.get(2);
					MagazineDetailActivity.startWithDownload(getActivity(), magazineId);
				}
			} catch(Exception exception) {
				// A failure such as a missing segment opens the whole URI in a custom tab only
				// when the caller asked for that.
				if(openInBrowserOnError) {
					CustomTabLauncher.openUrl(getActivity(), uri, 7);
				}
			}
		}
	}

	/**
	 * Replaces the loader without redrawing; recreateFeedState is the path that also shows the new
	 * feed.
	 */
	public void setFeedState(FeedLoader feedState) {
		this.feedState = feedState;
	}

	public abstract void initFeed();

	public void onFeedHidden() {
	}

	public void onLoadFinished() {
	}

	public void onScrollEnd() {
	}

	/**
	 * Returns the number of ads inserted; appendStories adds it to the count it logs.
	 */
	abstract int insertAds(SlotConfigCache adsConfig, List<String> ids);

	abstract int insertSponsoredAds(KeyValueMap sponsoredConfig, List<String> ids);

	public void onAdShown(int position, int firstAdPosition, Post adStory) {
	}

	@Override
	public void selectCard(VideoCardView card) {
	}

	@Override
	public void onLinkTap(String href, int position) {
	}

	@Override
	public void setLoading(boolean action) {
	}

	@Override
	public void onTextTap(String text, int position) {
	}

	@Override
	public void onTagPair(String text, String phrase, int position) {
	}

	@Override
	public void onTagTap(String phrase, int position) {
	}

	/**
	 * Called from onViewCreated after the shared views, colors and arguments are set.
	 */
	abstract void setupViews(View rootView);

	/**
	 * Called from appendStories with one page, possibly ending in the "LOAD_MORE" placeholder.
	 */
	abstract void bindStories(List<Post> storyList);

	/**
	 * -1 disables tryInsertAd; subclasses return the position ads start from.
	 */
	public int getAdStartPosition() {
		return -1;
	}

	@Override
	public void onTextAction(String text, int position) {
	}

	@Override
	public void onPhraseTap(String phrase, int position) {
	}

	public abstract void resetState();

	@Override
	public void onDismissed(Post story, int position) {
	}

	/**
	 * Called from loadIfVisible and showEmptyCard to match the footer to the current state.
	 */
	public abstract void updateFooter();

	/**
	 * Called from setFeedData after the state is LOADED and story ids are cleared, so the subclass
	 * redraws from feedData.
	 */
	abstract void onDataReady();

	public abstract void loadFirstPage();
}
