/*
 * Carries an app update notice, cached under the fixed key "app-updt" and passed between
 * components as a Parcelable. toMap caches only the change time, title, description and follow-up
 * flag; label, footer, link and items travel only through the parcel.
 */
package com.pelneto.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelneto.couchbase.Cacheable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateInfo
implements Cacheable, Parcelable {
    private String title;
    private String description;
    private boolean followUp;
    private long lastChangeTime = 0;
    private List items;
    private String label;
    private String footer;
    private String link;

    public Map toMap() {
        Map parent = new HashMap();
        // A change time of 0 means unset and is left out.
        if (getLastChangeTime() != 0)
            parent.put("lct", getLastChangeTime());
        if (!TextUtils.isEmpty(getTitle()))
            parent.put("ttl", getTitle());
        if (!TextUtils.isEmpty(getDescription()))
            parent.put("dsc", getDescription());
        parent.put("fu", isFollowUp());

        return parent;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isFollowUp() {
        return followUp;
    }

    public void setFollowUp(boolean followUp) {
        this.followUp = followUp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(long lastChangeTimestamp) {
        this.lastChangeTime = lastChangeTimestamp;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getKey() {
        return "app-updt";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the parcel constructor read for read; followUp goes as
        // an int, 1 or 0.
        parcel.writeLong(lastChangeTime);
        parcel.writeString(title);
        parcel.writeString(description);
        if (followUp)
            parcel.writeInt(1);
        else
            parcel.writeInt(0);
        parcel.writeString(label);
        parcel.writeString(footer);
        // items must hold only strings, since it is written as a string list.
        parcel.writeStringList(items);
        parcel.writeString(link);
    }

    public static final Parcelable.Creator CREATOR = new UpdateInfoCreator();

    /**
     * Reads in the order writeToParcel writes; the creator argument is not used.
     */
    UpdateInfo(Parcel parcel, UpdateInfoCreator creator) {
        lastChangeTime = parcel.readLong();
        title = parcel.readString();
        description = parcel.readString();
        followUp = ((parcel.readInt() == 1));
        label = parcel.readString();
        footer = parcel.readString();
        this.items = parcel.createStringArrayList();
        link = parcel.readString();
    }

    public UpdateInfo() {
    }
}
