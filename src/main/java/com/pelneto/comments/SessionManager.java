/*
 * Turns the app's Preferences and one shared-preferences file into a single view of the session.
 * Sign-in writes the profile JSON, the cookie and the flags. Reads parse the stored profile JSON
 * again on each call, either as a Story through MiscUtils or as a UserProfile. Nothing is cached
 * in this object, so every getter reflects the latest stored profile. Settings come from
 * SettingsModel.
 */
package com.pelneto.comments;

import android.content.Context;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;

import com.pelneto.data.Story;
import com.pelneto.data.UserProfile;
import com.pelneto.data.UserSettings;
import com.pelneto.util.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in session: whether someone is signed in, the user's profile (Preferences
 * "profileJson"), read as the user's Story or UserProfile, and the session cookie.
 */
public class SessionManager {

    private static SessionManager instance;

    private final List<Object> listeners = new ArrayList<>();

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return Preferences.getInstance().isLoggedIn();
    }

    /**
     * Marks the session signed in with the backend's cookie. The user's JSON, when given, becomes
     * the stored profile; without it the profile the sign-in stored is kept.
     */
    public void signIn(String userJson, String cookie, boolean verified) {
        if (userJson != null) {
            Preferences.getInstance().saveProfileJson(userJson);
        }
        // The cookie goes to its own shared-preferences file, apart from Preferences, before the
        // logged-in flag is raised.
        setCookie(com.pelneto.util.AppContext.getContext(), cookie);
        Preferences.getInstance().putBoolean("loggedIn", true);
        Preferences.getInstance().putBoolean("verified", verified);
    }

    /**
     * Ends the signed-in session on this device: not logged in, no stored profile nor sign-in, so
     * no user id. The cookie stays the one SignOutTask stored from the sign-out's answer.
     */
    public void signOut() {
        // Clears the flag first, so isLoggedIn is already false while the profile and session
        // entries are being removed.
        Preferences.getInstance().putBoolean("loggedIn", false);
        Preferences.getInstance().remove("profileJson");
        Preferences.getInstance().remove("session");
    }

    /**
     * Stores the session cookie where AppContext.getCookie() reads it.
     */
    public void setCookie(Context context, String cookie) {
        // apply() updates the in-memory value at once and writes to disk later, so a reader in the
        // same process sees the new cookie right away; putString with a null cookie removes the
        // key.
        context.getSharedPreferences("pelneto_preferences", Context.MODE_PRIVATE).edit()
                .putString("profileCookie", cookie).apply();
    }

    /**
     * The signed-in user's profile as a Story, or null when none is stored.
     */
    public Story getStory() {
        JSONObject json = profileJson();
        // Each call parses fresh JSON, so changes to the returned Story are not stored until
        // saveStory.
        return json == null ? null : MiscUtils.parseStoryJson(json);
    }

    public void saveStory(Story story) {
        JSONObject json = MiscUtils.userToJson(story);
        // When userToJson gives null, the stored profile is left as it was.
        if (json != null) {
            Preferences.getInstance().saveProfileJson(json.toString());
        }
    }

    /**
     * The signed-in user, or null when no profile is stored.
     */
    public UserProfile getUser() {
        JSONObject json = profileJson();
        return json == null ? null : UserProfile.fromJson(json);
    }

    /**
     * Stores the edited profile as the signed-in user's profile.
     */
    public void setProfile(UserProfile profile) {
        // profile must not be null, because toJson is called on it directly.
        Preferences.getInstance().saveProfileJson(profile.toJson().toString());
    }

    /**
     * The settings of this session's user: the app's user settings (SettingsModel).
     */
    public UserSettings getSettings() {
        return SettingsModel.getInstance().getSettings();
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
    }

    private JSONObject profileJson() {
        String json = Preferences.getInstance().getString("profileJson");
        // Null or empty text counts as no profile, and malformed JSON does too, so getStory and
        // getUser return null instead of throwing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
