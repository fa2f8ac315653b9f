/*
 * Holds one feed article and stores it through Cacheable under the key "jar-" plus its item id.
 * toMap writes string fields under short keys only when they are non-empty, while the numeric
 * fields, the image size and the flags word are always written. Approval status, publish state and
 * language are packed into the int flags. Each getter shifts and masks its own bit range, and each
 * setter first clears that range with bitMask and then ORs in the shifted code, so the fields
 * never overwrite one another.
 */
package com.pelneto.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

public class FeedItem implements Cacheable, Serializable {
    /**
     * Bit offset of the language field within flags; it is never assigned here, so it stays 0 and
     * the language occupies bits 0 to 5.
     */
    private static int languageShift;
    private long publishTime;
    private String description;
    private String title;
    private String imageUrl;
    private String itemId;
    private String text;
    private String category;
    private String authorId;
    private String uploaderHandle;
    private String cardJson;

    private int imageWidth;
    private int imageHeight;
    private long lastPublishTime;
    private long lastShownTime;
    /**
     * Packed bits: language at 0 to 5, publish state at 6 to 10, approval status at 12 to 16.
     */
    private int flags;
    private long newShareCount;
    private long newReadCount;
    private String extraCode;
    private String location;

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getItemId() {
        return itemId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public String getKey() {
        // Same "jar-" plus id form that buildKey produces, so a key built from an id finds the
        // cached item.
        return Strings.builder("jar-").append(itemId).toString();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthorId() {
        return authorId;
    }


    public String getExtraCode() {
        return extraCode;
    }

    public ApprovalStatus getStatus() {
        // Reads the five bits 12 to 16; for example, flags 0x3000 gives code 3.
        final int flag = (flags >> 12) & 31;
        return ApprovalStatus.fromCode(flag);
    }

    public long getLastPublishTime() {
        return lastPublishTime;
    }

    public long getLastShownTime() {
        return lastShownTime;
    }

    @Override
    public Map toMap() {
        Map map = new HashMap();
        if (!TextUtils.isEmpty(getItemId())) {
            map.put("i", getItemId());

        }
        if (!TextUtils.isEmpty(getTitle())) {
            map.put("aTY", getTitle());
        }
        if (!TextUtils.isEmpty(getImageUrl())) {
            map.put("aIMG", getImageUrl());
        }

        if (!TextUtils.isEmpty(getLocation())) {
            map.put("aloc", getLocation());
        }

        if (!TextUtils.isEmpty(getCategory())) {
            map.put("acat", getCategory());
        }

        map.put("aIMGW", getImageWidth());
        map.put("aIMGH", getImageHeight());
        if (!TextUtils.isEmpty(getAuthorId())) {
            map.put("aI", getAuthorId());
        }
        if (!TextUtils.isEmpty(getUploaderHandle())) {
            map.put("uH", getUploaderHandle());
        }
        if (!TextUtils.isEmpty(getText())) {
            map.put("t", getText());
        }
        if (!TextUtils.isEmpty(getCardJson())) {
            map.put("cJ", getCardJson());
        }
        if (!TextUtils.isEmpty(getDescription())) {
            map.put("d", getDescription());
        }
        if (!TextUtils.isEmpty(getExtraCode())) {
            map.put("eC", getExtraCode());
        }


        map.put("pT", getPublishTime());
        map.put("nprdc", getNewReadCount());
        map.put("npshc", getNewShareCount());
        map.put("lPT", getLastPublishTime());
        map.put("lST", getLastShownTime());
        map.put("m", getFlags());

        return map;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getNewReadCount() {
        return newReadCount;
    }

    public long getNewShareCount() {
        return newShareCount;
    }


    public String getUploaderHandle() {
        return uploaderHandle;
    }


    public boolean isRejected() {
        // Compares codes rather than constants, and both sides come from bits 12 to 16 of flags.
        return ApprovalStatus.REJECTED.getCode() == getStatus().getCode();
    }

    public boolean isPublished() {
        return PostStatus.PUBLISHED.getCode() == getPublishState().getCode();
    }

    public static String buildKey(String itemId) {
        return Strings.concat("jar-", itemId);
    }


    public void setLastPublishTime(long lastPublishTime) {
        this.lastPublishTime = lastPublishTime;
    }

    public void setLastShownTime(long lastShownTime) {
        this.lastShownTime = lastShownTime;
    }

    public String getDescription() {
        return description;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Converts the text with StringUtils.parseLong before storing it as the last publish time.
     */
    public void setLastPublishTimeText(String lastPublishTimeText) {
        setLastPublishTime(StringUtils.parseLong(lastPublishTimeText));
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Language getLanguage() {
        // Six bits are read starting at languageShift, so language codes up to 63 round-trip.
        final int flag = (flags >> languageShift) & 63;
        return StringUtils.languageFromCode(flag);
    }

    public String getLocation() {
        return location;
    }


    public PostStatus getPublishState() {
        final int flag = (flags >> 6) & 31;
        return PostStatus.fromCode(flag);
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }


    public void setUploaderHandle(String uploaderHandle) {
        this.uploaderHandle = uploaderHandle;
    }

    public String getCategory() {
        return category;
    }

    public void setFlag(boolean read) {
    }

    public String getCardJson() {
        return cardJson;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNewReadCount(long newReadCount) {
        this.newReadCount = newReadCount;
    }

    public void setNewShareCount(long newShareCount) {
        this.newShareCount = newShareCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCardJson(String cardJson) {
        this.cardJson = cardJson;
    }

    public void setLanguage(Language language) {
        // Clears the bits from languageShift to 5 and ORs the code in at that offset. With the
        // offset at 0, HINDI's code 4 sets those bits to 000100 and leaves the publish-state and
        // status bits as they were.
        int f = language.getCode();
        int moveLength = languageShift ;
        int stripMask = bitMask(moveLength, 5);
        flags &= stripMask;
        f <<= moveLength;
        flags |= f;
    }

    public void setStatus(ApprovalStatus status) {
        int f = status.getCode();
        int moveLength = 12 ;
        // The range ends at 12 + (16 - 12) = 16, so it clears the same bits 12 to 16 that
        // getStatus reads.
        int stripMask = bitMask(moveLength, moveLength + (16-moveLength));
        flags &= stripMask;
        f <<= moveLength;
        flags |= f;
    }

    public void setPublishState(PostStatus publishState) {
        int f = publishState.getCode();
        int moveLength = 6 ;
        // The range ends at 6 + (10 - 6) = 10, matching the five bits getPublishState reads; for
        // example, code 2 becomes 2 << 6 = 128 in flags.
        int stripMask = bitMask(moveLength, moveLength + (10-moveLength));
        flags &= stripMask;
        f <<= moveLength;
        flags |= f;
    }

    // Mask with bits x..y cleared; Integer.MIN_VALUE for an invalid range.
    public static int bitMask(final int x, final int y) {
        if (x < 0 || y > 30 || y < x) {
            return 0x80000000;
        }

        // Forms y - x + 1 one-bits shifted left by x, then inverts them. For example, x = 6 and y
        // = 10 give 31 × 64 = 1984 (0x7C0), so the mask is 0xFFFFF83F.
        final double w = ((1 << (y - x + 1)) - 1) * Math.pow(2, x);
        return ~((int) w);
    }

    // The editors' comments on a submitted article and the URL of the story it became; no parser
    // fills them yet, so both read null.
    private String editorComments;
    private String storyUrl;

    /**
     * True only when editorComments is neither null nor empty.
     */
    public boolean hasEditorComments() {
        return !TextUtils.isEmpty(editorComments);
    }

    public String getEditorComments() {
        return editorComments;
    }

    public boolean hasStoryUrl() {
        return !TextUtils.isEmpty(storyUrl);
    }

    public String getStoryUrl() {
        return storyUrl;
    }
}
