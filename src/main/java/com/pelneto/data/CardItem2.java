/*
 * Carries the text, image, links and position of one card. Fields are only stored and returned,
 * with no checks or derived values.
 */
package com.pelneto.data;

public class CardItem2 {
    /**
     * These fields are package-private, so classes in com.pelneto.data can read and write them
     * directly without the setters.
     */
    String title;
    String subtitle;
    String thumbnailUrl;
    String link;
    /**
     * Stays 0 until setIndex runs.
     */
    int index;
    String shareUrl;
    String footer;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFooter() {
        return footer;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLink() {
        return link;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // On a "new follower" card: who followed, and whom. No parser fills them yet, so both read null.
    String followerId;
    String userId;

    /**
     * followerId and userId have no setters, so only direct field access within this package can
     * give them values.
     */
    public String getFollowerId() {
        return followerId;
    }

    public String getUserId() {
        return userId;
    }
}
