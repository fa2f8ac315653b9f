/*
 * Lets the user pick friends to share an item with, add a comment and send. onCreate wires the
 * views and colors, then calls loadFeed. loadFeed builds the list from the logged-in author's
 * followers and following, placing saved share-search authors first. When that cached data gives
 * no list, or a refresh is asked for, it starts a FeedBuildTask whose result arrives in
 * onDataLoaded. Row check changes copy the adapter's selection into selectedFriends and toggle the
 * comment box. The toss menu action sends a ShareTask with the item hash, user id, selected ids,
 * comment and magazine flag, then closes the screen.
 */
package com.pelneto.activities;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.Application;
import com.pelneto.adapters.FriendsAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.ShareTask;
import com.pelneto.data.Author;
import com.pelneto.data.Paginator;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.listeners.BlockedListListener;
import com.pelneto.listeners.FeedLoadListener;
import com.pelneto.listeners.FriendListener;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.FeedBuildTask;
import com.pelneto.tasks.ApiClient.DataCallback;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TossActivity extends AppCompatActivity implements FeedLoadListener, BlockedListListener, DataCallback, FriendListener, View.OnClickListener {
    FriendsAdapter adapter;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout swipeLayout;
    String hash;
    RecyclerView recyclerView;
    AutoCompleteTextView searchSuggestions;
    ImageView searchClose;
    private LinearLayout searchContainer;
    String lang;
    String viewName;
    private ProgressBar contentLoader;
    private boolean isLoading = false;
    private View dividerView;
    private LinearLayout completeLayout;
    /**
     * Replaced as a whole from adapter.getSelectedIds() on every check change. loadFeed hands it
     * to a rebuilt adapter so that earlier choices stay checked.
     */
    List selectedFriends = new ArrayList<>();
    String comment;
    EditText shareComment;
    private ImageView shareButton;
    boolean isMagazine = false;
    private ImageView searchBackButton;
    private LinearLayout commentLayout;

    @Override
    public void onFriendChecked() {
        // Any update of the shared list shows the comment box, even if the selection is now empty;
        // onFriendUnchecked hides it in that case.
        this.selectedFriends = this.adapter.getSelectedIds();
        this.commentLayout.setVisibility(0);
    }

    @Override
    public void onFriendUnchecked() {
        // The comment box is hidden only when the fresh selection is empty, and shown for one or
        // more selected friends.
        this.selectedFriends = this.adapter.getSelectedIds();
        if (StringUtils.isEmpty(this.selectedFriends)) {
            this.commentLayout.setVisibility(8);
        } else {
            this.commentLayout.setVisibility(0);
        }

    }

    @Override
    public void onItemClick(int position, View view) {
    }

    @Override
    public void onInviteClicked() {
        this.shareApp();
    }

    /**
     * Turning focusability off and back on drops the field's current focus while still letting
     * later touches focus it.
     */
    public void resetCommentFocus() {
        if (this.shareComment != null) {
            this.shareComment.setFocusableInTouchMode(false);
            this.shareComment.setFocusable(false);
            this.shareComment.setFocusableInTouchMode(true);
            this.shareComment.setFocusable(true);
        }

    }

    /**
     * isLoading is reset only when the loader view exists.
     */
    public void hideProgress() {
        if (this.contentLoader != null) {
            this.contentLoader.setVisibility(8);
            this.isLoading = false;
        }

    }

    /**
     * Uses the same off-then-on toggle as resetCommentFocus, here to clear focus from the search
     * field.
     */
    public void resetSearchFocus() {
        if (this.searchSuggestions != null) {
            this.searchSuggestions.setFocusableInTouchMode(false);
            this.searchSuggestions.setFocusable(false);
            this.searchSuggestions.setFocusableInTouchMode(true);
            this.searchSuggestions.setFocusable(true);
        }

    }

    /**
     * Entering search focuses the search field and opens the keyboard; leaving it (the field was
     * emptied) drops the field's focus.
     */
    public void setSearchActive(boolean active) {
        if (this.searchSuggestions == null) {
            return;
        }
        if (active) {
            this.searchSuggestions.requestFocus();
            // "input_method" is Context.INPUT_METHOD_SERVICE.
            InputMethodManager inputManager = (InputMethodManager)this.getSystemService("input_method");
            inputManager.showSoftInput(this.searchSuggestions, 0);
        } else {
            this.resetSearchFocus();
        }
    }

    /**
     * Acts only when some view holds focus. The window token is taken from the search field, which
     * sits in the same activity window as the focused view.
     */
    public void hideKeyboard() {
        View focused = this.getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputManager = (InputMethodManager)this.getSystemService("input_method");
            inputManager.hideSoftInputFromWindow(this.searchSuggestions.getWindowToken(), 0);
        }

    }

    /**
     * Built when the activity is constructed and attached to the search field in setupSearchBar.
     */
    TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    /**
     * The close icon is tinted with the hint color and the back icon with black or white,
     * depending on night mode. The method ends by clearing focus so the field is not active when
     * the screen opens.
     */
    protected void setupSearchBar() {
        this.searchClose.setVisibility(8);
        this.searchClose.setOnClickListener(new SearchCloseListener(this));
        this.searchSuggestions.setTextSize(2, 14.0F);
        int hintColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.edittext_hint_color_light);
        int iconColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.Black);
        if (Strings.isNightMode()) {
            hintColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.edittext_hint_color_dark);
            iconColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.White);
        }

        PorterDuffColorFilter hintFilter = new PorterDuffColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter iconFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        this.searchClose.setColorFilter(hintFilter);
        this.searchBackButton.setColorFilter(iconFilter);
        this.searchSuggestions.setOnEditorActionListener(new EditorActionListener(this));
        this.searchSuggestions.addTextChangedListener(this.searchTextWatcher);
        this.searchSuggestions.setOnClickListener(new SearchClickListener(this));
        this.searchSuggestions.setHintTextColor(hintColor);
        this.searchSuggestions.setHint("Search people");
        this.resetSearchFocus();
    }

    /**
     * The subject stays empty unless a stored user name has text. The share URL and the dialog
     * title both use the current language from Strings.getLanguage().
     */
    public void shareApp() {
        String inviteText = ResourceUtils.getString(this.getApplicationContext(), R.string.invite_friends_text);
        String subject = "";
        if (StringUtils.hasText(Preferences.getInstance().getUserName())) {
            subject = Preferences.getInstance().getUserName();
        }

        String type = "invite";
        int inviteTabPosition = 3;
        String shareUrl = Strings.appendStrings("https://share-host.example/", Strings.getLanguage(), "/get");
        ShareDialogFragment shareDialog = new ShareDialogFragment();
        shareDialog.show(this.getSupportFragmentManager(), shareDialog.getTag());
        Bundle arguments = new Bundle();
        arguments.putString("windowTitle", ResourceUtils.getLocalizedString(new Locale(Strings.getLanguage()), R.string.pref_title_tell_a_friend, this));
        arguments.putString("subject", subject);
        arguments.putString("text", inviteText);
        arguments.putString("type", type);
        arguments.putInt("tabPosition", inviteTabPosition);
        arguments.putInt("subtabPosition", 0);
        arguments.putString("viewName", viewName);
        // The language passed to the dialog comes from the user settings, not from
        // Strings.getLanguage().
        arguments.putString("lang", SettingsModel.getInstance().getSettings().getLanguage());
        arguments.putString("shareUrl", shareUrl);
        shareDialog.setArguments(arguments);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onClick(View view) {
        // Only the search back button is handled: the keyboard is hidden first, then the screen
        // closes.
        if (view.getId() == R.id.search_back_btn) {
            this.hideKeyboard();
            this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the network manager before the superclass setup runs.
        NetworkManager.getInstance(this).register(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_toss_friends);
        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        this.setTitle("Share With");
        this.viewName = AnalyticsScreen.tossView.getLabel();
        this.selectedFriends = new ArrayList();
        this.contentLoader = (ProgressBar)this.findViewById(R.id.content_loader);
        LinearLayout followContainer = (LinearLayout)this.findViewById(R.id.follow_container);
        this.searchContainer = (LinearLayout)this.findViewById(R.id.search_container);
        this.completeLayout = (LinearLayout)this.findViewById(R.id.completeLayout);
        this.swipeLayout = (SwipeRefreshLayout)this.findViewById(R.id.swipe_layout);
        RelativeLayout searchFrame = (RelativeLayout)this.findViewById(R.id.search_frame);
        View toolbarDivider = this.findViewById(R.id.toolbar_divider);
        this.dividerView = this.findViewById(R.id.divider);
        this.searchSuggestions = (AutoCompleteTextView)this.findViewById(R.id.search_suggestions);
        this.searchClose = (ImageView)this.findViewById(R.id.search_close);
        this.shareComment = (EditText)this.findViewById(R.id.share_comment);
        this.searchBackButton = (ImageView)this.findViewById(R.id.search_back_btn);
        this.searchBackButton.setOnClickListener(this);
        this.shareButton = (ImageView)this.findViewById(R.id.shareBtn);
        this.commentLayout = (LinearLayout)this.findViewById(R.id.comment_layout);
        this.shareButton.setOnClickListener(new ShareClickListener(this));
        this.setupSearchBar();
        this.swipeLayout.setColorSchemeColors(-65536, -16711936, -16776961, -256);
        this.swipeLayout.setEnabled(true);
        // The spinner starts in the refreshing state, and loadFeed or onDataLoaded turns it off
        // once a list is shown.
        this.swipeLayout.setRefreshing(true);

        // If the intent has no extras, getExtras() returns null and the exception is caught,
        // leaving recyclerView and adapter unset. onDataLoaded checks for a null adapter before
        // using it.
        try {
            Bundle extras = this.getIntent().getExtras();
            this.hash = extras.getString("hash");
            this.isMagazine = extras.getBoolean("isMagazine");
            this.lang = extras.getString("lang");
            this.recyclerView = (RecyclerView)this.findViewById(R.id.my_recycler_view);
            this.layoutManager = new LinearLayoutManager(this.getApplicationContext());
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new FriendsAdapter(this);
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setOnTouchListener(new RecyclerTouchListener(this));
            this.loadFeed(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Light colors are the defaults; the night branch overrides them. commentBackground and
        // completeBackgroundRes are assigned in both branches.
        int hintColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.edittext_hint_color_light);
        int commentBoxColor = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.veoozsharing_commentbox_light);
        int searchBackground = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.search_bg_light);
        int searchTextColor = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.edittext_hint_color_light);
        int commentBackground;
        int completeBackgroundRes;
        if (Strings.isNightMode()) {
            this.dividerView.setBackgroundResource(R.drawable.toolbar_upshadow_dark);
            commentBoxColor = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.veoozsharing_commentbox_dark);
            commentBackground = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.veoozsharing_bg_dark);
            completeBackgroundRes = R.color.recycle_bg_dark;
            searchBackground = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.search_bg_dark);
            searchTextColor = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.edittext_hint_color_dark);
            hintColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.edittext_hint_color_dark);
        } else {
            this.dividerView.setBackgroundResource(R.drawable.toolbar_upshadow_light);
            commentBackground = ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.veoozsharing_bg_light);
            completeBackgroundRes = R.color.recycle_bg_white;
        }

        this.completeLayout.setBackgroundColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), completeBackgroundRes));
        this.searchSuggestions.setTextColor(searchTextColor);
        this.searchContainer.setBackgroundColor(searchBackground);
        this.commentLayout.setBackgroundColor(commentBoxColor);
        this.shareComment.setBackgroundColor(commentBackground);
        this.shareComment.setHintTextColor(hintColor);
        this.shareComment.setTextColor(hintColor);
        // Records the screen load with this screen's label and the item hash.
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(this.viewName, (String)null, this.hash, (String)null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * For the toss action, an online user sees a toast and the share task is started with the
     * adapter's current selection; an offline user sees an offline toast. The screen closes in
     * both cases. Home also closes it, and every path returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId != android.R.id.home) {
            if (itemId == R.id.action_toss) {
                if (Strings.isOnline()) {
                    StringUtils.showToast(this.getApplicationContext(), "Sent");
                    this.comment = this.shareComment.getText().toString();
                    // The comment sent is the text typed into the comment box.
                    new ShareTask(this.hash, Strings.getUserId(), this.adapter.getSelectedIds(), this.comment, this.isMagazine).execute(new String[0]);
                    this.selectedFriends = new ArrayList();
                    this.hideKeyboard();
                    // The count still comes from the adapter, which keeps its selection after
                    // selectedFriends is cleared above.
                    Analytics.getInstance().track(AnalyticsEvents.shareWithParams(this.hash, this.viewName, this.lang, this.adapter.getSelectedIds().size()));
                } else {
                    StringUtils.showToast(this.getApplicationContext(), ResourceUtils.getString(this.getApplicationContext(), R.string.dialog_title_offline));
                }

                this.finish();
            }
        } else {
            this.finish();
        }

        return false;
    }

    /**
     * Does nothing when no user is logged in or the user's author record is not found, because
     * authors stays empty.
     */
    public void loadFeed(boolean refresh) {
        AuthorManager authorManager = new AuthorManager();
        List authors = new ArrayList<>();
        if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null) {
            authors = authorManager.getAuthors(Arrays.asList(new String[]{Strings.getUserId()}));
        }

        if (StringUtils.isNotEmpty(authors)) {
            Author currentAuthor = (Author) authors.get(0);
            // A refresh skips the cached data and starts an "updateFeed" build task with the
            // spinner showing.
            if (refresh) {
                if (this.swipeLayout != null) {
                    this.swipeLayout.setEnabled(true);
                    this.swipeLayout.setRefreshing(true);
                }

                AsyncTask task = new FeedBuildTask(this, "updateFeed", currentAuthor, 5, false);
                HttpClient.getInstance();
                task.executeOnExecutor(HttpClient.executor, new String[0]);
                return;
            }

            if (this.swipeLayout != null) {
                this.swipeLayout.setEnabled(false);
                this.swipeLayout.setRefreshing(false);
            }

            // Merges followers and following without duplicates. For example, followers [a, b] and
            // following [b, c] give [a, b, c].
            List connectionIds = currentAuthor.getFollowers();
            List following = currentAuthor.getFollowing();
            if (StringUtils.isEmpty(connectionIds)) {
                connectionIds = new ArrayList<>();
            }

            if (StringUtils.isNotEmpty(following)) {
                for (String id : (List<String>) following) {
                    if (connectionIds.contains(id)) {
                        continue;
                    }
                    connectionIds.add(id);
                }
            }

            List connections = authorManager.getAuthors(connectionIds);
            List savedIds = authorManager.getShareSearch();
            // friends starts as the saved share-search authors, so they lead the list.
            List friends = authorManager.getAuthors(savedIds);
            // Connections already among the saved ids are skipped. For example, saved [c] and
            // connections a, b, c give friends [c, a, b].
            if (StringUtils.isNotEmpty(connections)) {
                // saved authors come first, followed by connections not already among them
                for (Author author : (List<Author>) connections) {
                    if (StringUtils.isNotEmpty(savedIds) && savedIds.contains(author.getAuthorId())) {
                        continue;
                    }
                    friends.add(author);
                }

                if (StringUtils.isNotEmpty(friends)) {
                    // A new adapter replaces the old one, and the kept selection is passed in so
                    // that checks survive the rebuild.
                    this.adapter = new FriendsAdapter(this);
                    this.recyclerView.setAdapter(this.adapter);
                    this.adapter.updateFriends(friends, this.selectedFriends, false);
                    this.hideProgress();
                    return;
                }
            }

            // Reached when there are no connections or the merged list is empty: the spinner is
            // shown and a "cachedFeed" build task is started.
            if (this.swipeLayout != null) {
                this.swipeLayout.setEnabled(true);
                this.swipeLayout.setRefreshing(true);
            }

            AsyncTask task = new FeedBuildTask(this, "cachedFeed", currentAuthor, 5, false);
            HttpClient.getInstance();
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        }

    }

    /**
     * Static entry point that lets other classes in the package post a message; showMessage hands
     * it to the UI thread.
     */
    static void showMessageOf(TossActivity activity, String message, String type) {
        activity.showMessage(message, type);
    }

    private void showMessage(String message, final String type) {
        this.runOnUiThread(new TossFeedUpdater(this, message, type));
    }

    @Override
    public void onDataLoaded(Paginator paginator, boolean refreshed) {
        if (this.adapter != null) {
            AuthorManager authorManager = new AuthorManager();
            List savedIds = authorManager.getShareSearch();
            if (StringUtils.isNotEmpty(savedIds)) {
                List friends = authorManager.getAuthors(savedIds);
                List loaded = paginator.getTrailing();
                if (StringUtils.isNotEmpty(loaded)) {
                    for (Author author : (List<Author>) loaded) {
                        if (savedIds.contains(author.getAuthorId())) {
                            continue;
                        }
                        friends.add(author);
                    }
                }

                this.adapter.setFriends(friends, this.isLoading);
            } else {
                this.adapter.setFriends(paginator.getTrailing(), this.isLoading);
            }

            // The pull-to-refresh spinner is stopped and disabled once a loaded list is shown.
            if (this.swipeLayout != null) {
                this.swipeLayout.setEnabled(false);
                this.swipeLayout.setRefreshing(false);
            }

            this.hideProgress();
        }
    }

    @Override
    public void onRemove(int position, boolean selected) {
    }

    @Override
    public void onReload() {
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return true;
    }
}
