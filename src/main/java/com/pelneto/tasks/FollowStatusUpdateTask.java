/*
 * Sends one POST that updates which authors the user follows, as repeated "fA" and "ufA" query
 * parameters. It then copies the follower count, following count and viewer id from the response
 * onto the user's locally stored author record and saves it. The result is a Boolean that is true
 * only when the response also carries "sc"; exceptions and other outcomes give false.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.comments.AuthorManager;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FollowStatusUpdateTask extends AsyncTask {

    /**
     * newAuthor is the user whose stored author record gets the counts from the response.
     */
    public FollowStatusUpdateTask(Author newAuthor, List<Author> follows, List<Author> unfollows){
        user = newAuthor;
        followers = follows;
        updatedFollowers = unfollows;
    }

    Author user;
    List<Author> followers;
    List<Author> updatedFollowers;


    @Override
    protected Object doInBackground(Object[] args) {

        try {
            Uri.Builder builder = AppContext.baseUriBuilder();
            builder.appendPath("api").appendPath("v2").appendPath("authors")
                    .appendPath("followstatus").appendPath("update");
            // Nothing is sent, and nothing is saved, when both lists are null or empty.
            if(StringUtils.isEmptyList(followers) && StringUtils.isEmptyList(updatedFollowers)){
                return false;
            }
            if (StringUtils.hasItems(followers)) {
                for (Author auth : followers) {
                    // Each followed author adds one fA parameter, for example fA=3&fA=5 for two
                    // authors.
                    builder.appendQueryParameter("fA", auth.getAuthorId());
                }
            }
            if (StringUtils.hasItems(updatedFollowers)) {
                for (Author auth : updatedFollowers) {
                    builder.appendQueryParameter("ufA", auth.getAuthorId());
                }
            }

            RequestConfig config = new RequestConfig();
            config.setUrl(builder.toString());
            config.setMethod("POST");
            final NameCount resp = HttpClient.getInstance().execute(config);
            if (resp != null && resp.getCount() == 200) {
                String json = resp.getName();
                if(json != null) {
                    JSONObject jObj = new JSONObject(json);
                    if(jObj.has("d")) {
                        jObj = jObj.getJSONObject("d");
                        // All three keys must be present in "d"; a missing one throws, the
                        // exception is caught, and the stored author is left unchanged.
                        long aFC = jObj.getLong("aFC");
                        long aFoC = jObj.getLong("aFoC");
                        String aVUId = jObj.getString("aVUId");
                        AuthorManager authorManager = new AuthorManager();
                        // The stored record is looked up by the user's id, and only the first
                        // match is updated.
                        List<String> auth = Arrays.asList(user.getAuthorId());
                        List<Author> authors = authorManager.getAuthors(auth);
                        if(StringUtils.hasItems(authors)){
                            Author author = authors.get(0);
                            // The counts arrive as longs and are narrowed to int.
                            author.setFollowerCount((int) aFC);
                            author.setFollowingCount((int) aFoC);
                            author.setViewerUserId(aVUId);
                            CouchbaseManager.getInstance().save(author);
                        }
                        // The counts are saved even when "sc" is absent; only the return value
                        // depends on it.
                        if(jObj.has("sc")){
                            Log.d("TestUserFollowUpdates ","Updated successfully");
                            return true;
                        }
                    }
                }else {
                    Log.d("TestUserFollowUpdates ","json null");
                }

            }else {
                Log.d("TestUserFollowUpdates ","responce code ");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
