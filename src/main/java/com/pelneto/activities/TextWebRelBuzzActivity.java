/*
 * Builds a story screen as a pager whose pages and tab titles live in two parallel lists, with the
 * story page always first. The related and buzz pages are each added at most once, through
 * addPage, which posts the change to the pager's message queue, and the later posts in onCreate
 * rely on that order. Related stories for FullStoryFragment2 arrive through FeedLoadTask and this
 * activity's ItemCallback, onFeedLoaded.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.CardType;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.feed.FeedFragment2;
import com.pelneto.feed.FullStoryFragment;
import com.pelneto.feed.FullStoryFragment2;
import com.pelneto.feed.PhotoViewFragment;
import com.pelneto.feed.RelatedBuzzFragment;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.tasks.ApiClient.ItemCallback;
import com.pelneto.tasks.FeedLoadTask;
import com.pelneto.util.StringUtils;
import com.pelneto.web.bridge.WebPageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A story's detail screen: the story's text and web page in FullStoryFragment2 (FullStoryFragment
 * for a story opened from a 360 feed, PhotoViewFragment for a photo story), then, once the story
 * asks for them, its related stories and its buzz as further tabs; for a story with a 360 coverage
 * it also fills FullStoryFragment2's related list. Callers get their result under request code 2468.
 */
public class TextWebRelBuzzActivity extends SlideInActivity implements ItemCallback {
    /**
     * Pages in tab order; index 0 is always the story page, and titles holds that page's tab name
     * at the same index.
     */
    final List<Fragment> fragments = new ArrayList<>();
    final List<CharSequence> titles = new ArrayList<>();
    HorizontalViewPager viewPager;
    TabsPagerAdapter pagerAdapter;
    /**
     * Set as soon as the page is requested, before the posted add runs, so a second request in
     * between still adds nothing.
     */
    private Fragment relatedPage;
    /**
     * Same rule as relatedPage; onCreate looks up its index to open the buzz tab.
     */
    private Fragment buzzPage;

    /**
     * Builds the launch intent only; start adds the request code and passes false for
     * isFromRelated and isPelnetoDigest.
     */
    public static Intent createIntent(Activity activity, String hash, int position, boolean is360,
                                      boolean openBuzz, boolean isFromRelated, boolean isPelnetoDigest) {
        Intent intent = new Intent(activity, TextWebRelBuzzActivity.class);
        intent.putExtra("hash", hash);
        intent.putExtra("position", position);
        intent.putExtra("is360", is360);
        intent.putExtra("openBuzz", openBuzz);
        intent.putExtra("isFromRelated", isFromRelated);
        intent.putExtra("isPelnetoDigest", isPelnetoDigest);
        return intent;
    }

    public static void start(Activity activity, String hash, int position, boolean is360) {
        start(activity, hash, position, is360, false);
    }

