/*
 * Hosts the search screen: a header with back, mic and search buttons around a search box, above a
 * tab strip and a view pager whose fragments depend on the "type" intent extra. onCreate sets the
 * theme, binds the views and header listeners, and applies the icon tint. It then reads lang, type
 * and tabPosition and calls setupTabs, which builds the parallel tabFragments and tabTitles lists
 * before the tabs, pager and hint that read them. Helper classes in this package use its
 * package-private fields, so those fields must be bound before their listeners fire. Voice input
 * comes back through onActivityResult into the search box.
 */
package com.pelneto.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.PageChangeListener;
import com.pelneto.data.UserSettings;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.ResourceUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewSearchActivity extends AppCompatActivity {
  /**
   * Request code that marks the speech recognizer's reply in onActivityResult.
   */
  public static final int VOICE_RECOGNITION_REQUEST_CODE = 6444;
  /**
   * Taken from the "type" extra: -1 is the default two-tab search, 0 to 6 and 8 each pick a
   * fragment set in createTabFragments, and any other value gets no fragments.
   */
  public int searchType = -1;
  /**
   * Initial tab from the "tabPosition" extra; setupViewPager applies it only when there is more
   * than one tab.
   */
  public int tabPosition = 0;
  AppCompatEditText searchBox;
  TabLayout tabLayout;
  LinearLayout backButtonWrapper;
  LinearLayout searchButtonWrapper;
  LinearLayout micButtonWrapper;
  ConstraintLayout headerContainer;
  ImageView backButton;
  ImageView searchButton;
  ImageView micButton;
  HorizontalViewPager viewPager;
  /**
   * These are parallel lists: tabTitles at index i names tabFragments at index i, and
   * SearchPagerAdapter and addTab read both by index.
   */
  final List tabFragments = new ArrayList();
  final List tabTitles = new ArrayList();
  SearchPagerAdapter pagerAdapter;
  /**
   * Set by applyTheme and reused by MicClickListener and showCloseIcon, so applyTheme must run
   * before either of them.
   */
  int iconTint;
  String language;
  /**
   * Created by the field initializer, it reads activity.tabLayout only when pager callbacks fire,
   * after onCreate has bound it.
   */
  PageChangeListener pageChangeListener = new PagerTabSync(this);

  /**
   * Uses the same extras as startWithTab with tab 0; the request code 0 lets the caller receive a
   * result.
   */
  public static void start(Activity activity, String lang, int type) {
    activity.startActivityForResult(createIntent(activity, lang, type, 0), 0);
  }

  public static void startWithTab(Activity activity, String lang, int type, int selectedTab) {
    Intent intent = new Intent(activity, NewSearchActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("lang", lang);
    intent.putExtra("tabPosition", selectedTab);
    activity.startActivityForResult(intent, 0);
  }

  /**
   * Selected tab label colour, with the dark variant in night mode.
   */
  final int getSelectedTabColor() {
    int selectedColor = ContextCompat.getColor(getApplicationContext(), R.color.category_tab_selected_light);

    if (Strings.isNightMode()) {
      selectedColor = ContextCompat.getColor(getApplicationContext(), R.color.category_tab_selected_dark);
    }

    return selectedColor;
  }

  /**
   * Asks for free-form recognition, and the answer comes back in onActivityResult under
   * VOICE_RECOGNITION_REQUEST_CODE.
   */
  final void startVoiceRecognition() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
    try {
      startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    } catch (ActivityNotFoundException e) {
      // No speech recognizer is available on this device; voice search is skipped.
    }
  }

  public AppCompatEditText getSearchBox() {
    return searchBox;
  }

  /**
   * Types 4, 5, 6 and 8 always show the box with a type-specific hint, and 4 and 8 share the
   * topics hint. Other types hide the box when there is exactly one fragment: types 0 to 3 give
   * one fragment and hide it, while the default -1 gives two and shows it.
   */
  public void updateSearchHint() {
    switch (searchType) {
      case 4:
      case 5:
      case 6:
      case 8:
        searchBox.setVisibility(View.VISIBLE);
        switch (searchType) {
          case 4:
          case 8:
            searchBox.setHint(ResourceUtils.getString(getApplicationContext(), R.string.search_box_hint_topics));
            break;

          case 5:
            searchBox.setHint(ResourceUtils.getString(getApplicationContext(), R.string.search_box_hint_stories));
            break;

          case 6:
            searchBox.setHint(ResourceUtils.getString(getApplicationContext(), R.string.search_box_hint_videos));
            break;
        }
        break;

      default:
        if (tabFragments.size() == 1) {
          searchBox.setVisibility(View.GONE);
        } else {
          searchBox.setVisibility(View.VISIBLE);
        }
    }
  }

  /**
   * Sets the offscreen limit to the fragment count so every page stays alive, for example 2 for
   * the default search. PagerListener handles touches on the pager.
   */
  public void setupViewPager() {
    // setup view pager and select the initial tab
    viewPager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);
    pagerAdapter = new SearchPagerAdapter(this, getSupportFragmentManager());
    viewPager.addOnPageChangeListener(pageChangeListener);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOffscreenPageLimit(tabFragments.size());
    viewPager.setInteractionListener(new PagerListener(this, viewPager));

    // With one tab the strip is hidden, so no tab is selected or styled; otherwise tabPosition
    // must be a valid tab index.
    if (tabTitles.size() > 1) {
      tabLayout.getTabAt(tabPosition).select();
      int selectedColor = getSelectedTabColor();
      pagerAdapter.styleTab(tabPosition, selectedColor);
    }
  }

  /**
   * Fragments are built first because the tab loop, the pager adapter and updateSearchHint all
   * read the lists.
   */
  public void setupTabs() {
    createTabFragments();

    // tabs are only shown for the default search
    if (searchType != -1 || searchType == 4 || searchType == 5 || searchType == 6 || searchType == 8) {
      // Any searchType other than -1 ends up in this branch.
      tabLayout.setVisibility(View.GONE);
    } else {
      // create new tabs
      UserSettings settings = SettingsModel.getInstance().getSettings();
      tabLayout = (TabLayout) findViewById(R.id.search_tabs);
      tabLayout.setTabMode(TabLayout.MODE_FIXED);

      if (settings.isNightMode()) {
        // dark mode styling
        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.inner_tabs_bg_dark));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.category_tab_selected_dark));
      } else {
        // light mode styling
        tabLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.White));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getApplicationContext(), R.color.category_tab_selected_light));
      }

      // Adds one tab per fragment, labelled from tabTitles at the same index.
      for (int i = 0; i < tabFragments.size(); i++) {

        this.addTab(i);
      }

      // Registered after the tabs are added, so the selection TabLayout makes while adding the
      // first tab does not reach it.
      tabLayout.addOnTabSelectedListener(new TabSelectionListener(this));
      // setupViewPager later selects and styles tabPosition.
      tabLayout.getTabAt(0).select();
    }

    // view pager
    setupViewPager();

    // hint
    updateSearchHint();
  }

  /**
   * Night mode gives a dark header and primary-colour icons, otherwise a white header and black
   * icons, and one filter is shared by all three icons.
   */
  public void applyTheme() {
    int resId = R.color.White;
    if (Strings.isNightMode()) {
      resId = R.color.inner_tabs_bg_dark;
      iconTint = ContextCompat.getColor(this.getApplicationContext(), R.color.primaryColor);
    } else {
      iconTint = ContextCompat.getColor(this.getApplicationContext(), R.color.Black);
    }
    headerContainer.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), resId));
    PorterDuffColorFilter backButtonColorFilter = new PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
    backButton.setColorFilter(backButtonColorFilter);
    micButton.setColorFilter(backButtonColorFilter);
    searchButton.setColorFilter(backButtonColorFilter);
  }

  /**
   * Swaps the mic icon for a close icon with the same tint; MicClickListener restores the mic icon
   * when it clears the box.
   */
  public void showCloseIcon() {
    micButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_close));
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP);
    micButton.setColorFilter(colorFilter);
  }

  /**
   * Each case adds one fragment with its title, and the default case adds two. The "type" argument
   * differs from searchType: searchType 4 passes 15 and 8 passes 20, and types 4, 5, 6 and 8 also
   * pass showSearch. An unlisted searchType such as 7 adds nothing, which leaves both lists empty.
   */
  public void createTabFragments() {
    try {
      // If language is null, the Locale constructor throws and the catch below leaves both lists
      // empty.
      Locale myLocale = new Locale(language);

      switch (searchType) {
        case -1:
          // default tabs
          Fragment f1 = new TopicsSearchFragment();
          Bundle arguments1 = new Bundle();
          arguments1.putInt("type", 2);
          arguments1.putString("lang", language);
          f1.setArguments(arguments1);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.tab_topics, getApplicationContext()));

          Fragment f2 = new SourcesSearchFragment();
          Bundle arguments2 = new Bundle();
          arguments2.putInt("type", 3);
          arguments2.putString("lang", language);
          f2.setArguments(arguments2);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.tab_sources, getApplicationContext()));

          tabFragments.add(f1);
          tabFragments.add(f2);

          break;
        case 0:
          Fragment f3 = new TopicInterestsFragment();
          Bundle arguments3 = new Bundle();
          arguments3.putInt("type", 2);
          arguments3.putString("lang", language);
          f3.setArguments(arguments3);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.tab_topics, getApplicationContext()));
          tabFragments.add(f3);
          break;
        case 1:
          Fragment f4 = new AuthorSearchFragment();
          Bundle arguments4 = new Bundle();
          arguments4.putInt("type", 4);
          arguments4.putString("lang", language);
          f4.setArguments(arguments4);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.tab_people, getApplicationContext()));
          tabFragments.add(f4);
          break;
        case 2:
          Fragment f5 = new MagazineInterestsFragment();
          Bundle arguments5 = new Bundle();
          arguments5.putInt("type", 5);
          arguments5.putString("lang", language);
          f5.setArguments(arguments5);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.tab_magazines, getApplicationContext()));
          tabFragments.add(f5);
          break;
        case 3:
          Fragment f6 = new SourceInterestsFragment();
          Bundle arguments6 = new Bundle();
          arguments6.putInt("type", 3);
          arguments6.putString("lang", language);
          f6.setArguments(arguments6);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.tab_sources, getApplicationContext()));
          tabFragments.add(f6);
          break;

        case 4:
          Fragment f7 = new TopicsSearchFragment();
          // The CelebPlus flavor swaps in CelebsSearchFragment with the same arguments.
          if (AppFlavor.getInstance().isCelebPlus()) {
            f7 = new CelebsSearchFragment();
          }
          Bundle arguments7 = new Bundle();
          arguments7.putInt("type", 15);
          arguments7.putBoolean("showSearch", true);
          arguments7.putString("lang", language);
          f7.setArguments(arguments7);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.action_search, getApplicationContext()));
          tabFragments.add(f7);
          break;
        case 5:
          Fragment f8 = new TopicInterestsFragment();
          Bundle arguments8 = new Bundle();
          arguments8.putInt("type", 17);
          arguments8.putBoolean("showSearch", true);
          arguments8.putString("lang", language);
          f8.setArguments(arguments8);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.action_search, getApplicationContext()));
          tabFragments.add(f8);
          break;
        case 6:
          Fragment f9 = new TopicInterestsFragment();
          Bundle arguments9 = new Bundle();
          arguments9.putInt("type", 18);
          arguments9.putBoolean("showSearch", true);
          arguments9.putString("lang", language);
          f9.setArguments(arguments9);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.action_search, getApplicationContext()));
          tabFragments.add(f9);
          break;
        case 8:
          Fragment f10 = new TopicsSearchFragment();
          Bundle arguments10 = new Bundle();
          arguments10.putInt("type", 20);
          arguments10.putBoolean("showSearch", true);
          arguments10.putString("lang", language);
          f10.setArguments(arguments10);
          tabTitles.add(ResourceUtils.getLocalizedString(myLocale, R.string.action_search, getApplicationContext()));
          tabFragments.add(f10);
          break;
      }


    } catch (Exception ex) {
      // Any failure is only logged, and whatever was added before it stays in the lists.
      ex.printStackTrace();
    }
  }

  /**
   * Every close path, including the back button and FinishRunnable, hides the keyboard first and
   * plays the slide-right transition after finishing.
   */
  @Override
  public void finish() {
    hideKeyboard(NewSearchActivity.this);
    super.finish();
    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
  }

  /**
   * A successful voice reply puts the first recognised phrase into the search box and disables the
   * mic button.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Check which request we're responding to
    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE) {
      // Make sure the request was successful
      if (resultCode == RESULT_OK) {
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // An empty result list leaves the box unchanged.
        if (!results.isEmpty()) {
          String spokenText = results.get(0);
          searchBox.setText(spokenText);
          micButton.setEnabled(false);
        }
      }
    }
    super.onActivityResult(requestCode, resultCode, data);

    // Runs after every result, voice or not, and resets the adapter of the current page when that
    // page is a TopicInterestsFragment.
    if (tabFragments.get(viewPager.getCurrentItem()) instanceof TopicInterestsFragment) {
      ((TopicInterestsFragment) tabFragments.get(viewPager.getCurrentItem())).resetAdapter();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The transition is set before super.onCreate, and the theme is set before setContentView so
    // the layout inflates with it.
    overridePendingTransition(R.anim.trans_left_in,
        R.anim.trans_left_out);
    super.onCreate(savedInstanceState);

    if (Strings.isNightMode()) {
      setTheme(R.style.WebStory360Theme_Night);
    } else {
      setTheme(R.style.DetailStory360Theme);
    }

    // set content
    setContentView(R.layout.activity_new_search);
    RelativeLayout nativeAdsContainer = (RelativeLayout) findViewById(R.id.container);

    // find elements
    backButtonWrapper = (LinearLayout) findViewById(R.id.header_back_buttom_wrapper);
    searchButtonWrapper = (LinearLayout) findViewById(R.id.header_search_buttom_wrapper);
    micButtonWrapper = (LinearLayout) findViewById(R.id.header_mic_buttom_wrapper);
    headerContainer = (ConstraintLayout) findViewById(R.id.header_container);
    backButton = (ImageView) findViewById(R.id.header_back_button);
    searchButton = (ImageView) findViewById(R.id.header_search_button);
    micButton = (ImageView) findViewById(R.id.header_mic_button);
    searchBox = (AppCompatEditText) findViewById(R.id.search_suggestions_view);
    tabLayout = (TabLayout) findViewById(R.id.search_tabs);
    viewPager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);

    // add header click listeners
    backButtonWrapper.setOnClickListener(new BackClickListener(this));
    // Listeners go on the wrapper layouts, so a tap anywhere inside each wrapper counts.
    micButtonWrapper.setOnClickListener(new MicClickListener(this));
    searchButtonWrapper.setOnClickListener(new SearchClickListener(this));

    // Runs before setupTabs and before any tap, so iconTint is ready for MicClickListener.
    applyTheme();

    UserSettings settings = SettingsModel.getInstance().getSettings();
    // A missing or empty lang extra falls back to the user's settings language.
    language = getIntent().getStringExtra("lang");
    if (TextUtils.isEmpty(language)) {
      language = settings.getLanguage();
    }
    searchType = getIntent().getIntExtra("type", -1);
    tabPosition = getIntent().getIntExtra("tabPosition", 0);

    // set up tabs
    setupTabs();

    // open keyboard
    showKeyboard(this);
  }

  /**
   * Builds a tab with the tab_text layout, the title at index, 15sp all-caps text and the default
   * colour for the current mode, then appends it; index must be valid in tabTitles.
   */
  public void addTab(int index) {
    // create tab
    com.google.android.material.tabs.TabLayout.Tab tab = tabLayout.newTab();
    // Get and inflate custom layout for a tab
    View tabView = tab.getCustomView();
    // A new tab has no custom view yet, so the layout is inflated here.
    if (tabView == null) {
      LayoutInflater factory = LayoutInflater.from(getApplicationContext());
      tabView = factory.inflate(R.layout.tab_text, null);
    }
    CustomTextView textView = (CustomTextView) tabView.findViewById(R.id.tab_text);
    textView.setLanguage(language);
    textView.setAllCaps(true);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
    textView.setText((CharSequence) tabTitles.get(index));
    // set the default tab color
    int tabDefaultColor = ContextCompat.getColor(getApplicationContext(), R.color.category_tab_default_light);

    // for dark mode
    if (Strings.isNightMode()) {
      tabDefaultColor = ContextCompat.getColor(getApplicationContext(), R.color.category_tab_default_dark);
    }
    textView.setTextColor(tabDefaultColor);
    tab.setCustomView(tabView);

    tabLayout.addTab(tab);
  }

  /**
   * Used by start, while startWithTab builds the same three extras itself.
   */
  private static Intent createIntent(Activity activity, String lang, int type, int selectedTab) {
    Intent intent = new Intent(activity, NewSearchActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("lang", lang);
    intent.putExtra("tabPosition", selectedTab);
    return intent;
  }

  /**
   * Hide the soft keyboard.
   */
  public static void hideKeyboard(Activity activity) {
    // A null activity does nothing.
    if (activity == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
        INPUT_METHOD_SERVICE);
    View currentFocusView = activity.getCurrentFocus();
    // With nothing focused, a new View stands in so there is a view to ask for a window token.
    if (currentFocusView == null) {
      currentFocusView = new View(activity);
    }
    inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
  }

  /**
   * Show the soft keyboard.
   */
  public void showKeyboard(Activity activity) {
    // Focuses the search box before forcing the keyboard open, so typing goes into the box.
    if (activity == null) {
      return;
    }
    searchBox.requestFocus();
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
        0);
  }
}
