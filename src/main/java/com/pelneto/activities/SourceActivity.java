/*
 * Opens a source's stories from a Publisher and hosts them as the only page of a tabbed pager
 * layout, with the tab strip and the tabbed screen's extra views hidden. The launch extras
 * topicId, topic and showHeader become the page's arguments, together with type and viewName both
 * set to "source".
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.data.Publisher;
import com.pelneto.feed.FeedFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one news source's stories: a FeedFragment2 of type "source" for the source's id, paged by
 * SourcePagerAdapter, under the source's name.
 */
public class SourceActivity extends SlideInActivity {
    /**
     * Pages of the pager; here always exactly one FeedFragment2.
     */
    final List fragments = new ArrayList();

    public static void start(Activity activity, Publisher publisher, boolean showHeader) {
        // A missing caller or publisher starts nothing.
        if (activity == null || publisher == null) {
            return;
        }
        Intent intent = new Intent(activity, SourceActivity.class);
        intent.putExtra("topicId", publisher.getSourceIdText());
        intent.putExtra("topic", publisher.getSourceName());
        intent.putExtra("showHeader", showHeader);
        activity.startActivity(intent);
    }

    /**
     * Same as start, with the same null checks.
     */
    public static void open(Activity activity, Publisher publisher, boolean showHeader) {
        start(activity, publisher, showHeader);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("topic");
        // With no topic extra the title is blank rather than null.
        setTitleText(name != null ? name : "");
        findViewById(R.id.toolbar_tabs).setVisibility(View.GONE);
        hideTabbedExtras();
        Fragment fragment = new FeedFragment2();
        Bundle args = extras();
        args.putString("type", "source");
        args.putString("viewName", "source");
        fragment.setArguments(args);
        // The page is in the list before the pager gets its adapter.
        fragments.add(fragment);
        HorizontalViewPager pager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);
        pager.setAdapter(new SourcePagerAdapter(this, getSupportFragmentManager()));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_360_buzz;
    }
}
