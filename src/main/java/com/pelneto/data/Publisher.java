/*
 * Represents a news source as a Topic, keeping its own copies of the Topic properties in fields of
 * this class and answering getTopicName and getTopicId with the source name and id. toMap writes
 * these fields to a cache map with readable keys, leaving out empty text fields but always writing
 * the flags. getKey files the map under the current settings language plus the source id.
 */
package com.pelneto.data;

import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.Cacheable;

import java.util.LinkedHashMap;
import java.util.Map;

public class Publisher extends Topic implements Cacheable
{
    /**
     * Returned by getViewCount and cached as "dVT".
     */
    int displayVariant = 0;

    boolean videoSource2;
    boolean followed2;
    String imageUrl2;
    String smallImageUrl2;
    boolean source2;
    boolean publicSource;
    String sourceName;
    String sourceId;
    String lang2;
    boolean canBeFollowed;
    boolean showAds2;
    String entityTime;

    @Override
    public String getSmallImageUrl() {
        // derived from the large image url when not set explicitly
        if (smallImageUrl2 == null && imageUrl2 != null)
            smallImageUrl2 = imageUrl2.replace("large", "small");
        return smallImageUrl2;
    }
    @Override
    public void setSmallImageUrl(String url) {
        smallImageUrl2 = url;
    }

    @Override
    public String getImageUrl() {
        return imageUrl2;
    }
    @Override
    public void setImageUrl(String url) {
        imageUrl2 = url;
    }

    public String getSourceIdText() {
        return sourceId;
    }
    public void setSourceId(String sourceId2) {
        sourceId = sourceId2;
    }

    public String getSourceName() {
        return sourceName;
    }
    public void setSourceName(String sourceName2) {
        sourceName = sourceName2;
    }

    @Override
    public boolean isSource()
    {
        return source2;
    }
    @Override
    public boolean isPs()
    {
        return publicSource;
    }

    @Override
    public int getViewCount()
    {
        return displayVariant;
    }

    @Override
    public void setViewCount(int dVT)
    {
        displayVariant = dVT;
    }

    @Override
    public void setPs(boolean publicSource2)
    {
        publicSource = publicSource2;
    }

    /**
     * Unboxes its argument, so a null Boolean throws.
     */
    public void setSource(Boolean source1)
    {
        source2 = source1;
    }

    /**
     * The event type is kept in entityTime and cached as "et".
     */
    @Override
    public void setEventType(String entityTime2)
    {
        entityTime = entityTime2;
    }
    @Override
    public String getEventType()
    {
        return entityTime;
    }

    @Override
    public String getLang()
    {
        return lang2;
    }
    @Override
    public void setLang(String lang)
    {
        lang2 = lang;
    }

    @Override
    public boolean isFollowable()
    {
        return canBeFollowed;
    }
    @Override
    public void setFollowable(boolean canBeFollowed)
    {
        this.canBeFollowed = canBeFollowed;
    }

    @Override
    public boolean isFollowed()
    {
        return followed2;
    }
    @Override
    public void setFollowed(boolean followed)
    {
        this.followed2 = followed;
    }

    @Override
    public boolean isShowAds()
    {
        return showAds2;
    }
    @Override
    public void setShowAds(boolean showAds)
    {
        this.showAds2 = showAds;
    }

    @Override
    public boolean isVideoSource()
    {
        return videoSource2;
    }
    @Override
    public void setVideoSource(boolean videoSource)
    {
        this.videoSource2 = videoSource;
    }

    public String getKey()
    {
        // Depends on the settings language at call time, so the same source is cached under a
        // separate key for each language.
        return SettingsModel.getInstance().getSettings().getLanguage() + "-vt-" + sourceId;
    }

    public Map toMap()
    {
        Map cacheMap = new LinkedHashMap();

        if (!TextUtils.isEmpty(getSourceName()))
            cacheMap.put("sourceName", getSourceName());
        if (!TextUtils.isEmpty(getEventType()))
            cacheMap.put("et", getEventType());
        if (!TextUtils.isEmpty(getSourceIdText()))
            cacheMap.put("sourceId", getSourceIdText());
        if (!TextUtils.isEmpty(getImageUrl()))
            cacheMap.put("imageUrl", getImageUrl());
        // getSmallImageUrl may derive and store the small URL as a side effect of caching.
        if (!TextUtils.isEmpty(getSmallImageUrl()))
            cacheMap.put("simgUrl", getSmallImageUrl());

        // Flags and the display variant are written every time, defaults included.
        cacheMap.put("canBeFollowed", isFollowable());
        cacheMap.put("isFollowed", isFollowed());
        cacheMap.put("isSource", isSource());
        cacheMap.put("isVideoSource", isVideoSource());
        cacheMap.put("isPS", isPs());
        cacheMap.put("showAds", isShowAds());
        cacheMap.put("dVT", getViewCount());

        if (!TextUtils.isEmpty(getLang()))
            cacheMap.put("lang", getLang());

        return cacheMap;
    }

    @Override
    public String getTopicName()
    {
        return sourceName;
    }

    @Override
    public String getTopicId()
    {
        return sourceId;
    }
}
