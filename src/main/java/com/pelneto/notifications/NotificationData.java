/*
 * Holds the fields of one push notification, filled through setters by NotificationPresenter and
 * read back by NotificationHistory, NotificationRunnable and the presenter when the notification
 * is posted. The type string drives most behaviour. The is* checks classify a notification by its
 * type, getNotificationId picks the posting id from it, and getLang substitutes a default language
 * for digests. Only isStory, isTopic and isDigest tolerate a null or empty type; the other type
 * checks call equalsIgnoreCase on it directly, so callers must set the type before using them.
 */
package com.pelneto.notifications;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelneto.helpers.Strings;

public class NotificationData {
    private boolean silent;
    private String title;
    private String type;
    private String tag;
    private String category;
    private String urlHash;
    private String secondaryHash;
    private String imageHash;
    private String summary;
    private String imageCredit;
    private String thumbnail;
    private String shortUrl;
    private String shareUrl;
    private String footerText;
    private String lang;
    private String label;
    private String period;
    private String imageUrl;
    /**
     * Any nonzero value counts as visible in isVisible, so a new object is visible until
     * setVisibility(0) is called.
     */
    private int visibility = 1;
    private int expiryMinutes = 15;
    private String permalink;
    private String notificationTitle;
    /**
     * getNotificationId returns defaultId only when the type is neither fln nor digest. The
     * presenter overwrites it with a clock value so that each such notification gets its own id.
     */
    private int defaultId = 1;
    private boolean sticky;
    /**
     * These are fixed ids, so every fln notification posts under 1005 and every digest under 1007,
     * and a later one of the same kind reuses the earlier one's id.
     */
    private int digestId = 1007;
    private int storyId = 1005;
    private String channelId;
    /**
     * Stores the Bundle reference as given; later changes to that Bundle are visible through
     * getExtras.
     */
    private Bundle extras;
    private boolean expanded = false;

    private String sound;

    private boolean pinned = false;

    /**
     * Requires a non-null type; the match ignores case, so "FLN" also counts.
     */
    public boolean isFlnType() {
        if(type.equalsIgnoreCase("fln")) {
            return true;
        }
        return false;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isMagazine() {
        if(type.equalsIgnoreCase("magazine")) {
            return true;
        }
        return false;
    }

    public boolean isSocial() {
        if(type.equalsIgnoreCase("social")) {
            return true;
        }
        return false;
    }

    public boolean isVisible() {
        // For example, visibility 1 or -1 gives true and 0 gives false.
        return visibility != 0 ? true : false;
    }

    /**
     * Null-safe and case-insensitive, so "Story" and "STORY" both match, while a null type gives
     * false instead of throwing.
     */
    public boolean isStory() {

        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase("story");
    }

    public boolean isTopic() {

        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase("pelneto_topic");
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isDigest() {
        return !TextUtils.isEmpty(type) && type.equalsIgnoreCase("pelneto_digest");
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isWeb() {
        if(type.equalsIgnoreCase("web")) {
            return true;
        }
        return false;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setUrlHash(String urlHash) {
        this.urlHash = urlHash;
    }

    public void setImageUrl(String imgURL) {
        this.imageUrl = imgURL;
    }

    public String getUrlHash() {
        return urlHash;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setLang(String lng) {
        lang = lng;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setType(String typ) {
        type = typ;
    }

    /**
     * Fills lang lazily, and only for digests: a digest with no lang gets
     * Strings.defaultLanguage() stored in the field, so later calls return that stored value.
     * Other types return lang unchanged, which may be null.
     */
    public String getLang() {
        if(isDigest() && TextUtils.isEmpty(lang)) {
            lang = Strings.defaultLanguage();
        }
        return lang;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getType() {
        return type;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSecondaryHash(String shash) {
        secondaryHash = shash;
    }

    public void setFooterText(String footerTxt) {
        footerText = footerTxt;
    }

    public void setShortUrl(String sUrl) {
        shortUrl = sUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSecondaryHash() {
        return secondaryHash;
    }

    public String getFooterText() {
        return footerText;
    }

    public void setShareUrl(String shareUrl2) {
        shareUrl = shareUrl2;
    }

    public String getImageHash() {
        return imageHash;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCategory() {
        return category;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Matches "appUPT" in any letter case and needs a non-null type.
     */
    public boolean isAppUpdate() {
        if(type.equalsIgnoreCase("appUPT")) {
            return true;
        }
        return false;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setDefaultId(int id) {
        defaultId = id;
    }

    public void setVisibility(int viz) {
        visibility = viz;
    }

    public int getExpiryMinutes() {
        return expiryMinutes;
    }

    public void setLabel(String lbl) {
        label = lbl;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public String getLabel() {
        return label;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * fln is tested before digest, and isFlnType needs a non-null type. For example, "fln" gives
     * 1005, "pelneto_digest" gives 1007, and "clnfy" gives defaultId, which is 1 unless set.
     */
    public int getNotificationId() {
        if(isFlnType()) {
            return storyId;
        } else if(isDigest()) {
            return digestId;
        } else {
            return defaultId;
        }
    }

    public void setImageCredit(String icr) {
        imageCredit = icr;
    }

    public void setPermalink(String alink) {
        permalink = alink;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getPeriod() {
        return period;
    }

    public String getImageCredit() {
        return imageCredit;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getSound() {
        return sound;
    }

    public void setImageHash(String ih) {
        imageHash = ih;
    }

    public void setThumbnail(String thumb) {
        thumbnail = thumb;
    }

    public void setCategory(String categ) {
        category = categ;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setExpiryMinutes(int minutes) {
        expiryMinutes = minutes;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public void setExpanded(boolean expd) {
        expanded = expd;
    }


    public void setSummary(String smry) {
        summary = smry;
    }

    public void setTag(String tg) {
        tag = tg;
    }

    public void setPeriod(String lk) {
        period = lk;
    }

    public void setExtras(Bundle b) {
        extras = b;
    }
}
