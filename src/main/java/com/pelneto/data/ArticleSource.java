/*
 * Carries one comment or save record on a story, set field by field, and turns it into a map for
 * the local store through Cacheable. getKey places the record under the feed owner and the story,
 * so there is one key per owner and story pair, and a second record for the same pair gets the
 * same key. toMap writes most fields under short keys in a fixed order. ownerId and storyId appear
 * only in the key, never in the map.
 */
package com.pelneto.data;

import com.pelneto.couchbase.Cacheable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A story's comment info: who saved or commented on it, with what text and when, kept per story
 * and feed owner.
 */
public class ArticleSource implements Cacheable {

    /**
     * The record's own id, stored under "id"; it plays no part in the key.
     */
    private String id;
    private String comment;
    private long timestamp;
    private String username;
    private String displayName;
    private String location;
    private String imageUrl;
    private String userId;
    private String vuid;
    private String url;
    private String groupId;
    private String groupName;
    /**
     * Put into the map as the list reference itself under "gMrs", so a null list becomes a null
     * value.
     */
    private List<String> groupMembers;
    private String category;
    private String status;
    private String magazineId;
    private String storyId;
    private String ownerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupMembers(List<String> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getKey() {
        // For owner "u1" and story "s9" the key is "cmt-u1-s9". An unset owner or story shows up
        // as the text "null" in the key.
        return "cmt-" + ownerId + "-" + storyId;
    }

    /**
     * The keys StoryRepository reads the document back with.
     */
    @Override
    public Map toMap() {
        // A LinkedHashMap keeps keys in the order they are put, so the stored fields come out in
        // this order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("c", comment);
        // The long is autoboxed to a Long; it is stored under "t" as set, with no conversion.
        map.put("t", timestamp);
        map.put("an", username);
        map.put("nid", userId);
        map.put("aimg", imageUrl);
        map.put("vuid", vuid);
        map.put("url", url);
        map.put("gID", groupId);
        map.put("gN", groupName);
        map.put("gMrs", groupMembers);
        map.put("dn", displayName);
        map.put("loc", location);
        map.put("cat", category);
        map.put("st", status);
        map.put("mzId", magazineId);
        return map;
    }
}
