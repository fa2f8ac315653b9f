/*
 * Holds one story's text, media links, counters and display state, filled through setters and read
 * back through getters. Three checks are derived rather than stored: isFlagged tests a single bit
 * of flags, and isFacebookSource and isPhotoSource compare sourceType with short codes, ignoring
 * case. The public selected field is read and written without accessors.
 */
package com.pelneto.data;

import java.util.List;

public class Story {
    /**
     * These fields are package-private, so any class in com.pelneto.data can set them directly.
     */
    String storyId;
    String summary;
    String category;
    String authorName;
    String authorImage;
    String imageUrl;
    String caption;
    String body;
    String subcategory;
    String link;
    String thumbnailUrl;
    String shareUrl;
    String title;
    String sourceType;
    /**
     * A raw list kept by reference: getComments returns the very list that setComments stored.
     */
    List comments;
    String extraInfo;
    /**
     * Most counts and flags start at zero or false. replyCount, position and saved get the same
     * values by Java default.
     */
    long timestamp = 0;
    int likeCount = 0;
    int replyCount;
    int position;
    boolean sponsored = false;
    boolean promoted = false;
    boolean read = false;
    boolean saved;
    boolean hidden = false;
    boolean expanded = false;

    /**
     * Stored and returned whole; isFlagged reads only the bit at flagShift.
     */
    int flags;

    public String getTitle() {
        return title;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * With flags 5 (binary 101), shift 0 yields bit 1 and true, while shift 1 yields bit 0 and
     * false.
     */
    public boolean isFlagged() {
        // tests the single bit of flags at position flagShift
        int bits = ((flags >> flagShift) & 0x0001);
        return  bits == 1;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public boolean isHidden() {
        return hidden;
    }


    public String getStoryId() {
        return storyId;
    }


    public boolean isSaved() {
        return saved;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * A null sourceType gives false, because equalsIgnoreCase returns false for a null argument.
     */
    public boolean isFacebookSource() {
        return "fb".equalsIgnoreCase(sourceType);
    }

    public boolean isPhotoSource() {
        return "ph".equalsIgnoreCase(sourceType);
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List getComments() {
        return comments;
    }

    public String getSummary() {
        return summary;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getCategory() {
        return category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getPosition() {
        return position;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * isFacebookSource and isPhotoSource read this value; any other value, such as "web", makes
     * both false.
     */
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Replaces all bits at once; there is no setter for a single bit.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setComments(List comments) {
        this.comments = comments;
    }


    public String getCaption() {
        return caption;
    }

    public String getBody() {
        return body;
    }

    public int getFlags() {
        return flags;
    }

    public String getLink() {
        return link;
    }

    /**
     * Static, so one bit position applies to every Story. It is 0 until assigned, which makes
     * isFlagged test the lowest bit.
     */
    private static int flagShift;

    /**
     * Public, so it is read and written without accessors; nothing in this class reads it.
     */
    public boolean selected = false;

    // The signed-in user's details kept on the session story: the authors of their posts
    // magazine and their date of birth (epoch millis, 0 when unset).
    private List authorIds;
    private long dateOfBirth;

    public List getAuthorIds() {
        return authorIds;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setAuthorIds(List authorIds) {
        this.authorIds = authorIds;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }



}
