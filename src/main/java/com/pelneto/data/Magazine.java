/*
 * Holds a magazine's fields, or a story's magazine activity, and turns them into a map for the
 * local store through Cacheable. Which of the two a record is depends on storyId alone. getKey
 * picks a per-story key when storyId is set and a per-magazine key when it is not. So setStoryId
 * must be called before storing an activity record, and storyId must stay null for a magazine
 * itself. toMap writes every scalar it names, converts the tag, author and media lists to JSON
 * through MiscUtils when they are set, and keeps the style, type and sort settings as name
 * strings.
 */
package com.pelneto.data;

import com.pelneto.couchbase.Cacheable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A magazine: a user's named collection of stories with its owner, authors, topic tags and
 * display settings. A story's magazine activity (who posted or liked it into which magazine) is
 * kept as a Magazine too, stored under the story id and the feed it belongs to.
 */
public class Magazine implements Cacheable {

    private String magazineId;
    private String name;
    private String description;
    private String imageUrl;
    private String coverImage;
    private String ownerImage;
    private String ownerId;
    private String ownerName;
    private String ownerLink;
    private String shareUrl;
    private String pelnetoUserId;
    private String orgUrl;
    private String twitterHandle;
    private String instagramHandle;
    private List<PostMeta> tags;
    private List<Author> authors;
    private List<MediaItem> mediaItems;
    /**
     * Starts as the name of DisplayMode.NONE, so an unset style is stored as that name rather than
     * null. setFeedStyle takes any string and does not check it against the enum.
     */
    private String feedStyle = DisplayMode.NONE.name();
    /**
     * Starts as AccountType.NONE's name. Like feedStyle, it is a free string once set.
     */
    private String magazineType = AccountType.NONE.name();
    /**
     * Starts as SortOrder.NONE's name and is stored under "sortBy".
     */
    private String sortOrder = SortOrder.NONE.name();
    private String activityType;
    private String language;
    /**
     * topic and topicId have getters and map entries but no setters in this class.
     */
    private String topic;
    private String topicId;
    /**
     * Decides the key: when it is non-null this record is a story's activity; see getKey.
     */
    private String storyId;
    /**
     * Named isPrivate so that the getter isPrivate() and the setter setPrivate keep the usual bean
     * names. It is stored under "private".
     */
    private boolean isPrivate;
    private boolean verified;
    private boolean showBuzz;
    private boolean showStories;
    /**
     * following and linkable have only getters here, yet toMap still writes them under "following"
     * and "linkable".
     */
    private boolean following;
    private boolean linkable;
    /**
     * The counts are ints here, so the map holds them as Integers, unlike ContextInfo's Longs.
     */
    private int followerCount;
    private int storyCount;
    /**
     * viewCount and createdAt have no entry in toMap, so a stored document carries neither.
     */
    private int viewCount;
    private long updatedAt;
    private long createdAt;

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getOwnerImage() {
        return ownerImage;
    }

    public void setOwnerImage(String ownerImage) {
        this.ownerImage = ownerImage;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerLink() {
        return ownerLink;
    }

    public void setOwnerLink(String ownerLink) {
        this.ownerLink = ownerLink;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPelnetoUserId() {
        return pelnetoUserId;
    }

    public void setPelnetoUserId(String pelnetoUserId) {
        this.pelnetoUserId = pelnetoUserId;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public String getInstagramHandle() {
        return instagramHandle;
    }

    public void setInstagramHandle(String instagramHandle) {
        this.instagramHandle = instagramHandle;
    }

    public List<PostMeta> getTags() {
        return tags;
    }

    public void setTags(List<PostMeta> tags) {
        this.tags = tags;
    }

    public List<Author> getAuthors() {
        return authors;
    }

    public void setAuthors(List<Author> authors) {
        this.authors = authors;
    }

    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public String getFeedStyle() {
        return feedStyle;
    }

    public void setFeedStyle(String feedStyle) {
        this.feedStyle = feedStyle;
    }

    public String getMagazineType() {
        return magazineType;
    }

    public void setMagazineType(String magazineType) {
        this.magazineType = magazineType;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * What the owner did with the story: "liked", "published", or "&lt;ownerId&gt;-post".
     */
    public String getActivityType() {
        return activityType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTopic() {
        return topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isBuzzVisible() {
        return showBuzz;
    }

    public void setShowBuzz(boolean showBuzz) {
        this.showBuzz = showBuzz;
    }

    public boolean isStoriesVisible() {
        return showStories;
    }

    public void setShowStories(boolean showStories) {
        this.showStories = showStories;
    }

    public boolean isFollowing() {
        return following;
    }

    public boolean isLinkable() {
        return linkable;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public int getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * A story's magazine activity is kept per story and feed owner; a magazine itself by its id.
     */
    @Override
    public String getKey() {
        // For owner "u1" and story "s9" this gives "mzs-u1-s9". With storyId null and magazine
        // "m3" it gives "mz-m3".
        if (storyId != null) {
            return "mzs-" + ownerId + "-" + storyId;
        }
        // A null magazineId gives the key "mz-null", so all magazine records without an id share
        // one key.
        return "mz-" + magazineId;
    }

    @Override
    public Map toMap() {
        // Insertion order fixes the field order of the stored document.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", magazineId);
        map.put("name", name);
        map.put("desc", description);
        map.put("img", imageUrl);
        map.put("cimg", coverImage);
        // ownerImage goes under "aimg", the same key ArticleSource and ContextInfo use for their
        // user or profile image.
        map.put("aimg", ownerImage);
        map.put("ownerId", ownerId);
        map.put("ownerName", ownerName);
        map.put("ownerLink", ownerLink);
        map.put("shareUrl", shareUrl);
        // pelnetoUserId is stored under "vuid", the key the other cached records use for their
        // vuid field.
        map.put("vuid", pelnetoUserId);
        map.put("orgUrl", orgUrl);
        // The social handles use the keys "twScreenName" and "instaScreenName", not the field
        // names.
        map.put("twScreenName", twitterHandle);
        map.put("instaScreenName", instagramHandle);
        // The three settings go in as strings. By default these are the NONE names set when the
        // object is created.
        map.put("feedStyle", feedStyle);
        map.put("type", magazineType);
        map.put("sortBy", sortOrder);
        map.put("activity", activityType);
        map.put("lang", language);
        map.put("topic", topic);
        map.put("topicId", topicId);
        map.put("storyId", storyId);
        // The booleans and ints are autoboxed when put.
        map.put("private", isPrivate);
        map.put("verified", verified);
        map.put("showBuzz", showBuzz);
        map.put("showStories", showStories);
        map.put("following", following);
        map.put("linkable", linkable);
        map.put("followers", followerCount);
        map.put("stories", storyCount);
        map.put("updatedAt", updatedAt);
        // Each list is converted only when it is non-null. A null list leaves its key out of the
        // map; an empty list is stored in converted form.
        if (tags != null) {
            // Uses the same MiscUtils conversions as ContextInfo, so both classes store tags in
            // the same form under "tags".
            map.put("tags", android.support.v4.media.session.MiscUtils.postMetasToJson(tags));
        }
        if (authors != null) {
            map.put("authors", android.support.v4.media.session.MiscUtils.authorsToJson(authors));
        }
        if (mediaItems != null) {
            map.put("media", android.support.v4.media.session.MiscUtils.toJsonArray(mediaItems));
        }
        return map;
    }
}
