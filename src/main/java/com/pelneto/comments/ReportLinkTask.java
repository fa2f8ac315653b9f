/*
 * Background task that reports one story link to the server. It looks the story up by link and, if
 * found, POSTs to the report path with the story's language and the link. The response is only
 * logged.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.config.ApiConfig;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import com.pelneto.helpers.Strings;

public class ReportLinkTask extends AsyncTask<String, Void, Void> {

    String link;

    /**
     * The report target is not stored; only the link is kept.
     */
    public ReportLinkTask(ReportTarget reportTarget, String link) {
        this.link = link;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... url) {
        final Post post = StoryRepository.getInstance().getStory(this.link);
        // An unknown link sends no report.
        if (post != null) {
            Uri.Builder sb = new Uri.Builder();
            Strings.append(sb.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority).appendPath("report").appendQueryParameter("l", post.getLanguage()), "g").appendQueryParameter("link", this.link);

            String reportURL = sb.toString();
            RequestConfig requestConfig = Strings.newRequest(reportURL, "POST");
            NameCount nameCount = HttpClient.getInstance().execute(requestConfig);
            // The body is checked only for null, and the task returns null whether the call
            // succeeds or fails.
            if (nameCount != null && nameCount.getCount() == 200) {
                String result = nameCount.getName();
                if (result == null) {
                    Log.d("TestPelnetoTopics ", "json null");
                    return null;
                }

            } else {
                Log.d("TestPelnetoTopics ", "responce code ");
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void s) {
    }
}
