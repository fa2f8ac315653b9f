/*
 * Lets the user choose authors, called delegates, for one magazine. The magazine is loaded by the
 * "mzid" argument for this device, or created with that id and the "lang" argument. onViewCreated
 * seeds the selection from the magazine's authors, or from the session story's author ids for ids
 * ending in "-post", shows them as flex-wrapped cards and themes the search bar for night mode.
 * Taps toggle authors in selectedItems by their position in results. The back button calls
 * saveSelection, which writes the chosen authors to the magazine, saves it through
 * CouchbaseManager and queues a MagazineUpdateTask. parseResponse turns a JSON reply's "d"."aL"
 * array into authors and shows them.
 */
package com.pelneto.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.pelneto.adapters.DelegatesAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.CardItem;
import com.pelneto.data.LoadState;
import com.pelneto.data.Magazine;
import com.pelneto.data.Story;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.MapUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.util.FontManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineSearchFragment extends androidx.fragment.app.Fragment implements CategoryListener, View.OnClickListener {
    int pageSize = 10;
    String screenName;
    String language;
    private ImageView backButton;
    AutoCompleteTextView searchSuggestions;
    private Context context;
    com.pelneto.data.UserSettings settings;
    private RecyclerView magazineTiles;
    DelegatesAdapter adapter;
    private RelativeLayout completeLayout;
    private boolean pendingLoad = false;
    private ProgressBar progressBar;
    ImageView searchClose;
    private View toolbarDivider;
    /**
     * Authors in the same order as the displayed cards, so a card position indexes straight into
     * this list in onItemClick.
     */
    private List results = new ArrayList();
    Magazine magazine = null;
    /**
     * Author id to Author. Keys are unique, so a second tap on the same author removes it rather
     * than adding a duplicate.
     */
    HashMap selectedItems = new HashMap();
    /**
     * Receives every text change from the search field; it is attached in onViewCreated.
     */
    TextWatcher textWatcher = new AuthorSearchWatcher(this);
    String mzId;
    String deviceId;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.hideKeyboard();
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(this.screenName, null, null, null));
    }

    public void hideKeyboardIfSearching() {
        if (this.searchSuggestions != null) {
            this.hideKeyboard();
        }

    }

    /**
     * "input_method" is the input method service name. Nothing happens when the fragment is
     * detached or no view has focus, since there is then no window token to use.
     */
    public void hideKeyboard() {
        if (this.getActivity() != null && this.getActivity().getCurrentFocus() != null) {
            ((InputMethodManager)this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(), 0);
        }

    }

    public void saveSelection() {
        this.hideKeyboard();
        // "-post" magazines also keep the selected author ids on the session story
        if (this.magazine != null && StringUtils.hasText(this.magazine.getMagazineId()) && this.magazine.getMagazineId().endsWith("-post")) {
            AuthorManager authorManager = new AuthorManager();
            // The selection map's values are copied into new lists, so the magazine and the story
            // get their own lists.
            if (MapUtils.hasEntries(this.selectedItems)) {
                this.magazine.setAuthors((new ArrayList(this.selectedItems.values())));
                Story story = SessionManager.getInstance().getStory();
                List authorIds = authorManager.toIds(new ArrayList(this.selectedItems.values()));
                if (story != null) {
                    story.setAuthorIds(authorIds);
                    SessionManager.getInstance().saveStory(story);
                }
                // Saved through CouchbaseManager first; the remote update task is queued only when
                // the magazine has an id.
                CouchbaseManager.getInstance().save(this.magazine);
                if (StringUtils.hasText(this.magazine.getMagazineId())) {
                    (new MagazineUpdateTask(null, this.magazine, null, "update", null, this.magazine.getOwnerId())).executeOnExecutor(HttpClient.executor, new String[0]);
                }
            } else if (this.magazine != null) {
                // An empty selection still clears the authors on both the magazine and the session
                // story, so deselecting everyone is saved too.
                this.magazine.setAuthors(new ArrayList());
                Story story = SessionManager.getInstance().getStory();
                if (story != null) {
                    story.setAuthorIds(new ArrayList());
                    SessionManager.getInstance().saveStory(story);
                }
                CouchbaseManager.getInstance().save(this.magazine);
                if (StringUtils.hasText(this.magazine.getMagazineId())) {
                    (new MagazineUpdateTask(null, this.magazine, null, "update", null, this.magazine.getOwnerId())).executeOnExecutor(HttpClient.executor, new String[0]);
                }
            }
        } else if (MapUtils.hasEntries(this.selectedItems)) {
            // Non-"-post" magazines keep the selection only on the magazine itself; onViewCreated
            // has made magazine non-null by the time back is pressed.
            this.magazine.setAuthors(new ArrayList(this.selectedItems.values()));
            CouchbaseManager.getInstance().save(this.magazine);
            if (StringUtils.hasText(this.magazine.getMagazineId())) {
                (new MagazineUpdateTask(null, this.magazine, null, "update", null, this.magazine.getOwnerId())).executeOnExecutor(HttpClient.executor, new String[0]);
            }
        } else if (this.magazine != null) {
            this.magazine.setAuthors(new ArrayList());
            CouchbaseManager.getInstance().save(this.magazine);
            if (StringUtils.hasText(this.magazine.getMagazineId())) {
                (new MagazineUpdateTask(null, this.magazine, null, "update", null, this.magazine.getOwnerId())).executeOnExecutor(HttpClient.executor, new String[0]);
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        Log.d("UserVisibleHint Topic ", visible + "");
        LoadState state;
        // With a view present, this only hides the keyboard; before the view exists, it records
        // pendingLoad instead.
        if (this.getView() != null) {
            this.hideKeyboardIfSearching();
            state = LoadState.LOADED;
        } else {
            this.pendingLoad = true;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_back_btn) {
            // The selection is saved before the activity closes, so the saved magazine reflects
            // the last taps.
            this.saveSelection();
            this.getActivity().finish();
        }

    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    }

    /**
     * Maps each Author to a card with its display name and id and no image, keeping the input
     * order so positions line up with results.
     */
    public List toListItems(List authors) {
        List cardItems = new ArrayList();
        for (Author author : (List<Author>) authors) {
            cardItems.add(new CardItem(author.getDisplayName(), author.getAuthorId(), null));
        }

        return cardItems;
    }

    public void showResults(List items) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }

        // results is replaced only for a non-empty list, keeping it in step with the cards set
        // just below.
        if (StringUtils.hasItems(items)) {
            this.results = items;
            List authorList = this.toListItems(items);
            this.adapter.setItems(authorList);
        } else {
            this.adapter.setItems(new ArrayList());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magazine_search_layout, container, false);
        this.context = this.getContext();
        this.settings = SettingsModel.getInstance().getSettings();
        return view;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.magazineTiles = rootView.findViewById(R.id.magazine_tilas);
        RelativeLayout searchLayout = rootView.findViewById(R.id.search_frame);
        this.searchSuggestions = rootView.findViewById(R.id.search_suggestions);
        this.searchClose = rootView.findViewById(R.id.search_close);
        this.progressBar = rootView.findViewById(R.id.content_loader);
        this.progressBar.setVisibility(View.GONE);
        this.toolbarDivider = rootView.findViewById(R.id.toolbar_divider);
        this.backButton = rootView.findViewById(R.id.search_back_btn);
        this.backButton.setOnClickListener(this);
        this.screenName = AnalyticsScreen.mz_search.getLabel();
        this.completeLayout = rootView.findViewById(R.id.complete_layout);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        this.magazineTiles.setLayoutManager(layoutManager);
        this.adapter = new DelegatesAdapter(this, new ArrayList());
        this.magazineTiles.setAdapter(this.adapter);
        // Requires arguments carrying "lang" and "mzid"; getArguments() returning null would fail
        // here.
        this.language = this.getArguments().getString("lang");
        this.mzId = this.getArguments().getString("mzid");
        this.deviceId = AppContext.getDeviceId();
        this.magazine = MagazineStore.getInstance().loadMagazine(this.mzId, this.deviceId);
        // When nothing is stored, a new magazine is built with the requested id and language, so
        // magazine is never null after this step.
        if (this.magazine == null) {
            this.magazine = new Magazine();
            this.magazine.setMagazineId(this.mzId);
            this.magazine.setLanguage(this.language);
        }

        Story story = SessionManager.getInstance().getStory();
        // For "-post" magazines, the story's saved author ids replace the magazine's stored
        // authors, which restores a selection saved by saveSelection.
        if (this.magazine != null && story != null && StringUtils.hasItems(story.getAuthorIds()) && this.magazine.getMagazineId().endsWith("-post")) {
            AuthorManager authorManager = new AuthorManager();
            List authorList = authorManager.getAuthors(story.getAuthorIds());
            this.magazine.setAuthors(authorList);
        } else if (this.magazine != null && StringUtils.isEmpty(this.magazine.getAuthors())) {
            this.magazine.setAuthors(this.magazine.getAuthors());
        }

        // Each preselected author is marked selected in the adapter, added to selectedItems and
        // appended to results, so the first cards map to these authors.
        if (StringUtils.hasItems(this.magazine.getAuthors())) {
            List authorIds = new ArrayList();
            for (Author author : (List<Author>) this.magazine.getAuthors()) {
                authorIds.add(author.getAuthorId());
                this.selectedItems.put(author.getAuthorId(), author);
                this.results.add(author);
            }

            this.adapter.setSelectedIds(authorIds);
            List cardItems = this.toListItems(this.magazine.getAuthors());
            this.adapter.setItems(cardItems);
        }

        MyInterests.forUser(AppContext.getContext(), this.language);
        this.searchClose.setVisibility(View.GONE);
        this.searchClose.setOnClickListener(new SearchClearListener(this));
        this.searchSuggestions.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        int color = ContextCompat.getColor(this.context, R.color.edittext_hint_color_light);
        // The close icon's hint tint is chosen here and set again further down from hintColor.
        if (this.settings.isNightMode()) {
            color = ContextCompat.getColor(this.context, R.color.edittext_hint_color_dark);
        }

        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        this.searchClose.setColorFilter(porterDuffColorFilter);
        this.searchSuggestions.addTextChangedListener(this.textWatcher);
        this.searchSuggestions.setOnClickListener(new MagazineSearchClickListener(this));
        this.searchSuggestions.setHintTextColor(color);
        this.searchSuggestions.setHint("Search delegates ");
        FontManager fontManager = FontManager.getInstance(this.getContext());
        this.searchSuggestions.setTypeface(fontManager.getTypeface(this.language));
        this.hideKeyboardIfSearching();
        // Night mode switches the text color, panel background, divider shadow, hint tint and back
        // arrow tint; day mode keeps the light values read just above.
        boolean isNightMode = this.settings.isNightMode();
        int recycleViewBackground = ContextCompat.getColor(this.context, R.color.recycle_bg_white);
        int searchBackground = ContextCompat.getColor(this.context, R.color.search_bg_light);
        int hintColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.edittext_hint_color_light);
        int toolbarTextDrawable = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.Black);
        this.toolbarDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_light);
        if (isNightMode) {
            this.searchSuggestions.setTextColor(recycleViewBackground);
            searchBackground = ContextCompat.getColor(this.context, R.color.search_bg_dark);
            this.toolbarDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_dark);
            hintColor = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.edittext_hint_color_dark);
            toolbarTextDrawable = ContextCompat.getColor(this.searchSuggestions.getContext(), R.color.White);
        }

        porterDuffColorFilter = new PorterDuffColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        PorterDuffColorFilter porterDuffColorFilter2 = new PorterDuffColorFilter(toolbarTextDrawable, PorterDuff.Mode.SRC_ATOP);
        this.searchClose.setColorFilter(porterDuffColorFilter);
        this.backButton.setColorFilter(porterDuffColorFilter2);
        this.completeLayout.setBackgroundColor(searchBackground);
        // Any pending visibility request is handled now that the view exists: the keyboard is
        // hidden and the flag is cleared.
        this.pendingLoad = true;
        LoadState state;
        if (this.pendingLoad) {
            this.hideKeyboardIfSearching();
            state = LoadState.LOADED;
            this.pendingLoad = false;
        }

        int lgrayColor = ContextCompat.getColor(this.context, R.color.light_gray);
        porterDuffColorFilter = new PorterDuffColorFilter(lgrayColor, PorterDuff.Mode.SRC_ATOP);
        int darkColor = ContextCompat.getColor(this.context, R.color.primaryColor);
        PorterDuffColorFilter porterDuffColorFilter1 = new PorterDuffColorFilter(darkColor, PorterDuff.Mode.SRC_ATOP);
        // Network monitoring is started only if it is not already running, so reopening the screen
        // does not start it twice.
        if (!NetworkManager.getInstance(this.getContext()).isMonitoring()) {
            NetworkManager.getInstance(this.getContext()).startMonitoring();
        }

        MyInterests.forUser(AppContext.getContext(), this.language);
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }

    }

    private void parseResponse(String response, String serviceApi) {
        try {
            // An empty body is tracked as a search failure, with 200 passed as the status code,
            // and nothing is shown.
            if (TextUtils.isEmpty(response)) {
                Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchFailureParams(this.screenName, serviceApi, 200));
                return;
            }

            JSONObject responseObject = new JSONObject(response);
            JSONObject dataObject = null;
            JSONArray replyList = null;
            // JSONObject.isNull is true both for a missing "d" and for a JSON null, so either
            // counts as a failure.
            if (responseObject.isNull("d")) {
                Analytics.getInstance().track(AnalyticsEvents.peopleDiscoveredBySearchFailureParams(this.screenName, serviceApi, 200));
                return;
            }

            if (responseObject.has("d")) {
                dataObject = responseObject.getJSONObject("d");
                if (dataObject != null && dataObject.has("aL")) {
                    replyList = dataObject.getJSONArray("aL");
                }
            }

            // Expects a shape like {"d":{"aL":[...]}}. A missing or empty "aL", or an empty parse
            // result, leaves the current cards untouched.
            if (replyList != null && replyList.length() > 0) {
                List items = android.support.v4.media.session.MiscUtils.parseAuthors(replyList);
                if (!StringUtils.isEmpty(items)) {
                    this.showResults(items);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position, View view) {
        // Taps beyond the known results are ignored. Otherwise the author at that position is
        // added, or removed if already present.
        if (this.results.size() > position) {
            Author author = (Author)this.results.get(position);
            if (this.selectedItems.containsKey(author.getAuthorId())) {
                this.selectedItems.remove(author.getAuthorId());
            } else {
                this.selectedItems.put(author.getAuthorId(), author);
            }
        }

    }

    @Override
    public void onFollow(int position) {
    }

    @Override
    public void onUnfollow(int position) {
    }
}
