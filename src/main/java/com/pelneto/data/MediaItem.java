/*
 * Holds one media entry's fields through plain getters and setters, with no checks or conversions.
 * Width, height and duration are ints that default to 0 when unset, and every string field is null
 * until set. Unlike the cached records in this package it does not implement Cacheable. Magazine
 * and ContextInfo store lists of it by converting them with MiscUtils.toJsonArray.
 */
package com.pelneto.data;

/**
 * One media entry of a story or a card: an image or video with its size, type, thumbnail,
 * background color and links.
 */
public class MediaItem {

    private String url;
    private String path;
    /**
     * A free string; MediaType lists "photo" as one value it can hold.
     */
    private String type;
    /**
     * Width and height default to 0, and nothing here keeps them non-negative.
     */
    private int width;
    private int height;
    private String thumbnailUrl;
    private String backgroundColor;
    private String shortUrl;
    private String expandedUrl;
    private String iconUrl;
    private String adUnitId;
    /**
     * Defaults to 0 when unset, and is stored as given.
     */
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public String getExpandedUrl() {
        return expandedUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setExpandedUrl(String expandedUrl) {
        this.expandedUrl = expandedUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
