/*
 * Builds the api/forgotpassword URL from the app's base URL, posts the email as a form field and
 * returns HttpClient's blocking result unchanged.
 */
package com.pelneto.data.api.account;

import android.net.Uri;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;

/**
 * Account requests to the server that need no signed-in session.
 */
public class AccountApi {

    private static AccountApi instance;

    /**
     * Synchronized so that two threads racing on the first call get the same instance.
     */
    public static synchronized AccountApi getInstance() {
        if (instance == null) {
            instance = new AccountApi();
        }
        return instance;
    }

    /** Asks the server to mail a password reset link; blocking. The reply body is JSON. */
    public NameCount forgotPassword(String email) {
        String url = AppContext.getBaseUrlBuilder().appendPath("api").appendPath("forgotpassword")
                .build().toString();
        RequestConfig config = new RequestConfig();
        config.setUrl(url);
        config.setMethod("POST");
        config.setBody("email=" + Uri.encode(email == null ? "" : email));
        // Blocks until the reply arrives, so it must not run on the main thread; null means no
        // response arrived, otherwise the body text and status come back.
        return HttpClient.getInstance().execute(config);
    }
}
