/*
 * Lets the user choose tags for one magazine. onViewCreated loads the magazine stored for the
 * "mzid" argument and this device, marks its tags as selected and shows them as wrapping tiles
 * through a TagsAdapter, or creates a new magazine when none is stored. Search answers reach
 * showSuggestions, which parses their JSON into PostMeta topics and replaces the tiles. topicList
 * holds the topics in tile order, and onItemClick toggles entries of selectedTopics, which is
 * keyed by topic name. The back button calls saveSelectedTopics, which writes the selection into
 * the magazine and saves it locally, sends an update when the magazine has an id, and then closes
 * the activity.
 */
package com.pelneto.feed;

import android.app.Activity;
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

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import com.pelneto.adapters.TagsAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.CardItem;
import com.pelneto.data.LoadState;
import com.pelneto.data.Magazine;
import com.pelneto.data.PostMeta;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.FontManager;
import com.pelneto.util.MapUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.tasks.MagazineUpdateTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineSearchFragment2 extends androidx.fragment.app.Fragment implements CategoryListener, View.OnClickListener {

    int suggestionLimit = 10;
    private ImageView backButton;
    private View toolbarDivider;
    AutoCompleteTextView searchSuggestions;
    ImageView searchClose;
    private RelativeLayout searchFrame, completeLayout;
    /**
     * Set when a visibility hint arrives before the view exists; onViewCreated also sets it and
     * then clears it right after hiding the keyboard.
     */
    private boolean isLoaded = false;
    /**
     * language and mzId come from the "lang" and "mzid" arguments, and screenName is the analytics
     * label set in onViewCreated.
     */
    String language, mzId, deviceId, screenName;
    Context context;
    /**
     * PostMeta topics in the same order as the adapter's tiles, so a tile position indexes
     * straight into this list.
     */
    private List topicList = new ArrayList<PostMeta>();
    /**
     * The magazine being edited. onViewCreated always sets it, either loaded from MagazineStore or
     * newly created.
     */
    Magazine topicsDoc = null;
    /**
     * Keyed by topic name, so two topics that share a name count as one selection; the values
     * become the magazine's tags.
     */
    HashMap selectedTopics = new HashMap<String, PostMeta>();
    TagsAdapter adapter;
    private RecyclerView magazineTiles;
    TextWatcher searchTextWatcher = new MagazineTopicSearchWatcher(this);
    UserSettings settings;
    private ProgressBar progressBar;

    /**
     * Expects a top-level "d" object that holds a "tpL" array. An empty string, a missing key, an
     * empty array or an empty parse result all leave the current tiles as they are.
     */
    private void parseSuggestions(String jsonStr)
    {
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            JSONObject jobj = new JSONObject(jsonStr);
            JSONArray jsonArray = null;
            // For example, {"d":{}} or {"x":1} leaves jsonArray null, so nothing is shown.
            if (jobj.has("d")) {
                JSONObject jObj = jobj.getJSONObject("d");
                if (jObj != null && jObj.has("tpL")) {
                    jsonArray = jObj.getJSONArray("tpL");
                }
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                List<PostMeta> postsMetas = android.support.v4.media.session.MiscUtils.parsePostMetas(jsonArray);
                // A query with no matches keeps the previous tiles rather than clearing them.
                if (!StringUtils.isEmpty(postsMetas)) {
                    showTopics(postsMetas);
                }
            }


        } catch (Exception e) {
            // Malformed JSON is printed and swallowed, so the tiles stay unchanged.
            e.printStackTrace();
        }
    }

    /**
     * The search suggestions answered for query (SearchSuggestionRunnable's request) become the
     * topic tiles.
     */
    void showSuggestions(String jsonStr, String query)
    {
        parseSuggestions(jsonStr);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated has already run at this point, so screenName is set for the view event.
        hideKeyboard();
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(screenName, null, null, null));
    }

    public void dismissKeyboard() {
        if (searchSuggestions != null) {
            hideKeyboard();
        }
    }

    /**
     * Method to hide soft keyboard
     */
    public void hideKeyboard() {
        // hideSoftInputFromWindow needs the focused view's window token, so without an activity or
        // a focused view this does nothing.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Relies on onViewCreated having set topicsDoc. Tags are written in HashMap iteration order,
     * not in the order they were picked.
     */
    public void saveSelectedTopics() {
        hideKeyboard();
        if (MapUtils.isNotEmpty(selectedTopics)) {
            topicsDoc.setTags(new ArrayList<PostMeta>(selectedTopics.values()));
            CouchbaseManager.getInstance().save(topicsDoc);
            if (StringUtils.isNotEmpty(topicsDoc.getMagazineId())) {
                // The remote "update" runs on HttpClient's executor only for a magazine with a
                // non-empty id; otherwise the change is saved locally only.
                new MagazineUpdateTask(null, topicsDoc, null,
                        "update", null,
                        topicsDoc.getOwnerId()).executeOnExecutor(HttpClient.executor, new String[0]);

                // log analytics event
                Analytics.getInstance().track(AnalyticsEvents.addMagazineTagsSavedParams(screenName, mzId, new ArrayList<String>(selectedTopics.keySet())));
            }
        } else if (topicsDoc != null) {
            // An empty selection stores an empty tag list, so deselecting every topic clears the
            // saved tags.
            topicsDoc.setTags(new ArrayList<PostMeta>());
            CouchbaseManager.getInstance().save(topicsDoc);
            if (StringUtils.isNotEmpty(topicsDoc.getMagazineId())) {
                new MagazineUpdateTask(null, topicsDoc, null,
                        "update", null,
                        topicsDoc.getOwnerId()).executeOnExecutor(HttpClient.executor, new String[0]);

                // log analytics event
                Analytics.getInstance().track(AnalyticsEvents.addMagazineTagsSavedParams(screenName, mzId, new ArrayList<>()));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("UserVisibleHint Topic ", "" + isVisibleToUser);
        // Without a view yet, only isLoaded is recorded.
        if (getView() != null) {
            dismissKeyboard();
            LoadState loadState = LoadState.LOADED;

        } else {
            isLoaded = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_back_btn) {
            // The selection is saved before the activity finishes, so leaving by the back button
            // keeps the choices.
            saveSelectedTopics();
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Maps each PostMeta to a CardItem of its URL and name in the same order, which keeps tile
     * positions aligned with topicList.
     */
    public List toTopicItems(List<PostMeta> metaList) {
        List<CardItem> items = new ArrayList<>();
        for (PostMeta meta : metaList) {
            items.add(new CardItem(meta.getUrl(), meta.getName(), null));
        }
        return items;
    }

    public void showTopics(List topics) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // An empty or null list only hides the loader and leaves the tiles unchanged.
        if (StringUtils.isNotEmpty(topics)) {
            // topicList is replaced so onItemClick positions match the new tiles. selectedTopics
            // is kept, so earlier picks survive a new search.
            topicList = topics;
            List<PostMeta> metaList = topics;
            List<CardItem> items = toTopicItems(metaList);

            adapter.setItems(items);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, and context and settings are cached for the colour setup
        // in onViewCreated.
        View rootView = inflater.inflate(R.layout.fragment_magazine_search_layout, container, false);

        context = getContext();
        settings = SettingsModel.getInstance().getSettings();
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        magazineTiles = (RecyclerView) view.findViewById(R.id.magazine_tilas);
        searchFrame = (RelativeLayout) view.findViewById(R.id.search_frame);
        searchSuggestions = (AutoCompleteTextView) view.findViewById(R.id.search_suggestions);
        searchClose = (ImageView) view.findViewById(R.id.search_close);
        progressBar = (ProgressBar) view.findViewById(R.id.content_loader);
        progressBar.setVisibility(View.GONE);
        toolbarDivider = (View) view.findViewById(R.id.toolbar_divider);
        backButton = (ImageView) view.findViewById(R.id.search_back_btn);
        backButton.setOnClickListener(this);
        screenName = AnalyticsScreen.mz_search.getLabel();
        completeLayout = view.findViewById(R.id.complete_layout);

        // Tiles flow left to right in rows and wrap onto new lines, aligned to the start.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        magazineTiles.setLayoutManager(layoutManager);

        // The adapter starts empty and reports clicks back to this fragment through
        // CategoryListener.
        adapter = new TagsAdapter(this, new ArrayList<CardItem>());
        magazineTiles.setAdapter(adapter);

        // getArguments is used without a null check, so the fragment must be created with "lang"
        // and "mzid" arguments.
        language = getArguments().getString("lang");
        mzId = getArguments().getString("mzid");
        deviceId = AppContext.getDeviceId();

        topicsDoc = MagazineStore.getInstance().loadMagazine(mzId, deviceId);

        if (topicsDoc != null) {
            // Stored tags are marked selected in the adapter by URL, kept in selectedTopics by
            // name and appended to topicList in tile order.
            if (StringUtils.isNotEmpty(topicsDoc.getTags())) {
                List<String> selectedTags = new ArrayList<>();
                for (PostMeta meta : (List<PostMeta>) topicsDoc.getTags()) {
                    selectedTags.add(meta.getUrl());
                    selectedTopics.put(meta.getName(), meta);
                    topicList.add(meta);
                }
                adapter.setSelected(selectedTags);
                List<CardItem> cardItems = toTopicItems(topicsDoc.getTags());
                adapter.setItems(cardItems);
            }

        } else {
            // With no stored magazine, a new one is created with this id and language, so a later
            // save has something to write.
            topicsDoc = new Magazine();
            topicsDoc.setMagazineId(mzId);
            topicsDoc.setLanguage(language);
        }
        MyInterests.forUser(AppContext.getContext(), language);
        // The search box is hidden for these two app flavours.
        if (AppFlavor.getInstance().isRegionD() || AppFlavor.getInstance().isRegionE()) {
            searchFrame.setVisibility(View.GONE);
        }
        // hide clear button
        searchClose.setVisibility(View.GONE);
        searchClose.setOnClickListener(new SearchClearClickListener(this));
        // set font size
        searchSuggestions.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


        // Picks the light or dark hint colour by night mode; the same colour tints the clear icon
        // and the hint text.
        int hintColorId = R.color.edittext_hint_color_light;
        if (settings.isNightMode()) {
            hintColorId = R.color.edittext_hint_color_dark;
        }

        int imageColor = androidx.core.content.ContextCompat.getColor(context, hintColorId);
        final PorterDuffColorFilter hintFilter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
        searchClose.setColorFilter(hintFilter);

        // set search text change listener
        searchSuggestions.addTextChangedListener(searchTextWatcher);
        // capture click on search box
        searchSuggestions.setOnClickListener(new ShareClickListener(this));
        searchSuggestions.setHintTextColor(imageColor);
        searchSuggestions.setHint("Search #tags for 360°");
        searchSuggestions.setTypeface(FontManager.getInstance(getContext()).getTypeface(language));

        dismissKeyboard();

        boolean isNight = settings.isNightMode();

        // Light colours are the defaults, and night mode overrides the text colour, background,
        // divider shadow, clear-icon tint and back-button tint; for example, at night the back
        // button is tinted White.
        int whiteColor = androidx.core.content.ContextCompat.getColor(context, R.color.recycle_bg_white);
        int bgColor = androidx.core.content.ContextCompat.getColor(context, R.color.search_bg_light);

        int imgColor = androidx.core.content.ContextCompat.getColor(searchSuggestions.getContext(), R.color.edittext_hint_color_light);
        int hdrColor = androidx.core.content.ContextCompat.getColor(searchSuggestions.getContext(), R.color.Black);
        toolbarDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_light);

        if (isNight) {
            searchSuggestions.setTextColor(whiteColor);
            bgColor = androidx.core.content.ContextCompat.getColor(context, R.color.search_bg_dark);
            toolbarDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_dark);
            imgColor = androidx.core.content.ContextCompat.getColor(searchSuggestions.getContext(), R.color.edittext_hint_color_dark);
            hdrColor = androidx.core.content.ContextCompat.getColor(searchSuggestions.getContext(), R.color.White);
        }
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(imgColor, PorterDuff.Mode.SRC_ATOP);
        final PorterDuffColorFilter backColor = new PorterDuffColorFilter(hdrColor, PorterDuff.Mode.SRC_ATOP);

        // This tint replaces the hint-colour filter set on the clear icon earlier in this method.
        searchClose.setColorFilter(filter);
        backButton.setColorFilter(backColor);

        completeLayout.setBackgroundColor(bgColor);
        isLoaded = true;
        if (isLoaded) {
            dismissKeyboard();
            LoadState loadState = LoadState.LOADED;
            isLoaded = false;
        }

        imageColor = androidx.core.content.ContextCompat.getColor(context, R.color.light_gray);
        final PorterDuffColorFilter grayFilter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);
        imageColor = androidx.core.content.ContextCompat.getColor(context, R.color.primaryColor);
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP);

        // Network monitoring is started only if it is not already running.
        if (!NetworkManager.getInstance(getContext()).isMonitoring()) {
            NetworkManager.getInstance(getContext()).startMonitoring();
        }
        MyInterests.forUser(AppContext.getContext(), language);

        // The loader stays hidden until a search answer or new topics arrive.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFollow(int position) {

    }

    // toggles the selection of the topic at the given position
    @Override
    public void onItemClick(int position, View view) {
        if (topicList.size() >= position) {
            // The topic is looked up by tile position and toggled by name; for example, tapping a
            // selected tile removes its name, and tapping it again adds it back.
            PostMeta meta = (PostMeta) topicList.get(position);
            if (selectedTopics.containsKey(meta.getName())) {
                selectedTopics.remove(meta.getName());
            } else {
                selectedTopics.put(meta.getName(), meta);
            }
        }
    }

    @Override
    public void onUnfollow(int position) {

    }
}
