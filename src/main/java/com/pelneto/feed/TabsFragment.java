/*
 * Builds a row of tabs and a matching ViewPager of child fragments from a list of ArticleItem tab
 * definitions. onCreate copies options out of the arguments. onViewCreated then loads the tab list
 * chosen by viewType, makes one tab view and one child fragment per item in list order, attaches
 * HomePagerAdapter and selects the starting tab. Because each item adds exactly one tab and one
 * fragment, an index means the same tab in tabList, tabLayout and fragmentList, and the lookup and
 * refresh methods depend on that. currentUser is only set in onViewCreated, so the styling methods
 * must not run before it.
 */
package com.pelneto.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelneto.helpers.Strings;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.PageChangeListener;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TabLoader;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.Author;
import com.pelneto.data.Magazine;
import com.pelneto.data.UserSettings;
import com.pelneto.search.MyInterestsFragment;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TabsFragment extends Fragment {
    /**
     * Loader shown while tabs are built; it is hidden at the end of onViewCreated even if pager
     * setup failed.
     */
    LinearLayout contentLoaderContainer;
    /**
     * Settings snapshot read in onViewCreated; it supplies night mode and language to every
     * styling call.
     */
    UserSettings currentUser;
    /**
     * Added to the pager in onViewCreated; the tab selection listener is handled separately.
     */
    PageChangeListener pageChangeListener = new HomePagerListener(this);
    HomePagerAdapter tabsPagerAdapter;
    /**
     * Index of the tab selected first. It is reset to 0 when no tab exists at it, and replaced by
     * the first "magazinesfeed" tab index when the fragment is opened from a social notification.
     */
    private int subtabPosition = 0;
    private boolean isNewUser = false;
    private boolean openFromNotification = false;

	ImageView personalizeTabsIcon;
    LinearLayout personalizeTabsWrapper;
    TextView progressText;
    /**
     * When true, the first tab of type "local" or "city" is selected first instead of
     * subtabPosition.
     */
    private boolean renderCityTab = false;
    private String viewName;
    /**
     * Passed unchanged, under "tabPosition", to every child that gets the shared bundle.
     */
    private int tabPosition = 0;
    /**
     * Removed while tabs are rebuilt and added back last, so building and preselecting tabs does
     * not call it.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabSelectionListener(this);
    TabLayout tabLayout;
    HorizontalViewPager tabsViewPager;
    View tabsDivider;
    /**
     * Shows or hides the personalize control; it is forced off for branded flavors without any
     * personalization.
     */
    private boolean canPersonalizeTabs = false;
    /**
     * ArticleItem entries in display order; the same index addresses the tab and the child
     * fragment.
     */
    List tabList;
    /**
     * Null until onViewCreated fills it; the null-or-empty guards in the public methods cover that
     * window.
     */
    List fragmentList = null;
    private String notificationType;
    /**
     * Picks the tab set: 1 video, 2 notif, 3 settings, 4 buzz, 5 celeb_foryou; any other value
     * builds home tabs.
     */
    private int viewType = 0;
    /**
     * Network id from "nwI"; when empty, onViewCreated replaces it with AppContext's default
     * before building children.
     */
    private String networkId;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments every option keeps its default: home tabs, first tab selected,
        // personalization off.
        if (getArguments() != null) {
            // Falls back to the current viewType, 0, which means home tabs.
            this.viewType = getArguments().getInt("vt", this.viewType);
            this.viewName = getArguments().getString("viewName");
            this.renderCityTab = getArguments().getBoolean("renderCityTab");
            this.tabPosition = getArguments().getInt("tabPosition");
            this.subtabPosition = getArguments().getInt("subtabPosition");
            this.isNewUser = getArguments().getBoolean("isNewUser");
            this.networkId = getArguments().getString("nwI");
            this.canPersonalizeTabs = getArguments().getBoolean("canPersonalizeTabs");
            // A branded flavor that offers none of tabs, feed or home personalization overrides
            // the "canPersonalizeTabs" argument.
            if (AppFlavor.getInstance().isBranded() && !AppFlavor.getInstance().hasPersonalizableTabs() && !AppFlavor.getInstance().hasPersonalizableFeed() && !AppFlavor.getInstance().hasPersonalizableHome()) {
                this.canPersonalizeTabs = false;
            }
            this.notificationType = getArguments().getString("notificationType");
            this.openFromNotification = getArguments().getBoolean("iFN", false);
        }
    }

    /**
     * Maps the TabLayout selection to the child at the same index in fragmentList. It returns null
     * before the view is built or when no children exist.
     */
    public Fragment getCurrentFragment() {
        if (this.tabLayout == null) {
            return null;
        }
        int position = this.tabLayout.getSelectedTabPosition();
        if (StringUtils.isNotEmptyList(this.fragmentList) && this.tabLayout != null) {
            return (Fragment) this.fragmentList.get(position);
        }
        return null;
    }

    /**
     * Colors the tab label as selected for day or night mode. It requires currentUser, so call it
     * only after onViewCreated, on a view that contains a CustomTextView with id tab_text.
     */
    public void styleSelectedTab(View view) {
        int color;
        if (this.currentUser.isNightMode()) {
            color = ContextCompat.getColor(getContext(), R.color.category_tab_selected_dark);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.category_tab_selected_light);
        }
        CustomTextView customTextView = (CustomTextView) view.findViewById(R.id.tab_text);
        customTextView.setTextColor(color);
        customTextView.setLanguage(this.currentUser.getLanguage(), 1);
    }

    /**
     * Returns the first tab's child only while that tab is selected, the child is a FeedFragment
     * and the tab's feed type is "foryou" ignoring case; every other case gives null.
     */
    public FeedFragment2 getForYouFragment() {
        if (this.tabLayout == null) {
            return null;
        }
        int position = this.tabLayout.getSelectedTabPosition();
        if (!StringUtils.isNotEmptyList(this.fragmentList) || this.tabLayout == null || position != 0) {
            return null;
        }
        Fragment fragment = (Fragment) this.fragmentList.get(position);
        String type = ((ArticleItem) this.tabList.get(position)).getFeedType();
        if ((fragment instanceof FeedFragment) && type.equalsIgnoreCase("foryou")) {
            return (FeedFragment2) fragment;
        }
        return null;
    }

    /**
     * Counterpart of styleSelectedTab using the default colors. onViewCreated applies it to every
     * new tab and to the previously selected tab when it moves the selection.
     */
    public void styleDefaultTab(View view) {
        int color;
        if (this.currentUser.isNightMode()) {
            color = ContextCompat.getColor(getContext(), R.color.category_tab_default_dark);
        } else {
            color = ContextCompat.getColor(getContext(), R.color.category_tab_default_light);
        }
        CustomTextView customTextView = (CustomTextView) view.findViewById(R.id.tab_text);
        customTextView.setTextColor(color);
        customTextView.setLanguage(this.currentUser.getLanguage(), 1);
    }

    /**
     * Uses the pager's current page rather than the TabLayout selection. Only FeedFragment
     * children reload; others are left alone.
     */
    public void refreshCurrentFeed() {
        if (StringUtils.isNotEmptyList(this.fragmentList) && this.tabsViewPager != null) {
            Fragment fragment = (Fragment) this.fragmentList.get(this.tabsViewPager.getCurrentItem());
            if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).loadFirstPage();
            }
        }
    }

    /**
     * Does nothing until child fragments exist.
     */
    public void selectFirstTab() {
        if (StringUtils.isNotEmptyList(this.fragmentList) && this.tabLayout != null) {
            this.tabsViewPager.setCurrentItem(0);
        }
    }

    /**
     * Only a true hint is passed on, and only to the selected child when it is a FeedFragment; a
     * false hint reaches no child.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        if (StringUtils.isNotEmptyList(this.fragmentList)) {
            if (tabLayout != null && visible) {
                Fragment fragment = (Fragment) this.fragmentList.get(tabLayout.getSelectedTabPosition());
                if (fragment instanceof FeedFragment) {
                    fragment.setUserVisibleHint(true);
                }
            }
        }
    }

    /**
     * Unlike the visibility hint, this reaches every FeedFragment child, not only the selected
     * one.
     */
    public void propagateVisibility(boolean paused) {
        if (StringUtils.isNotEmptyList(this.fragmentList)) {
            for (Fragment fragment : (List<Fragment>) this.fragmentList) {
                if (fragment instanceof FeedFragment) {
                    ((FeedFragment) fragment).setPaused(paused);
                }
            }
        }
    }

    /**
     * The flag is read only in onViewCreated, so it affects the next time the view is built.
     */
    public void setRenderCityTab(boolean renderCityTab) {
        this.renderCityTab = renderCityTab;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_tabs, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        getActivity();
        // Must come before any styling below, since the style methods read currentUser.
        this.currentUser = SettingsModel.getInstance().getSettings();
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.container);
        this.personalizeTabsWrapper = (LinearLayout) view.findViewById(R.id.personalizeTabs_wrapper);
        this.personalizeTabsIcon = (ImageView) view.findViewById(R.id.personalizeTabs_icon);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tabsLayout);
        this.tabsViewPager = (HorizontalViewPager) view.findViewById(R.id.tabs_viewpager);
        this.contentLoaderContainer = (LinearLayout) view.findViewById(R.id.content_loader_container);
        this.progressText = (TextView) view.findViewById(R.id.progressBarinsideText);
        this.tabsDivider = view.findViewById(R.id.tabs_divider);
        int backgroundColor;
        int iconColor;
        // Night mode uses the dark tab background. Day mode uses white and adds a drop shadow
        // under the tabs. The icon color is the same in both.
        if (this.currentUser.isNightMode()) {
            backgroundColor = ContextCompat.getColor(getContext(), R.color.inner_tabs_bg_dark);
            iconColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
            this.progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.category_tab_default_dark));
        } else {
            backgroundColor = ContextCompat.getColor(getContext(), R.color.White);
            iconColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
            this.tabsDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_light);
            this.progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.category_tab_default_light));
        }
        // SRC_ATOP tints the icon and the wrapper background while keeping their shapes.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
        this.personalizeTabsIcon.setColorFilter(porterDuffColorFilter);
        this.personalizeTabsWrapper.getBackground().setColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP);
        this.tabLayout.setBackgroundColor(backgroundColor);
        Context context = getContext();
        String language = this.currentUser.getLanguage();
        // Tab sets are loaded by name in the user's language; settings tabs also receive the
        // Author looked up for networkId.
        if (this.viewType == 4) {
            this.tabList = TabLoader.loadTabs(context, "buzz_tabs", language);
        } else if (this.viewType == 5) {
            this.tabList = TabLoader.loadTabs(context, "celeb_foryou_tabs", language);
        } else if (this.viewType == 1) {
            this.tabList = TabLoader.loadTabs(context, "video_tabs", language);
        } else if (this.viewType == 2) {
            this.tabList = TabLoader.loadTabs(context, "notif_tabs", language);
        } else if (this.viewType == 3) {
            Author author = new AuthorManager().getAuthor(this.networkId);
            this.tabList = TabLoader.loadTabs(getContext(), "settings_tabs", language, true, author);
        } else {
            // Home tabs come from loadHomeTabs, fall back to the "home_tabs" set, and then keep
            // only enabled entries. If nothing is left, a single "foryou" tab is made, so the home
            // view always shows at least one tab.
            this.tabList = TabLoader.loadHomeTabs(getContext(), true);
            if (StringUtils.isEmptyList(this.tabList)) {
                this.tabList = TabLoader.loadTabs(context, "home_tabs", language);
            }
            TabLoader.filterEnabled(this.tabList);
            if (StringUtils.isEmptyList(this.tabList)) {
                this.tabList = new ArrayList();
                ArticleItem forYouItem = new ArticleItem();
                forYouItem.setFeedType("foryou");
                forYouItem.setTabType("myPelneto");
                forYouItem.setBuzzNative(true);
                forYouItem.setTopicId("foryou");
                forYouItem.setTitle(ResourceUtils.getLocalizedString(new Locale(Strings.getLanguage()), R.string.home_tab_foryou, context));
                this.tabList.add(forYouItem);
            }
        }
        // Detach the selection listener and clear old tabs before rebuilding, so the rebuild does
        // not report selections.
        this.tabLayout.removeOnTabSelectedListener(this.tabSelectedListener);
        if (this.tabLayout.getTabCount() > 0) {
            this.tabLayout.removeAllTabs();
        }
        // One tab per item, in list order, keeping tab indexes aligned with tabList.
        for (int i = 0; i < this.tabList.size(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.tab_text, null);
            CustomTextView customTextView = (CustomTextView) tabView.findViewById(R.id.tab_text);
            customTextView.setLanguage(this.currentUser.getLanguage());
            try {
                ArticleItem articleItem = (ArticleItem) this.tabList.get(i);
                String title = articleItem.getTitle(getContext());
                // Tag rule: local tabs get "local"; others use the label, else "Top " plus the
                // topic id, else "Top " plus the index. For example, an unlabelled item at index 2
                // with topic id "news" is tagged "Top news"; with no topic id it is tagged "Top
                // 2".
                if (articleItem.getTabType().equalsIgnoreCase("local")) {
                    tabView.setTag("local");
                } else {
                    String tag = articleItem.getLabel();
                    if (StringUtils.isEmpty(tag) && StringUtils.isNotEmpty(articleItem.getTopicId())) {
                        tag = "Top " + articleItem.getTopicId();
                    } else if (StringUtils.isEmpty(tag)) {
                        tag = "Top " + i;
                    }
                    tabView.setTag(tag);
                }
                Log.d("TAGNAME", tabView.getTag().toString());
                // Extra 2dp bottom padding for the "sforyou" tab while the user is not
                // personalized.
                if (articleItem.getFeedType().equalsIgnoreCase("sforyou") && !this.currentUser.isPersonalized()) {
                    customTextView.setPadding(0, 0, 0, ResourceUtils.dpToPx(getContext(), 2));
                }
                customTextView.setText(title);
                if (ResourceUtils.getDisplayInfo(getContext()).isLargeScreen()) {
                    // Sizes in scaled pixels follow the user's font scale.
                    customTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
                } else {
                    customTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            styleDefaultTab(tabView);
            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setCustomView(tabView);
            this.tabLayout.addTab(tab);
        }
        // getTabAt gives null for any index without a tab, so an out-of-range subtabPosition falls
        // back to 0 before it is highlighted; for example, 5 with three tabs becomes 0.
        if (StringUtils.isNotEmptyList(this.tabList)) {
            if (this.tabLayout.getTabAt(this.subtabPosition) == null) {
                this.subtabPosition = 0;
            }
            styleSelectedTab(this.tabLayout.getTabAt(this.subtabPosition).getCustomView());
        }
        // When the control is hidden, the tab row's padding is also cleared.
        if (this.canPersonalizeTabs) {
            this.personalizeTabsWrapper.setVisibility(View.VISIBLE);
        } else {
            this.personalizeTabsWrapper.setVisibility(View.GONE);
            this.tabLayout.setPadding(0, 0, 0, 0);
        }
        // The click listener is set whether or not the control is visible.
        this.personalizeTabsWrapper.setOnClickListener(new PersonalizeTabsClickListener(this));
        this.fragmentList = new ArrayList();
        // Empty network ids become the app default here, so the branches below normally see a
        // value.
        if (StringUtils.isEmpty(this.networkId)) {
            this.networkId = AppContext.getDefaultNetworkId();
        }
        // Exactly one child fragment is added per item, in the same order as the tabs.
        for (ArticleItem articleItem2 : (List<ArticleItem>) this.tabList) {
            // Shared bundle for most tabs: the outer tab position, the item's own subtab position,
            // and its view name with this fragment's viewName as fallback.
            Bundle bundle2 = new Bundle();
            bundle2.putInt("tabPosition", this.tabPosition);
            bundle2.putInt("subtabPosition", articleItem2.getSubtabPosition());
            bundle2.putString("viewName", articleItem2.getViewName(this.viewName));
            // "recent" and "sharedwithyou" tabs get a FeedFragment2 typed by the item's feed type;
            // shared tabs are also flagged.
            if ("recent".equalsIgnoreCase(articleItem2.getTabType()) || "sharedwithyou".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment feedFragment2 = new FeedFragment2();
                bundle2.putString("type", articleItem2.getFeedType());
                if (articleItem2.getTabType().equalsIgnoreCase("sharedwithyou")) {
                    bundle2.putBoolean("isShareWithYou", true);
                }
                if (articleItem2.getTabType().equalsIgnoreCase("magazinesfeed")) {
                    bundle2.putBoolean("isSocialFeed", true);
                }
                feedFragment2.setArguments(bundle2);
                this.fragmentList.add(feedFragment2);
            } else if ("local".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment searchFragment = new SearchFragment();
				bundle2.putString("type", articleItem2.getFeedType());
                searchFragment.setArguments(bundle2);
                this.fragmentList.add(searchFragment);
            } else if ("interests".equals(articleItem2.getTabType())) {
                Fragment interestsFragment = new MyInterestsFragment();
                bundle = new Bundle();
				bundle.putBoolean("renderView", true);
				bundle.putBoolean("loadAnalytics", false);
                bundle.putString("viewName", articleItem2.getViewName(this.viewName));
                bundle.putString("type", "tilesTopics");
                interestsFragment.setArguments(bundle);
                this.fragmentList.add(interestsFragment);
            } else if ("tdpPolls".equalsIgnoreCase(articleItem2.getTabType()) || "trsPolls".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment pollsFragment = new PollsFragment();
                this.fragmentList.add(pollsFragment);
            } else if ("wallpapers".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment wallpapersFragment = new MagazineGridFragment();
                this.fragmentList.add(wallpapersFragment);
            } else if ("aboutTdp".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment basicWebFragment = new BasicWebFragment();
                bundle2.putString("url", "https://www.stories.example/story/leader-biography?utm_source=app&utm_medium=referral");
                bundle2.putBoolean("iFR", false);
                bundle2.putBoolean("renderView", true);
                bundle2.putString("lang", this.currentUser.getLanguage());
                basicWebFragment.setArguments(bundle2);
                this.fragmentList.add(basicWebFragment);
            } else if ("web".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment basicWebFragment2 = new BasicWebFragment();
                bundle2.putString("url", articleItem2.getTopicId());
                bundle2.putBoolean("iFR", false);
                bundle2.putBoolean("renderView", true);
                bundle2.putString("lang", this.currentUser.getLanguage());
                basicWebFragment2.setArguments(bundle2);
                this.fragmentList.add(basicWebFragment2);
            } else if ("getInvolved".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment basicWebFragment3 = new BasicWebFragment();
                // The donation page depends on the flavor's region.
                if (AppFlavor.getInstance().isRegionB()) {
                    bundle2.putString("url", "https://www.party-one.example/donate/");
                } else {
                    bundle2.putString("url", "https://party-two.example/donate/");
                }
                bundle2.putBoolean("iFR", false);
                bundle2.putBoolean("renderView", true);
                bundle2.putString("lang", this.currentUser.getLanguage());
                basicWebFragment3.setArguments(bundle2);
                this.fragmentList.add(basicWebFragment3);
            } else if ("leaders".equalsIgnoreCase(articleItem2.getTabType())) {
                Fragment kitFragment = new SuggestionsFragment2();
                bundle2.putString("lang", this.currentUser.getLanguage());
                kitFragment.setArguments(bundle2);
                this.fragmentList.add(kitFragment);
            } else {
                if ("city".equalsIgnoreCase(articleItem2.getTabType())) {
                    bundle2.putBoolean("isCityFeed", true);
                    bundle2.putString("type", "topic");
                } else if ("myPelneto".equalsIgnoreCase(articleItem2.getTabType())) {
                    bundle2.putString("type", articleItem2.getFeedType());
                    bundle2.putBoolean("isFollowTopicCard", false);
                    bundle2.putBoolean("isTrendingTopicCard", true);
                    bundle2.putBoolean("isNewUser", this.isNewUser);
                    bundle2.putBoolean("buzznative", articleItem2.isBuzzNative());
                    bundle2.putString("topic", articleItem2.getTitle(getContext()));
                    if (articleItem2.getFeedType().equalsIgnoreCase("sforyou")) {
						bundle2.putString("lang", this.currentUser.getLanguage());
                    }
                } else if ("t-hub".equalsIgnoreCase(articleItem2.getTopicId())) {
                    bundle2.putString("type", "topic");
                    bundle2.putBoolean("isThubCard", true);
                } else if ("category".equalsIgnoreCase(articleItem2.getFeedType())) {
                    bundle2.putString("type", "topic");
                    bundle2.putBoolean("buzznative", articleItem2.isBuzzNative());
                    bundle2.putString("topic", articleItem2.getTitle(getContext()));
                } else if ("magazines".equalsIgnoreCase(articleItem2.getTabType())) {
                    Fragment magazinesFragment = new MagazineListFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("viewName", articleItem2.getViewName(this.viewName));
                    bundle3.putString("lang", this.currentUser.getLanguage());
                    bundle3.putString("nwI", this.networkId);
                    bundle3.putInt("type", 2);
                    magazinesFragment.setArguments(bundle3);
                    this.fragmentList.add(magazinesFragment);
                    continue;
                } else if ("post".equalsIgnoreCase(articleItem2.getTabType())) {
                    String postLanguage = Strings.getLanguage();
                    if (SessionManager.getInstance().isLoggedIn()) {
                        // networkId was already defaulted above, so this only applies when that
                        // default is empty.
                        if (StringUtils.isEmpty(this.networkId)) {
                            this.networkId = Strings.getNetworkId();
                        }
                        Magazine createPost = MyMagazineCache.getInstance(SessionManager.getInstance().getUser().getUserId(), postLanguage).createPost(this.networkId);
                        bundle2.putString("topic", createPost.getTopic());
						bundle2.putString("nwI", createPost.getOwnerId());
						bundle2.putString("userid", createPost.getOwnerId());
						bundle2.putString("pelnetoUserId", createPost.getPelnetoUserId());
                        bundle2.putString("topicId", createPost.getTopicId());
                        bundle2.putBoolean("isAuthorSubscribed", SessionManager.getInstance().getUser().isAuthorSubscribed());
                    } else if (StringUtils.isNotEmpty(this.networkId)) {
                        Magazine createPost2 = MyMagazineCache.getInstance(AppContext.getUserId(), postLanguage).createPost(this.networkId);
                        bundle2.putString("topic", createPost2.getTopic());
						bundle2.putString("nwI", createPost2.getOwnerId());
						bundle2.putString("userid", createPost2.getOwnerId());
						bundle2.putString("pelnetoUserId", createPost2.getPelnetoUserId());
						bundle2.putString("topicId", createPost2.getTopicId());
                    } else {
						bundle2.putString("topicId", AppContext.getUserId() + "-post");
                    }
					bundle2.putBoolean("enableNestedScroll", true);
					bundle2.putBoolean("isPostsPage", true);
					bundle2.putString("lang", postLanguage);
					bundle2.putBoolean("isFromMagazine", true);
                    bundle2.putBoolean("showBigCardView", true);
                    bundle2.putString("type", "mzP");
                    // Overwrites the fragment-wide viewName, so later tabs fall back to the
                    // magazine detail label as their viewName.
                    this.viewName = AnalyticsScreen.magazineDetailPage.getLabel();
                    bundle2.putString("viewName", this.viewName);
					bundle2.putBoolean("showMzremoveStoryMenuItem", true);
					bundle2.putBoolean("enableNestedScroll", true);
                    Fragment postsFragment = new FeedFragment2();
                    postsFragment.setArguments(bundle2);
                    this.fragmentList.add(postsFragment);
                    // Skips the shared tail so the topicId from the post magazine is not replaced
                    // by the item's.
                    continue;
                } else if ("ps".equalsIgnoreCase(articleItem2.getTabType())) {
                    bundle2.putString("type", articleItem2.getFeedType());
					bundle2.putString("topicId", articleItem2.getTopicId());
					bundle2.putString("userid", this.networkId);
					bundle2.putBoolean("enableNestedScroll", true);
                } else {
                    bundle2.putString("type", articleItem2.getFeedType());
                    bundle2.putString("topic", articleItem2.getTitle(getContext()));
                }
				// Shared tail for FeedFragment2 tabs: always the item's topic id, and the network
				// id as "userid" when present.
				bundle2.putString("topicId", articleItem2.getTopicId());
                if (!TextUtils.isEmpty(this.networkId)) {
					bundle2.putString("userid", this.networkId);
                }
                Fragment feedFragment2 = new FeedFragment2();
                feedFragment2.setArguments(bundle2);
                this.fragmentList.add(feedFragment2);
            }
        }
        try {
            this.tabsPagerAdapter = null;
            this.tabsViewPager.addOnPageChangeListener(this.pageChangeListener);
            this.tabsPagerAdapter = new HomePagerAdapter(this, getChildFragmentManager());
            this.tabsViewPager.setAdapter(this.tabsPagerAdapter);
            // The limit equals the child count, so the pager keeps every page and every child
            // fragment alive instead of recreating them on swipe.
            this.tabsViewPager.setOffscreenPageLimit(this.fragmentList.size());
            int position;
            // Example: with tabs foryou, city, video, the city tab at index 1 is selected; with no
            // local or city tab, index 0 is used.
            if (this.renderCityTab) {
                position = 0;
                for (int index = 0; index < this.tabList.size(); index++) {
                    String tabType = ((ArticleItem) this.tabList.get(index)).getTabType();
                    if (tabType.equalsIgnoreCase("local") || tabType.equalsIgnoreCase("city")) {
                        position = index;
                        break;
                    }
                }
                // The old selection is captured first so its label can be restyled as default
                // after the move.
                int selectedPosition = this.tabLayout.getSelectedTabPosition();
                this.tabLayout.getTabAt(position).select();
                this.tabsViewPager.setCurrentItem(position);
                styleDefaultTab(this.tabLayout.getTabAt(selectedPosition).getCustomView());
                styleSelectedTab(this.tabLayout.getTabAt(position).getCustomView());
            } else {
                position = 0;
                // Opening from a "social" notification selects the first "magazinesfeed" tab, or
                // the first tab if none exists.
                if (this.openFromNotification && StringUtils.isNotEmpty(this.notificationType) && this.notificationType.equals("social") && StringUtils.isNotEmptyList(this.tabList)) {
                    List tabs = this.tabList;
                    int index = 0;
                    while (true) {
                        if (index >= tabs.size()) {
                            break;
                        } else if (((ArticleItem) tabs.get(index)).getTabType().equalsIgnoreCase("magazinesfeed")) {
                            position = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                    this.subtabPosition = position;
                }
                // position now holds the tab selected before the move, whose label is reset to the
                // default style.
                position = this.tabLayout.getSelectedTabPosition();
                this.tabLayout.getTabAt(this.subtabPosition).select();
                this.tabsViewPager.setCurrentItem(this.subtabPosition);
                styleDefaultTab(this.tabLayout.getTabAt(position).getCustomView());
                styleSelectedTab(this.tabLayout.getTabAt(this.subtabPosition).getCustomView());
            }
        } catch (Exception e) {
            // A failure here is only logged; the loader is still hidden and the selection listener
            // still attached below.
            e.printStackTrace();
        }
        this.contentLoaderContainer.setVisibility(View.GONE);
        this.tabLayout.setSmoothScrollingEnabled(true);
        // Added last, so the programmatic selection above did not reach it.
        this.tabLayout.addOnTabSelectedListener(this.tabSelectedListener);
    }
}
