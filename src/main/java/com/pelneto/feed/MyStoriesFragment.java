/*
 * Shows the signed-in user's own stories from a locally cached profile and keeps them in step with
 * the server. onViewCreated themes the views and marks the fragment ready. It then either loads
 * the cache and starts a sync, or shows a login message card. A sync reply can remove deleted
 * cards, start a SaveArticlesTask for listed local items, and start a fetch of changed articles,
 * which are merged into the local list, saved to the cache and redrawn. Sync and fetch replies are
 * matched against the timestamp stored when their request started, so only the newest request's
 * reply is acted on.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.activities.EditStoryActivity;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.PostAImageActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.adapters.ParentListAdapter;
import com.pelneto.tasks.ActionListener;
import com.pelneto.tasks.FetchArticlesTask;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.i.feed.FeedCache;
import com.pelneto.data.CardType;
import com.pelneto.data.FeedFilter;
import com.pelneto.data.FeedItem;
import com.pelneto.data.UserSettings;
import com.pelneto.tasks.ApiClient.LoadCallback;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.account.ArticleTaskMarker;
import com.pelneto.account.DeleteArticleTask;
import com.pelneto.account.SaveArticlesTask;
import com.pelneto.account.SyncArticlesTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.MapUtils;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.CardListener;
import com.pelneto.views.CardViewType;
import com.pelneto.views.MessageCardView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;


import org.json.JSONArray;
import org.json.JSONObject;

public class MyStoriesFragment extends androidx.fragment.app.Fragment implements CardListener, ArticleTaskMarker, ActionListener, View.OnClickListener, LoadCallback {
    private Activity activity;
    private RelativeLayout rootLayout;
    private LinearLayout contentWrapper;
    private LinearLayout titleHeader;
    private CustomTextView headerTitle;
    private View toolbarDivider;
    /**
     * Package-private so GridScrollListener can enable or disable it by scroll position.
     */
    SwipeRefreshLayout refreshLayout;
    private RecyclerView recycleList;
    private FrameLayout messageCardContainer;
    private FrameLayout jrnSupportMsgWrapper;
    private CustomTextView jrnSupportMsg;
    private androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener;
    private GridLayoutManager layoutManager;
    private ParentListAdapter adapter;
    private EndlessScrollListener scrollListener;
    private UserSettings settings;
    /**
     * Local story list read from FeedCache. loadStories puts an empty FeedFilter here when the
     * cache has none, so it is non-null after any load.
     */
    private FeedFilter storyList;
    /**
     * Start time of the latest sync request. onSyncResponse and onSyncCancelled ignore any reply
     * stamped with a different time.
     */
    private long syncTime;
    private SyncArticlesTask syncTask;
    /**
     * Start time of the latest article fetch; onArticlesFetched and onSyncFailed compare against
     * it.
     */
    private long articlesTime;
    private FetchArticlesTask updateTask;
    /**
     * Set in onViewCreated. Until then, the public actions below return without effect.
     */
    private boolean ready;

    /**
     * Called right before each sync, both at startup and on pull-to-refresh, so the sync sends
     * what the cache holds at that moment.
     */
    final void loadStories() {
        this.storyList = FeedCache.loadCachedProfile(true);
        if (this.storyList == null) {
            this.storyList = new FeedFilter();
        }
    }

    private void setRefreshing(boolean z) {
        refreshLayout.setRefreshing(z);
    }

    /**
     * Skipped once the activity is gone, since the message card needs its resources.
     */
    private void showDefaultTitle() {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            showMessageCard(ResourceUtils.getString(getContext(), com.celebplus.R.string.mystories_title), true);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.celebplus.R.layout.fragment_my_stories, viewGroup, false);
    }

    /**
     * Shows the item's extra code text in a non-cancelable dialog whose single OK button only
     * closes it. Items without extra code do nothing.
     */
    public void showComments(int position, FeedItem feedItem) {
        if (!this.ready) {
            return;
        }
        if (feedItem == null) {
            return;
        }
        String extraCode = feedItem.getExtraCode();
        if (!TextUtils.isEmpty(extraCode)) {
            View inflate = getActivity().getLayoutInflater().inflate(com.celebplus.R.layout.dialog_editor_comments, null);
            ((TextView) inflate.findViewById(com.celebplus.R.id.editor_comments)).setText(extraCode);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setView(inflate);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", null);
            builder.create().show();
        }
    }

    public void resetView() {
        showDefaultTitle();
    }

    /**
     * Told on every move of the profile's app bar (ArticleAppBarListener). The list, its message
     * card and its refresh spinner do not follow the bar, so nothing changes here.
     */
    public void onAppBarOffsetChanged() {
    }

    /**
     * Items whose title equals the JRN_PHOTO card type name (case ignored) open the image post
     * screen with the stored image URL and size. All other items open the story editor. Both calls
     * pass 2 and the item id.
     */
    public void openEditor(int position, FeedItem feedItem) {
        if (!this.ready) {
            return;
        }
        if (StringUtils.hasText(feedItem.getTitle()) && CardType.JRN_PHOTO.name().equalsIgnoreCase(feedItem.getTitle())) {
            PostAImageActivity.start(getActivity(), feedItem.getImageUrl(), feedItem.getImageWidth(), feedItem.getImageHeight(), 2, feedItem.getItemId());
        } else {
            EditStoryActivity.start(getActivity(), 2, feedItem.getItemId());
        }
    }

    /**
     * Rereads the cache and redraws without contacting the server. The old adapter is cleared
     * first, because showStoryList may show the message card instead of replacing the adapter.
     */
    public void reloadStories() {
        if (!this.ready) {
            return;
        }
        ParentListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.clear();
        }
        loadStories();
        showStoryList();
    }

    /**
     * Items without an uploader handle are ignored. Photo items, identified by the same JRN_PHOTO
     * title check, open the image viewer with the signed-in user's handle. Others open the text
     * viewer with -1 and false.
     */
    public void showStoryDetail(int position, FeedItem feedItem) {
        if (!this.ready || feedItem == null) {
            return;
        }
        String uploaderHandle = feedItem.getUploaderHandle();
        if (TextUtils.isEmpty(uploaderHandle)) {
            return;
        }
        String title = feedItem.getTitle();
        if (StringUtils.hasText(title) && CardType.JRN_PHOTO.name().equalsIgnoreCase(title)) {
            ImageViewActivity.start(this.activity, uploaderHandle, feedItem.getImageUrl(), feedItem.getText(), SessionManager.getInstance().getUser().getHandle());
        } else {
            TextWebRelBuzzActivity.start(this.activity, uploaderHandle, -1, false);
        }
    }

    public void onEmptyCallback() {
        if (!this.ready) {
        }
    }

    /** Stories handed over by the list (ParentListAdapter's LoadCallback) are shown as the list. */
    @Override
    public void onStoriesLoaded(List list) {
        showStoryList();
    }

    /**
     * Central redraw. A missing or empty list shows the default message card. Otherwise the card
     * is cleared and a new edit-mode adapter receives the items sorted newest first. In both cases
     * the refresh spinner is stopped here, which ends the spinner started in onViewCreated or by a
     * pull.
     */
    public void showStoryList() {
        if (!this.ready) {
            return;
        }
        FeedFilter feedFilter = this.storyList;
        List<FeedItem> items = feedFilter != null ? feedFilter.getItems() : null;
        if (StringUtils.isEmpty(items)) {
            showDefaultTitle();
        } else {
            messageCardContainer.removeAllViews();
            // 8 and 0 are View.GONE and View.VISIBLE.
            messageCardContainer.setVisibility(8);
            recycleList.setVisibility(0);
            ParentListAdapter storyListAdapter = new ParentListAdapter(this);
            this.adapter = storyListAdapter;
            storyListAdapter.setEditMode(true);
            recycleList.setAdapter(storyListAdapter);
            if (StringUtils.hasItems(items)) {
                // The sort is in place on the list that getItems returned.
                Collections.sort(items, FeedFilter.NEWEST_FIRST);
            }
            storyListAdapter.setItems(items);
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * Offline, the cached list is redrawn with a toast and no request is made. Online, a
     * SyncArticlesTask receives the current items and a new syncTime, which makes the reply to any
     * earlier sync stale.
     */
    public void syncArticles() {
        if (!this.ready) {
            return;
        }
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            showStoryList();
            StringUtils.showToast(getContext(), "Can't Sync articles, you are offline!");
            return;
        }
        FeedFilter feedFilter = this.storyList;
        List<FeedItem> items = feedFilter != null ? feedFilter.getItems() : null;
        this.syncTime = System.currentTimeMillis();
        this.syncTask = new SyncArticlesTask(items, this, this.syncTime);
        this.syncTask.executeOnExecutor(HttpClient.executor, new Void[0]);
    }

    @Override // androidx.fragment.app.Fragment
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!this.ready) {
            return;
        }
        view.getId();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        rootLayout = view.findViewById(com.celebplus.R.id.fragment_root);
        contentWrapper = view.findViewById(com.celebplus.R.id.content_wrapper);
        titleHeader = view.findViewById(com.celebplus.R.id.titleHeader);
        headerTitle = view.findViewById(com.celebplus.R.id.headerTitle);
        toolbarDivider = view.findViewById(com.celebplus.R.id.toolbar_divider);
        refreshLayout = view.findViewById(com.celebplus.R.id.refresh_layout);
        recycleList = view.findViewById(com.celebplus.R.id.recycle_list);
        messageCardContainer = view.findViewById(com.celebplus.R.id.message_card_container);
        jrnSupportMsgWrapper = view.findViewById(com.celebplus.R.id.jrn_support_msg_wrapper);
        jrnSupportMsg = view.findViewById(com.celebplus.R.id.jrn_support_msg);
        this.activity = getActivity();
        this.settings = SettingsModel.getInstance().getSettings();
        // Both listeners keep a reference to this fragment so they can reach refreshLayout and the
        // load and sync methods.
        this.refreshListener = new StoryRefreshListener(this);
        this.layoutManager = new GridLayoutManager(getContext(), 1);
        // A single-column grid; 2 is the threshold handed to EndlessScrollListener.
        this.scrollListener = new GridScrollListener(this, this.layoutManager, 2);
        AppContext.init();
        this.ready = true;
        // Night mode picks the dark variant of each drawable and color, and the header swaps black
        // and white for background and text.
        int shadowRes = this.settings.isNightMode() ? com.celebplus.R.drawable.toolbar_dropshadow_dark : com.celebplus.R.drawable.toolbar_dropshadow_light;
        int summaryColor = this.settings.isNightMode() ? com.celebplus.R.color.list_summary_dark : com.celebplus.R.color.list_summary_light;
        int backgroundColor = this.settings.isNightMode() ? com.celebplus.R.color.recycle_bg_dark : com.celebplus.R.color.recycle_bg_light;
        titleHeader.setBackgroundColor(ContextCompat.getColor(getContext(), this.settings.isNightMode() ? com.celebplus.R.color.Black : com.celebplus.R.color.White));
        headerTitle.setTextColor(ContextCompat.getColor(getContext(), this.settings.isNightMode() ? com.celebplus.R.color.White : com.celebplus.R.color.Black));
        toolbarDivider.setBackgroundResource(shadowRes);
        rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        recycleList.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
        jrnSupportMsg.setTextColor(ContextCompat.getColor(getContext(), summaryColor));
        if (this.ready) {
            refreshLayout.setOnRefreshListener(this.refreshListener);
            refreshLayout.setOnRefreshListener(this.refreshListener);
            recycleList.setLayoutManager(this.layoutManager);
            recycleList.addOnScrollListener(this.scrollListener);
            // Requires fragment arguments to be set; the flag defaults to false when absent.
            recycleList.setNestedScrollingEnabled(getArguments().getBoolean("enableNestedScroll", false));
            SessionManager sessionManager = SessionManager.getInstance();
            // Logged in: the spinner starts, the cache is loaded and a sync begins, and
            // showStoryList stops the spinner later. Logged out: pull-to-refresh is disabled and a
            // login message card without the image is shown.
            if (sessionManager.isLoggedIn()) {
                sessionManager.getUser();
                setRefreshing(true);
                loadStories();
                syncArticles();
                return;
            }
            refreshLayout.setEnabled(false);
            showMessageCard(ResourceUtils.getString(getContext(), com.celebplus.R.string.mystories_login_msg), false);
            return;
        }
        contentWrapper.setVisibility(8);
        jrnSupportMsgWrapper.setVisibility(0);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(false);
    }

    /**
     * Routes exactly like openEditor: photo items go to the image post screen, others to the story
     * editor.
     */
    public void editStory(int position, FeedItem feedItem) {
        if (!this.ready) {
            return;
        }
        if (StringUtils.hasText(feedItem.getTitle()) && CardType.JRN_PHOTO.name().equalsIgnoreCase(feedItem.getTitle())) {
            PostAImageActivity.start(getActivity(), feedItem.getImageUrl(), feedItem.getImageWidth(), feedItem.getImageHeight(), 2, feedItem.getItemId());
        } else {
            EditStoryActivity.start(getActivity(), 2, feedItem.getItemId());
        }
    }

    /**
     * Only the latest sync's cancellation is reported. The cached list is then redrawn, which also
     * stops the spinner.
     */
    public void onSyncCancelled(long j) {
        if (this.ready && j == this.syncTime) {
            StringUtils.showToast(getContext(), "Sync Query Cancelled!");
            showStoryList();
        }
    }

    /**
     * Does nothing if the fragment is not attached. Replaces any earlier card with a new
     * night-mode-aware message card, passing the write_story image path and showImage to it, and
     * hides the list.
     */
    private void showMessageCard(String message, boolean showImage) {
        if (isAdded()) {
            Context context = getContext();
            CardViewType cardType = CardViewType.MESSAGE_CARD;
            MessageCardView messageCard = new MessageCardView(context, message, null, "/assets/images/write_story.png", showImage, this);
            messageCard.setCardType(cardType);
            messageCard.setNightMode(SettingsModel.getInstance().getSettings().isNightMode());
            messageCard.bind();
            messageCardContainer.removeAllViews();
            messageCardContainer.addView(messageCard);
            recycleList.setVisibility(8);
            messageCardContainer.setVisibility(0);
        }
    }

    /**
     * Offline, nothing is removed. Online, the delete request is sent, and the item is removed at
     * once from the local list, the adapter and the cached profile without waiting for the
     * server's answer. If the adapter is left with only its placeholder, the default message card
     * replaces it and the adapter is cleared.
     */
    public void deleteStory(int position, FeedItem feedItem) {
        if (!this.ready) {
            return;
        }
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            StringUtils.showToast(getContext(), "You are offline!");
            return;
        }
        DeleteArticleTask deleteArticleTask = new DeleteArticleTask(feedItem, System.currentTimeMillis());
        deleteArticleTask.executeOnExecutor(HttpClient.executor, new Void[0]);
        FeedFilter feedFilter = this.storyList;
        if (feedFilter != null) {
            feedFilter.removeItem(feedItem);
        }
        ParentListAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.removeCard(feedItem);
        }
        FeedCache.saveProfile(this.storyList, false);
        ParentListAdapter adapter2 = this.adapter;
        if (adapter2 != null && adapter2.isPlaceholderOnly()) {
            showDefaultTitle();
            this.adapter.clear();
        }
    }

    /**
     * Reads up to four id lists under "d": cUAL, mDAL, fDAL and dAL, held here as updated,
     * modified, fetch and deleted ids. An "ec" key marks a server error. The toast is shown, but
     * processing continues with all lists null, which ends in a plain redraw.
     */
    public void onSyncResponse(int status, JSONObject json, long requestTime) {
        if (!this.ready) {
            return;
        }
        if (requestTime != this.syncTime) {
            return;
        }
        // A null body carries nothing to apply, so the cached list is just redrawn.
        if (json == null) {
            showStoryList();
            return;
        }
        String error = null;
        List<String> updatedIds = null;
        List<String> modifiedIds = null;
        List<String> fetchIds = null;
        List<String> deletedIds = null;
        if (json.has("ec")) {
            error = "Sync articles error!";
        } else if (json.has("d")) {
            try {
                JSONObject data = json.getJSONObject("d");
                if (data.has("cUAL")) {
                    updatedIds = MiscUtils.jsonArrayToStrings(data.getJSONArray("cUAL"));
                }
                if (data.has("mDAL")) {
                    modifiedIds = MiscUtils.jsonArrayToStrings(data.getJSONArray("mDAL"));
                }
                if (data.has("fDAL")) {
                    fetchIds = MiscUtils.jsonArrayToStrings(data.getJSONArray("fDAL"));
                }
                if (data.has("dAL")) {
                    deletedIds = MiscUtils.jsonArrayToStrings(data.getJSONArray("dAL"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Lists read before the failing key are kept and still applied below.
                error = "JSON parse error!";
            }
        }
        if (!TextUtils.isEmpty(error)) {
            StringUtils.showToast(getContext(), error);
        }
        // Deleted ids are removed from the adapter and the cache. If storyList is null, the ids go
        // to FeedCache.saveProfileIds instead of removeIds and saveProfile.
        if (!StringUtils.isEmpty(deletedIds)) {
            ParentListAdapter adapter = this.adapter;
            if (adapter != null) {
                adapter.removeCards(deletedIds);
            }
            FeedFilter feedFilter = this.storyList;
            if (feedFilter == null) {
                FeedCache.saveProfileIds(deletedIds);
            } else {
                feedFilter.removeIds(deletedIds);
                FeedCache.saveProfile(this.storyList, false);
            }
        }
        // Updated ids are looked up in the local id map. Empty ids and ids not held locally are
        // skipped, and a SaveArticlesTask starts only if at least one item matched. For example,
        // ids [a, "", z] with only a held locally send just item a.
        if (!StringUtils.isEmpty(updatedIds)) {
            FeedFilter feedFilter2 = this.storyList;
            if (feedFilter2 != null && feedFilter2.getItemsById() != null) {
                List<FeedItem> changedItems = new LinkedList<>();
                for (String id : updatedIds) {
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }
                    FeedItem item = (FeedItem) this.storyList.getItemsById().get(id);
                    if (item == null) {
                        continue;
                    }
                    changedItems.add(item);
                }
                if (!StringUtils.isEmpty(changedItems)) {
                    SaveArticlesTask saveArticlesTask = new SaveArticlesTask(changedItems, System.currentTimeMillis());
                    saveArticlesTask.executeOnExecutor(HttpClient.executor, new Void[0]);
                }
            }
        }
        // With neither modified nor fetch ids, the sync is complete and the list is redrawn.
        // Otherwise, if still logged in, a fetch starts with a new articlesTime. If logged out, no
        // redraw happens here.
        if (StringUtils.isEmpty(modifiedIds) && StringUtils.isEmpty(fetchIds)) {
            showStoryList();
        } else if (SessionManager.getInstance().isLoggedIn()) {
            String token = SessionManager.getInstance().getUser().getUserId();
            this.articlesTime = System.currentTimeMillis();
            this.updateTask = new FetchArticlesTask(token, fetchIds, modifiedIds, this, this.articlesTime);
            this.updateTask.executeOnExecutor(HttpClient.executor, new Void[0]);
        }
    }

    /**
     * Matched against articlesTime, so it answers a failed article fetch rather than the sync
     * request.
     */
    public void onSyncFailed(long j) {
        if (this.ready && j == this.articlesTime) {
            StringUtils.showToast(getContext(), "Couldn't update the articles!");
            showStoryList();
        }
    }

    /**
     * Parses the "arL" array under "d" into FeedItems, skipping entries the parser returns as
     * null. A missing "d" or "arL", or a parse error before any item is added, only redraws. An
     * error partway through keeps the items parsed so far.
     */
    public void onArticlesFetched(int status, JSONObject json, List mergeIds, List extraIds, long requestTime) {
        if (!this.ready) {
            return;
        }
        if (requestTime != this.articlesTime) {
            return;
        }
        List<FeedItem> fetched;
        if (json != null && json.has("d")) {
            fetched = null;
            try {
                JSONObject data = json.getJSONObject("d");
                if (data.has("arL")) {
                    fetched = new ArrayList<>();
                    JSONArray articles = data.getJSONArray("arL");
                    for (int index = 0; index < articles.length(); index++) {
                        FeedItem item = MiscUtils.parseFeedItemJson(articles.getJSONObject(index));
                        if (item != null) {
                            fetched.add(item);
                        }
                    }
                } else {
                    fetched = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fetched = null;
        }
        if (StringUtils.isEmpty(fetched)) {
            showStoryList();
            return;
        }
        Set idsToMerge = new HashSet<>();
        // Items whose id is in mergeIds are combined with the locally held copy, or with null if
        // none is held, through FeedCache.mergeStory. Other fetched items replace the local copy
        // unchanged.
        if (StringUtils.hasItems(mergeIds)) {
            idsToMerge.addAll(mergeIds);
        }
        for (FeedItem item : fetched) {
            if (item == null) {
                continue;
            }
            FeedFilter feedFilter = this.storyList;
            FeedItem existing = feedFilter != null && MapUtils.hasEntries(feedFilter.getItemsById())
                    ? (FeedItem) this.storyList.getItemsById().get(item.getItemId()) : null;
            if (idsToMerge.contains(item.getItemId())) {
                item = FeedCache.mergeStory(item, existing);
            }
            // replace the stored copy with the fetched one
            this.storyList.removeId(item.getItemId());
            this.storyList.addItem(item);
        }
        // The merged list is saved before the redraw, so a later loadStories reads the fetched
        // versions.
        FeedCache.saveProfile(this.storyList, true);
        showStoryList();
    }
}
