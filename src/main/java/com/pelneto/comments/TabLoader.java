/*
 * Builds the ordered lists of ArticleItem tabs for different screens and converts them to and from
 * JSON. loadTabs returns fixed lists for a few known names. For the settings screen it returns a
 * list that depends on whether the profile is someone else's, on the login state and on the app
 * flavor. Any other name is read from a raw JSON resource, and home_tabs also gets a local or city
 * tab, an optional user-configured topic tab and country filtering. loadHomeTabs starts from the
 * stored HomeTabs instead, merges extra tabs at most once per tabs key and saves the result back.
 * parseTab and tabToJson use the same field names.
 */
package com.pelneto.comments;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.celebplus.R;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.Author;
import com.pelneto.data.HomeTabs;
import com.pelneto.data.UserSettings;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabLoader {

    /**
     * Shorthand for the own-profile case with no author.
     */
    public static List loadTabs(Context context, String fileName, String key) {
        return loadTabs(context, fileName, key, false, null);
    }

    /**
     * A tab that fails to convert is skipped, because tabToJson returns null on error and each
     * item has its own catch, so the array can be shorter than the list.
     */
    public static JSONArray toJsonArray(List<ArticleItem> tabs, Context context) {
        JSONArray array = new JSONArray();
        for (ArticleItem tab : tabs) {
            try {
                JSONObject jsonObject = tabToJson(tab, context);
                if (jsonObject != null) {
                    array.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public static List loadTabs(Context context, String fileName, String key, boolean forOtherUser, final Author author) {
        // Names are compared case-insensitively, and each fixed list is built fresh on every call.
        if(fileName.equalsIgnoreCase("celeb_foryou_tabs")){
            List<ArticleItem> tabs = new ArrayList<>();
            ArticleItem item = new ArticleItem();
            item.setId("cforyou");
            item.setPageType("celebforyou");
            item.setTitle("Celebrity");
            item.setEventName("celebforyou");
            tabs.add(item);
            return tabs;
        }
        else if(fileName.equalsIgnoreCase("buzz_tabs")){
            List<ArticleItem> tabs = new ArrayList<>();
            ArticleItem item = new ArticleItem();
            item.setId("foryou");
            item.setPageType("nativebuzz");
            item.setTitle("Celebrity Top Tweets");
            item.setEventName("nativebuzz");
            tabs.add(item);
            return tabs;
        }
        else if (fileName.equalsIgnoreCase("notif_tabs")) {
            List<ArticleItem> tabs = new ArrayList<>();
            ArticleItem recent = new ArticleItem();
            recent.setId("recent");
            recent.setPageType("appnotifications");
            recent.setTitle("Notifications");
            recent.setEventName("Notifications");
            tabs.add(recent);
            return tabs;
        } else if (fileName.equalsIgnoreCase("discover_page_tabs")) {
            List<ArticleItem> tabs = new ArrayList<>();
            ArticleItem tab1 = new ArticleItem();
            tab1.setId("facebook");
            tab1.setPageType("friends");
            tab1.setTitle("Facebook");
            ArticleItem tab2 = new ArticleItem();
            tab2.setId("pelneto");
            tab2.setPageType("veoozusers");
            tab2.setTitle("Pelneto");
            ArticleItem tab3 = new ArticleItem();
            tab3.setId("contacts");
            tab3.setPageType("contacts");
            tab3.setTitle("Contacts");
            tabs.add(tab2);
            return tabs;
        } else if (fileName.equalsIgnoreCase("settings_tabs")) {
            List<ArticleItem> tabs = new ArrayList<>();

            //social tabs

            if ((!forOtherUser) && !AppFlavor.getInstance().isCelebPlus()) {
                ArticleItem socialTab = new ArticleItem();
                socialTab.setId("magazinesfeed");
                socialTab.setPageType("followingmzfeed");
                socialTab.setTitle(ResourceUtils.getString(context, R.string.tab_social));
                tabs.add(socialTab);
            }

            if(!forOtherUser) {
                ArticleItem socialTab = new ArticleItem();
                socialTab.setId("magazinesfeed");
                socialTab.setPageType("followingmzfeed");
                socialTab.setTitle(context.getString(R.string.tab_social));
                tabs.add(socialTab);
            }
            //post tab
            ArticleItem postTab = new ArticleItem();
            postTab.setId("post");
            postTab.setPageType("postP");
            postTab.setTitle("Posts");
            tabs.add(postTab);
            if(!AppFlavor.getInstance().getLegacy() && !AppFlavor.getInstance().isCelebPlus()){
                ArticleItem magazine = new ArticleItem();
                magazine.setId("magazines");
                magazine.setPageType("mzP");
                magazine.setTitle("Magazines");
                tabs.add(magazine);
            }
            if(!forOtherUser){
                ArticleItem inbox = new ArticleItem();
                inbox.setId("sharedwithyou");
                inbox.setPageType("sharedwithmz");
                inbox.setTitle("Inbox");
                tabs.add(inbox);
            }


            // My stories on the logged-in user's own profile
            AppContext.getInstance();
            if ((!forOtherUser && SessionManager.getInstance().isLoggedIn())) {
                ArticleItem myStories = new ArticleItem();
                myStories.setId("myS");
                myStories.setPageType("myStories");
                myStories.setTitle("My Stories");
                int sdk = Build.VERSION.SDK_INT;
                // My Stories is added only for a logged-in writer on their own profile when the
                // flavor has stories enabled.
                if (!forOtherUser && SessionManager.getInstance().isLoggedIn()
                        && SessionManager.getInstance().getUser().isWriter()
                        && AppFlavor.getInstance().isStoriesEnabled()) {
                    tabs.add(myStories);
                }

                if (forOtherUser && author != null
                        && author.isActive()) {
                    ArticleItem publishedStories = new ArticleItem();
                    publishedStories.setId("pS");
                    publishedStories.setPageType("published");
                    publishedStories.setTitle("Published");
                    tabs.add(publishedStories);
                }
            }

            //magazines tab
            if((!AppFlavor.getInstance().getLegacy()) && !forOtherUser && SessionManager.getInstance().isLoggedIn()
                    && SessionManager.getInstance().getUser().hasMagazines()){
                ArticleItem magazine = new ArticleItem();
                magazine.setId("magazines");
                magazine.setPageType("mzP");
                magazine.setTitle("Magazines");
                tabs.add(magazine);
            }

            // Saved is added last and only on the user's own profile.
            if (!forOtherUser) {
                ArticleItem bookmark = new ArticleItem();
                bookmark.setId("saved");
                bookmark.setPageType("favourite");
                bookmark.setTitle("Saved");
                tabs.add(bookmark);
            }
            return tabs;
        } else {
            // Any other name is looked up as a raw resource of the same name, whose JSON holds an
            // object under fileName with an array under key; for example fileName home_tabs and
            // key k read json.home_tabs.k.
            int resource = ResourceUtils.getResourceId(context, fileName, "raw");
            try {
                JSONObject tabsJsonObject = new JSONObject(ResourceUtils.readRawText(context, resource));
                List<ArticleItem> tabs = parseTabs(tabsJsonObject.getJSONObject(fileName).getJSONArray(key));
                // The home list gets its extra tabs and filtering only outside the CelebPlus
                // flavor; for CelebPlus the parsed list is returned as is.
                if (fileName.equalsIgnoreCase("home_tabs")) {
                    UserSettings settings = SettingsModel.getInstance().getSettings();
                    if(!AppFlavor.getInstance().isCelebPlus()) {
                        ArticleItem localTab;
                        // With no city in the settings, a generic local tab is titled in the
                        // settings language; otherwise a category tab is built for the chosen
                        // city.
                        if (TextUtils.isEmpty(settings.getCity())) {
                            localTab = new ArticleItem();
                            localTab.setId("local");
                            localTab.setTopicId("local");
                            localTab.setPageType("local");
                            localTab.setTitle(ResourceUtils.getLocalizedString(new Locale(settings.getLanguage()), R.string.home_tab_local, context));
                        } else {
                            localTab = new ArticleItem();
                            localTab.setId("city");
                            localTab.setPageType("category");
                            localTab.setTitle(settings.getCityName());
                            localTab.setTopicId(settings.getCity());
                        }
                        // The listed region flavors get no local tab. Everywhere else it is
                        // inserted at index min(size, 2): with 5 tabs it becomes the third, and
                        // with 1 tab it is appended.
                        if (AppFlavor.getInstance().isRegionH() || AppFlavor.getInstance().isRegionF() || AppFlavor.getInstance().isRegionD() || AppFlavor.getInstance().isRegionG() || AppFlavor.getInstance().isRegionE()) {
                            //don't show local tabs
                        } else
                            tabs.add(Math.min(tabs.size(), 2), localTab);

                        // The preference holds title, topic id, 1-based position and language
                        // separated by commas. It is used only when there are exactly four parts
                        // and the language matches the current one.
                        String configuredTopicPref = Preferences.getInstance().getString("tab");
                        ArticleItem configuredTab;
                        if (StringUtils.hasText(configuredTopicPref)) {
                            String[] values = configuredTopicPref.split(",");
                            if (values.length == 4) {
                                if (values[3].equalsIgnoreCase(settings.getLanguage())) {
                                    configuredTab = new ArticleItem();
                                    configuredTab.setId("topic");
                                    configuredTab.setTitle(values[0]);
                                    configuredTab.setTopicId(values[1]);
                                    configuredTab.setPageType("topic");
                                    // The index is the position minus one, capped at size-1, so
                                    // the tab never lands after the current last tab: position 3
                                    // with 6 tabs gives index 2, and position 9 with 6 tabs gives
                                    // index 5. A non-numeric position, a position below 1 or an
                                    // empty list throws, and the catch below then returns an empty
                                    // list.
                                    tabs.add(Math.min(tabs.size() - 1, Integer.parseInt(values[2]) - 1), configuredTab);
                                }
                            }
                        }

                        // With country World, tabs whose displayed title is World are dropped.
                        if (settings.getCountryCode().equalsIgnoreCase("World")) {
                            removeWorldTabs(context, tabs);
                        }
                        filterTabs(tabs, context);
                    }
                }
                return tabs;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Matches on the displayed title from getTitle(context), ignoring case, and removes through
     * the iterator so the list can change while it is walked.
     */
    private static void removeWorldTabs(Context context, List<ArticleItem> tabs) {
        Iterator<ArticleItem> itr = tabs.iterator();
        while (itr.hasNext()) {
            ArticleItem item = itr.next();
            if (item.getTitle(context).equalsIgnoreCase("World")) {
                itr.remove();
            }
        }
    }

    /**
     * Keeps cricket and election tabs only for country IN. Keeps sforyou tabs only when a second
     * language is set (not None) and differs from the first language. The list is changed in
     * place.
     */
    private static void filterTabs(List<ArticleItem> tabs, Context context) {
        Iterator<ArticleItem> itr = tabs.iterator();
        UserSettings settings = SettingsModel.getInstance().getSettings();
        while (itr.hasNext()) {
            ArticleItem item = itr.next();
            if(item.getId().equalsIgnoreCase("cricket") || item.getId().equalsIgnoreCase("election")){
                if(!settings.getCountryCode().equalsIgnoreCase("IN")){
                    itr.remove();
                }
            }
            if (item.getPageType().equalsIgnoreCase("sforyou")) {
                if (!settings.getLanguage().equalsIgnoreCase(settings.getSecondLanguage()) && (!settings.getSecondLanguage().equalsIgnoreCase("None"))) {
                    item.setPageType("sforyou");
                    item.setTitle(item.getTitle(context));
                    item.setTopicId("sforyou");
                } else {
                    itr.remove();
                }
            }

        }
    }


    /**
     * Removes disabled tabs in place and returns the same list object.
     */
    public static List filterEnabled(List list) {
        if (StringUtils.isNotEmpty(list)) {
            Iterator<ArticleItem> itr = list.iterator();
            while (itr.hasNext()) {
                ArticleItem next = itr.next();
                if (!next.isEnabled()) {
                    itr.remove();
                }
            }
        }
        return list;
    }

    public static List loadHomeTabs(Context context, boolean showOnlyActive) {
        HomeTabs homeTabs = new HomeTabs(context);
        List<ArticleItem> tabs = homeTabs.loadTabs();
        // With nothing stored, a fresh empty list is returned without filtering, merging or
        // saving.
        if (StringUtils.isEmpty(tabs)) {
            tabs = new ArrayList<>();
            return tabs;
        } else {
            UserSettings settings = SettingsModel.getInstance().getSettings();
            // Unlike loadTabs, this path checks for missing settings and country before comparing
            // with World.
            if (settings != null && StringUtils.hasText(settings.getCountryCode()) && settings.getCountryCode().equalsIgnoreCase("World")) {
                removeWorldTabs(context, tabs);
            }
            filterTabs(tabs, context);
            // The tabs key names both the JSON array that is read and the preference flag, so the
            // one-time merge is tracked separately for each key.
            String intentionalLanguageSelection = Strings.tabsKey();
            if(!Preferences.getInstance().getBoolean(intentionalLanguageSelection+"EandCTabsAdded", false)){
                int resource = ResourceUtils.getResourceId(context, "home_tabs", "raw");
                List<ArticleItem> eandCandICC = null;
                // Only for country IN is the resource read and cut down to its cricket and
                // election entries.
                if (SettingsModel.getInstance().getSettings().getCountryCode().equalsIgnoreCase("IN")) {
                    try {
                        JSONObject tabsJsonObject = new JSONObject(ResourceUtils.readRawText(context, resource));
                        eandCandICC = parseTabs(tabsJsonObject.getJSONObject("home_tabs").getJSONArray(intentionalLanguageSelection));
                        Iterator<ArticleItem> itr = eandCandICC.iterator();
                        while (itr.hasNext()) {
                            ArticleItem next = itr.next();
                            if(!next.getId().equalsIgnoreCase("cricket") && !next.getId().equalsIgnoreCase("election")){
                                itr.remove();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(StringUtils.isNotEmpty(eandCandICC)){
                    // The merged tabs go in starting at index 1, right after the first stored tab.
                    tabs.addAll(1,eandCandICC);
                }
                // The flag is set even when nothing was merged (country not IN, or the read
                // failed), so the merge is not tried again for this key.
                Preferences.getInstance().putBoolean(intentionalLanguageSelection+"EandCTabsAdded", true);
                homeTabs = new HomeTabs(tabs, context);
                // The saved list has already had the World and country filters applied, so the
                // next load starts from the filtered list.
                CouchbaseManager.getInstance().save(homeTabs);
            }
            // Disabled tabs are removed only after saving, so the stored list keeps them.
            if (showOnlyActive) {
                filterEnabled(tabs);
            }
            return tabs;
        }
    }

    /**
     * A null array gives an empty list. An entry that is not an object, or that parseTab cannot
     * read, is skipped without a trace.
     */
    public static List<ArticleItem> parseTabs(JSONArray sectionArray) {
        List<ArticleItem> tabs = new ArrayList<>();
        if (sectionArray == null || sectionArray.length() < 0) return tabs;
        for (int i = 0; i < sectionArray.length(); i++) {
            try {
                JSONObject jsonObject = sectionArray.getJSONObject(i);
                ArticleItem item = parseTab(jsonObject);
                if (item != null) {
                    tabs.add(item);
                }
            } catch (Exception e) {

            }
        }
        return tabs;
    }

    /**
     * When the id is local or city and a city is set in the settings, the other JSON fields are
     * ignored and a category tab for that city is returned. The ts field sets enabled. Any
     * failure, such as a non-numeric subtabPosition, gives null.
     */
    private static ArticleItem parseTab(JSONObject jsonObject) {
        try {
            ArticleItem tab = new ArticleItem();
            if (!jsonObject.isNull("id")) {
                String id = jsonObject.getString("id");
                tab.setId(id);
                String category = SettingsModel.getInstance().getSettings().getCity();
                String city = SettingsModel.getInstance().getSettings().getCityName();
                if ((id.equalsIgnoreCase("local") || (id.equalsIgnoreCase("city"))) && StringUtils.hasText(category)) {
                    tab.setId("city");
                    tab.setTitle(city);
                    tab.setTopicId(category);
                    tab.setPageType("category");
                    return tab;
                }
            }
            if (!jsonObject.isNull("pageType")) {
                tab.setPageType(jsonObject.getString("pageType"));
            }
            if (!jsonObject.isNull("eventName")) {
                tab.setEventName(jsonObject.getString("eventName"));
            }
            if (!jsonObject.isNull("title")) {
                tab.setTitle(jsonObject.getString("title"));
            }
            if (!jsonObject.isNull("topicId")) {
                tab.setTopicId(jsonObject.getString("topicId"));
            }
            if (!jsonObject.isNull("subtabPosition")) {
                String subtabPosition = jsonObject.getString("subtabPosition");
                tab.setSubtabPosition(Integer.parseInt(subtabPosition));
            }
            if (!jsonObject.isNull("ts")) {
                tab.setEnabled(Boolean.parseBoolean(jsonObject.getString("ts")));
            }
            if (!jsonObject.isNull("buzznative")) {
                tab.setBuzzNative(Boolean.parseBoolean(jsonObject.getString("buzznative")));
            }
            return tab;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Text fields are written only when non-empty, while subtabPosition, ts and buzznative are
     * always written. eventName is not written.
     */
    private static JSONObject tabToJson(ArticleItem tab, Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (StringUtils.hasText(tab.getId())) {
                jsonObject.put("id", tab.getId());
            }
            if (StringUtils.hasText(tab.getPageType())) {
                jsonObject.put("pageType", tab.getPageType());
            }
            if (StringUtils.hasText(tab.getTitle(context))) {
                jsonObject.put("title", tab.getTitle(context));
            }
            if (StringUtils.hasText(tab.getTopicId())) {
                jsonObject.put("topicId", tab.getTopicId());
            }
            jsonObject.put("subtabPosition", tab.getSubtabPosition());
            jsonObject.put("ts", tab.isEnabled());
            jsonObject.put("buzznative", tab.isBuzzNative());
            return jsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
