/*
 * Shows, inside MaterialSearchView, the tabs a user can still add, laid out by a
 * FlexboxLayoutManager in a RecyclerView with a ReorderTabsAdapter. onViewCreated builds the
 * adapter, lowering its tab limit by the number of excluded tabs, and reloadTabs starts an
 * InitialTabsLoadTask on HttpClient.executor. The static buildTabs turns topics and magazines into
 * ArticleItems chosen by tabType, drops ids that are excluded or already among the home tabs, and
 * keeps first-seen order. getAllTabs merges the adapter's selection with selectedTabs.
 */
package com.pelneto.reordering;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TabLoader;
import com.pelneto.comments.TopicTileCache;
import com.pelneto.comments.MyInterests;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.AppContext;
import com.pelneto.util.MapUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ReorderTabsFragment extends Fragment implements CategoryListener, ReorderListener {

    /**
     * 0 builds the full candidate list, 2 gives magazines only, and any other value gives source
     * tabs only. Set by loadTabs.
     */
    int tabType = 0;

    ReorderTabsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Read by getAllTabs, which skips entries whose title the adapter already holds.
     */
    List selectedTabs = new ArrayList();
    /**
     * buildTabs appends every source-type topic here. For tab types other than 0 and 2, buildTabs
     * uses this list as the candidates.
     */
    List sourceTabs = new ArrayList();

    TopicTileCache tabsManager;

    UserSettings currentUser;

    /**
     * Ids that buildTabs leaves out. Its size also lowers the adapter's tab limit in
     * onViewCreated.
     */
    LinkedHashMap excludedTabs = new LinkedHashMap<>();

    /**
     * Each magazine becomes a tab with category magazine, type mzP, its name as title and its
     * magazine id as id. An empty input yields an empty list.
     */
    private List buildMagazineTabs(List magazines) {
        List tabItems = new ArrayList();

        if (StringUtils.isNotEmptyList(magazines)) {
            for (Magazine magazine : (List<Magazine>) magazines) {
                ArticleItem magazineItem = new ArticleItem();
                magazineItem.setCategory("magazine");
                magazineItem.setType("mzP");
                magazineItem.setTitle(magazine.getName());
                magazineItem.setId(magazine.getMagazineId());

                tabItems.add(magazineItem);
            }
        }
        return tabItems;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public ReorderTabsAdapter getAdapter() {
        return adapter;
    }

    public int getTabType() {
        return tabType;
    }

    /**
     * Gives the adapter's selected tabs first, then appends any earlier selectedTabs entries whose
     * label the adapter does not hold, so no tab is listed twice.
     */
    public List getAllTabs() {
        // Requires the adapter from onViewCreated. Entries are matched by the title each item
        // gives for the current context. Example: the adapter holds A and B and selectedTabs holds
        // B and C, giving A, B, C.
        LinkedHashMap selectedMap = adapter.getSelectedTabs();

        List tabs = new ArrayList(selectedMap.values());

        if (StringUtils.isEmptyList(selectedTabs)) {
            return tabs;
        }

        for (ArticleItem item : ((List<ArticleItem>) selectedTabs)) {
            if (!selectedMap.containsKey(item.getTitle(getContext()))) {
                tabs.add(item);
            }
        }
        return tabs;
    }

    public void loadTabs(int tabType) {
        // Stored before the load starts because buildTabs reads it. reloadTabs reuses whatever
        // type is stored.
        this.tabType = tabType;
        new InitialTabsLoadTask(this)
                .executeOnExecutor(HttpClient.executor, new String[0]);
    }

    public void reloadTabs() {
        new InitialTabsLoadTask(this)
                .executeOnExecutor(HttpClient.executor, new String[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reorder_tabs_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // User settings and the language-specific TopicTileCache are fetched again each time the
        // view is created.
        this.currentUser = SettingsModel.getInstance().getSettings();
        this.tabsManager = TopicTileCache.forLanguage(currentUser.getLanguage());
        recyclerView = (RecyclerView) view.findViewById(R.id.searchTabsRecycleView);
        SettingsModel.getInstance().getSettings().getLanguage();
        AnalyticsScreen.personalizeTabsView.track();

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setJustifyContent(0);

        recyclerView.setLayoutManager(flexboxLayoutManager);

        // The adapter is built only here, so getAdapter returns null before the view exists.
        // MaterialSearchView sets excludedTabs before adding the fragment, so the map is already
        // in place for reduceMaxTabs.
        adapter = new ReorderTabsAdapter((AppCompatActivity) getActivity());
        adapter.setDarkTheme(currentUser.isNightMode());
        adapter.reduceMaxTabs(excludedTabs.size());
        recyclerView.setAdapter(adapter);
        reloadTabs();
    }

    public void setExcludedTabs(LinkedHashMap excludedTabs) {
        // An empty map is ignored and the current one kept.
        if (MapUtils.isEmpty(excludedTabs)) {
            return;
        }
        this.excludedTabs = excludedTabs;
    }

    @Override
    public void onItemClick(int position, View itemView) {
        // Opens the tab by the id of the adapter item at the clicked position.
        StringUtils.openTab(getContext(), adapter.getItem(position).getId());
    }

    // Builds the tabs that can still be added: all candidates minus excluded and already saved tabs.
    static List buildTabs(ReorderTabsFragment fragment, List topics, List magazines) {
        ArrayList result;
        // Returns an empty list when the fragment has no activity or context, is detached or is
        // being removed.
        if (fragment.getActivity() != null && !fragment.isDetached() && !fragment.isRemoving() && fragment.getContext() != null) {
            LinkedHashMap tabsMap = new LinkedHashMap<>();
            new ArrayList<>();
            List tabs;
            if (fragment.tabType == 2) {
                tabs = fragment.buildMagazineTabs(magazines);
            } else {
                List preferredTopics = new ArrayList<>();
                List otherTopics = new ArrayList<>();
                if (StringUtils.isNotEmptyList(topics)) {
                    // Topics are split three ways: sources go to sourceTabs, pinned topics to
                    // preferredTopics and the rest to otherTopics.
                    for (Topic topic : (List<Topic>) topics) {
                        ArticleItem item = new ArticleItem();
                        item.setCategory(topic.getTopicId());
                        item.setTitle(topic.getTopicName());
                        item.setId(topic.getTopicId());
                        if (topic.isSource()) {
                            item.setType("source");
                            fragment.sourceTabs.add(item);
                            continue;
                        }
                        item.setType("topic");
                        if (topic.isPinned()) {
                            preferredTopics.add(item);
                            continue;
                        }
                        otherTopics.add(item);
                    }
                }
                String language = Strings.currentLanguage();
                List followedTopics = MyInterests.forUser(AppContext.getContext(), language).getFollowedTopics();
                List followedItems = new ArrayList<>();
                if (!StringUtils.isEmptyList(followedTopics)) {
                    for (Topic topic : (List<Topic>) followedTopics) {
                        // Drops everything from the first opening to the last closing parenthesis:
                        // Cricket (IN) becomes Cricket.
                        String name = topic.getTopicName().replaceAll("\\(.+\\)", "").trim();
                        ArticleItem item = new ArticleItem();
                        item.setTitle(name);
                        item.setCategory(topic.getTopicId());
                        item.setId(topic.getTopicId());
                        if (topic.isSource()) {
                            item.setType("source");
                            fragment.sourceTabs.add(item);
                            continue;
                        }
                        item.setType("topic");
                        followedItems.add(item);
                    }
                }
                // Final order for type 0 is the saved home_tabs without their first entry, then
                // source tabs, followed topics, magazines, pinned topics and the other topics.
                if (fragment.tabType == 0) {
                    preferredTopics.addAll(otherTopics);
                    String userLanguage = SettingsModel.getInstance().getSettings().getLanguage();
                    tabs = TabLoader.loadTabs(fragment.getContext(), "home_tabs", userLanguage);
                    if (StringUtils.isNotEmptyList(tabs)) {
                        // Removes the first home_tabs entry. The additions below go into this view
                        // of the loaded list.
                        tabs = tabs.subList(1, tabs.size());
                    }
                    tabs.addAll(fragment.sourceTabs);
                    tabs.addAll(followedItems);
                    tabs.addAll(fragment.buildMagazineTabs(magazines));
                    tabs.addAll(preferredTopics);
                } else {
                    tabs = fragment.sourceTabs;
                }
            }
            // Keyed by id, the LinkedHashMap drops duplicates: a repeated id keeps its first
            // position but holds the later item.
            for (ArticleItem item : (List<ArticleItem>) tabs) {
                String key = item.getId();
                if (!fragment.excludedTabs.containsKey(key)) {
                    tabsMap.put(item.getId(), item);
                }
            }
            // Any id already among the home tabs is removed. The continue skips ids that are
            // neither present nor excluded, and removing an absent key changes nothing.
            for (ArticleItem item : (List<ArticleItem>) TabLoader.loadHomeTabs(fragment.getContext(), false)) {
                String key = item.getId();
                if (!tabsMap.containsKey(key) && !fragment.excludedTabs.containsKey(key)) {
                    continue;
                }
                tabsMap.remove(key);
            }
            result = new ArrayList<>(tabsMap.values());
        } else {
            result = new ArrayList<>();
        }
        return result;
    }

    @Override
    public void onFollow(int progress) {

    }

    @Override
    public void onUnfollow(int index) {

    }
}
