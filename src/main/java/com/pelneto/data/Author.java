/*
 * Holds one author's profile, counters and status flags as a cacheable record. getKey builds the
 * cache key from authorId, and toMap passes the whole object to MiscUtils.authorToMap to get its
 * stored form. Almost every member is a plain accessor with no checks, and several fields have
 * only a getter or only a setter. Two values are derived rather than stored: getQualifiedUsername
 * joins the AppFlavor base URL to the username, and hasPublishedStories reads postCount.
 */
package com.pelneto.data;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.comments.AppFlavor;
import com.pelneto.couchbase.Cacheable;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Author implements Cacheable {
    private String authorId;
    private String username;
    private String fullName;
    private String displayName;
    private String website;
    private String avatarUrl;
    private String location;
    /**
     * Follower and following counts are int, while the other counters are long, so their setters
     * take different types.
     */
    private int followerCount;
    private int followingCount;
    /**
     * These are plain longs; no unit is checked or converted anywhere in this class.
     */
    private long createdAt;
    private long lastLogin;
    private long lastSeen;
    /**
     * Raw List fields with no element type fixed here. Getters return the stored list itself, not
     * a copy, so a caller's changes to it show up in this author.
     */
    private List groups;
    private List followers;
    private List following;
    private List badges;
    private List tags;
    /**
     * Counters are stored exactly as given. No setter rejects negative values or keeps a count in
     * step with the follower and following lists.
     */
    private long postCount;
    private long commentCount;
    private long shareCount;
    private long readCount;
    private long score;
    private long rank;
    /**
     * getKey does not use this, so two authors with the same authorId share a cache key whatever
     * their uuid.
     */
    private UUID uuid;



    /**
     * These four flags start false by Java default. The three below are set to false explicitly,
     * which gives the same starting value.
     */
    private boolean blocked;
    private boolean verified;
    private boolean premium;
    private boolean active;
    private boolean trusted = false;
    private boolean deleted = false;
    private boolean online = false;


    public void resetFlags(boolean flag) {
    }


    public boolean isOnline() {
        return online;
    }

    public boolean isVerified() {
        return verified;
    }
    public boolean isPremium() {
        return premium;
    }
    public boolean isBlocked() {
        return blocked;
    }
    public boolean isActive() {
        return active;
    }
    public boolean isTrusted() {
        return trusted;
    }
    public boolean isDeleted() {
        return deleted;
    }


    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public long getRank() {
        return rank;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getKey() {
        // Prefixes authorId with "autr-". A null authorId is appended as the text "null", giving
        // "autr-null".
        return new StringBuilder("autr-").append(authorId).toString();
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getWebsite() {
        return website;
    }

    public String getLocation() {
        return location;
    }

    public long getShareCount() {
        return shareCount;
    }

    public List getBadges() {
        return badges;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getReadCount() {
        return readCount;
    }

    public List getFollowers() {
        return followers;
    }

    public long getPostCount() {
        return postCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    @Override
    public Map toMap() {
        // The map's keys and contents come entirely from MiscUtils.authorToMap.
        return MiscUtils.authorToMap(this);
    }

    public List getFollowing() {
        return following;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public String getQualifiedUsername() {
        // Reads the base URL from the AppFlavor singleton on every call, so the result follows
        // whatever it returns at that moment. A base URL B and username "ann" give B + "@ann", and
        // a null username gives B + "@null".
        return AppFlavor.getInstance().getBaseUrl() + "@" + username;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public long getScore() {
        return score;
    }

    public void setGroups(List groups) {
        this.groups = groups;
    }

    public void setTags(List tags) {
        this.tags = tags;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setFollowing(List following) {
        this.following = following;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public List getGroups() {
        return groups;
    }

    public void setBadges(List badges) {
        this.badges = badges;
    }

    public void setFollowers(List followers) {
        this.followers = followers;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public String getFullName() {
        return fullName;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public List getTags() {
        return tags;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    // Nothing records the accepted terms on an author yet, so this reads false.
    private boolean termsAccepted;

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    // The user id of the viewer the server last reported follow counts for.
    private String viewerUserId;

    public void setViewerUserId(String viewerUserId) {
        this.viewerUserId = viewerUserId;
    }

    // Profile details the profile and friends screens read; set by no parser yet.
    private String description;
    private String coverImageUrl;
    private String shareUrl;
    private long   updatedTime;
    private List   excludedIds;
    private List   facebookFriendIds;

    public String getDescription() {
        return description;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /** The public link of the profile, shared from the profile screen. */
    public String getShareUrl() {
        return shareUrl;
    }

    /** When this cached author was last refreshed from the server. */
    public long getUpdatedTime() {
        return updatedTime;
    }

    /** Ids left out of the author's suggestions. */
    public List getExcludedIds() {
        return excludedIds;
    }

    public List getFacebookFriendIds() {
        return facebookFriendIds;
    }

    public boolean hasPublishedStories() {
        // True only when postCount is positive; zero or a negative count gives false.
        return postCount > 0;
    }
}
