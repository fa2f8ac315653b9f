/*
 * Collects per-request settings, with defaults of GET, an empty body and a 30-second timeout, and
 * builds the header map for a request. The headers combine the app's user agent, a cookie, a
 * referrer from preferences and a fixed pm value.
 */
package com.pelneto.executors;

import android.text.TextUtils;

import com.pelneto.Application;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {
    String url;
    String body = "";
    String cookie="";

    String method = "GET";

    long timeoutSeconds = 30;

    String referrer;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map buildHeaders() {
        Map headers = new HashMap();
        headers.put("User-Agent", Application.getUserAgent());


        // A cookie set on this config wins; otherwise the app-wide cookie is used. With neither,
        // no Cookie header is sent.
        if(!TextUtils.isEmpty(cookie)){
            headers.put("Cookie", cookie);
        }else if(!TextUtils.isEmpty(AppContext.getCookie())){
            headers.put("Cookie",AppContext.getCookie());
        }

        // The stored referrer is sent under vz-referrer only when it is non-empty.
        String vzReferrer = Preferences.getInstance().getReferrer();
        if(!TextUtils.isEmpty(vzReferrer)){
            headers.put("vz-referrer",vzReferrer);
        }

        headers.put("pm", "com.stardigest");

        return headers;

    }

}
