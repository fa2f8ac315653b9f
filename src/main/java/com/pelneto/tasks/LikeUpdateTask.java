/*
 * Sends a like action for one story to the server and, on a successful reply, refreshes the story
 * already stored in Couchbase. doInBackground first looks the story up by its id; if it is not
 * found, no request is made. The POST URL carries the story's language, the second language, the
 * country, the edition language, the action and the id, plus a branding code and a magazine id
 * when they apply. With a 200 reply, the story object under data.<id> is parsed, merged with the
 * cache and saved, but only when a cached copy already exists. The task always returns null and
 * its post-execute step is empty, so callers receive no result.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

import com.pelneto.helpers.Strings;

public class LikeUpdateTask extends AsyncTask<String, Integer, Object> {


    /**
     * One story id, used in three places: the repository lookup key, the "hashes" query value and
     * the key inside the reply's data object.
     */
    String hashes;
    String magazineId;
    String action;


    public LikeUpdateTask(String hashes, String magazineId, String action) {


        this.hashes = hashes;

        this.magazineId = magazineId;

        this.action = action;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // A story missing from the repository means nothing is sent and the task ends with null.
        Post post = StoryRepository.getInstance().getStory(hashes);
        if (post != null) {

            // The story's language, not the app language, becomes the "l" parameter.
            String tagList = post.getLanguage();

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                    .appendQueryParameter("l", tagList)
                    .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                    .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());

            // The api and v2 segments are added first, then the remaining segments through the
            // Strings helpers; the query parameters are chained onto the builder those helpers
            // return.
            Strings.appendPath(
                    Strings.appendPaths(builder.appendPath("api").appendPath("v2"), "hashes", "likes", "update"),
                    "geo")
                    .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                    .appendQueryParameter("action", action)
                    .appendQueryParameter("hashes", hashes);
            if (AppFlavor.getInstance().isBranded()) {
                builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
            }
            // mID is added only when a magazine id with text was passed in.
            if (StringUtils.hasText(magazineId)) {
                builder.appendQueryParameter("mID", magazineId);
            }

            RequestConfig config = Strings.request(builder.toString(), "POST");
            NameCount nc = HttpClient.getInstance().execute(config);
            // A null result or any status other than 200 is only logged; the cache is left
            // unchanged.
            if (nc != null && nc.getCount() == 200) {
                String json = nc.getName();
                if (json == null) {
                    Log.d("TestPelnetoTopics ", "json null");
                } else {
                    // update the cached story with the new story details
                    try {
                        JSONObject jobj = new JSONObject(json);
                        if (!jobj.isNull("data")) {
                            JSONObject datajson = jobj.getJSONObject("data");
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case skips the cache update.
                            if (!datajson.isNull(hashes)) {
                                JSONObject storyObj = datajson.getJSONObject(hashes);
                                if (storyObj != null) {
                                    Post newPost = StoryJson.parseStory(storyObj);
                                    // A Post that holds only the id is built just to compute the
                                    // Couchbase key of the cached story.
                                    Post p = new Post();
                                    p.setId(hashes);
                                    Post oldPost = StoryJson.storyFromCache(CouchbaseManager.getInstance().getDocument(p.getKey()));

                                    // Only stories already in Couchbase are refreshed; a story
                                    // with no cached copy is not saved here.
                                    if (oldPost != null) {
                                        newPost = StoryJson.mergeWithCache(newPost);
                                        CouchbaseManager.getInstance().save(newPost);

                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        // A malformed reply is printed and ignored, leaving any cached story as it
                        // was.
                        e.printStackTrace();
                    }
                }
            } else {
                Log.d("TestPelnetoTopics ", "responce code ");

            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

}