    public static void start(Activity activity, String hash, int position, boolean is360, boolean openBuzz) {
        // With no caller nothing starts.
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(createIntent(activity, hash, position, is360, openBuzz, false, false), 2468);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTabbedExtras();
        Intent intent = getIntent();
        String hash = intent.getStringExtra("hash");
        boolean is360 = intent.getBooleanExtra("is360", false);
        // The story page gets every launch extra, plus the hash under both urlHash and h, news360
        // or fullstory as its type, and iFR set to false.
        Bundle args = extras();
        args.putString("urlHash", hash);
        args.putString("h", hash);
        args.putString("type", is360 ? "news360" : "fullstory");
        args.putBoolean("iFR", false);
        // A story opened from a 360 coverage feed shows in FullStoryFragment, which adds the
        // related-stories tab for a 360 story; a photo story in PhotoViewFragment; any other story
        // in FullStoryFragment2.
        Post post = StoryRepository.getInstance().getStoryFrom(hash, null, null);
        // A story that is not in the repository gives a null type, so it is not a photo and shows
        // in FullStoryFragment2 unless is360 is set.
        CardType type = post != null ? StringUtils.toStoryType(post.getTypeName()) : null;
        boolean photo = type == CardType.PHOTO || type == CardType.JRN_PHOTO;
        // is360 is checked first, so a 360 photo story still gets FullStoryFragment.
        Fragment story = is360 ? new FullStoryFragment() : photo ? new PhotoViewFragment() : new FullStoryFragment2();
        story.setArguments(args);
        fragments.add(story);
        titles.add("Story");
        viewPager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);
        pagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setInteractionListener(new PagerScrollListener(this, viewPager));
        ((TabLayout) findViewById(R.id.toolbar_tabs)).setupWithViewPager(viewPager);
        // A story with a 360 coverage (its "hidden" flag) leads to its related stories, as
        // FullStoryFragment asks for them: the Related tab, and FullStoryFragment2's related list,
        // which its host fills once the page is built.
        if (story instanceof FullStoryFragment2 && post != null && post.isHidden()) {
            loadRelatedStories();
            // The feed key asks for the story's 360 coverage in the settings' language; the result
            // comes back to onFeedLoaded.
            FeedKey related = new FeedKey("news360", null, hash, SettingsModel.getInstance().getSettings().getLanguage());
            // Posted, so the load starts after the related page's posted add and after the pager
            // has set up its first page.
            viewPager.post(() -> new FeedLoadTask(this, false, FeedFactory.create(related)).executeOnExecutor(HttpClient.executor));
        }
        // A position extra of 2 also opens buzz; -1 is only the fallback when the extra is
        // missing.
        if (intent.getBooleanExtra("openBuzz", false) || intent.getIntExtra("position", -1) == 2) {
            loadBuzz();
            // This post runs after loadBuzz's, so buzzPage is already in the list: [story, Buzz]
            // gives index 1, and [story, Related, Buzz] for a story with 360 coverage gives 2.
            viewPager.post(() -> viewPager.setCurrentItem(fragments.indexOf(buzzPage)));
        }
    }

    /** Adds the related-stories tab, once. */
    public void loadRelatedStories() {
        if (relatedPage == null) {
            Bundle args = new Bundle();
            args.putString("type", "news360");
            args.putString("link", getIntent().getStringExtra("hash"));
            relatedPage = new RelatedBuzzFragment();
            relatedPage.setArguments(args);
            addPage(relatedPage, "Related");
        }
    }

    /** Shows the related stories in the story page's list, as NotificationActivity does for it. */
    @Override
    public void onFeedLoaded(Feed feed) {
        // A null or empty feed leaves the story page as it is.
        if (feed != null && !feed.isEmpty()) {
            // Index 0 is a FullStoryFragment2 here, because the load that calls back is started
            // only for that page.
            FullStoryFragment2 page = (FullStoryFragment2) fragments.get(0);
            // The old list is cleared before the new related stories and the story itself are
            // handed over.
            page.clearFeed();
            page.onRelatedLoaded(feed, StoryRepository.getInstance().getStory(getIntent().getStringExtra("hash")));
        }
    }

    /** Adds the story's buzz tab, once. */
    public void loadBuzz() {
        if (buzzPage == null) {
            Bundle args = new Bundle();
            args.putString("type", "storybuzz");
            args.putString("link", getIntent().getStringExtra("hash"));
            args.putString("hash", getIntent().getStringExtra("hash"));
            buzzPage = new FeedFragment2();
            buzzPage.setArguments(args);
            addPage(buzzPage, "Buzz");
        }
    }

    /**
     * Adds the page once the pager is done with its current update: the story page asks for its
     * tabs while the pager's transaction is running, and a page added then would add to that
     * transaction while it runs (ConcurrentModificationException).
     */
    private void addPage(Fragment page, String title) {
        viewPager.post(() -> {
            fragments.add(page);
            titles.add(title);
            // notifyDataSetChanged runs inside the same post, so the pager picks up the new page
            // and its title together.
            pagerAdapter.notifyDataSetChanged();
        });
    }

    /** Rebuilds the pages from the current lists. */
    public void reloadContent() {
        // Only notifies the adapter; the lists themselves are not changed.
        pagerAdapter.notifyDataSetChanged();
    }

    /** The page shown, when it is a web page; null otherwise. */
    public WebPageListener getWebPageListener() {
        Fragment page = fragments.get(viewPager.getCurrentItem());
        return page instanceof WebPageListener ? (WebPageListener) page : null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_360_buzz;
    }
}
