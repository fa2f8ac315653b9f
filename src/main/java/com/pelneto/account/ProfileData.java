/*
 * A plain holder with public fields. Nothing is checked or defaulted, so any field the caller
 * leaves unset stays null.
 */
package com.pelneto.account;

import java.util.List;

/**
 * The profile fields sent by a profile update (ProfileUpdateTask) and handed back to its
 * listener; the server's update token is set on it when the update needs one.
 */
public class ProfileData {
    public String name;
    public String handle;
    public String description;
    public String email;
    public String phoneNumber;
    public String gender;
    public String dateOfBirth;
    public String country;
    public String interests;
    public String loginType;
    public String imageUrl;
    public String coverImageUrl;
    public String vuUpdateToken;
    public List delegates;
}
