/*
 * Sends one item to a list of recipients, with an optional comment, as a single POST to the
 * api/toss endpoint on a background thread. The constructor captures everything the request needs.
 * doInBackground builds the query from those fields, sends it and returns null, so callers get no
 * result back.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.os.AsyncTask;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareTask extends AsyncTask {

    String shareId;
    List recipients;
    String comment;
    boolean useMessageId;

    public ShareTask(String shareId, String mRequestUrl, List recipients, String comment, boolean useMessageId) {
        this.shareId = shareId;
        // Copies the recipient list, so later changes by the caller do not alter the request built
        // on the worker thread.
        this.recipients = new ArrayList(recipients);
        this.comment = comment;
        this.useMessageId = useMessageId;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        String[] params = (String[]) args;
        try {
            Uri.Builder builder = AppContext.apiUriBuilder();
            builder.appendPath("api").appendPath("toss");
            // The id is sent as hash by default, or as mID when useMessageId is set; exactly one
            // of the two goes out.
            if (!useMessageId) {
                builder.appendQueryParameter("hash", shareId);
            } else {
                builder.appendQueryParameter("mID", shareId);
            }

            if (StringUtils.isNotEmpty(recipients)) {
                // Each recipient becomes its own repeated parameter, so two recipients give
                // shrTo=a&shrTo=b.
                for (Object recipient : recipients) {
                    builder.appendQueryParameter("shrTo", (String) recipient);
                }
            }

            if (StringUtils.hasText(comment)) {
                builder.appendQueryParameter("cmt", comment);
            }
            String requestUrl = builder.build().toString();

            RequestConfig postRequest = new RequestConfig();
            postRequest.setUrl(requestUrl);
            postRequest.setMethod("POST");
            // Any failure while building or sending is caught below and only printed, so the
            // caller never sees an error.
            HttpClient.getInstance().execute(postRequest).getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute((List) result);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
