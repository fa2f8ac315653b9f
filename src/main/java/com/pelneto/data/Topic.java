/*
 * Holds one topic entry's name, id, images, type flags and view count, and stores it as a cache
 * record. toMap writes the name, id, images and most flags under short keys. getKey builds the
 * cache key from the current app language and the topic id. getSmallImageUrl derives the small
 * image from the large one on first read and keeps the result, so reading it can change the
 * object.
 */
package com.pelneto.data;

import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.Cacheable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Topic implements Cacheable {

    private String topicName;
    private String topicId;
    private List items;

    private boolean followable;
    private String eventType;
    private boolean category;
    private boolean followed;
    private boolean topic;
    private String imageUrl;
    private String smallImageUrl;

    /**
     * toMap does not write pinned, liked, starred, featured, visible, city, state or fromSearch,
     * so its map never carries these flags.
     */
    private boolean pinned = false;
    private boolean liked = false;

    private boolean valid;
    private boolean videoSource;
    private boolean source;
    public boolean isSource() {
        return source;
    }

    /**
     * toMap writes this under the key isPS.
     */
    private boolean ps;

    private boolean showAds;

    public boolean isShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean isPs() {
        return ps;
    }

    public void setPs(boolean ps) {
        this.ps = ps;
    }

    private String lang;
    public String getLang() {
        return lang;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isVideoSource() {
        return videoSource;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setVideoSource(boolean videoSource) {
        this.videoSource = videoSource;
    }


    private boolean group = false;
    private boolean starred = false;
    private boolean featured = false;

    private boolean visible = false;
    private boolean city;
    private boolean state;
    private boolean fromSearch;

    public boolean isCity() {
        return city;
    }

    public void setCity(boolean city) {
        this.city = city;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean isFromSearch() {
        return fromSearch;
    }

    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * toMap writes this under the key dVc.
     */
    private int viewCount = 0;

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getTopicName() {
        return topicName;
    }

    /**
     * Uses a LinkedHashMap so keys keep the order they were put in. Name, event type, id and image
     * are left out when null or empty, while every boolean flag and the view count are always
     * written. followable goes under canBeFollowed and eventType under et.
     */
    @Override
    public Map toMap() {
        Map map = new LinkedHashMap<String, Object>();
        if (!TextUtils.isEmpty(getTopicName()))
            map.put("topicName", getTopicName());
        if (!TextUtils.isEmpty(getEventType()))
            map.put("et", getEventType());
        if (!TextUtils.isEmpty(getTopicId()))
            map.put("topicId", getTopicId());
        if (!TextUtils.isEmpty(getImageUrl()))
            map.put("imageUrl", getImageUrl());
        map.put("isCategory", isCategory());
        map.put("isGroup", isGroup());
        map.put("isFollowed", isFollowed());
        map.put("isTopic", isTopic());
        map.put("canBeFollowed", isFollowable());
        map.put("isValid", isValid());
        map.put("isVideoSource", isVideoSource());
        map.put("isSource", isSource());
        // Puts lang even when it is null, so the key is always present.
        map.put("lang", getLang());
        map.put("isPS", isPs());
        map.put("showAds", isShowAds());
        map.put("dVc", getViewCount());

        if (!TextUtils.isEmpty(getLang()))
            map.put("lang", getLang());
        // Goes through the getter, which may derive and store smallImageUrl before it is written
        // as simgUrl.
        if (!TextUtils.isEmpty(getSmallImageUrl()))
                map.put("simgUrl", getSmallImageUrl());


        return map;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isFollowable() {
        return followable;
    }

    public boolean isTopic() {
        return topic;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCategory(boolean category) {
        this.category = category;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSource(boolean source) {
        this.source = source;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public boolean isCategory() {
        return category;
    }

    public boolean isGroup() {
        return group;
    }

    @Override
    public String getKey() {
        // Reads the language from the SettingsModel singleton on each call, so the same topic gets
        // a different key per language. Language "EN" and topic id "Sports" give "en-vt-sports",
        // and a null topic id ends the key in "-vt-null". trim strips only the ends of the joined
        // string.
        return (SettingsModel.getInstance().getSettings().getLanguage() + "-vt-" + getTopicId()).trim().toLowerCase();
    }

    public boolean isStarred() {
        return starred;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed into the
     * field.
     */
    public void setTopic(Boolean isTopic) {
        this.topic = isTopic;
    }


    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


    /**
     * Setting null lets the next getSmallImageUrl call derive the value again from imageUrl.
     */
    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setFollowable(boolean followable) {
        this.followable = followable;
    }

    public String getSmallImageUrl() {
        // derived lazily from the large image url when not set explicitly
        if (smallImageUrl == null && imageUrl != null) {
            // replace changes every occurrence of "large", so "img/large/pic_large.jpg" becomes
            // "img/small/pic_small.jpg". The result is kept, so a later setImageUrl does not
            // update it.
            smallImageUrl = imageUrl.replace("large", "small");
        }
        return smallImageUrl;
    }
}
