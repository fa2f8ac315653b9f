/*
 * Holds one home-screen tab's settings as plain fields, and finds its title in three steps: the
 * set title, then a string resource named after the tab id, then the id itself. Callers fill it
 * through setters and read it back. getType and setType use the same pageType field as getPageType
 * and setPageType, so either pair changes the other. The id also forms the analytics view name, so
 * changing an id changes both the resource lookup and the view name.
 */
package com.pelneto.data;

import android.content.Context;
import android.text.TextUtils;

/**
 * A tab of the home screen: which feed it opens (page, tab and feed type, topic), its title,
 * and whether it is shown.
 */
public class ArticleItem {

    /**
     * Package-private, unlike the other fields, so classes in this package can read and write it
     * directly without the setter.
     */
    String id;
    boolean enabled;
    private String title;
    private String label;
    private String pageType;
    private String tabType;
    private String feedType;
    private String topicId;
    private String eventName;
    private String category;
    private String section;
    private int subtabPosition;
    private boolean buzzNative;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    /** The page type under the name the profile and reorder screens use for it. */
    public String getType() {
        return getPageType();
    }

    public void setType(String type) {
        setPageType(type);
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getSubtabPosition() {
        return subtabPosition;
    }

    public void setSubtabPosition(int subtabPosition) {
        this.subtabPosition = subtabPosition;
    }

    public boolean isBuzzNative() {
        return buzzNative;
    }

    public void setBuzzNative(boolean buzzNative) {
        this.buzzNative = buzzNative;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the raw title field, which may be null or empty, unlike getTitle(Context), which
     * falls back to a default.
     */
    public String getName() {
        return title;
    }

    /**
     * The title set for the tab, else its default title.
     */
    public String getTitle(Context context) {
        // TextUtils.isEmpty treats both null and "" as unset, so a blank title also falls back to
        // the default.
        return TextUtils.isEmpty(title) ? getDefaultTitle(context) : title;
    }

    /**
     * The app's string resource named "tab_" plus the tab id, else the id itself.
     */
    public String getDefaultTitle(Context context) {
        // getIdentifier returns 0 when no such resource exists. For id "news" it looks for the
        // string tab_news in the app's own package.
        int res = context.getResources().getIdentifier("tab_" + id, "string", context.getPackageName());
        return res != 0 ? context.getString(res) : id;
    }

    /**
     * The analytics view name of this tab on the given screen.
     */
    public String getViewName(String screenName) {
        // For screen "home" and id "news" this gives "home_news"; a null id gives "home_null".
        return screenName + "_" + id;
    }
}
