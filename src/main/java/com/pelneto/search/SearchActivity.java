/*
 * Runs the search screen: it inflates the header and a fragment container, themes them for day or
 * night, hosts a TopicsSearchFragment, and feeds typed or spoken text to it. onCreate binds the
 * views, applies the theme, resolves the language from the "lang" extra or the user settings, then
 * runs setupUi and opens the keyboard. Voice input goes out through startVoiceSearch and comes
 * back in onActivityResult, which writes the first result into searchInput so the fragment's text
 * watcher sees it. Leaving goes through finish, which hides the keyboard and plays a slide
 * transition.
 */
package com.pelneto.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.util.ResourceUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity {

    LinearLayout backButtonWrapper;
    LinearLayout searchButtonWrapper;
    LinearLayout micButtonWrapper;
    /**
     * MicClickListener2 reads this to choose between resetting the mic icon and starting voice
     * search; it starts as GONE.
     */
    public int searchBoxState = View.GONE;
    ConstraintLayout headerContainer;
    ImageView backButton;
    ImageView searchButton;
    ImageView micButton;
    AppCompatEditText searchInput;
    FrameLayout fragmentContainer;
    /**
     * Created in showSearchFragment and registered as the search box's text watcher in
     * setListeners.
     */
    MyInterestsFragment searchFragment;
    /**
     * Set by applyTheme and reused whenever an icon is tinted later, as in showCloseIcon and
     * MicClickListener2.
     */
    int tintColor;
    /**
     * Resolved in onCreate and passed to the search fragment as its "lang" argument.
     */
    String language;

    final void startVoiceSearch() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        String searchHint = "Voice searching...";
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, searchHint);
        try {
            // The request code is the one onActivityResult checks, so only this recognizer's
            // result is read back.
            startActivityForResult(voiceIntent, NewSearchActivity.VOICE_RECOGNITION_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No speech recognizer is available on this device; voice search is skipped.
        }
    }

    /**
     * Opens the search screen for the given language; a null caller is ignored.
     */
    public static void start(Activity activity, String lang) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("lang", lang);
        activity.startActivity(intent);
    }

    public static void hideKeyboard(Activity act) {
        if (act == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = act.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(act);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void setListeners() {
        backButtonWrapper.setOnClickListener(new BackClickListener2(this));
        micButtonWrapper.setOnClickListener(new MicClickListener2(this));
        searchButtonWrapper.setOnClickListener(new SearchClickListener2(this));
        // searchFragment is null until showSearchFragment runs, which is why setupUi calls that
        // first.
        searchInput.addTextChangedListener(searchFragment);
    }

    public AppCompatEditText getSearchInput() {
        return searchInput;
    }

    public void setupSearchBox() {
        searchInput.setVisibility(View.VISIBLE);
        String hint = ResourceUtils.getString(getApplicationContext(), R.string.search_box_hint_topics);
        searchInput.setHint(hint);
    }

    public void setupUi() {
        showSearchFragment();
        setupSearchBox();
        setListeners();
    }

    /**
     * Needs the views bound first, and must run before any later icon tint, since those reuse
     * tintColor.
     */
    public void applyTheme() {
        int bg;
        int fg;
        if (Strings.isNightMode()) {
            bg = ContextCompat.getColor(getApplicationContext(),
                    R.color.inner_tabs_bg_dark);
            fg = ContextCompat.getColor(getApplicationContext(), R.color.White);
        } else {
            bg = ContextCompat.getColor(getApplicationContext(), R.color.White);
            fg = ContextCompat.getColor(getApplicationContext(), R.color.Black);
        }
        headerContainer.setBackgroundColor(bg);
        tintColor = fg;
        PorterDuffColorFilter iconTint = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        backButton.setColorFilter(iconTint);
        micButton.setColorFilter(iconTint);
        searchButton.setColorFilter(iconTint);

    }

    /**
     * Swaps the mic icon for a close icon tinted with the theme color from applyTheme.
     */
    public void showCloseIcon() {
        Drawable closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_action_close);
        micButton.setImageDrawable(closeIcon);
        PorterDuffColorFilter iconTint = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        micButton.setColorFilter(iconTint);

    }

    public void showSearchFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        searchFragment = new TopicsSearchFragment();
        Bundle params = new Bundle();
        // Arguments are set before the fragment is added; language must already be resolved, as
        // onCreate does before setupUi.
        params.putInt("type", 20);
        params.putBoolean("showSearch", true);
        params.putString("lang", language);
        searchFragment.setArguments(params);
        transaction.add(fragmentContainer.getId(), searchFragment);
        transaction.commit();

    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish, and overridePendingTransition follows
        // super.finish so the slide-out animation applies to this exit.
        hideKeyboard(this);
        super.finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NewSearchActivity.VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            // Only the first result is used; setting it as text drives the fragment's text
            // watcher, and the mic button is then disabled.
            ArrayList<String> voiceSearch = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (!voiceSearch.isEmpty()) {
                String filterText = voiceSearch.get(0);
                searchInput.setText(filterText);
                micButton.setEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, and the theme after it but before
        // setContentView so the layout inflates with the night or day style.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
        if (Strings.isNightMode()) {
            setTheme(R.style.WebStory360Theme_Night);
        } else {
            setTheme(R.style.DetailStory360Theme);
        }

        setContentView(R.layout.search_activity);
        backButtonWrapper = findViewById(R.id.header_back_buttom_wrapper);
        searchButtonWrapper = findViewById(R.id.header_search_buttom_wrapper);
        micButtonWrapper = findViewById(R.id.header_mic_buttom_wrapper);
        headerContainer = findViewById(R.id.header_container);
        backButton = findViewById(R.id.header_back_button);
        searchButton = findViewById(R.id.header_search_button);
        micButton = findViewById(R.id.header_mic_button);
        searchInput = findViewById(R.id.search_suggestions_view);
        fragmentContainer = findViewById(R.id.fragment_container);
        View toolbarDivider = findViewById(R.id.toolbar_divider);
        applyTheme();
        UserSettings settings = SettingsModel.getInstance().getSettings();
        language = getIntent().getStringExtra("lang");
        // An empty or missing "lang" extra falls back to the language in the user settings.
        if (TextUtils.isEmpty(language)) {
            language = settings.getLanguage();
        }
        setupUi();
        requestFocusAndShowKeyboard(this);
    }

    /**
     * The activity parameter is only null-checked; the input method service comes from this
     * activity, and SHOW_FORCED toggles the keyboard open after searchInput takes focus.
     */
    public void requestFocusAndShowKeyboard(Activity activity) {
        if (activity == null) return;
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
