/*
 * Two FeedFragment2 pages built in onCreate share one list with MagazinePagerAdapter, and each
 * page gets a matching custom tab whose text colour depends on night mode and on whether it is the
 * first tab. The pager and the strip are linked through MagazinePageChangeListener and
 * TabColorListener once both exist.
 */
package com.pelneto.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.feed.FeedFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * A magazine in two tabs: its stories ("mzP") and its 360 feed ("mz360P"), for the magazine id
 * in the "mzid" extra. The tab strip and the pager follow each other.
 */
public class Magazine360Activity extends SlideInActivity {
    /**
     * Read by MagazinePagerAdapter for its count and its pages; entry i here is tab i in the
     * strip, since addPage appends to both.
     */
    final List fragments = new ArrayList();
    TabLayout tabLayout;
    HorizontalViewPager viewPager;
    MagazinePagerAdapter pagerAdapter;
    /**
     * Read by the colour getters, so it must be set before any tab is added.
     */
    UserSettings settings;

    public int getSelectedTabColor() {
        return ContextCompat.getColor(getApplicationContext(), settings.isNightMode()
                ? R.color.category_tab_selected_dark : R.color.category_tab_selected_light);
    }

    public int getUnselectedTabColor() {
        return ContextCompat.getColor(getApplicationContext(), settings.isNightMode()
                ? R.color.category_tab_default_light : R.color.category_tab_default_dark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings come first because addPage colours each tab's text with them.
        settings = SettingsModel.getInstance().getSettings();
        hideTabbedExtras();
        String title = getIntent().getStringExtra("title");
        setTitleText(title != null ? title : "");
        // The strip must be found before addPage adds tabs to it.
        tabLayout = (TabLayout) findViewById(R.id.toolbar_tabs);
        addPage("mzP", "Stories");
        addPage("mz360P", "360");
        viewPager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);
        // The adapter is created after both pages are added, so it reports a count of two from the
        // start.
        pagerAdapter = new MagazinePagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new MagazinePageChangeListener(this));
        tabLayout.addOnTabSelectedListener(new TabColorListener(this));
    }

    private void addPage(String type, String title) {
        Bundle args = new Bundle();
        args.putString("type", type);
        // Both pages get the same magazine id and differ only in type.
        args.putString("topicId", getIntent().getStringExtra("mzid"));
        args.putBoolean("isFromMagazine", true);
        FeedFragment2 fragment = new FeedFragment2();
        fragment.setArguments(args);
        fragments.add(fragment);
        // Inflated without a parent; the tab takes the view as its custom view.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_text, null);
        CustomTextView text = (CustomTextView) view.findViewById(R.id.tab_text);
        text.setLanguage(settings.getLanguage(), 1);
        text.setText(title);
        // The size is read after the add, so 1 means the first page: "Stories" starts in the
        // selected colour and "360" in the unselected one.
        text.setTextColor(fragments.size() == 1 ? getSelectedTabColor() : getUnselectedTabColor());
        tabLayout.addTab(tabLayout.newTab().setCustomView(view));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_360_buzz;
    }
}
