/*
 * Drives the magazine screen's view pager from its tab bar and recolours the tab labels. Selecting
 * a tab moves the pager to that position and paints the tab's text in the activity's selected-tab
 * colour. Unselecting a tab paints it in the unselected colour. Each tab label is a CustomTextView
 * inside the tab's custom view. It is inflated from tab_text when the tab has none yet, given the
 * language from the settings, and set back on the tab, so later calls reuse the same view.
 */
package com.pelneto.activities;

import android.view.LayoutInflater;
import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;

class TabColorListener implements com.google.android.material.tabs.TabLayout.OnTabSelectedListener
{
    final Magazine360Activity activity;

    TabColorListener(Magazine360Activity magazine360activity)
    {
        activity = magazine360activity;
    }

    @Override
    public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab)
    {
    }

    @Override
    public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab)
    {
        // Syncs the pager first, so the page change and the colour update both happen in the same
        // callback.
        activity.viewPager.setCurrentItem(tab.getPosition());
        // The tab layout and settings are reached through the pager adapter's own activity
        // reference, not this listener's activity.
        MagazinePagerAdapter adapter = activity.pagerAdapter;
        int j = tab.getPosition();
        int k = activity.getSelectedTabColor();
        if(adapter.activity.tabLayout.getTabCount() >= j)
        {
            com.google.android.material.tabs.TabLayout.Tab tab1 = adapter.activity.tabLayout.getTabAt(j);
            View view = tab1.getCustomView();
            // The first time a tab is styled it has no custom view, so one is inflated without a
            // parent; setCustomView then attaches it to the tab.
            if(view == null)
                view = LayoutInflater.from(adapter.activity.getApplicationContext()).inflate(R.layout.tab_text, null);
            CustomTextView customtextview = view.findViewById(R.id.tab_text);
            // The language is applied before the colour so the label's text setup comes first and
            // the colour is set last.
            customtextview.setLanguage(adapter.activity.settings.getLanguage(), 1);
            customtextview.setTextColor(k);
            tab1.setCustomView(view);
        }
    }

    @Override
    public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab)
    {
        // Mirrors onTabSelected apart from the colour and the pager move; both events fire on a
        // tab switch, so the old tab is repainted here.
        MagazinePagerAdapter adapter = activity.pagerAdapter;
        int j = tab.getPosition();
        int k = activity.getUnselectedTabColor();
        if(adapter.activity.tabLayout.getTabCount() >= j)
        {
            com.google.android.material.tabs.TabLayout.Tab tab1 = adapter.activity.tabLayout.getTabAt(j);
            View view = tab1.getCustomView();
            if(view == null)
                view = LayoutInflater.from(adapter.activity.getApplicationContext()).inflate(R.layout.tab_text, null);
            CustomTextView customtextview = view.findViewById(R.id.tab_text);
            customtextview.setLanguage(adapter.activity.settings.getLanguage(), 1);
            customtextview.setTextColor(k);
            tab1.setCustomView(view);
        }
    }
}
