/*
 * Collects a story's magazine and author context through setters and turns it into a map for the
 * local store through Cacheable. getKey places the record under the feed owner and the story, one
 * per pair. toMap writes the scalar fields under short keys and converts the three lists to JSON
 * through MiscUtils. A list that is null has its key left out entirely. storyId and ownerId appear
 * only in the key.
 */
package com.pelneto.data;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.couchbase.Cacheable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A story's social context: the magazine it was added to and the author who added it, kept
 * per story and feed owner.
 */
public class ContextInfo implements Cacheable {

    private String magazineId;
    private String magazineName;
    /**
     * Converted with MiscUtils.postMetasToJson and stored under "tags", only when set.
     */
    private List<PostMeta> tags;
    /**
     * Author entries, converted with MiscUtils.authorsToJson and stored under "mdgs".
     */
    private List<Author> mediaTags;
    /**
     * Converted with MiscUtils.toJsonArray and stored under "mmL".
     */
    private List<MediaItem> magazines;
    private String webUrl;
    private String authorName;
    private String description;
    private long followerCount;
    private long storyCount;
    private long lastChanged;
    /**
     * profileImage is stored under "aimg" and imageUrl under "cimg". The field names differ from
     * the keys, so match by key when reading back.
     */
    private String profileImage;
    private String imageUrl;
    private String authorId;
    private String vuid;
    private String storyId;
    private String ownerId;

    public String getMagazineId() {
        return magazineId;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public List<PostMeta> getTags() {
        return tags;
    }

    public void setTags(List<PostMeta> tags) {
        this.tags = tags;
    }

    public List<Author> getMediaTags() {
        return mediaTags;
    }

    public void setMediaTags(List<Author> mediaTags) {
        this.mediaTags = mediaTags;
    }

    public List<MediaItem> getMagazines() {
        return magazines;
    }

    public void setMagazines(List<MediaItem> magazines) {
        this.magazines = magazines;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public long getStoryCount() {
        return storyCount;
    }

    public void setStoryCount(long storyCount) {
        this.storyCount = storyCount;
    }

    public long getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(long lastChanged) {
        this.lastChanged = lastChanged;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getKey() {
        // For owner "u1" and story "s9" this gives "ctx-u1-s9". The prefix keeps it apart from a
        // comment record ("cmt-") or a magazine activity record ("mzs-") for the same pair.
        return "ctx-" + ownerId + "-" + storyId;
    }

    /**
     * The keys StoryRepository reads the document back with.
     */
    @Override
    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The magazine id goes under the plain "id" key.
        map.put("id", magazineId);
        map.put("n", magazineName);
        // A null list leaves its key absent instead of storing null, so a reader finds no key. An
        // empty list is still converted and stored.
        if (tags != null) {
            map.put("tags", MiscUtils.postMetasToJson(tags));
        }
        if (mediaTags != null) {
            map.put("mdgs", MiscUtils.authorsToJson(mediaTags));
        }
        if (magazines != null) {
            map.put("mmL", MiscUtils.toJsonArray(magazines));
        }
        map.put("wurl", webUrl);
        map.put("an", authorName);
        map.put("d", description);
        // The counts are boxed as Longs here, while Magazine stores its counts as Integers.
        map.put("fc", followerCount);
        map.put("stc", storyCount);
        map.put("lC", lastChanged);
        map.put("aimg", profileImage);
        map.put("cimg", imageUrl);
        map.put("nid", authorId);
        map.put("vuid", vuid);
        return map;
    }
}
