/*
 * Shows a toolbar screen with a tabbed pager of topic pages, configured from the intent extras
 * that createIntent writes. onCreate reads the language, the starting tab, the group flag and a
 * topic serialized as JSON, then calls setupTabs. setupTabs fills the parallel lists pageFragments
 * and tabTitles, switches the title, wires the pager and builds one custom tab view per page. Only
 * the group path adds a page. The static tabPosition is shared by every instance and is read again
 * by launch.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.feed.FeedFragment;
import com.pelneto.feed.SuggestionsFragment;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TopicsSourcesTabbedActivity extends ToolbarActivity {
    HorizontalViewPager viewPager;
    /**
     * Kept in step with tabTitles: entry i here is the page whose title is entry i there, and
     * setupTabView(i) reads both by the same index.
     */
    final List pageFragments = new ArrayList<>();
    final List tabTitles = new ArrayList<>();
    LinearLayout buttonsWrapper;
    TopicsPagerAdapter pagerAdapter;
    /**
     * Static, so it outlives any one screen: onCreate overwrites it from the intent, and launch
     * passes its current value into the next intent.
     */
    public static int tabPosition;
    TabLayout tabLayout;
    String language;
    private boolean isFromGroup = false;
    com.pelneto.data.Topic topic;

    public TopicsSourcesTabbedActivity() {}

    @Override
    protected int getToolbarMode() {
        return 1;
    }

    public int getSelectedTabColor() {
        int color = ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_selected_light);
        if (Strings.isNightMode()) {
            color = ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_selected_dark);
        }

        return color;
    }

    /**
     * Pairs its resources the opposite way from getSelectedTabColor: day mode uses the resource
     * named for dark, and night mode uses the one named for light.
     */
    public int getDefaultTabColor() {
        int color = ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_default_dark);
        if (Strings.isNightMode()) {
            color = ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_default_light);
        }

        return color;
    }

    /**
     * With exactly one tab, child 1 of the toggle shows a plain title set to that tab's name. With
     * zero tabs or two or more, child 0 is shown.
     */
    public void updateTitle() {
        ViewAnimator toggleTitle = (ViewAnimator)this.findViewById(R.id.toggle_title);
        if (this.tabTitles.size() == 1) {
            toggleTitle.setDisplayedChild(1);
            this.setTitleText((String)this.tabTitles.get(0));
        } else {
            toggleTitle.setDisplayedChild(0);
        }

    }

    /**
     * Built when the activity is constructed, so it already exists when setupViewPager registers
     * it.
     */
    com.pelneto.activities.ui.PageChangeListener pageListener = new TabPageChangeListener(this);

    public void setupViewPager() {
        this.viewPager = (HorizontalViewPager)this.findViewById(R.id.tabs_viewpager);
        HorizontalViewPager horizontalViewPager = this.viewPager;
        this.pagerAdapter = new TopicsPagerAdapter(this, this.getSupportFragmentManager());
        horizontalViewPager.addOnPageChangeListener(this.pageListener);
        horizontalViewPager.setAdapter(this.pagerAdapter);
        // The offscreen limit equals the page count, so the pager keeps every page alive instead
        // of recreating pages on swipes.
        horizontalViewPager.setOffscreenPageLimit(this.pageFragments.size());
        horizontalViewPager.setInteractionListener(new TopicsSourcesCloseListener(this));
        // The current item is set last, after the adapter, so tabPosition selects one of the
        // adapter's pages.
        horizontalViewPager.setCurrentItem(tabPosition);
    }

    public void setupTabs() {
        // Must run first: updateTitle, setupViewPager and the tab loop below all read the lists it
        // fills.
        this.addTopicFragment();
        this.updateTitle();
        this.setupViewPager();
        UserSettings settings = SettingsModel.getInstance().getSettings();

        this.tabLayout = (TabLayout)this.findViewById(R.id.toolbar_tabs);
        // Uses TabLayout mode constants: more than three pages get fixed mode (1); three or fewer
        // get scrollable mode (0), a wrap-content width (-2) and a negative left margin.
        if (this.pageFragments.size() > 3) {
            this.tabLayout.setTabMode(1);
        } else {
            this.tabLayout.setTabMode(0);
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            // Holds for any non-null params, so only a null value skips the width change.
            if (layoutParams instanceof ViewGroup.LayoutParams) {
                layoutParams.width = -2;
            }

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = -30;
            }
        }

        // Reads night mode from the user settings object, while the color helpers above read it
        // from Strings.isNightMode().
        if (settings.isNightMode()) {
            this.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_selected_dark));
        } else {
            this.tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_selected_light));
        }

        this.tabLayout.addOnTabSelectedListener(new TopicTabListener(this));

        // Adds one tab per page in list order, so tab i lines up with pager page i.
        for(int i = 0; i < this.pageFragments.size(); ++i) {
            this.setupTabView(i);
        }

    }

    /**
     * Adds a page only when isFromGroup is true. The page gets the type, the group flag, the
     * language and the raw topic JSON from the intent.
     */
    public void addTopicFragment() {
        try {
            if (this.isFromGroup) {
                androidx.fragment.app.Fragment fragment = new SuggestionsFragment();
                Bundle arguments = new Bundle();
                arguments.putString("type", "tilesTopics");
                arguments.putBoolean("isFromGroup", this.isFromGroup);
                arguments.putString("lang", this.language);
                arguments.putString("topic", this.getIntent().getStringExtra("topic"));
                fragment.setArguments(arguments);
                // The title is added before the fragment. If topic is null because parsing failed,
                // getTopicName throws before either list grows, so the two lists stay the same
                // length.
                this.tabTitles.add(this.topic.getTopicName());
                this.pageFragments.add(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A freshly made tab has no custom view, so tab_text is inflated for each tab. The text size
     * is 15 in unit 2, which is scaled pixels.
     */
    public void setupTabView(int index) {
        com.google.android.material.tabs.TabLayout.Tab tab = this.tabLayout.newTab();
        View view = tab.getCustomView();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.getApplicationContext());
            view = inflater.inflate(R.layout.tab_text, (ViewGroup)null);
        }

        CustomTextView customTextView = (CustomTextView)view.findViewById(R.id.tab_text);
        customTextView.setLanguage(this.language);
        customTextView.setAllCaps(false);
        customTextView.setTextSize(2, 15.0F);
        customTextView.setText((CharSequence)this.tabTitles.get(index));
        int textColor = ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_default_light);
        if (Strings.isNightMode()) {
            textColor = ContextCompat.getColor(this.getApplicationContext(), R.color.category_tab_default_dark);
        }

        customTextView.setTextColor(textColor);
        tab.setCustomView(view);
        this.tabLayout.addTab(tab);
    }

    @Override
    public void finish() {
        new Intent();
        super.finish();
        // The exit slide is set right after super.finish so that it replaces the default close
        // animation.
        this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_360_buzz;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter slide is requested before the activity's own setup runs.
        this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
        this.buttonsWrapper = (LinearLayout)this.findViewById(R.id.buttonsWrapper);
        // 8 is View.GONE and 4 (below) is View.INVISIBLE.
        this.buttonsWrapper.setVisibility(8);
        ViewAnimator toggleTitle = (ViewAnimator)this.findViewById(R.id.toggle_title);
        this.findViewById(R.id.progress_container).setVisibility(8);
        this.findViewById(R.id.story_overlay).setVisibility(4);
        this.getIntent().getStringExtra("link");
        UserSettings settings = SettingsModel.getInstance().getSettings();
        // A missing or empty "lang" extra falls back to the language in the user settings.
        this.language = this.getIntent().getStringExtra("lang");
        if (TextUtils.isEmpty(this.language)) {
            this.language = settings.getLanguage();
        }

        // Defaults to the first tab when the extra is absent.
        tabPosition = this.getIntent().getIntExtra("tabPosition", 0);
        if (this.getIntent().hasExtra("isFromSource")) {
            this.getIntent().getBooleanExtra("isFromSource", false);
        }

        if (this.getIntent().hasExtra("isFromGroup")) {
            this.isFromGroup = this.getIntent().getBooleanExtra("isFromGroup", false);

            try {
                // If the JSON is missing or cannot be parsed, the exception is printed and topic
                // stays null. addTopicFragment then adds no page.
                this.topic = android.support.v4.media.session.MiscUtils.parseTopicFull(new JSONObject(this.getIntent().getStringExtra("topic")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs last because the tab and page setup read language, isFromGroup and topic, which are
        // all set above.
        this.setupTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        List fragments = this.pageFragments;
        if (fragments != null) {
            for (androidx.fragment.app.Fragment fragment : (List<androidx.fragment.app.Fragment>) fragments) {
                if (fragment == null || !(fragment instanceof FeedFragment)) {
                    continue;
                }
                FeedFragment feedFragment = (FeedFragment) fragment;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Starts a screen that is not from a group, so no topic extra is written. The tab to open is
     * whatever the static tabPosition holds at the time of the call.
     */
    public static void launch(Activity activity, boolean isFromSource, String lang) {
        Intent intent = createIntent(activity, null, isFromSource, false, tabPosition, lang);
        activity.startActivityForResult(intent, 2578);
    }

    public static Intent createIntent(Activity activity, com.pelneto.data.Topic topic, boolean isFromSource, boolean isFromGroup, int tabPosition, String lang) {
        Intent intent = new Intent(activity, TopicsSourcesTabbedActivity.class);
        intent.putExtra("isFromSource", isFromSource);
        intent.putExtra("tabPosition", tabPosition);
        intent.putExtra("lang", lang);
        // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION.
        intent.addFlags(65536);
        // The topic is serialized into the intent only when isFromGroup is true; onCreate parses
        // it back only when the group extra is present.
        if (isFromGroup) {
            intent.putExtra("isFromGroup", true);
            intent.putExtra("topic", android.support.v4.media.session.MiscUtils.topicToJson(topic).toString());
        }
        return intent;
    }
}
