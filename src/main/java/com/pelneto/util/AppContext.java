package com.pelneto.util;

import android.content.Context;

import com.pelneto.Application;

/**
 * Process-wide app state: the application context and the signed-in session's cookie.
 */
public class AppContext {

    public static Context getContext() {
        return Application.getInstance();
    }

    /**
     * The session cookie that the backend set at sign-in; empty when nobody is signed in.
     */
    public static String getCookie() {
        return Preferences.getInstance().getString("cookie", "");
    }
}
