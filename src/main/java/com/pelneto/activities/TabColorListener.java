package com.pelneto.activities;

import android.view.LayoutInflater;
import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;

class TabColorListener implements com.google.android.material.tabs.e_2
{
    final Magazine360Activity activity;

    TabColorListener(Magazine360Activity magazine360activity)
    {
        activity = magazine360activity;
    }

    @Override
    public void a(com.google.android.material.tabs.j_2 tab)
    {
    }

    @Override
    public void b(com.google.android.material.tabs.j_2 tab)
    {
        activity.viewPager.d(tab.c());
        MagazinePagerAdapter adapter = activity.pagerAdapter;
        int j = tab.c();
        int k = activity.getSelectedTabColor();
        if(adapter.activity.tabLayout.c() >= j)
        {
            com.google.android.material.tabs.j_2 tab1 = adapter.activity.tabLayout.a(j);
            View view = tab1.a();
            if(view == null)
                view = LayoutInflater.from(adapter.activity.getApplicationContext()).inflate(R.layout.tab_text, null);
            CustomTextView customtextview = view.findViewById(R.id.tab_text);
            customtextview.applyTypeface(adapter.activity.settings.getLanguage(), 1);
            customtextview.setTextColor(k);
            tab1.a(view);
        }
    }

    @Override
    public void c(com.google.android.material.tabs.j_2 tab)
    {
        MagazinePagerAdapter adapter = activity.pagerAdapter;
        int j = tab.c();
        int k = activity.getUnselectedTabColor();
        if(adapter.activity.tabLayout.c() >= j)
        {
            com.google.android.material.tabs.j_2 tab1 = adapter.activity.tabLayout.a(j);
            View view = tab1.a();
            if(view == null)
                view = LayoutInflater.from(adapter.activity.getApplicationContext()).inflate(R.layout.tab_text, null);
            CustomTextView customtextview = view.findViewById(R.id.tab_text);
            customtextview.applyTypeface(adapter.activity.settings.getLanguage(), 1);
            customtextview.setTextColor(k);
            tab1.a(view);
        }
    }
}
