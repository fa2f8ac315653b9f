/*
 * Resolves a shared link through the server's "geturl" endpoint. If the server reports the link as
 * valid, it saves any story it returns locally and reports the id. The background step fills the
 * post and errorMessage fields, and onPostExecute passes them, with the returned id, to the
 * ResultItemCallback.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;

import org.json.JSONObject;

public class CopyLinkTask extends AsyncTask {

    public CopyLinkTask(ApiClient.ResultItemCallback listener, String url){
        this.listener = listener;
        this.url = url;
    }

    private ApiClient.ResultItemCallback listener;
    private String url;
    private Post post;
    private String errorMessage;


    @Override
    protected Object doInBackground(Object[] args) {

        RequestConfig config = new RequestConfig();
        // The local url shadows the field, which still holds the link being resolved. If building
        // the address fails, the request is configured with a null url.
        String url = null;
        try {
            Uri.Builder builder = AppContext.baseUriBuilder();
            builder.appendPath("geturl");
            builder.appendQueryParameter("url",this.url);
            url = builder.build().toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        config.setUrl(url);
        config.setMethod("GET");
        final NameCount resp = HttpClient.getInstance().execute(config);
        // Cleared once the request has been made, so the task returns null unless a valid response
        // carries an "id".
        url = null;
        if(resp != null) try {
            if (resp.getCount() == 200) {
                JSONObject json = new JSONObject(resp.getName());
                // A missing "success" object throws, the exception is caught, and the result is
                // null with no error message.
                json = json.getJSONObject("success");
                Log.d("CopyLinkLoader",json.toString());
                // A valid response may carry a post, an id, both or neither. An invalid one may
                // carry an error message under "em".
                if(!json.isNull("valid") && json.getBoolean("valid")){
                    if(!json.isNull("post")){
                        Post post = StoryJson.parseStory(json.getJSONObject("post"));
                        if(post != null){
                            // The parsed story is saved locally before it is kept for the
                            // callback.
                            CouchbaseManager.getInstance().save(post);
                            this.post = post;
                        }
                    }
                    if(!json.isNull("id")) {
                        url = json.getString("id");
                    }
                }else if(!json.isNull("em")) {
                    errorMessage = json.getString("em");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        // id is null on any failure, and post or errorMessage stays null unless the background
        // step set it.
        String id = (String) o;
        if(listener != null){
            listener.onLinkAdded(id, post, errorMessage);
        }

    }
}
