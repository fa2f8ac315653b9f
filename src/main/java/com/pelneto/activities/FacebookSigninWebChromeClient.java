/*
 * A WebChromeClient for the sign-in web view. It ignores both constructor arguments and passes
 * progress changes to the base class unchanged.
 */
package com.pelneto.activities;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FacebookSigninWebChromeClient extends WebChromeClient {
    FacebookSigninWebChromeClient(FacebookSigninActivity facebookSigninActivity, FacebookSigninWebHolder facebookSigninWebHolder) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
