/*
 * Holds one story card: its ids, texts, links, counts and related metadata, plus an int of packed
 * flags with getters that decode it bit by bit. The card type sits in bits 8-12 and drives
 * getTypeName, which isVideo, isSocialPost and getNumericId build on. toMap turns the post into a
 * map of short keys for the cache, stored under getKey; it nests related objects as JSON through
 * MiscUtils and the parent post through StoryJson. Some names cross fields: title and type share
 * itemType, isNew and setFlagged use cached, and isFlagged and setHidden use flagged.
 */
package com.pelneto.data;

import android.text.TextUtils;

import com.pelneto.ads.AdEntry;
import com.pelneto.couchbase.Cacheable;
import com.pelneto.data.json.StoryJson;
import com.pelneto.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Post implements Cacheable, Cloneable
{
    private String       id;
    private String       feed;
    private String       itemLink;
    private String       itemType;
    private Long         itemTime;
    private String       slug;
    private List         itemTags;
    private List         itemFields;
    /**
     * A forward assignment: commentCount, declared next without an initializer, gets the same 0L,
     * so both counts start at zero rather than null.
     */
    private Long         likeCount            = commentCount = 0L;
    private Long         commentCount;
    private String       fsj;
    private FeedSection  info;
    private long         shareCount;
    private long         npReadCount;
    private Magazine     attachments;
    private PostMeta     authorMeta;
    private PostMeta     sourceMeta;
    private boolean      cached               = false;
    /**
     * Packed bits: language 2-7, card type 8-12, pinned 13, hidden 14, sponsored 15, liked 16,
     * blocked 24; priority 13-15, state 16-19 and subtype 20-25 span some of the same bits.
     */
    private int          flags_new;
    private CardItem2    adInfo;
    /**
     * -1 until getNumericId derives an id for a news post; for other types whatever was stored
     * comes back.
     */
    private long         numericId            = -1;
    private ContextInfo  socialContext;
    private String       sourceName;
    private String       sourceId;
    private String       sourceImage;
    private long         sourceTime;
    private ArticleSource commentInfo;
    private String       comment;

    private AdEntry      settings;

    private String       category;
    private boolean      saved                = false;
    private String       cta;
    private long         npShareCount;
    private Post         parentPost;
    private String       videoUrl;
    private List         relatedPosts;

    private String       adLabel;
    private boolean      flagged;
    private boolean      commentsOpen;
    private boolean      removed;
    private long lastPostTime =0L;
    private String       fullText;
    private boolean      fullTextEnabled;
    private String       sharerId;
    private String       sharerName;
    private String       sharerImage;
    private long         sharedTime;
    private String       shareMessage;
    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (Exception ex) {
            return null;
        }
    }

    public void reserved(boolean isFavourite) {
        // no-op
    }

    public String getCta() {
        return cta;
    }

    public void setCta(String cta) {
        this.cta = cta;
    }

    @Override
    public String getKey() {
        // Cache key is "vzp-" followed by the id, which reads "vzp-null" while no id is set.
        return "vzp-" + id;
    }

    public Magazine getMedia() {
        return attachments;
    }

    public List<MediaItem> getMediaList() {
        return itemFields;
    }

    public void setAttachments(Magazine attachments) {
        this.attachments = attachments;
    }

    public List getExtraLinks() {
        return relatedPosts;
    }

    public void setRelatedPosts(List relatedPosts) {
        this.relatedPosts = relatedPosts;
    }

    public void setMediaList(List mediaList) {
        this.itemFields = mediaList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public Map toMap() {
        // A HashMap, so the keys come out in no set order.
        Map map = new HashMap();

        // Id, title, link, timestamps, flags, both counts, cta and ad label are written every
        // time, even when null; the other keys only when their value is present.
        map.put("i", getId());
        map.put("t", getTitle());
        if (!TextUtils.isEmpty(getCategory()))
            map.put("category", getCategory());
        if (!TextUtils.isEmpty(getSlug()))
            map.put("s", getSlug());
        if (!TextUtils.isEmpty(getFeed()))
            map.put("f", getFeed());
        if (!TextUtils.isEmpty(getFsj())) {
            map.put("fSJ", getFsj());
        }
        map.put("l", getLink());
        map.put("ts", getTimestamp());
        map.put("lPT", getLastPostTime());
        if (StringUtils.isNotEmpty(getTagList()))
            map.put("taL", android.support.v4.media.session.MiscUtils.postMetasToJson(getTagList()));
        if (StringUtils.isNotEmpty(getMediaList()))
            map.put("mmL", android.support.v4.media.session.MiscUtils.toJsonArray(getMediaList()));
        map.put("m", getFlags());

        if (getAuthorMeta() != null) {
            map.put("a", android.support.v4.media.session.MiscUtils.postMetaToJson(getAuthorMeta()));
        }

        if (getSourceMeta() != null) {
            map.put("so", android.support.v4.media.session.MiscUtils.postMetaToJson(getSourceMeta()));
        }

        if (getMedia() != null)
            map.put("mz", android.support.v4.media.session.MiscUtils.magazineToJson(getMedia()));
        if (getSocialContext() != null) {
            map.put("scxt", android.support.v4.media.session.MiscUtils.contextInfoToJson(getSocialContext()));
        }
        if (getCommentInfo() != null) {
            map.put("cmt", android.support.v4.media.session.MiscUtils.articleSourceToJson(getCommentInfo()));
        }

        if (StringUtils.isNotEmpty(getExtraLinks())) {
            map.put("elL", android.support.v4.media.session.MiscUtils.toJsonArray(getExtraLinks()));
        }

        if (getVideoUrl() != null) {
            map.put("vd", getVideoUrl());
        }
        map.put("cC", getCommentCount());
        map.put("lC", getLikeCount());

        map.put("nprdc", getNpReadCount());
        map.put("npshc", getNpShareCount());

        if (getSourceName() != null)
            map.put("sN", getSourceName());
        if (getSourceId() != null)
            map.put("sNid", getSourceId());
        if (getSourceImage() != null) {
            map.put("sBI", getSourceImage());
        }
        map.put("sT", getSourceTime());
        map.put("sC", getShareCount());
        map.put("cta", getCta());
        map.put("adl", getAdLabel());
        if (getComment() != null) {
            map.put("sCmt", getComment());
        }
        if (getAdInfo() != null) {
            map.put("acI", android.support.v4.media.session.MiscUtils.cardItemToJson(getAdInfo()));
        }

        if (getParentPost() != null) {
            // The parent post goes in whole via StoryJson, one level down under "vzp".
            map.put("vzp", StoryJson.storyToJson(getParentPost()));
        }
        return map;
    }

    public String getFsj() {
        return fsj;
    }

    public void setFsj(String fsj) {
        this.fsj = fsj;
    }

    public int getSubtype() {
        // Six bits from bit 20: flags 0x00500000 give subtype 5.
        return ((flags_new >> 20) & 0x3f);
    }

    public int getStateBits() {
        // Four bits from bit 16, so the lowest state bit is also the liked bit.
        return ((flags_new >> 16) & 0xf);
    }

    public String getAdLabel() {
        return adLabel;
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public CardItem2 getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(CardItem2 adInfo) {
        this.adInfo = adInfo;
    }

    public long getNumericId() {
        // Only news posts get a derived id; for others the stored value, -1 by default, comes
        // back.
        if (!getTypeName().equalsIgnoreCase(CardType.NEWS.name()))
            return numericId;
        // Derived once, then kept in numericId.
        if (numericId != -1)
            return numericId;
        // id must be set for a news post, or this line throws.
        char[] chars = id.toCharArray();
        long hash = 0;
        long r;

        // packs the id's characters, 6 bits each, starting from the last one
        for (int i = (chars.length - 1), shift = 0; i > 0; i--, shift += 6) {
            if (chars[i] >= '0' && chars[i] <= '9')
                r = (chars[i] - '0');
            else if (chars[i] >= 'A' && chars[i] <= 'Z')
                r = (10 + (chars[i] - 'A'));
            else if (chars[i] >= 'a' && chars[i] <= 'z')
                r = (10 + 26 + (chars[i] - 'a'));
            else if (chars[i] == '~')
                r = (10 + 26 + 26);
            else if (chars[i] == '_')
                r = (10 + 26 + 26 + 1);
            else
                r = chars[i];

            // Java takes a long shift modulo 64, so the twelfth character counted back is shifted
            // by 66, read as 2, and its bits fold onto the low end.
            hash |= (r << shift);
        }
        numericId = hash;
        return numericId;
    }

    public PostMeta getAuthorMeta() {
        return authorMeta;
    }

    public Post getParentPost() {
        return parentPost;
    }

    public void setParentPost(Post parentPost) {
        this.parentPost = parentPost;
    }

    public long getNpReadCount() {
        return npReadCount;
    }

    public void setNpReadCount(long npReadCount) {
        this.npReadCount = npReadCount;
    }

    public long getNpShareCount() {
        return npShareCount;
    }

    public void setNpShareCount(long npShareCount) {
        this.npShareCount = npShareCount;
    }

    public String getSourceImage() {
        return sourceImage;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public ContextInfo getSocialContext() {
        return socialContext;
    }

    public void setSocialContext(ContextInfo socialContext) {
        this.socialContext = socialContext;
    }

    public long getSourceTime() {
        return sourceTime;
    }

    public void setSourceTime(long sourceTime) {
        this.sourceTime = sourceTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getShareCount() {
        return shareCount;
    }

    public void setShareCount(long shareCount) {
        this.shareCount = shareCount;
    }

    public PostMeta getSourceMeta() {
        return sourceMeta;
    }

    public AdEntry getSettings() {
        return settings;
    }

    public void setSettings(AdEntry settings) {
        this.settings = settings;
    }

    public ArticleSource getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(ArticleSource commentInfo) {
        this.commentInfo = commentInfo;
    }

    public boolean isNew() {
        // Reads cached, the field setFlagged writes.
        return cached;
    }

    public void setFlagged(boolean matched) {
        this.cached = matched;
    }

    public String getFeed() {
        return feed;
    }

    public Long getTimestamp() {
        return itemTime;
    }

    public String getSlug() {
        return slug;
    }

    public void setLink(String itemLink) {
        this.itemLink = itemLink;
    }

    public String getLink() {
        return itemLink;
    }

    public String getCategory() {
        return category;
    }

    public FeedSection getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        // Reads itemType, the same field setType writes and getType reads.
        return itemType;
    }

    public void setTitle(String title) {
        this.itemType = title;
    }

    public boolean isFullTextEnabled() {
        return fullTextEnabled;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getSharerName() {
        return sharerName;
    }

    public void setSharerName(String sharerName) {
        this.sharerName = sharerName;
    }

    public void setSharerId(String sharerId) {
        this.sharerId = sharerId;
    }

    public void setSharerImage(String sharerImage) {
        this.sharerImage = sharerImage;
    }

    public void setSharedTime(long sharedTime) {
        this.sharedTime = sharedTime;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public List<PostMeta> getTagList() {
        return itemTags;
    }

    public void setTagList(List tagList) {
        this.itemTags = tagList;
    }

    public void setCommentsOpen(boolean commentsOpen) {
        this.commentsOpen = commentsOpen;
    }

    public boolean isCommentsOpen() {
        return commentsOpen;
    }

    public boolean isLiked() {
        // Bit 16, which is also the lowest of the state bits.
        return ((flags_new >> 16) & 0x1) == 1;
    }

    public boolean isHidden() {
        return ((flags_new >> 14) & 0x1) == 1;
    }

    public boolean isSponsored() {
        return ((flags_new >> 15) & 0x1) == 1;
    }

    public boolean isPinned() {
        return ((flags_new >> 13) & 0x1) == 1;
    }

    public int getPriority() {
        // Three bits from bit 13, covering pinned, hidden and sponsored: pinned plus sponsored
        // gives 1 + 4 = 5.
        return ((flags_new >> 13) & 0x7);
    }

    public boolean isBlocked() {
        return ((flags_new >> 24) & 0x1) == 1;
    }

    public String getLanguage() {
        // The language code is six bits from bit 2; a code with no name falls back to English.
        String lang = StringUtils.languageNameForCode((flags_new >> 2) & 0x3f);
        return (TextUtils.isEmpty(lang) ? Language.ENGLISH.getLanguageCode() : lang);
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public long getLastPostTime() {
        return lastPostTime;
    }

    public void setLastPostTime(long lastPostTime) {
        this.lastPostTime = lastPostTime;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setHidden(boolean hidden) {
        // Writes flagged, which isFlagged reads; the hidden bit in flags_new is separate and
        // unchanged.
        this.flagged = hidden;
    }

    public boolean isSocialPost() {
        String typeName = getTypeName();
        if (StringUtils.isNullOrEmpty(typeName)) {
            return false;
        }
        return (CardType.BUZZ.name().equalsIgnoreCase(typeName)
                || CardType.BUZZ_IMAGE.name().equalsIgnoreCase(typeName)
                || CardType.BUZZ_VIDEO.name().equalsIgnoreCase(typeName)
                || CardType.BUZZ_CAROUSEL.name().equalsIgnoreCase(typeName) || CardType.BUZZ_RETWEET
                .name().equalsIgnoreCase(typeName))
                || CardType.BUZZ_NEWS.name().equalsIgnoreCase(typeName)
                || "socialpost".equalsIgnoreCase(typeName);
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(Long commentCount) {
        this.commentCount = commentCount;
    }

    public void setTimestamp(Long timestamp) {
        this.itemTime = timestamp;
    }

    public Long getCommentCount() {
        return commentCount;
    }

    public Long getLikeCount() {
        return likeCount;
    }

    /**
     * ORs the code in without clearing bits 8-12 first, so call it on flags with no type yet;
     * getTypeName reads five bits, so a code above 31 spills into the pinned bit.
     */
    public void setCategoryCode(String value) {
        // the type code is stored from bit 8 of the flags
        flags_new = flags_new
                | (StringUtils.parseCategory(value).getCode() << 8);
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public void setInfo(FeedSection info) {
        this.info = info;
    }

    public void setAuthorMeta(PostMeta authorMeta) {
        this.authorMeta = authorMeta;
    }

    public void setSourceMeta(PostMeta sourceMeta) {
        this.sourceMeta = sourceMeta;
    }

    public int getFlags() {
        return flags_new;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setFeed(String feed) {
        this.feed = feed;
    }

    public void setType(String itemType) {
        this.itemType = itemType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFlags(int flags) {
        flags_new = flags;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getTypeName() {
        // Five bits from bit 8; e.g. flags 0x300 give code 3.
        int catId = ((flags_new >> 8) & 0x1f);
        // Returns the lowercased name of the first CardType with that code, or of NONE when no
        // type has it.
        for (CardType cat : CardType.copyValues()) {
            if (cat.getCode() == catId) {
                return cat.toString().toLowerCase();
            }
        }
        return CardType.NONE.toString().toLowerCase();
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    // Set by no parser yet: these read their defaults until the feed JSON carries them.
    private String       durationText;
    private boolean      nativePost;
    private long         viewCount;
    private boolean      video360;
    private String       clickUrl;
    private boolean      nativeAd;
    private int          displayMode;

    public String getType() {
        return itemType;
    }

    public String getDurationText() {
        return durationText;
    }

    public boolean isNative() {
        return nativePost;
    }

    public long getViewCount() {
        return viewCount;
    }

    public boolean isVideo() {
        // Compared by name against the lowercase getTypeName, so the match ignores case.
        return CardType.VIDEO.name().equalsIgnoreCase(getTypeName());
    }

    public boolean is360() {
        return video360;
    }

    /** The sharer's image, shown as the avatar of a shared post. */
    public String getAvatarUrl() {
        return sharerImage;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public boolean isNativeAd() {
        return nativeAd;
    }

    /** The number of ads the post carries. */
    public int getDisplayMode() {
        return displayMode;
    }

    // Read by the feed screens and set by no parser yet, like the block above.
    private boolean      externalLink;
    private String       userId;
    private StoryAction  action;

    /** Whether the story and its poster's page open on an outside site rather than in the app. */
    public boolean isExternalLink() {
        return externalLink;
    }

    /** The id of the user the story belongs to; a profile tap starts from it. */
    public String getUserId() {
        return userId;
    }

    /**
     * The short text shown in place of a missing full text: the "s" the feed parser stores as the
     * slug, which the cards and FullStoryFragment show as the summary.
     */
    public String getSummary() {
        return getSlug();
    }

    /** What a user did, for an action story (followed someone, added to a magazine...). */
    public StoryAction getAction() {
        return action;
    }

    public String getSharerId() {
        return sharerId;
    }
}
