/*
 * Wraps the profile JSONObject without copying it. Getters read keys straight from the object and
 * setters write into it, so every change shows in toJson and to anyone else holding the same
 * object. Reads use optString and optBoolean, so a missing key gives "" or false rather than an
 * error. The list getters return an empty list when their array is missing. fromJson is the only
 * way to create an instance, since the constructor is private.
 */
package com.pelneto.data;

import android.support.v4.media.session.MiscUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's profile, read from and written to the profile JSON the sign-in stored
 * (the same document the user's Story is parsed from), so fields this class does not name are
 * kept when it is saved again.
 */
public class UserProfile {

    /**
     * Shared, not copied. If fromJson is given null, every getter and setter throws a
     * NullPointerException.
     */
    private final JSONObject json;

    private UserProfile(JSONObject json) {
        this.json = json;
    }

    public static UserProfile fromJson(JSONObject json) {
        return new UserProfile(json);
    }

    public JSONObject toJson() {
        return json;
    }

    public String getUserId() {
        // optString gives "" when the key is missing.
        return json.optString("id");
    }

    public String getNetworkId() {
        return json.optString("network");
    }

    public String getName() {
        return json.optString("name");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getHandle() {
        return json.optString("vuId");
    }

    public String getThumbnailUrl() {
        return json.optString("profImg");
    }

    public String getCoverImageUrl() {
        return json.optString("cImg");
    }

    /** The user's Story's shareUrl: MiscUtils.userToJson and parseStoryJson keep it under "name". */
    public String getShareUrl() {
        // Reads the same "name" key as getName, so both return the same text and setName changes
        // this too.
        return json.optString("name");
    }

    public String getEmail() {
        return json.optString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getPhoneNumber() {
        return json.optString("phoneNumber");
    }

    public void setPhoneNumber(String phoneNumber) {
        put("phoneNumber", phoneNumber);
    }

    public String getGender() {
        return json.optString("genderCode");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public void setDescription(String description) {
        put("description", description);
    }

    public String getDateOfBirth() {
        return json.optString("dob");
    }

    public String getCountry() {
        return json.optString("country");
    }

    public String getLoginType() {
        return json.optString("loginType");
    }

    public boolean isAdmin() {
        // optBoolean gives false for a missing key, so an absent flag reads as not set.
        return json.optBoolean("isAdmin");
    }

    /**
     * An approved author may post.
     */
    public boolean isWriter() {
        return json.optBoolean("isApprovedAuthor");
    }

    public boolean isCurator() {
        return json.optBoolean("curator");
    }

    public boolean isAuthorSubscribed() {
        return json.optBoolean("subscribed");
    }

    public boolean hasMagazines() {
        return json.optBoolean("hasMagazines");
    }

    public boolean hasBadges() {
        JSONArray badges = json.optJSONArray("badges");
        // False when "badges" is missing, is not an array, or is empty.
        return badges != null && badges.length() > 0;
    }

    public List<String> getFollowing() {
        return strings("following");
    }

    public List<String> getBlockedUsers() {
        return strings("blocked");
    }

    public List<String> getInterests() {
        return strings("interests");
    }

    private List<String> strings(String key) {
        JSONArray array = json.optJSONArray(key);
        // A missing or non-array value gives a new empty list; otherwise
        // MiscUtils.jsonArrayToStrings converts it.
        return array == null ? new ArrayList<String>() : MiscUtils.jsonArrayToStrings(array);
    }

    private void put(String key, String value) {
        try {
            // JSONObject.put with a null value removes the key, so setEmail(null) deletes "email"
            // instead of storing null.
            json.put(key, value);
        } catch (JSONException e) {
            // a null-free string key never fails
        }
    }
}
