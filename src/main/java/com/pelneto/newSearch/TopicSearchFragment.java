/*
 * Topic search screen with a search box and a mic button above a two-column grid of topics. The
 * grid starts from stored interest topics via loadTopics. Typing posts a SuggestionFetcher 100 ms
 * later and cancels the previous one, so only the runnable for the last edit runs; clearing the
 * text rebuilds the topic grid. Loaded lists arrive in onFeedLoaded, which appends a page or
 * replaces the list depending on loadState. Voice input goes through a SpeechRecognizer guarded by
 * isListening, and onDestroyView stops it and removes the loader listener added in onViewCreated.
 */
package com.pelneto.newSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.SourceActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.GlobalSearchRecentPeer;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicStore;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.LoadState;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.tasks.ActionListener;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;
import com.pelneto.tasks.LocalListTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopicSearchFragment extends androidx.fragment.app.Fragment implements com.pelneto.tasks.ApiClient.FeedCallback, ActionListener, TextWatcher {
    /**
     * Added to suggestionsLoader in onViewCreated and removed in onDestroyView; the two calls must
     * stay paired.
     */
    com.pelneto.tasks.ApiClient.ResultCallback loaderListener = new SearchResultListener(this);
    /**
     * LOADED makes the next onFeedLoaded append; null makes it replace the list.
     */
    LoadState loadState;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener refreshListener = new RefreshListener(this);
    View rootView;
    RecyclerView recyclerView;
    MyInterests suggestionsLoader;
    LinearLayout micButtonWrapper;
    LinearLayout headerContainer;
    Intent speechIntent;
    SpeechRecognizer speechRecognizer;
    /**
     * Keeps the recognizer from being started twice. It is set when listening starts and cleared
     * by stopListening and by a voice result.
     */
    boolean isListening = false;
    /**
     * The last delayed runnable posted by afterTextChanged, cancelled on each new edit.
     */
    Runnable pendingSearchRunnable = null;
    /**
     * When true and the box is empty on start, onStart reloads the topics.
     */
    boolean searchActive = false;
    Handler handler = new Handler();
    SwipeRefreshLayout swipeLayout;
    AppCompatEditText searchEditText;
    ImageView micButton;
    View toolbarDivider;
    TopicStore interestsHelper;
    String language;
    String viewName;
    boolean resultsLoaded = false;
    TopicsAdapter suggestionsAdapter;
    com.pelneto.activities.ui.EndlessScrollListener scrollListener;
    /**
     * Icon and text colour chosen in onViewCreated from night mode: white or black.
     */
    int iconColor;

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only when the adapter exists, a search was active and the box is now empty. It
        // resets to the idle state and runs a LocalListTask. loadTimestamp is called before
        // isRefreshDue is asked, and a CachedFeedTask also runs when a refresh is due.
        if (suggestionsAdapter != null && searchActive && searchEditText != null && (searchEditText.getText().length() <= 0)) {
            searchActive = false;
            loadState = null;
            suggestionsAdapter.setLoading(false);
            new LocalListTask(this, 1).executeOnExecutor(HttpClient.executor);
            suggestionsLoader.loadTimestamp();
            if (suggestionsLoader.isRefreshDue()) {
                new CachedFeedTask(this, 0, false).executeOnExecutor(HttpClient.executor);
            }
        }
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Removing the previous runnable debounces typing. With edits at 0, 50 and 120 ms, only
        // the runnable posted at 120 ms runs, at 220 ms.
        if (pendingSearchRunnable != null) {
            handler.removeCallbacks(pendingSearchRunnable);
        }
        if (searchEditText != null) {
            String text = searchEditText.getText().toString();
            // Non-empty text turns the mic into a close icon tinted with iconColor; resetMicIcon
            // switches it back.
            if (!TextUtils.isEmpty(text)) {
                if (micButton != null) {
                    micButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_action_close));
                    PorterDuffColorFilter colorFilter1 = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    micButton.setColorFilter(colorFilter1);
                }
            }
        }
        // A runnable is posted even when the text is empty.
        pendingSearchRunnable = new SuggestionFetcher(this, editable);
        handler.postDelayed(pendingSearchRunnable, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empties the box when isBlank holds, then restores the hint. The mic icon is reset even when
     * there is no search box.
     */
    public void clearSearchIfEmpty() {
        if (searchEditText != null) {
            if (StringUtils.isBlank(searchEditText.getText().toString())) {
                searchEditText.setText("");
            }
            resetHint();
        }
        resetMicIcon();
    }

    /**
     * Sets up a linear list, as opposed to setupRecyclerView's grid, and marks the adapter as
     * loading after giving it the feed.
     */
    public void setupAdapter(List feed) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        suggestionsAdapter = new TopicsAdapter(this, getViewName(), getActivity());
        recyclerView.setAdapter(suggestionsAdapter);
        suggestionsAdapter.setItems(feed);
        suggestionsAdapter.setLoading(true);
    }

    public void resetHint() {
        if (searchEditText == null) return;
        searchEditText.setHint(ResourceUtils.getString(getContext(), R.string.search_box_hint_topics));
        searchEditText.setHintTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.Gray));
    }

    /**
     * Returns a copy of the stored interest topics, or an empty list when detached. With no topics
     * it starts a LocalListTask that reports to this fragment. With stale topics it starts one
     * with null in place of the fragment and still returns the stored ones. Both paths reset
     * loadState, so the next onFeedLoaded replaces the list.
     */
    public List loadTopics() {
        List topics = new ArrayList();
        if (getActivity() != null) {
            interestsHelper.load();
            List<Topic> interests = new ArrayList<>(interestsHelper.getTopics());
            if (StringUtils.isNotEmpty(interests)) {
                topics.addAll(interests);
            }
            if (StringUtils.isEmpty(topics)) {
                loadState = null;
                new LocalListTask(this, 0, true).executeOnExecutor(HttpClient.executor);
            } else if (interestsHelper.isStale()) {
                loadState = null;
                new LocalListTask(null, 0, true).executeOnExecutor(HttpClient.executor);
            }
        }
        return topics;
    }

    public String buildSuggestionUrl(String query) {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                .appendQueryParameter("l", language)
                .appendQueryParameter("g", settings.getCountryCode());
        builder.appendPath("api").appendPath("v2");
        builder.appendPath("suggestions");
        builder.appendPath("search").appendQueryParameter("q", query)
                .appendQueryParameter("c", "7");
        return builder.build().toString();
    }

    public String getViewName() {
        return AnalyticsScreen.interestsList.getLabel();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text disables pull-to-refresh and clears resultsLoaded. Empty text re-enables
        // it and rebuilds the grid: the arguments are re-read, which also posts a SearchRefresher,
        // a new adapter is created, and its items are set once more from loadTopics.
        if (s.length() > 0) {
            if (swipeLayout != null) {
                swipeLayout.setEnabled(false);
            }
            resultsLoaded = false;
        } else {
            if (swipeLayout != null) {
                swipeLayout.setEnabled(true);
            }
            resetMicIcon();
            readArguments();
            setupRecyclerView();
            suggestionsAdapter.setItems(loadTopics());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
        stopListening();
        // Exceptions from destroy are swallowed, so teardown still reaches the removal of the
        // loader listener.
        if (speechRecognizer != null) {
            try {
                speechRecognizer.destroy();
            } catch (Exception e) {
            }
        }
        suggestionsLoader.removeListener(loaderListener);
    }

    public void hideKeyboard() {
        if (getActivity() == null) return;
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // With no focused view, a new, unattached View supplies the window token.
        if (view == null) view = new View(getActivity());
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Defers a SearchRefresher by 50 ms with the visibility flag; readArguments also triggers
        // this with true.
        handler.postDelayed(new SearchRefresher(this, isVisibleToUser), 50);
    }

    public void clearRecentSearches() {
        GlobalSearchRecentPeer.instance.clear();
    }

    public void readArguments() {
        Bundle args = getArguments();
        // Without arguments, viewName and language keep their previous values. viewName defaults
        // to the interests-list label, and language falls back to the settings language when
        // "lang" is empty.
        if (args != null) {
            viewName = args.getString("viewName", AnalyticsScreen.interestsList.getLabel());
            UserSettings settings = SettingsModel.getInstance().getSettings();
            language = args.getString("lang");
            if (TextUtils.isEmpty(language)) {
                language = settings.getLanguage();
            }
            setUserVisibleHint(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.topic_search_layout, container, false);
        return rootView;
    }

    public void setupRecyclerView() {
        // Two-column grid in which HeaderSpanSizeLookup decides each item's span.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
        recyclerView.setLayoutManager(gridLayoutManager);
        suggestionsAdapter = new TopicsAdapter(this, getViewName(), getActivity());
        recyclerView.setAdapter(suggestionsAdapter);
        suggestionsAdapter.setItems(loadTopics());
        suggestionsAdapter.setLoading(false);
        recyclerView.setAdapter(suggestionsAdapter);
        // Touches on the list go to HideKeyboardTouchListener. Paging goes to
        // PagingScrollListener, whose reset is called when onFeedLoaded replaces the list.
        recyclerView.setOnTouchListener(new HideKeyboardTouchListener(this));
        scrollListener = new PagingScrollListener(this, (GridLayoutManager) recyclerView.getLayoutManager());
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        hideKeyboard();
        // readArguments must run before the two stores below, because both are looked up by
        // language.
        readArguments();
        micButtonWrapper = (LinearLayout)view.findViewById(R.id.header_mic_buttom_wrapper);
        headerContainer = (LinearLayout)view.findViewById(R.id.header_container);
        micButton = (ImageView)view.findViewById(R.id.header_mic_button);
        searchEditText = (AppCompatEditText)view.findViewById(R.id.search_suggestions_view);
        toolbarDivider = (View)view.findViewById(R.id.toolbar_divider);
        swipeLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView)view.findViewById(R.id.search_reccyclerview);
        interestsHelper = TopicStore.forLanguage(language);
        suggestionsLoader = MyInterests.forUser(AppContext.getContext(), language);
        searchEditText.setVisibility(View.VISIBLE);
        int recycle_bg, headerColor, divider;
        // Night mode picks dark backgrounds and white icons; otherwise light backgrounds and black
        // icons. iconColor is reused later for the mic tint and the text colour.
        if (SettingsModel.getInstance().getSettings().isNightMode()) {
            recycle_bg = androidx.core.content.ContextCompat.getColor(getContext(),R.color.recycle_bg_dark);
            headerColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_dark);
            iconColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.White);
            divider = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.toolbar_divider_dark);
            toolbarDivider.setBackgroundColor(divider);
        }else {
            recycle_bg = androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
            headerColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
            iconColor = androidx.core.content.ContextCompat.getColor(getContext(), R.color.Black);
            divider = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.search_stroke_light);
            toolbarDivider.setBackgroundColor(divider);
        }
        recyclerView.setBackgroundColor(recycle_bg);
        headerContainer.setBackgroundColor(headerColor);
        PorterDuffColorFilter colorFilter1 = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        micButton.setColorFilter(colorFilter1);
        searchEditText.setHintTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.Gray));
        searchEditText.setTextColor(iconColor);
        // Needs recyclerView and interestsHelper assigned above, since loadTopics calls
        // interestsHelper.load.
        setupRecyclerView();
        swipeLayout.setOnRefreshListener(refreshListener);
        suggestionsLoader.addListener(loaderListener);
        micButtonWrapper.setOnClickListener(new MicClickListener(this));
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnClickListener(new FocusKeyboardClickListener(this));
        // Free-form recognizer in the device's default locale. VoiceRecognitionListener receives
        // its callbacks, and startListening or the permission callback starts it.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        speechIntent.putExtra("calling_package", getActivity().getPackageName());
        RecognitionListener listener = new VoiceRecognitionListener(this);
        speechRecognizer.setRecognitionListener(listener);
        if (micButtonWrapper != null && micButton != null) {
            GlobalSearchRecentPeer.instance.attach(getActivity(), micButtonWrapper);
        }
    }

    // Starts speech recognition unless it is already running.
    static void startListening(TopicSearchFragment fragment) {
        // Sets isListening, so repeated calls before stopListening do nothing.
        if (!fragment.isListening) {
            fragment.speechRecognizer.startListening(fragment.speechIntent);
            fragment.isListening = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1111:
                // Acts only when at least one result came back and the first is granted. It then
                // starts listening if idle, tints the mic with the primary colour and shows the
                // listening hint. Denials and empty results do nothing.
                if (grantResults != null && grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (!isListening) {
                            speechRecognizer.startListening(speechIntent);
                            isListening = true;
                        }
                        int color = androidx.core.content.ContextCompat.getColor(getContext(), R.color.primaryColor);
                        PorterDuffColorFilter colorFilter1 = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        micButton.setColorFilter(colorFilter1);
                        showListeningHint();
                    }
                }
                return;
        }
    }

    public void resetMicIcon() {
        if (micButton == null) return;
        micButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_mic_icon));
        PorterDuffColorFilter colorFilter1 = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        micButton.setColorFilter(colorFilter1);
    }

    public void showListeningHint() {
        if (searchEditText == null) return;
        searchEditText.setHint("Listening ...");
        searchEditText.setHintTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.primaryColor));
    }

    public void stopListening() {
        if (speechRecognizer != null) {
            // Calls stopListening and then cancel on the recognizer. isListening and the mic tint
            // are reset even when the recognizer is null.
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
        }
        isListening = false;
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        if (micButton != null) {
            micButton.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (swipeLayout == null) return;
        if (refreshing) {
            swipeLayout.setRefreshing(true);
        } else {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFeedLoaded(List results) {
        if (getActivity() == null) {
            return;
        }
        // True only when the adapter already has items and the first new result is a Topic whose
        // id equals "trends" ignoring case. That forces a full replace even after a load.
        boolean replaceEmptyList = (suggestionsAdapter != null
                && !StringUtils.isEmpty(suggestionsAdapter.getItems())
                && StringUtils.isNotEmpty(results)
                && results.get(0) instanceof Topic
                && ((Topic) results.get(0)).getTopicId().equalsIgnoreCase("trends"));
        // Already loaded and not a trends list: the results are treated as the next page, and an
        // empty page is ignored.
        if (loadState == LoadState.LOADED && !replaceEmptyList) {
            if (results.isEmpty()) return;
            suggestionsAdapter.appendItems(results);
        } else {
            // Otherwise the list is replaced: the spinner stops, the state is marked LOADED and
            // paging is reset. Results that fail isNotEmpty leave the list empty and reset
            // loadState, searchActive and resultsLoaded, so the next load replaces again.
            setRefreshing(false);
            if (getActivity() == null) {
                return;
            }
            resultsLoaded = true;
            loadState = LoadState.LOADED;
            scrollListener.reset();
            List list = new ArrayList();
            if (StringUtils.isNotEmpty(results)) {
                list.addAll(results);
            } else {
                loadState = null;
                searchActive = false;
                resultsLoaded = false;
            }
            suggestionsAdapter.setItems(list);
            recyclerView.invalidate();
        }
    }

    @Override
    public void onItemClicked(Object item, String actionKey) {
        hideKeyboard();
        // Topics and categories open TopicActivity, and sources open SourceActivity with the topic
        // converted to a publisher; each also logs a tap with the id, actionKey and language. Any
        // other item only hides the keyboard.
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            if (topic.isTopic() || topic.isCategory()) {
                TopicActivity.open(getActivity(), topic, true, "topic");
                Analytics.getInstance().track(AnalyticsEvents.topicTapParams(topic.getTopicId(), actionKey, language));
            } else if (topic.isSource()) {
                SourceActivity.open(getActivity(), android.support.v4.media.session.MiscUtils.topicToPublisher(topic), true);
                Analytics.getInstance().track(AnalyticsEvents.sourceTapParams(topic.getTopicId(), actionKey, language));
            }
        }
    }

    /**
     * Logs a simple view-load event for viewName, which readArguments sets.
     */
    public void trackView() {
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(viewName, null, null, null));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only this request code with RESULT_OK. The first recognized string becomes the
        // search text, which fires this fragment's text watcher; the mic button is then disabled
        // and isListening cleared.
        if (requestCode == 6444) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                ArrayList textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (!textMatchList.isEmpty()) {
                    String heard_text = (String)textMatchList.get(0);
                    searchEditText.setText(heard_text);
                    micButton.setEnabled(false);
                    isListening = false;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onError(String message) {

    }

    @Override
    public void onWarning(String message) {

    }

    @Override
    public void onInfo(String message) {

    }
}
