/*
 * Keeps the built question pages in a list and hands them to a ViewPager. Each page's key object
 * is its own LinearLayout, so the key and the view are the same object. Pages are only ever
 * appended, through postLoad, which also refreshes the pager. The callback given to each loader
 * turns the shared action button on and tints it.
 */
package com.ixtelin.androidsdk.plugins.survey.fragments;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.ixtelin.androidsdk.plugins.survey.R;
import com.ixtelin.androidsdk.plugins.survey.Styles;
import com.ixtelin.androidsdk.plugins.survey.SurveyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the survey's question pages in order. An answer on a page enables the action button in
 * the survey's active color.
 */
class QuestionPagerAdapter extends PagerAdapter {
    /**
     * Page order is the order of the postLoad calls; nothing ever removes a page, so the list only
     * grows.
     */
    private final List<LinearLayout> pages = new ArrayList<>();
    private final Button actionButton;
    private final String activeColor;

    QuestionPagerAdapter(Resources resources, SurveyConfig config, Button actionButton) {
        this.actionButton = actionButton;
        // Falls back to the green color resource when the config has no "submit_active_color".
        this.activeColor = config.optString("submit_active_color",
                Styles.getColorString(resources, R.color.apx_submit_button_bg_color_green));
    }

    /**
     * Builds the loader's page and adds it as the next page.
     */
    void postLoad(QuestionLoader loader) {
        // The loader keeps this runnable; when it runs, it enables the one shared button, so an
        // answer on any page turns it on.
        pages.add(loader.load(new Runnable() {
            @Override
            public void run() {
                actionButton.setEnabled(true);
                Styles.applyColor(activeColor, (View) actionButton);
            }
        }));
        // Without this call the pager would keep its old count and never show the new page.
        notifyDataSetChanged();
    }

    LinearLayout getLayout(int index) {
        // An index outside 0 to size-1 returns null rather than throwing.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same LinearLayout instance is reused every time; destroyItem detaches it, because a
        // view that already has a parent cannot be added again.
        LinearLayout page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
