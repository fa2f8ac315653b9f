/*
 * Sends one POST that updates which authors are blocked, with the ids of both author lists as
 * repeated query parameters, and reduces the outcome to a Boolean. All the work happens in
 * doInBackground, and every failure path, including exceptions, ends in false.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.data.Author;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class BlockStatusUpdateTask extends AsyncTask {

    /**
     * Authors in follows are sent as "bA" ids and authors in unfollows as "ubA" ids; the
     * blockingUser argument is not kept.
     */
    public BlockStatusUpdateTask(Author blockingUser, List<Author> follows, List<Author> unfollows){
        followers = follows;
        updatedBlocked = unfollows;
    }

    List<Author> followers;
    List<Author> updatedBlocked;


    @Override
    protected Object doInBackground(Object[] args) {

        try {
            Uri.Builder builder = AppContext.baseUriBuilder();
            builder.appendPath("api").appendPath("v2").appendPath("authors")
                    .appendPath("block").appendPath("update");
            // When both lists are null or empty, no request is made and the result is false.
            if(StringUtils.isEmptyList(followers) && StringUtils.isEmptyList(updatedBlocked)){
                return false;
            }
            if (StringUtils.hasItems(followers)) {
                for (Author auth : followers) {
                    // Each author becomes its own repeated parameter, so two blocked authors with
                    // ids 7 and 9 give bA=7&bA=9.
                    builder.appendQueryParameter("bA", auth.getAuthorId());
                }
            }
            if (StringUtils.hasItems(updatedBlocked)) {
                for (Author auth : updatedBlocked) {
                    builder.appendQueryParameter("ubA", auth.getAuthorId());
                }
            }

            RequestConfig config = new RequestConfig();
            config.setUrl(builder.toString());
            config.setMethod("POST");
            final NameCount resp = HttpClient.getInstance().execute(config);
            // Success needs status 200, a non-null body, a "d" object in it, and an "sc" key
            // inside "d"; anything else falls through to false.
            if (resp != null && resp.getCount() == 200) {
                String json = resp.getName();
                if(json != null) {
                    JSONObject jObj = new JSONObject(json);
                    if(jObj.has("d")){
                        jObj = jObj.getJSONObject("d");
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
