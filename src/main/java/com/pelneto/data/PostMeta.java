package com.pelneto.data;

import com.pelneto.util.StringUtils;

/**
 * The flags hold language in bits 2-7, kind in 8-12, single-bit states in 14-19 and level in
 * 20-21.
 */
public class PostMeta
{
    private String    name;
    private String    url;
    private String    image;
    private MediaItem category;
    private int       flags;
    private String    thumbnail;

    /**
     * Unlike Post.getLanguage there is no English fallback; the lookup result is returned as is.
     */
    public String getLanguage() {
        String lang = StringUtils.languageNameForCode((flags >> 2) & 0x3f);
        return lang;
    }

    public void setCategory(MediaItem category) {
        this.category = category;
    }

    public MediaItem getCategory() {
        return category;
    }

    public void setUrl(String val) {
        this.url = val;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHiddenMeta() {
        return ((flags >> 19) & 0x1) == 1;
    }

    public boolean isLocked() {
        return ((flags >> 17) & 0x1) == 1;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean isVerified() {
        return ((flags >> 16) & 0x1) == 1;
    }

    public boolean isPromoted() {
        return ((flags >> 15) & 0x1) == 1;
    }

    public boolean isCompact() {
        return ((flags >> 14) & 0x1) == 1;
    }

    public boolean isFeatured() {
        return ((flags >> 18) & 0x1) == 1;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Five bits from bit 8 give codes 0-31. An unmatched code gives Kind.NONE.
     */
    public Kind getType() {
        int typeVal = ((flags >> 8) & 0x1f);
        for (Kind k : Kind.copyValues()) {
            if (k.getCode() == typeVal) {
                return k;
            }
        }
        return Kind.NONE;
    }

    public int getFlags() {
        return flags;
    }

    public String getImage() {
        return image;
    }

    // The author's user id and the topic's url slug; set by no parser yet.
    private String authorId;
    private String slug;

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Two bits, so the level is always 0-3.
     */
    public int getLevel() {
        return ((flags >> 20) & 3);
    }

    /**
     * Whether the source's stories come with their full text: the featured flag, which
     * FullStoryFragment reads at the same step to choose the full text over the summary.
     */
    public boolean hasFullText() {
        return isFeatured();
    }

    /** The host of the meta's URL, e.g. "news.example" for "https://news.example/a"; null without one. */
    public String getDomain() {
        return url == null ? null : android.net.Uri.parse(url).getHost();
    }
}
