/*
 * Loads a magazine's followers from the server and, for a logged-in user, the authors that user
 * follows, then returns both through a Paginator. doInBackground POSTs to magazine/followers/get
 * with the magazine id, parses d.mFO into authors, and writes back any magazine already cached in
 * Couchbase. Page 1 of those followers is resolved through AuthorManager and stored as the
 * paginator's trailing list. The user's following list goes into the followers field, which
 * onPostExecute reads and attaches as the leading list before calling the listener.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.media.session.MiscUtils;

import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.Magazine;
import com.pelneto.data.Paginator;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelneto.helpers.Strings;

public class MagazineFollowersTask extends
        AsyncTask<String, Integer, Object> {
    ApiClient.DataCallback listener;
    /**
     * Holds the current user's own Author record, found in doInBackground.
     */
    Author magazine;
    String magazineId;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread.
     */
    List followers;

    public MagazineFollowersTask(ApiClient.DataCallback c, String authorId, String source,
                                 String magazineId) {
        this.listener = c;
        this.magazineId = magazineId;

    }

    @Override
    protected Object doInBackground(String... arg0) {
        AuthorManager manager = new AuthorManager();
        String mID = magazineId;
        // Stays null unless a 200 reply is parsed without error.
        List<Author> totalFollowers = null;
        try {
            Uri.Builder uriBuilder = AppContext.newUriBuilder();
            uriBuilder.appendPath("api").appendPath("v2").appendPath("magazine").appendPath("followers")
                    .appendPath("get")
                    .appendQueryParameter("mID", mID);
            String url = uriBuilder.build().toString();
            RequestConfig config = new RequestConfig();
            config.setUrl(url);
            config.setMethod("POST");
            NameCount nc = HttpClient.getInstance().execute(config);

            // A null result throws here, and the catch leaves totalFollowers null.
            int responseCode = nc.getCount();
            if (responseCode == 200) {
                String json = nc.getName();
                JSONObject jsonData = new JSONObject(json).getJSONObject("d");
                JSONArray leaders = jsonData.getJSONArray("mFO");
                List<Author> parsedFollowers = MiscUtils.parseAuthors(leaders);
                Magazine mag = new Magazine();
                mag.setMagazineId(mID);
                Magazine oldMag = MiscUtils.parseMagazine(CouchbaseManager.getInstance().getDocument(mag.getKey()));
                // Only a magazine that already has a Couchbase record is written back.
                if (oldMag != null) {
                    long nowTime = System.currentTimeMillis();

                    CouchbaseManager.getInstance().save(oldMag);
                }
                totalFollowers = parsedFollowers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Author> following = new ArrayList<Author>();
        // Both a logged-in session and a loaded user object are required before the following list
        // is looked up.
        if (SessionManager.getInstance().isLoggedIn()) {
            if (SessionManager.getInstance().getUser() != null) {
                // The lookup is by the current user's id; only the first author returned is used.
                following = manager.getAuthors(Arrays.asList(Strings.getUserId()));
                if (StringUtils.isNotEmpty(following)) {
                    magazine = following.get(0);
                    // The stored following list is preferred, and fetchFollowing is called only
                    // when that list is empty.
                    if (StringUtils.isNotEmpty(magazine.getFollowing())) {
                        followers = magazine.getFollowing();
                    } else {
                        followers = manager.fetchFollowing(magazine.getAuthorId());
                    }
                }

            }
        }

        Paginator paginator = new Paginator();
        // totalFollowers may be null here when the request or parsing failed.
        paginator.setItems(totalFollowers);
        // Only page 1 of the followers is turned into full Author records.
        List<Author> result = manager.getAuthors(paginator.getPage(1));

        paginator.setTrailing(result);
        return paginator;
    }

    @Override
    protected void onPostExecute(Object result) {
        Paginator authors = (Paginator) result;


        if (listener != null) {
            // A null or empty following list is replaced so that setLeading always receives a
            // non-null list.
            if(StringUtils.isEmpty(followers)){
                followers = new ArrayList<Author>();
            }
            authors.setLeading(followers);
            listener.onDataLoaded(authors, false);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
