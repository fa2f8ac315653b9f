/*
 * report builds a URL from its arguments and the fields set at construction, then posts it on
 * HttpClient's executor and returns at once. Optional parameters are added only when their source
 * is present. The answer and any failure are dropped after logging, and nothing retries.
 */
package com.pelneto.managers;

import android.net.Uri;
import android.util.Log;

import com.pelneto.data.Post;
import com.pelneto.data.ViewMode;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.util.AppContext;

/**
 * Tells the server what the user did with one of the app's own cards in a feed (rate this app,
 * tell a friend, like this app): shown, "now" (accepted) or "no". The request runs in the
 * background and its answer is not used.
 */
public class FeedCardReporter {
    private final FeedKey feedKey;
    private final ViewMode viewMode;

    public FeedCardReporter(FeedKey feedKey, ViewMode viewMode) {
        this.feedKey = feedKey;
        this.viewMode = viewMode;
    }

    public void report(Post story, String hash, String action, String cardType) {
        final Uri.Builder uri = AppContext.getApiUriBuilder();
        // Required parameters: h is the hash, a the action, c the card type.
        uri.appendPath("api").appendPath("v2").appendPath("card").appendPath("action")
                .appendQueryParameter("h", hash)
                .appendQueryParameter("a", action)
                .appendQueryParameter("c", cardType);
        // p is added only when there is a feed key with a type.
        if (feedKey != null && feedKey.getType() != null) {
            uri.appendQueryParameter("p", feedKey.getType());
        }
        if (viewMode != null) {
            uri.appendQueryParameter("vm", viewMode.getValue());
        }
        // l is added only when the story and its language are present, so a null story is allowed.
        if (story != null && story.getLanguage() != null) {
            uri.appendQueryParameter("l", story.getLanguage());
        }
        HttpClient.init();
        // uri is final because the runnable captures it; the URL string is built on the executor's
        // thread.
        HttpClient.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestConfig config = new RequestConfig();
                    config.setUrl(uri.build().toString());
                    config.setMethod("POST");
                    // The response is not read.
                    HttpClient.getInstance().execute(config);
                } catch (Exception e) {
                    // Errors are logged and swallowed, so report never throws for a failed
                    // request.
                    Log.e("FeedCardReporter", "card action report failed", e);
                }
            }
        });
    }
}
